/*
 * Lists the users who liked one item, identified by the com_id intent extra. initDatas posts
 * com_id and the current user id. It keeps the parsed response in comm, gives its rows to the
 * adapter and attaches it. A row tap opens one of two home pages based on that row's type.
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
import com.torrilor.adapters.LikeListAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommnBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;

import okhttp3.Request;
import okhttp3.Response;

public class LikeListActivity extends BaseActivity {

    private ListView mListView;
    private LikeListAdapter mAdapter;
    /**
     * Item id from the intent; also sent with the request.
     */
    private String com_id;
    /**
     * Last parsed response; the click listener reads rows from it by position.
     */
    CommnBean comm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_like_list, null);
        setContentView(view);
        initBackListener(view);
        initView();
        Intent intent = getIntent();
        if(intent!=null){
            com_id = intent.getStringExtra("com_id");
            System.out.println("--------------文章id----" +com_id);
            initDatas(com_id);
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
        mAdapter = new LikeListAdapter(this);

		// Rows of type "3" open PersonalHomeActivity_3_0; every other type opens
		// MyHomePageActivity. Both get the same extras.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点赞某一项跳转
				if(comm.list.get(position).type.equals("3")){
					Intent intent = new Intent();
					// Sends the row's user_id as "id" and its name as "name".
					intent.putExtra("id", comm.list.get(position).user_id);//艺术id
					intent.putExtra("name", comm.list.get(position).name);
					intent.setClass(LikeListActivity.this, PersonalHomeActivity_3_0.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("id", comm.list.get(position).user_id);//艺术id
					intent.putExtra("name", comm.list.get(position).name);
					intent.setClass(LikeListActivity.this, MyHomePageActivity.class);
					startActivity(intent);
				}
			}
		});
    }

    /**
     * 点赞我的
     * @param com_id
     */
    private void initDatas(String com_id) {
        // Request body: the item id and the logged-in user's id.
        HttpParams params = new HttpParams();
        params.put("com_id", com_id);
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        OkHttpUtils.post("Artist/loves").params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if(!StringUtils.isEmpty(s)){
                    // Stored in the field before the adapter is attached, so rows can only be
                    // clicked once comm is set.
                    comm = new Gson().fromJson(s, CommnBean.class);
                    mAdapter.setList(comm.list);
                    mListView.setAdapter(mAdapter);
                }
            }
        });
    }

}
