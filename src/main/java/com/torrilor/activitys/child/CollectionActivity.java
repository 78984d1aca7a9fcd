/*
 * Loads the current user's favorites and shows them in a ListView. initView creates the adapter
 * and starts a POST that sends the user id. The success callback parses the reply with Gson into
 * CollectJson. The parsed list is passed to the adapter only when the result is "1". Until such a
 * reply arrives, the ListView has no adapter. An empty body, any other result, or a network
 * failure leaves it that way with no message.
 */
package com.torrilor.activitys.child;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.CollectionAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CollectJson;
import com.torrilor.bean.SQLCollection;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * Description：收藏列表页
 */
public class CollectionActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Created before the request so the callback only has to fill it and attach it.
     */
    private CollectionAdapter mAdapter;
    /**
     * Holds the list from the last successful response.
     */
    private List<SQLCollection> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_collection, null);
        setContentView(view);
        initBackListener(view);

        initView();

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
        mAdapter = new CollectionAdapter(mContext);
        //获取数据
        getCollectFromServer();

    }

    private void getCollectFromServer() {
        RequestParams params = new RequestParams();
        // The server returns favorites for this user id only.
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        mAsyncHttpClient.post(mContext, "http://192.168.1.199:3306/app.php/My/collectlist", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("-------------------收藏列表的用户ID是" + "user_id=" + MyApplication.getInstance().getUser_Id());
                System.out.println("-------------------收藏列表的接口是http://192.168.1.199:3306/app.php/My/collectlist");
                System.out.println("-------------------收藏列表返回的数据是" + responseString);
                if (!TextUtils.isEmpty(responseString)) {

                    //解析json数据
                    CollectJson mCollectJson = new Gson().fromJson(responseString, CollectJson.class);
                    // Comparing from the literal side means a missing result counts as failure
                    // rather than throwing.
                    if ("1".equals(mCollectJson.getResult())) {

                        list = mCollectJson.getList();

                        // The list is set before the adapter is attached, so the first layout
                        // already shows the data.
                        mAdapter.setList(list);
                        mListView.setAdapter(mAdapter);


                    }
                }

            }

            // Errors are ignored; the list stays without an adapter.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
}
