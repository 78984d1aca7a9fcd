/*
 * Shows a paged list of artists from one server endpoint, ordered by a type code chosen with three
 * header buttons. onClick turns each button into a two-state toggle: each tap picks a code, flips
 * the arrow images and calls loadData. The chosen code is kept in type, so pull-to-refresh and
 * load-more reuse it. loadData resets paging and replaces list, and updateData appends the next
 * page to that same list, which the adapter also holds, so loadData must succeed before paging
 * works.
 */
package com.torrilor.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.adapters.DiscoverArtistAdapter2_0;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.DiscoverArtistBean_2_0;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.utils.L;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginglistview.PullListView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class DiscoverArtistFragment_2_0 extends BaseFragment {

	private PullListView mListView;
	private  DiscoverArtistAdapter2_0 mAdapter;
	private int page = 0;
	private List<DiscoverArtistBean_2_0.DiscoverArtistBean_2_0s> list;
	private int all_page;
	private LinearLayout ll_time,ll_rq,ll_xl;
	private ImageView img_down,img_down2,img_down3;
	/**
	 * Each flag records which code its button sends on the next tap; true selects the first branch
	 * of that button's case in onClick.
	 */
	private boolean is_rq = true,is_time = true,is_xl = true,is_type;
	private DiscoverArtistBean_2_0 discover;
	private LinearLayout layout_progressbar;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected void initData() {
		loadData("0");
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_discover_artist_2_0);
		mListView = (PullListView) getViewById(R.id.mListView);
		img_down = (ImageView) getViewById(R.id.img_down);
		img_down2 = (ImageView) getViewById(R.id.img_down2);
		img_down3 = (ImageView) getViewById(R.id.img_down3);
		ll_rq = (LinearLayout) getViewById(R.id.ll_rq);
		ll_time = (LinearLayout) getViewById(R.id.ll_time);
		ll_xl = (LinearLayout) getViewById(R.id.ll_xl);
		layout_progressbar = (LinearLayout) getViewById(R.id.layout_progressBar);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(
				R.id.main_swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeColors(getResources()
				.getColor(R.color.top_bar_color));
		// 下拉进行刷新
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						page = 0;
						// Refresh reuses the current code; loadData resets page again itself.
						loadData(type);
					}
				});
		
		mAdapter = new DiscoverArtistAdapter2_0(getActivity());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// List rows are offset by one from the click position, so position 1 opens list
				// index 0.
				intent.putExtra("id", list.get(position-1).user_id);
				intent.putExtra("name", list.get(position-1).uname);
				intent.setClass(getActivity(), PersonalHomeActivity_3_0.class);
				getActivity().startActivity(intent);
			}
		});
		
		mListView.setCanRefresh(false);
		//设置listview 加载更多接口
		mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				// Same bound as in the artwork grid: with all_page = 2, only page 1 is fetched
				// before the footer is closed.
				if (page + 1 < all_page) {
					page++;
					updateData(page,type);
				}else {
					mListView.getMoreComplete();
				}
			}
		});

	}

	@Override
	protected void setListener() {
		ll_xl.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		ll_rq.setOnClickListener(this);
	}

	/**
	 * Current sort code, starting at "0". Every onClick branch assigns it, so refresh and paging
	 * follow the last choice.
	 */
	private String type = "0";
	@Override
	protected void processLogic(Bundle savedInstanceState) {
		layout_progressbar.setVisibility(View.VISIBLE);
		// initData also requests code "0", so both hooks issue the same first load.
		loadData("0");
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_rq:
			// The first tap sends "2" with this arrow up and the others down, and re-arms the
			// other two buttons. The next tap sends "1" and restores the down arrow.
			if (is_rq) {
				img_down.setImageResource(R.drawable.img_up);
				img_down2.setImageResource(R.drawable.img_down);
				img_down3.setImageResource(R.drawable.img_down);
				type = "2";
				loadData("2");
				is_rq = false;
				is_time = true;
				is_xl = true;
				L.d("11111");
			}else{
				img_down.setImageResource(R.drawable.img_down);
				type = "1";
				loadData("1");
				is_rq = true;
				L.d("2222");
			}
			break;

		case R.id.ll_time:
			// Same pattern with codes "4" and then "3"; the second tap also resets every arrow to
			// down.
			if (is_time) {
				img_down2.setImageResource(R.drawable.img_up);
				img_down.setImageResource(R.drawable.img_down);
				img_down3.setImageResource(R.drawable.img_down);
				loadData("4");
				type = "4";
				is_time = false;
				is_rq = true;
				is_xl = true;
				L.d("3333");
			}else{
				resetImg();
				img_down2.setImageResource(R.drawable.img_down);
				loadData("3");
				type = "3";
				is_time = true;
				L.d("44444");
			}
			break;
			
			
		case R.id.ll_xl:
			// Here the images run the other way: the first tap sends "5" with all arrows down. The
			// second tap sends "6", raises this arrow and re-arms the other buttons.
			if (is_xl) {
				resetImg();
				img_down3.setImageResource(R.drawable.img_down);
				type = "5";
				loadData("5");
				is_xl = false;
				L.d("5555");
			}else{
				L.d("6666");
				img_down3.setImageResource(R.drawable.img_up);
				img_down.setImageResource(R.drawable.img_down);
				img_down2.setImageResource(R.drawable.img_down);
				loadData("6");
				type = "6";
				is_xl = true;
				is_rq = true;
				is_time = true;
			}
		default:
			break;
		}
	}
	
	private void resetImg(){
		img_down.setImageResource(R.drawable.img_down);
		img_down2.setImageResource(R.drawable.img_down);
		img_down3.setImageResource(R.drawable.img_down);
	}
	
	private void resetboolFalse(){
		is_rq = false;
		is_time = false;
		is_xl = false;
	}
	
	private void resetboolTrue(){
		is_rq = true;
		is_time = true;
		is_xl = true;
	}

	 /**
	  * Starts from page 0 for the given code and includes the current user id. On success it
	  * replaces list and the adapter binding, then takes all_page from fy.
	  */
	 private void loadData(String type) {
	        page = 0;
	        RequestParams requestParams = new RequestParams();
	        requestParams.put("user_id", MyApplication.getInstance().getUser_Id());
	        requestParams.put("type", type);
	        requestParams.put("page", "0");
	        mAsyncHttpClient.post(getActivity(), "http://app-server.example/app.php/Found/found_new",
	                requestParams, new TextHttpResponseHandler() {

	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers, String res) {
	                    	// An empty body leaves the overlay and the refresh indicator
	                    	// unchanged.
	                    	if (!StringUtils.isEmpty(res)) {
								Gson gson = new Gson();
								discover=gson.fromJson(res, DiscoverArtistBean_2_0.class);
								list = discover.list;
								mAdapter.setList(list);
								mListView.setAdapter(mAdapter);
								
							 	layout_progressbar.setVisibility(View.GONE);
							 	// 加载完毕恢复初始状态
						        mSwipeRefreshLayout.setRefreshing(false);
							 	all_page=discover.fy;
							}
	                    }

	                    @Override
	                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	                    	layout_progressbar.setVisibility(View.GONE);
	                    	mSwipeRefreshLayout.setRefreshing(false);
						}
	                });
		
	}
	 
	/**
	 * Fetches the given page for the code and appends it. discover is overwritten, but all_page
	 * keeps the value set by loadData.
	 */
	private void updateData(int page,String type){
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", MyApplication.getInstance().getUser_Id());
		requestParams.put("type", type);
		requestParams.put("page", page);
		mAsyncHttpClient.post(getActivity(), "http://app-server.example/app.php/Found/found_new",
				requestParams, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String res) {
						if (!StringUtils.isEmpty(res)) {
							Gson gson = new Gson();
							discover=gson.fromJson(res, DiscoverArtistBean_2_0.class);
							list.addAll(discover.list);
							mAdapter.notifyDataSetChanged();
						}
						// Runs whether or not the body was empty, so the footer always leaves its
						// loading state on success.
						mListView.getMoreComplete();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						mListView.getMoreComplete();
					}
				});
	}

}
