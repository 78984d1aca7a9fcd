/*
 * Shows a paged grid of artworks fetched from the server, either the default product listing or a
 * filtered listing. The is_select flag picks the source: loadData and updata serve the default
 * list, while selectData and upDataselectData post the filter string kept in send_str. The first
 * call of each pair replaces list and rebinds the adapter. The paging call appends to that same
 * list object, which the adapter also holds, and only notifies the adapter, so a first load must
 * succeed before any page request. Filter strings arrive through EventBus while the fragment is
 * registered, from initView until onDestroy.
 */
package com.torrilor.fragment.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrilor.R;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.bean.DiscoverWorksBean2_0;
import com.torrilor.bean.EventUpdataBean;
import com.torrilor.fragment.BaseFragment;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.image.utils.ImageLoaderOptions;
import com.torrilor.utils.L;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.paginggridview.PagingBaseAdapter;
import com.torrilor.views.paginggridview.PullGridView;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DiscoverArtWorkFragment_2_0 extends BaseFragment {
	
	private PullGridView mGridView;
	private  DiscoverArtWorksAdapter mAdapter;
	/**
	 * Zero-based index of the last page requested; reset to 0 by pull-to-refresh and by each
	 * filter event.
	 */
	private int page;
	/**
	 * Items backing the grid. The adapter receives this same reference, so appending here and then
	 * notifying the adapter shows the new items.
	 */
	private List<DiscoverWorksBean2_0.Contents> list;
	/**
	 * Page count taken from the response's fy field; paging continues only while page + 1 is below
	 * it.
	 */
	private int all_page;
	private LinearLayout layout_progressbar;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_discover_works_2_0);
		mGridView = (PullGridView) getViewById(R.id.mGridview);
		layout_progressbar = (LinearLayout) getViewById(R.id.layout_progressBar);
		mAdapter = new DiscoverArtWorksAdapter(getActivity());
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(
				R.id.main_swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeColors(getResources()
				.getColor(R.color.top_bar_color));
		// 下拉进行刷新
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh always restarts from the first page; is_select decides whether
						// the default list or the last filter is reloaded.
						page = 0;
						if (is_select) {
							loadData();
						}else {
							selectData(send_str);
						}
						
					}
				});

		mGridView.setCanRefresh(false);
		//设置gridview 加载更多接口
		mGridView.setOnGetMoreListener(new PullGridView.OnGetMoreListener() {
			@Override
			public void onGetMore() {

				if (is_select) {
					// With all_page = 3, requests go out for pages 1 and 2. At page 2 the check 3
					// < 3 fails and the footer is simply closed.
					if (page + 1 < all_page) {
						page++;
						//网络请求获取数据 然后 list.addAll(参数)
						updata(page);
					}else {
						mGridView.getMoreComplete();
					}
				}else {
					if (page + 1 < all_page) {
						page++;
						upDataselectData(send_str, page);
					}else {
						mGridView.getMoreComplete();
					}

				}

			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The click position indexes list directly, so list must be set before the grid
				// can be tapped. The pid value is passed to the details screen under the extra
				// "id".
				intent.putExtra("id", list.get(position).pid);
				intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
				getActivity().startActivity(intent);
			}
		});
		
		// Needed for onEventMainThread to receive filter events; the matching unregister is in
		// onDestroy.
		EventBus.getDefault().register(this);
		
	}
	/**
	 * Starts true, so the default listing is used. An event with a non-empty message switches it
	 * to false, and no shown code sets it back.
	 */
	private boolean is_select = true;
	private String send_str;
	// 收到筛选条件后按条件重新加载作品
	public void onEventMainThread(EventUpdataBean event) {
		String msg = event.getMsg();
		if (!StringUtils.isEmpty(msg)) {
			is_select = false;
		}
		send_str=msg;
		page = 0;
		selectData(msg);
	}
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        EventBus.getDefault().unregister(this);
	    }

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Shows the loading overlay before the first default request; the success or failure
		// handler hides it.
		layout_progressbar.setVisibility(View.VISIBLE);
		loadData();
	}

	@Override
	protected void onUserVisible() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	


	 /**
	  * Posts the filter string without a page parameter, replaces the whole grid with the result
	  * and resets all_page from fy.
	  */
	 private void selectData(String msg){
	        RequestParams requestParams = new RequestParams();
	        L.d("筛选发送--"+msg);
	        requestParams.put("data", msg);
	        mAsyncHttpClient.post(getActivity(), "http://app-server.example/app.php/Found/found_select",
	                requestParams, new TextHttpResponseHandler() {

	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers, String res) {
	                    	L.d("筛选出来的数据是"+res);
	                    	// An empty body leaves the grid, the overlay and the refresh indicator
	                    	// as they are.
	                    	if (!StringUtils.isEmpty(res)) {
								Gson gson = new Gson();
								DiscoverWorksBean2_0 discoverWorks = gson.fromJson(res, DiscoverWorksBean2_0.class);
								all_page=discoverWorks.fy;
								list = discoverWorks.list;
								mAdapter.setList(list);
								// Setting the adapter again rebinds the grid to the new list
								// reference.
								mGridView.setAdapter(mAdapter);
								
								layout_progressbar.setVisibility(View.GONE);
								// 加载完毕恢复初始状态
						        mSwipeRefreshLayout.setRefreshing(false);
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
	 * Fetches one further filtered page and appends it. The page argument shadows the field and
	 * holds the already incremented value.
	 */
	private void upDataselectData(String msg,int page) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", msg);
		requestParams.put("page", page);
		mAsyncHttpClient.post(getActivity(), "http://app-server.example/app.php/Found/found_select",
				requestParams, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String res) {
						
						if (!StringUtils.isEmpty(res)) {
							Gson gson = new Gson();
							DiscoverWorksBean2_0 discoverWorks = gson.fromJson(res, DiscoverWorksBean2_0.class);
							list.addAll(discoverWorks.list);
							mAdapter.notifyDataSetChanged();
							// Both footer states are closed so the grid accepts the next load-more
							// gesture.
							mGridView.refreshComplete();
							mGridView.getMoreComplete();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						mGridView.refreshComplete();
						mGridView.getMoreComplete();
					}
				});
		
	 }
	 
	 
	 
	 /**
	  * Requests page 0 of the default listing with GET and replaces the grid. It takes no page
	  * argument, so the page field is reset by its callers.
	  */
	 private void loadData() {
	        RequestParams requestParams = new RequestParams();
	        requestParams.put("page", "0");
	        mAsyncHttpClient.get(getActivity(), "http://app-server.example/app.php/Found/found_product",
	                requestParams, new TextHttpResponseHandler() {

	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers, String res) {
	                    	if (!StringUtils.isEmpty(res)) {
								Gson gson = new Gson();
								DiscoverWorksBean2_0 discoverWorks = gson.fromJson(res, DiscoverWorksBean2_0.class);
								all_page=discoverWorks.fy;
								list = discoverWorks.list;
								mAdapter.setList(list);
								mGridView.setAdapter(mAdapter);
								
								layout_progressbar.setVisibility(View.GONE);
								// 加载完毕恢复初始状态
						        mSwipeRefreshLayout.setRefreshing(false);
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
	 * Appends one page of the default listing by posting the page number. all_page is not updated
	 * here, so the count from the first load bounds paging.
	 */
	private void updata(int page){
        RequestParams requestParams = new RequestParams();
        L.d("页数"+page);
        requestParams.put("page", page);
        mAsyncHttpClient.post(getActivity(), "http://app-server.example/app.php/Found/found_product",
                requestParams, new TextHttpResponseHandler() {

					@Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
						L.d("分页返回的数据是---"+res);
                    	if (!StringUtils.isEmpty(res)) {
							Gson gson = new Gson();
							DiscoverWorksBean2_0 discoverWorks = gson.fromJson(res, DiscoverWorksBean2_0.class);
							list.addAll(discoverWorks.list);
							mAdapter.notifyDataSetChanged();
							mGridView.refreshComplete();
							mGridView.getMoreComplete();
						}
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						mGridView.refreshComplete();
						mGridView.getMoreComplete();
					}
                });
		
	}
	 
	 /**
	  * Grid adapter that keeps its own reference to the list passed to setList. Rows are read
	  * straight from that list, and getCount yields 0 until a list is set.
	  */
	 public class DiscoverArtWorksAdapter extends PagingBaseAdapter<List<DiscoverWorksBean2_0.Contents>>{

			private Context context;
			private LayoutInflater inflater;
			private List<DiscoverWorksBean2_0.Contents> list;
			
			public DiscoverArtWorksAdapter(Context context) {
				super();
				this.context = context;
				inflater = LayoutInflater.from(context);
			}
			
			 public List<DiscoverWorksBean2_0.Contents> getList() {
					return list;
				}

				public void setList(List<DiscoverWorksBean2_0.Contents> list) {
					this.list = list;
				}
			
			@Override
			public int getCount() {
				return list != null ? list.size():0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			/**
			 * Reuses recycled rows through the ViewHolder stored as the view tag, so findViewById
			 * runs only when a row is inflated.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder mHolder = null;
				if (convertView == null) {
					mHolder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.item_discover_art_works_2_0, null);
					mHolder.img = (ImageView) convertView.findViewById(R.id.img);
					mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					mHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				
				mHolder.tv_price.setText("¥"+list.get(position).price);
				mHolder.tv_name.setText(list.get(position).name);
				// pic is a path relative to the server root, so the base address is prefixed
				// before the path is handed to the shared ImageLoader.
				ImageLoader.getInstance().displayImage("http://app-server.example/"+list.get(position).pic, mHolder.img, ImageLoaderOptions.getOptions());
				
				
				return convertView;
			}
			
			class ViewHolder{
				private ImageView img;
				private TextView tv_name;
				private TextView tv_price;
			}
		}
		
}
