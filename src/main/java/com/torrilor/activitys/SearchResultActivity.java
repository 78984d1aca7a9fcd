/*
 * Shows the results of a search started elsewhere and lets the user search again from this screen.
 * onCreate reads the term from the launching intent, copies it into the edit box and posts it as
 * "nickname" to "Found/search". Gson turns the reply into a TaskPaintJson: result "1" fills the
 * list, and result "0" toasts the server message. The search button repeats the query with the
 * edited text, and the back button hides the keyboard before finishing.
 */
package com.torrilor.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.TaskListAdapters;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.TaskPaintBean;
import com.torrilor.bean.TaskPaintJson;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.StringUtils;
import com.torrilor.widget.Toasts;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**  
 * 类说明：发现搜索结果
 */

public class SearchResultActivity extends BaseActivity{
	private ImageView img_back,img_clear;
	private SwipeRefreshLayout mSwipeRefreshLayout; //下拉刷新
	private ListView mListView;

	/**
	 * Holds the rows from the most recent successful search; each new response replaces it.
	 */
	private List<TaskPaintBean> mlist;
	private TaskListAdapters mAdapters;
	private String search_word;
	private EditText edit_content;
	private TextView tv_search;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view=getLayoutInflater().inflate(R.layout.activity_search_result, null);
		setContentView(view);
		initBackListener(view);
		initView();
	}
	
	private void initView(){
		mListView = (ListView)findViewById(R.id.mListView);
		tv_search=(TextView)findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		img_back = (ImageView)findViewById(R.id.img_back); //返回
		img_back.setOnClickListener(this);
		
		img_clear = (ImageView)findViewById(R.id.img_clear); //清空
		img_clear.setOnClickListener(this);		
		edit_content = (EditText)findViewById(R.id.edit_content); //搜索条件
		
		//获取上一个页面跳转进来的搜索条件数据
		Intent intent =getIntent();
		if(intent != null){
			search_word =  intent.getStringExtra("search_word");
			edit_content.setText(search_word);
			// Moves the cursor to the end of the prefilled term, so typing continues after it.
			edit_content.setSelection(search_word.length());
		}
		// Runs the first search straight away with the term passed in, before the user touches
		// anything.
		initDatas(search_word); //初始化数据
		
	}
	
	
	/**
	 * 
	 * 获取搜索条件数据
	 */
	private void initDatas(String result){	
	
		
		// The search term travels in the "nickname" parameter, so this screen queries by that
		// field.
		PostRequest request = OkHttpUtils.post("Found/search")
				.params("nickname", result);
		
			 request.execute(new StringCallback() {
					
					@Override
					public void onResponse(boolean isFromCache, String s, Request request,
							@Nullable Response response) {
						// An empty reply is ignored and leaves whatever results are already shown.
						if (!StringUtils.isEmpty(s)) {
							Gson gson = new Gson();
				               //将Json转换为bean对象
				             TaskPaintJson mTaskPaintJson = gson.fromJson(s, TaskPaintJson.class);
				             if("1".equals(mTaskPaintJson.getResult())){	
				            	 if(mTaskPaintJson.getData() != null){								
				            		mlist = mTaskPaintJson.getData();
				            		// A fresh adapter is built and attached for each successful
				            		// reply, so a new search replaces the old rows instead of
				            		// appending to them.
				            		mAdapters = new TaskListAdapters(mContext);	
				            		if(mlist !=null){
				            			mAdapters.setList(mlist);
				            			mListView.setAdapter(mAdapters);
				            		}						
				            		
				            	 }
				            	// The list is refreshed only when an adapter exists.
				            	if(mAdapters != null){
				            		mAdapters.notifyDataSetChanged();
				            	}
				            }else if("0".equals(mTaskPaintJson.getResult())){
				            	// Only results "1" and "0" are handled, and any other code is
				            	// silently dropped.
				            	Toasts.show(mTaskPaintJson.getMessage());
				            }
						}
					}

				});
	  }	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			
			hideKeyBord();
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.img_clear:
			
			// Empties the search box only; the rows already listed stay until the next search.
			edit_content.setText("");
			break;
		case R.id.tv_search:
			
			initDatas(edit_content.getText().toString());
			
			break;

		default:
			break;
		}
	}	
	
	//隐藏键盘
    private void hideKeyBord(){ 
		InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit box's window token to close the soft keyboard, so it does not stay open
		// after this screen finishes.
		imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
    }
	

}
