/*
 * Loads the current user's works from "Information/mywork", shows them through
 * WorksAdministratorAdapter, and copies the rows the adapter marks as selected into mList. The
 * right title button passes mList to WorksEditActivity. Tapping a row opens WorkszEditDetails_3_0
 * for that row unless its state1 is "1". The list reloads in onRestart, so changes made in the
 * screens it opens show up on return. getSelect indexes the adapter's selection by row position,
 * so it must run only after mListData and mAdapter have been set from the same response.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.WorksAdministratorAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.WorksAdministratorBean;
import com.torrilor.bean.WorksAdministratorJson;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 作品管理的页面
 * */
public class WorksAdministrationActivity extends BaseActivity {

    private ListView mListView;
    private WorksAdministratorAdapter mAdapter;
    /**
     * Holds copies of the selected rows, which go out as the "list" extra. getSelect clears and
     * refills it, so it keeps the same list object for the life of the activity.
     */
    private List<WorksAdministratorJson> mList = new ArrayList<>();
    /**
     * Starts empty and is replaced by the server list on each load. Click positions index into it,
     * so it must be the same list the adapter shows.
     */
    private List<WorksAdministratorJson> mListData;
    private WorksAdministratorJson worksAdministratorJson;
    private BGATitlebar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_works_administrator, null);
        setContentView(view);
        initBackListener(view);

        initView();
        initDatas();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        mListData = new ArrayList<>();

        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // With no rows selected, a toast is shown and the editor does not open.
                if (mList != null && mList.size() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("list", (Serializable) mList);
                    AppManager.getAppManager().startNextActivity(WorksEditActivity.class, intent);
                } else {
                    Toasts.show("请选择一件商品进行编辑");
                }
            }
        });

        // Item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty state1, or any value other than "1", opens the detail editor for the
                // tapped row. Only "1" shows the under-review toast instead.
                if (!StringUtils.isEmpty(mListData.get(position).state1)){

                    if (mListData.get(position).state1.equals("1")){
                        Toasts.show("此作品正在审核,请耐心等候");
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("list",(Serializable) mListData.get(position));
                        AppManager.getAppManager().startNextActivity(WorkszEditDetails_3_0.class, intent);
                    }

                }else{
                    Intent intent = new Intent();
                    intent.putExtra("list",(Serializable) mListData.get(position));
                    AppManager.getAppManager().startNextActivity(WorkszEditDetails_3_0.class, intent);
                }

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the list again so edits made in the pushed screens appear when the user comes
        // back.
        initDatas();
    }

    private void initDatas() {
        PostRequest request = OkHttpUtils.post("Information/mywork");
        request.params("uid", MyApplication.getInstance().getUser_Id());
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // An empty body leaves the previous list, adapter and selection as they were.
                if (!StringUtils.isEmpty(s)) {
                    WorksAdministratorBean worksAdministratorBean = new Gson().fromJson(s, WorksAdministratorBean.class);
                    // mListData and the new adapter share the same parsed list, so a position in
                    // the click handler or in getSelect refers to the row the adapter draws there.
                    mListData = worksAdministratorBean.list;
                    mAdapter = new WorksAdministratorAdapter(WorksAdministrationActivity.this, worksAdministratorBean.list);
                    mListView.setAdapter(mAdapter);
                    // Rebuilds mList from the new adapter's selection state, so the earlier
                    // selection does not carry over to the reloaded rows.
                    getSelect();
                }
            }
        });
    }

    /**
     * Copies seven fields of each selected row into a new WorksAdministratorJson: name, pic,
     * price, id, pro_typeid, material and discription. With three rows where rows 0 and 2 are
     * selected, mList ends with two copies in that order.
     */
    public void getSelect() {
        if (mList != null) {
            mList.clear();
        }
        for (int i = 0; i < mListData.size(); i++) {
            if (mAdapter.getSelect().get(i)) {
                worksAdministratorJson = new WorksAdministratorJson();
                worksAdministratorJson.setName(mListData.get(i).getName());
                worksAdministratorJson.setPic(mListData.get(i).getPic());
                worksAdministratorJson.setPrice(mListData.get(i).getPrice());
                worksAdministratorJson.setId(mListData.get(i).getId());
                worksAdministratorJson.setPro_typeid(mListData.get(i).getPro_typeid());
                worksAdministratorJson.setMaterial(mListData.get(i).getMaterial());
                worksAdministratorJson.discription = mListData.get(i).discription;
                mList.add(worksAdministratorJson);
            }
        }
    }
}
