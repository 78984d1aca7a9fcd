/*
 * Shows the users that a given uid follows, fetched page by page from the
 * Attention/attention_list_1_7 endpoint and shown through FriendsAdapter wrapped in a
 * HeaderAndFooterRecyclerViewAdapter. initData resolves uid and calls loadData for the first page.
 * loadData stores the total page count and the first page's list, then installs the wrapped
 * adapter. Scrolling to the end fires mOnScrollListener, which calls updateData only while num is
 * below all_page. updateData bumps num and appends the next page to the same list. The state
 * shared between the calls is num, all_page, list and the wrapper adapter.
 */
package com.torrilor.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.FriendsAdapter;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.FansDataBean;
import com.torrilor.bean.FansJson;
import com.torrilor.bean.ResultsBean;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.recyclerview.EndlessRecyclerOnScrollListener;
import com.torrilor.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torrilor.views.recyclerview.LoadingFooter;
import com.torrilor.views.recyclerview.RecyclerViewStateUtils;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 关注列表
 */
public class AttentionListFragment extends BaseFragment {

	private RecyclerView mRecyclerView;
	private FriendsAdapter mAdapter;
	/**
	 * Rows shown by mAdapter; it is replaced by the first page's data and then grown in place by
	 * each later page.
	 */
	private List<FansJson> list;
	private String uid;
	/**
	 * Number of the last page requested, starting at 1; updateData increments it before sending
	 * its request.
	 */
	private int num = 1;
	/**
	 * Total pages reported by the server; it stays 0 until loadData succeeds, so the num<all_page
	 * check blocks paging before the first page arrives.
	 */
	private int all_page;
	/**
	 * Set only in loadData's success branch; updateData notifies it, and updateData is reachable
	 * only after that branch has run, because all_page is 0 before then.
	 */
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter= null;


	@SuppressLint("ValidFragment")
	public AttentionListFragment(){}
	/**
	 * Stores uid both in the field and in the arguments Bundle, so the value can be read back from
	 * getArguments when the system recreates the fragment through the no-arg constructor.
	 */
	@SuppressLint("ValidFragment")
	public AttentionListFragment(String uid){
		this.uid=uid;
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		setArguments(bundle);
	}

	@Override
	protected void initData() {
		// Prefers the arguments over the field; if arguments exist but lack a "uid" key, uid
		// becomes null.
		uid = getArguments() != null ? getArguments().getString("uid") : uid;
		// 加载数据
		loadData();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		setContentView(R.layout.fragment_frends_list);
		mRecyclerView = (RecyclerView) getViewById(R.id.mRecyclerView);
		layout_proressbar = (RelativeLayout) getViewById(R.id.layout_progressBar);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mAdapter = new FriendsAdapter(getActivity());

		mRecyclerView.addOnScrollListener(mOnScrollListener);

		// The progress layout is hidden only in loadData's success branch.
		layout_proressbar.setVisibility(View.VISIBLE);

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

	@Override
	protected void onUserVisible() {

	}

	@Override
	public void onClick(View v) {

	}

	private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			// Checking the footer state first stops a second request while one is still Loading,
			// since the listener can fire repeatedly near the end of the list.
			LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
			if (state != LoadingFooter.State.Loading) {
				// Example: with all_page 3, pages 2 and 3 are fetched as num goes 1→2→3; at num 3
				// the footer switches to TheEnd instead.
				if (num<all_page) {
					// loading more
					RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 20, LoadingFooter.State.Loading, null);
					updateData();
				} else {
					// the end
					RecyclerViewStateUtils.setFooterViewState(getActivity(),mRecyclerView, 20, LoadingFooter.State.TheEnd, null);

				}
			}
		}
	};

	/**
	 * Posts uid, the logged-in user's id as mid, and num as a string for the first page.
	 */
	private void loadData() {
		HttpParams params = new HttpParams();
		params.put("uid",uid);
		params.put("mid",MyApplication.getInstance().getUser_Id());
		params.put("page", num + "");

		OkHttpUtils.post("Attention/attention_list_1_7").tag(this).params(params)
				.execute(new StringCallback() {
					@Override
					public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
						if (!StringUtils.isEmpty(s)) {
							ResultsBean resultsBean=new Gson().fromJson(s,ResultsBean.class);
							// Only a result of "1" counts as success; the same JSON text is then
							// parsed a second time into FansDataBean for the payload.
							if(resultsBean.result.equals("1")){
								FansDataBean fansDataBean = new Gson().fromJson(s, FansDataBean.class);
								// pages arrives as a string and is converted here; it bounds the
								// paging in mOnScrollListener.
								all_page=Integer.parseInt(fansDataBean.getPages());
								list=fansDataBean.getData();
								mAdapter.setList(list);
								// Wrapping happens after setList, so the wrapper starts out
								// holding the first page's rows.
								mHeaderAndFooterRecyclerViewAdapter=new HeaderAndFooterRecyclerViewAdapter(mAdapter);
								mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
								mRecyclerView.setVisibility(View.VISIBLE);
								layout_proressbar.setVisibility(View.GONE);
							}
						}
					}
				});
	}


	/**
	 * Requests the page after num and appends it to list.
	 */
	private void updateData() {
		num++;
		HttpParams params = new HttpParams();
		params.put("uid", uid);
		params.put("mid",MyApplication.getInstance().getUser_Id());
		params.put("page", num);
		OkHttpUtils.post("Attention/attention_list_1_7").tag(this).params(params)
				.execute(new StringCallback() {

					@Override
					public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

						if (!StringUtils.isEmpty(s)) {
							ResultsBean resultsBean=new Gson().fromJson(s,ResultsBean.class);
							if("1".equals(resultsBean.result)){
								FansDataBean fansDataBean = new Gson().fromJson(s, FansDataBean.class);
								// Appends to the same list object the adapter already holds, then
								// notifies the wrapper rather than mAdapter so that the view
								// attached to the RecyclerView refreshes.
								list.addAll(fansDataBean.getData());
								mAdapter.setList(list);
								mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
							}
							// Resets the footer to Normal for any non-empty response, success or
							// not, so the scroll listener can request again; an empty response
							// leaves it at Loading.
							RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
						}
					}
				});
	}
}
