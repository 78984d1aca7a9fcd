/*
 * Shows a grid of works for the user whose id and endpoint path arrive in the fragment arguments.
 * onAttach stores the "pid" and "url" arguments, and initView builds the grid adapter and posts
 * that id to the endpoint. A successful response is parsed with Gson into a list that feeds both
 * the adapter and the click handler, so grid positions always match list indexes. Tapping a cell
 * opens the detail screen for that item. loadData builds count tags for the flow layout, and
 * upDatas refreshes the grid in place.
 */
package com.torrilor.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.view.flowlayout.FlowLayout;
import com.view.flowlayout.TagAdapter;
import com.view.flowlayout.TagFlowLayout;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.PersonHomeContentAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.PersonHomeCotentBean_2_0;
import com.torrilor.bean.TaskPaintItemBean;
import com.torrilor.bean.UserSpaceJson;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.MyGridViewNoScroll;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class PersonHomeShouChuFragment extends BaseFragment {
	private String[] TITLE = { "出售中", "已售出", "已购买" };
	private String url;
	private String user_id;
	private List<String> list_word;
	/**
	 * Replaced on every successful load, and read by the grid click handler, so it is null until
	 * the first response arrives.
	 */
	private List<TaskPaintItemBean> list_data;
	private TagFlowLayout mFlowLayout;
	private TagAdapter mTagAdapters;
	private LayoutInflater inflater;
	private String count_csz, count_ysc, count_ygm;
	private MyGridViewNoScroll mGridView;
	private PersonHomeContentAdapter mAdapter;

	@Override
	protected void initData() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_works_3_0);
		mGridView = (MyGridViewNoScroll) getViewById(R.id.mGridview);
		mGridView.setFocusable(false);
		mFlowLayout = (TagFlowLayout) getViewById(R.id.mFlowLayout);
		inflater = getActivity().getLayoutInflater();
		mAdapter = new PersonHomeContentAdapter(getActivity());
		// Relies on onAttach having already stored url and user_id; otherwise the request goes out
		// with null values.
		loadDatas(url);
		mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Returning true consumes every tag click without acting on it.
				return true;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
				// Clicks can only happen after loadDatas has set the adapter, so list_data is
				// non-null here and indexed like the grid.
				intent.putExtra("id", list_data.get(position).getPid());
				intent.putExtra("name", list_data.get(position).getName());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires arguments to have been set; with none, getArguments() is null and this line
		// throws.
		user_id = getArguments().getString("pid");
		url = getArguments().getString("url");
	}

	@Override
	protected void onUserVisible() {
	}

	private void loadData(String pid) {
		RequestParams params = new RequestParams();
		// attention_id is the profile being viewed, while user_id is the logged-in user from the
		// application singleton.
		params.put("attention_id", pid);
		params.put("user_id", MyApplication.getInstance().getUser_Id());
		mAsyncHttpClient.post(getActivity(), "http://api.example/app.php/Userinfo/space", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!StringUtils.isEmpty(responseString)) {
					UserSpaceJson mUserSpaceJson = new Gson().fromJson(responseString, UserSpaceJson.class);
					list_word = new ArrayList<String>();
					count_csz = mUserSpaceJson.getUser().getCount1();
					// Each label is a fixed prefix plus the count string from the response, giving
					// three tags in a fixed order, for example a count of 5 yields the prefix
					// followed by " 5".
					list_word.add("出售中 " + count_csz);
					count_ysc = mUserSpaceJson.getUser().getCount2();
					list_word.add("已售出 " + count_ysc);
					count_ygm = mUserSpaceJson.getUser().getCount3();
					list_word.add("已购买 " + count_ygm);
					mTagAdapters = new TagAdapter<String>(list_word) {
						@Override
						public View getView(FlowLayout parent, int position, String personItem) {
							TextView tv = (TextView) inflater.inflate(R.layout.item_category_tag_3_0, mFlowLayout,
									false);
							tv.setText(personItem);
							tv.setTextSize(12);
							return tv;
						}
					};
					mFlowLayout.setAdapter(mTagAdapters);
					// Marks the first of the three tags as selected whenever the tags are rebuilt.
					mTagAdapters.setSelectedList(0);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});

	}

	private void loadDatas(String url) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		mAsyncHttpClient.post(getActivity(), "http://api.example/app.php/" + url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// An empty body is ignored and the grid keeps its old contents. A malformed body
				// makes Gson throw inside the callback.
				if (!StringUtils.isEmpty(responseString)) {
					PersonHomeCotentBean_2_0 homeCotentBean_2_0 = new Gson().fromJson(responseString,
							PersonHomeCotentBean_2_0.class);
					list_data = homeCotentBean_2_0.getList();
					mAdapter.setList(list_data);
					// The adapter is attached here rather than in initView, so the grid stays
					// empty until the first successful load.
					mGridView.setAdapter(mAdapter);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toasts.show("网络异常");
			}
		});
	}

	private void upDatas(int position) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		mAsyncHttpClient.post(getActivity(), "http://api.example/app.php/" + url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!StringUtils.isEmpty(responseString)) {
					PersonHomeCotentBean_2_0 homeCotentBean_2_0 = new Gson().fromJson(responseString,
							PersonHomeCotentBean_2_0.class);
					list_data = homeCotentBean_2_0.getList();
					// Unlike loadDatas, this keeps the attached adapter and only notifies it, then
					// scrolls back to the top.
					mAdapter.setList(list_data);
					mAdapter.notifyDataSetChanged();
					mGridView.setSelection(0);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

}
