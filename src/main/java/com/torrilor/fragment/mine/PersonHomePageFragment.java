/*
 * Displays a user's works in a grid loaded from an endpoint chosen by the caller. newInstance
 * stores the endpoint path as "page" and the user id as "id". onCreate reads both back and creates
 * the fragment's own AsyncHttpClient. Once the inflated view exists, onActivityCreated wires the
 * grid and starts initDatas. initDatas rebuilds the shared list field from the reply's "list"
 * array, and the click handler later hands that same list and the tapped position to
 * WorksDetailsActivity_2_0.
 */
package com.torrilor.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.PersonHomeContentAdapter;
import com.torrilor.bean.TaskPaintItemBean;
import com.torrilor.http.AsyncHttpClient;
import com.torrilor.http.JsonHttpResponseHandler;
import com.torrilor.http.RequestParams;
import com.torrilor.views.MyGridViewNoScroll;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class PersonHomePageFragment extends Fragment implements View.OnClickListener {

    private String page;
    private String id;

    private MyGridViewNoScroll mGridview;
    private PersonHomeContentAdapter mAdapter;
    private List<TaskPaintItemBean> list;
    private AsyncHttpClient mAsyncHttpClient;

    /**
     * Values go through the argument Bundle rather than constructor fields, so a fragment
     * recreated by the system gets the same endpoint and user again.
     */
    public static PersonHomePageFragment newInstance(String url, String id) {
        PersonHomePageFragment w = new PersonHomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page", url);
        bundle.putString("id", id);
        w.setArguments(bundle);
        return w;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fall back to null when no arguments were set.
        page = (getArguments() != null ? getArguments().getString("page") : null);
        id = (getArguments() != null ? getArguments().getString("id") : null);

        mAsyncHttpClient = new AsyncHttpClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person_homepage, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreate, because getView() returns the inflated
        // layout only after onCreateView has returned.
        mGridview = (MyGridViewNoScroll) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        mAdapter = new PersonHomeContentAdapter(getActivity());

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WorksDetailsActivity_2_0.class);
                intent.putExtra("temp", "0");
                intent.putExtra("id", "" + list.get(position).getPid());
                // The cast holds because list is always created as an ArrayList in initDatas. The
                // detail screen receives the whole list together with the tapped position.
                intent.putExtra("paint_id", (Serializable) list);
                intent.putExtra("position", position);
                intent.putExtra("painter_id", list.get(position).getId());
                getActivity().startActivity(intent);
            }
        });

        initDatas(page);
    }

    @Override
    public void onClick(View v) {

    }

    private void initDatas(String url) {
        // The list is reused across loads, so it is cleared rather than replaced. Without this, a
        // second load would append duplicates.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        RequestParams params = new RequestParams();
        params.put("user_id", id);
        mAsyncHttpClient.post(getActivity(), "http://art-app.example/app.php/" + url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        // getString throws JSONException when result, message or list is absent.
                        // The catch below then leaves the grid without an adapter.
                        String result = response.getString("result");
                        response.getString("message");
                        String listStr = response.getString("list");
                        // Rows are built only when result is "1" and the list string is non-empty.
                        // Any other reply leaves the grid as it was.
                        if ("1".equals(result) && !TextUtils.isEmpty(listStr)) {
                            JSONArray arr = new JSONArray(listStr);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject temp = (JSONObject) arr.get(i);

                                // Each array element is serialised back to text and parsed with
                                // Gson into a TaskPaintItemBean, in server order, so grid position
                                // i is array element i.
                                TaskPaintItemBean mUserSpaceListBean = new Gson()
                                        .fromJson(temp.toString(), TaskPaintItemBean.class);
                                list.add(mUserSpaceListBean);
                            }

                            mAdapter.setList(list);
                            mGridview.setAdapter(mAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
