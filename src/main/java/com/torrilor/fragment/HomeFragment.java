/*
 * Builds a home screen whose single vertical RecyclerView gets a header holding an auto-turning
 * banner, a category grid and three picture lists. initView finds the views, shows the progress
 * bar and calls LoadData, which posts page 1 to the home endpoint. The JSON reply is parsed into
 * one HomeBean whose fields feed every adapter. Nothing appears in the list or header until a
 * reply with result "1" arrives.
 */
package com.torrilor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.DiscoverForFirstAdapter;
import com.torrilor.adapters.HomeAvatorAdapter;
import com.torrilor.adapters.HomeDataAdapter;
import com.torrilor.adapters.HomeStaggerAdapter;
import com.torrilor.adapters.MCategoryAdapters;
import com.torrilor.bean.DisCoverForFirstBean20;
import com.torrilor.bean.HomeBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.MyGridViewNoScroll;
import com.torrilor.views.SwipeRefreshLayouts;
import com.torrilor.views.autobanner.CBViewHolderCreator;
import com.torrilor.views.autobanner.ConvenientBanner;
import com.torrilor.views.autobanner.DiscoverBannerHolder;
import com.torrilor.views.autobanner.OnItemClickListener;
import com.torrilor.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torrilor.views.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class HomeFragment extends BaseFragment {

	private RecyclerView mListView;

	private DiscoverForFirstAdapter mAdapter;

	private List<DisCoverForFirstBean20.FirstContent> list_data;

	/**
	 * Inflated apart from the fragment layout with no parent, so its banner, grid and lists can be
	 * looked up before data arrives; it only reaches the screen once LoadData adds it as the list
	 * header.
	 */
	private RelativeLayout layout_header;

	private LinearLayout ll_search, ll_qr_code;

	// FlashView类
	private ConvenientBanner mConvenientBanner;

	private SwipeRefreshLayouts mSwipeRefreshLayout;

	private MyGridViewNoScroll mGridview_category;

	private RecyclerView mRecyclerView, mRecyclerView_paint, mRecyclerView_life;

	private LayoutInflater inflater;

	/**
	 * Last parsed reply; each header section reads a different field of this one object.
	 */
	private HomeBean mMain;

	private HomeDataAdapter mHomeDataAdapter;

	private MCategoryAdapters mCategoryAdapter;

	/**
	 * Reused for both staggered lists, so after a load it refers to the life adapter while the
	 * paint list keeps its own instance.
	 */
	private HomeStaggerAdapter mStaggerAdapter;

	private HomeAvatorAdapter mAvatarAdapter;

	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

	/**
	 * Banner page source: one entry per banner image, each entry being the same HomeBean.
	 */
	private List<HomeBean> list_banner;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_home);
		mListView = (RecyclerView) getViewById(R.id.mListView);
		inflater = getActivity().getLayoutInflater();
		layout_header = (RelativeLayout) inflater.inflate(R.layout.fragment_home_header, null);
		mConvenientBanner = (ConvenientBanner) layout_header.findViewById(R.id.mFlashView);
		mSwipeRefreshLayout = (SwipeRefreshLayouts) getViewById(R.id.mSwipeRefreshLayout);
		// gridview类别
		mGridview_category = (MyGridViewNoScroll) layout_header.findViewById(R.id.mGridview_category);

		// 头像
		mRecyclerView = (RecyclerView) layout_header.findViewById(R.id.mRecyclerView);
		mRecyclerView_life = (RecyclerView) layout_header.findViewById(R.id.mRecyclerView_life);// 生活美图
		// 横向排列
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		// 书画作品
		mRecyclerView_paint = (RecyclerView) layout_header.findViewById(R.id.mRecyclerView_paint);
		// Both picture lists use three vertical columns of varying height, while the avatar list
		// above scrolls horizontally.
		mRecyclerView_paint.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
		mRecyclerView_life.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

		ll_qr_code = (LinearLayout) getViewById(R.id.ll_qr_code);
		ll_search = (LinearLayout) getViewById(R.id.ll_search);
		layout_proressbar = (RelativeLayout) getViewById(R.id.layout_progressBar);

		// Stays visible until the request ends; both callbacks hide it.
		layout_proressbar.setVisibility(View.VISIBLE);

		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));

		BusProvider.getInstance().register(this);
		// 网络加载数据
		LoadData();
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 网络加载数据
	 */
	private void LoadData() {
		// Only the first page is ever requested from here.
		HttpParams params = new HttpParams();
		params.put("page", 1);// 页数
		PostRequest request = OkHttpUtils.post("Index2_0/home").params(params);
		request.execute(new StringCallback() {

			@Override
			public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
				layout_proressbar.setVisibility(View.GONE);
				// An empty body leaves every adapter unset, so the list stays empty once the
				// progress bar is gone.
				if (!StringUtils.isEmpty(s)) {
					mMain = new Gson().fromJson(s, HomeBean.class);
					// Only result "1" counts as success; any other value is ignored without
					// feedback.
					if (mMain.result.equals("1")) {
						list_data = mMain.data;
						// 适配
						mHomeDataAdapter = new HomeDataAdapter(getActivity());
						mHomeDataAdapter.setList(list_data);
						// Wrapping the data adapter lets a header sit above the rows;
						// setHeaderView below receives only the RecyclerView, so the wrapper is
						// installed on it first.
						mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mHomeDataAdapter);
						mListView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
						mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
						RecyclerViewUtils.setHeaderView(mListView, layout_header);
						list_banner = new ArrayList<HomeBean>();
						// With three banner images the list gets three entries, all pointing at
						// mMain, so the banner shows three pages.
						for (int i = 0; i < mMain.lbt.img.size(); i++) {
							list_banner.add(mMain);
						}
						mConvenientBanner.setPages(new CBViewHolderCreator<DiscoverBannerHolder>() {
							@Override
							public DiscoverBannerHolder createHolder() {
								return new DiscoverBannerHolder();
							}
						}, list_banner).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT).setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(int position) { }
						});

						//设置图片循环切换
						mConvenientBanner.startTurning(3000);
						layout_proressbar.setVisibility(View.GONE);
						// Category grid, avatar row and the two picture lists are filled from the
						// same reply, in the order they appear in the header.
						mCategoryAdapter = new MCategoryAdapters(getActivity());
						mCategoryAdapter.setList(mMain.category);
						mGridview_category.setAdapter(mCategoryAdapter);
						// 头像
						mAvatarAdapter = new HomeAvatorAdapter(getActivity(), mMain.word);
						mRecyclerView.setAdapter(mAvatarAdapter);
						// 书画作品
						mStaggerAdapter = new HomeStaggerAdapter(getActivity(), mMain.print, true);
						// The third argument is true for the print list and false for the life
						// list below; apart from their data it is the only difference between the
						// two adapters.
						mRecyclerView_paint.setAdapter(mStaggerAdapter);
						// 生活美图
						mStaggerAdapter = new HomeStaggerAdapter(getActivity(), mMain.life, false);
						mRecyclerView_life.setAdapter(mStaggerAdapter);
					}
				}
			}

			@Override
			public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
				// On failure only the progress bar is hidden; mListView keeps no adapter and no
				// header.
				layout_proressbar.setVisibility(View.GONE);
			}
		});

	}
}
