/*
 * Fetches the follower list of the logged-in user and shows it in a list. onCreate stores an "ID"
 * extra and calls initView, which posts the user id from MyApplication to the fans endpoint. On a
 * non-empty response the JSON is parsed, its message is shown as a toast, and its data list is
 * bound to a new adapter on mListView. A failed request leaves the list empty.
 */
package com.torrilor.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.MyFansListAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.FansBean;
import com.torrilor.bean.FansDataBean;
import com.torrilor.bean.FansJson;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝
 *
 */
public class FansActivity extends BaseActivity {

    private List<FansBean> list;
    private MyFansListAdapter mAdapter;
    private String id;
    /**
     * Most recently parsed response.
     */
    private FansJson mFansJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_fans, null);
        setContentView(view);
        initBackListener(view);
        // The extra is kept in id; the request below sends the app-wide user id instead.
        id = getIntent().getStringExtra("ID");
        initView();

    }

    private void initView() {
        getDateFromServer();
    }

    private void getDateFromServer() {
        RequestParams params = new RequestParams();
        String id = FansActivity.this.id;
        params.put("uid",  MyApplication.getInstance().getUser_Id());
        mAsyncHttpClient.post(mContext, "http://server.example/app.php/Dealing/fans", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println("------------------粉丝的接口是http://server.example/app.php/Dealing/fans,用户ID是uid="+ MyApplication.getInstance().getUser_Id());
                System.out.println("------------------粉丝返回的数据是" + response);
                if (!TextUtils.isEmpty(response)) {
                    mFansJson = new Gson().fromJson(response, FansJson.class);
                    // The server's message is shown as a toast for every non-empty response,
                    // whatever it reports.
                    Toasts.show(mFansJson.getMessage());
                    List<FansDataBean> data = mFansJson.getData();

                    //设置数据适配器
                    mAdapter = new MyFansListAdapter(mContext);
                    mAdapter.setList(data);
                    ((ListView) findViewById(R.id.mListView)).setAdapter(mAdapter);
                }
            }

            // Failures are ignored, so the list stays empty.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
            }

        });
    }

    private void initData() {
        // Builds ten list entries that all point to the same FansBean object.
        list = new ArrayList<>();
        FansBean fansBean = new FansBean();
        for (int i = 0; i < 10; i++) {
            fansBean.setName("Github");
            list.add(fansBean);
        }
    }


}
