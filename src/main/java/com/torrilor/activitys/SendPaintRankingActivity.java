/*
 * Fetches the send-paint ranking from the server and shows it in a ListView. onCreate only
 * inflates the layout and wires the back button. getDateFromServer posts an empty parameter set,
 * parses the reply with Gson into SendPaintRankingJson and hands its data list to a
 * SendPaintRankAdapter.
 */
package com.torrilor.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.SendPaintRankAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.SendPaintListBean;
import com.torrilor.bean.SendPaintRankingDateBean;
import com.torrilor.bean.SendPaintRankingJson;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SendPaintRankingActivity extends BaseActivity {


    /**
     * The last parsed response; data below is taken from it.
     */
    private SendPaintRankingJson sendPaintRankingJson;
    private List<SendPaintRankingDateBean> data;
    /**
     * Set to an empty list by initDatas; the adapter is filled from data instead.
     */
    private List<SendPaintListBean> list;
    private SendPaintRankAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 此处加载此Activity的layout
         */
        View view = getLayoutInflater().inflate(R.layout.activity_send_paint_ranking, null);
        setContentView(view);
        // Uses the same inflated view that was just set as the content view.
        initBackListener(view);


    }

    /**
     * Asynchronous: the ListView is filled inside the success callback, not when this method
     * returns.
     */
    private void getDateFromServer() {
        RequestParams params = new RequestParams();
        mAsyncHttpClient.post(mContext, "http://192.168.1.199:3306/app.php//Found/pic_details", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("------------------送画排行的接口是http://192.168.1.199:3306/app.php//Found/pic_details");
                System.out.println("------------------送画排行返回的数据是" + responseString);
                // An empty body skips parsing, so whatever the ListView showed before stays.
                if (!TextUtils.isEmpty(responseString)) {

                    //解析json数据
                    sendPaintRankingJson = new Gson().fromJson(responseString, SendPaintRankingJson.class);
                    data = sendPaintRankingJson.getData();

                    //适配器
                    mAdapter = new SendPaintRankAdapter(mContext);
                    // A new adapter is built on every successful response and replaces the
                    // previous one on the ListView.
                    mAdapter.setList(data);
                    ((ListView) findViewById(R.id.mListView)).setAdapter(mAdapter);


                }

            }

            // Failures are ignored; the list is left unchanged and no message is shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Only allocates an empty list; nothing is loaded into it here.
     */
    private void initDatas() {
        list = new ArrayList<>();

    }
}
