/*
 * Shows the signed-in user's items in a grid, loaded by one POST each time the view is created.
 * onCreateView builds the views and the click handler, then loadData posts the user id to
 * Userinfo/mai. The callback parses the JSON with Gson, stores the items in list_data and attaches
 * the adapter, and the click handler reads that same field.
 */
package com.torrilor.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.PersonHomeContentAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.PersonHomeCotentBean_2_0;
import com.torrilor.bean.TaskPaintItemBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginggridview.PullGridView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的主页作品页（PersonHomeWorksFragment_3_0）里的内容：当前用户出售中的作品，点一项打开作品详情
 */
public class PersonHomeWorksChild_3_0 extends Fragment {

    private PullGridView mGridView;
    private CircularProgressBar mProgressBar;
    private PersonHomeContentAdapter mAdapter;
    /**
     * Set only by the response callback and null until a non-empty response arrives; the grid has
     * no adapter before then, so no click can reach it.
     */
    private List<TaskPaintItemBean> list_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word, container, false);
        mGridView = (PullGridView) view.findViewById(R.id.mGridview);
        mProgressBar = (CircularProgressBar) view.findViewById(R.id.mProgressBar);
        // Shown while loading; onResponse hides it before checking the result, so an empty result
        // leaves a blank grid without a spinner.
        mProgressBar.setVisibility(View.VISIBLE);
        // Created here but attached only after data arrives, so the grid shows no items before
        // then.
        mAdapter = new PersonHomeContentAdapter(getActivity());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
                // Sends pid, not id, as the details id; position indexes list_data, which is the
                // same list the adapter was given.
                intent.putExtra("id", list_data.get(position).getPid());
                intent.putExtra("name", list_data.get(position).getName());
                startActivity(intent);
            }
        });
        // Runs on every view creation, so coming back to a recreated view loads the list from the
        // server again.
        loadData();
        return view;
    }

    private void loadData() {
        HttpParams params = new HttpParams();
        // The user id comes from the application singleton, and the request is sent whatever that
        // value is.
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Userinfo/mai").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                mProgressBar.setVisibility(View.GONE);
                // An empty result is skipped, which leaves the grid and list_data as they were.
                if (!StringUtils.isEmpty(result)) {
                    // Malformed JSON makes Gson throw here, and a body without a list key leaves
                    // list_data null.
                    PersonHomeCotentBean_2_0 homeCotentBean_2_0 = new Gson().fromJson(result, PersonHomeCotentBean_2_0.class);
                    list_data = homeCotentBean_2_0.getList();
                    mAdapter.setList(list_data);
                    // Called on every successful load, so the grid is rebound to the newest list.
                    mGridView.setAdapter(mAdapter);
                }
            }
        });
    }
}
