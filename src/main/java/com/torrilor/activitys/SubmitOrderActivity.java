/*
 * Shows the current user's orders in a paged list, filtered by a type code picked from a popup
 * under the title bar. initList loads page 0 for a type, replaces the shared list and rebinds the
 * adapter, while updata loads a later page and appends to that same list. Both pass the new orders
 * through startCountdowns, so each order carries a payment countdown and an end time. page and
 * all_page, set from the first response, decide whether load-more fetches again. The adapter's
 * refresh timer stops in onPause and onDestroy and restarts in onResume, and a REFRESH_ORDER bus
 * event reloads the current filter.
 */
package com.torrilor.activitys;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.adapters.OrderListAdapter;
import com.torrilor.adapters.OrderPopupWindowAdapter;
import com.torrilor.adapters.SubmitOrderAdapters;
import com.torrilor.adapters.SubmitOrderProductAdapters;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.OrderBean;
import com.torrilor.bean.OrderListBean;
import com.torrilor.bean.OrderPopupList;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CountdownView;
import com.torrilor.views.CustomCountDownTimer;
import com.torrilor.views.SwipeRefreshLayouts;
import com.torrilor.views.paginglistview.PullListView;
import com.torrilor.views.titlebar.BGATitlebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 订单列表页面，可按订单状态筛选
 */
public class SubmitOrderActivity extends BaseActivity {

    private SwipeRefreshLayouts mSwipeRefreshLayouts;
    private PullListView mListView;
    private SubmitOrderProductAdapters mItemAdapters;
    private BGATitlebar mTitleBar;
    private SubmitOrderAdapters mAdapters;
    /**
     * Timers keyed by order id; a MyCustomCountDownTimer removes its own entry when it finishes.
     */
    private Map<Long, MyCustomCountDownTimer> mCustomCountDownTimers;
    private TextView tv_empty;

    private OrderListAdapter mAdapter;
    private PopupWindow mPopupWindow;
    private OrderPopupWindowAdapter orderPopupWindowAdapter;
    private List<OrderPopupList> listPop;
    /**
     * Total page count from the first page's fy field; page is the zero-based index of the last
     * page loaded.
     */
    private int all_page;
    private int page = 0;

    private String type = "1";//1 所有 ， 2 待付款，3未收货
    private List<OrderListBean> list;

    public upshopingCarDataListener mListener;


    public interface upshopingCarDataListener {
        void getData(int count);
    }

    public void setupshopingCarDataListener(upshopingCarDataListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into a View first so the same root can be handed to
        // initBackListener.
        View view = getLayoutInflater().inflate(R.layout.activity_submit_order, null);
        setContentView(view);
        initBackListener(view);
        // initView declares IllegalAccessException; it is caught and printed here, so the bus
        // registration below still runs.
        try {
            initView();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Needed for RestarData to receive events; paired with the unregister in onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /** Each order's payment countdown: what is left of the 15 minutes after its creation by the server's clock, and the device time it runs out at. */
    private void startCountdowns(List<OrderListBean> orders) {
        long curTime = System.currentTimeMillis();
        for (OrderListBean orderListBean : orders) {
            // created and now_time are in seconds. For example, created 1000 and now_time 1300
            // give 1,000,000 + 900,000 - 1,300,000 = 600,000 ms, which is 10 minutes left. The
            // value is not clamped here and goes negative once more than 15 minutes have passed.
            orderListBean.setCountdown(orderListBean.created * 1000L + 15 * 60 * 1000 - orderListBean.now_time * 1000L);
            // Remaining time plus the device clock, so the deadline keeps the server's elapsed
            // time even if the device clock differs.
            orderListBean.setEndTime(orderListBean.getCountdown() + curTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Stops the adapter's periodic refresh so it does not keep running after the screen is
            // gone, as onPause also does.
            mAdapter.cancelRefreshTime();
        }
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 加载布局文件
     */
    private void initView() throws IllegalAccessException {
        mListView = (PullListView) getViewById(R.id.mListView);
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        mSwipeRefreshLayouts = (SwipeRefreshLayouts) getViewById(R.id.mSwipeRefreshLayout);
        tv_empty = (TextView) getViewById(R.id.tv_empty);

        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();

            }

            @Override
            public void onClickTitleCtv() {
                super.onClickTitleCtv();
                // Tapping the title builds and shows a new filter popup each time.
                initPopupWindow(mTitleBar.getTitleCtv());
            }
        });
        mAdapter = new OrderListAdapter(this);
        mListView.setHasMore();
        mListView.setLineVisible(View.GONE);
        mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // page is zero-based and all_page is a count. With all_page 3, load-more fetches
                // pages 1 and 2, then page + 1 == 3 stops it.
                if (page + 1 < all_page) {
                    page++;
                    updata(type, page);
                } else {
                    mListView.getMoreComplete();//停止刷新
                }

            }
        });
        mSwipeRefreshLayouts.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mSwipeRefreshLayouts.setProgressViewOffset(false, 0, 100);
        // Shows the spinner for the first load; every response path in initList turns it off.
        mSwipeRefreshLayouts.setRefreshing(true);
        mSwipeRefreshLayouts.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current filter from page 0.
                initList(type);
            }
        });
        mCustomCountDownTimers = new HashMap<>();
        // The first load uses code 1, matching the initial value of type.
        initList("1");

    }

    private void initPopupWindow(View v) {
        // A 400 by 400 pixel popup anchored to the title view.
        mPopupWindow = new PopupWindow(v, 400, 400);
        mPopupWindow.setFocusable(true); // 设置允许在外点击消失

        mPopupWindow.setOutsideTouchable(true); // 点击外部消失

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        LinearLayout layout = (LinearLayout) getLayoutInflater().
                inflate(R.layout.layout_order_popupwindow, null);
        mPopupWindow.setContentView(layout);
        ListView mListView = (ListView) layout.findViewById(R.id.mListView);
        listPop = new ArrayList<>();
        initPopupWindowList();
        orderPopupWindowAdapter = new OrderPopupWindowAdapter(mContext);
        orderPopupWindowAdapter.setList(listPop);
        mListView.setAdapter(orderPopupWindowAdapter);
        // Centres the popup under the title. For example, with a title 200 wide, -400/2 + 200/2 =
        // -100 shifts it left by 100.
        int xPos = -mPopupWindow.getWidth() / 2 + mTitleBar.getTitleCtv().getWidth() / 2;
        mPopupWindow.showAsDropDown(v, xPos, 0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in initPopupWindowList. type is set before initList
                // so later refreshes and load-more use the new filter. Any other position only
                // dismisses the popup.
                if (position == 0) {
                    mTitleBar.setTitleText(listPop.get(position).getName());
                    type = "1";
                    initList("1");
                } else if (position == 1) {
                    mTitleBar.setTitleText(listPop.get(position).getName());
                    type = "2";
                    initList("2");
                } else if (position == 2) {
                    mTitleBar.setTitleText(listPop.get(position).getName());
                    type = "3";
                    initList("3");
                }
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * The order of adds defines popup positions 0, 1 and 2, which the click handler maps to type
     * codes 1, 2 and 3.
     */
    private void initPopupWindowList() {
        OrderPopupList orderPopupList = new OrderPopupList("所有订单");
        listPop.add(orderPopupList);
        OrderPopupList orderPopupList1 = new OrderPopupList("待付款");
        listPop.add(orderPopupList1);
        OrderPopupList orderPopupList2 = new OrderPopupList("未收货");
        listPop.add(orderPopupList2);

    }

    /**
     * 初始化
     */
    public void initList(String type) {
        // Any new filter or refresh starts again at the first page.
        page = 0;
        String url = null;
        // Only codes 1, 2 and 3 select an endpoint.
        if (type.equals("1")) {
            //全部订单
            url = "Orders/order_list_for_all";
        } else if (type.equals("2")) {
            //待付款
            url = "Buy/order_wfk";
        } else if (type.equals("3")) {
            //未收货
            url = "Buy/order_dsh";
        }
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        // The first page is always requested as "0"; updata sends its page as an int.
        params.put("page", "0");
        OkHttpUtils.post(url).
                params(params).
                execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            OrderBean orderBean = new Gson().fromJson(s, OrderBean.class);
                            // Result "1" counts as success. The list field that updata appends to
                            // is replaced, countdowns are set, the adapter is rebound and the page
                            // count is stored.
                            if (orderBean.result.equals("1")) {
                                list = orderBean.odata;
                                startCountdowns(list);
                                mAdapter.setList(list);
                                mListView.setAdapter(mAdapter);
                                all_page = orderBean.fy;
                                mSwipeRefreshLayouts.setRefreshing(false);
                                mListView.setEmptyView(tv_empty);
                            } else {
                                mListView.setEmptyView(tv_empty);
                                tv_empty.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayouts.setRefreshing(false);
                            }
                        } else {
                            // An empty body only stops the spinner.
                            mSwipeRefreshLayouts.setRefreshing(false);
                        }
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.cancelRefreshTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Restarts the refresh that onPause stopped once the screen is visible again.
            mAdapter.startRefreshTime();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts down one order's payment time. Each tick writes the remaining milliseconds to the
     * order bean and, when a view is attached, updates it.
     */
    class MyCustomCountDownTimer extends CustomCountDownTimer {

        private OrderListBean mItemInfo;
        private CountdownView mCountdownView;

        public MyCustomCountDownTimer(long millisInFuture, long countDownInterval, OrderListBean itemInfo) {
            super(millisInFuture, countDownInterval);
            mItemInfo = itemInfo;
        }

        /**
         * The attached view can change; onTick and onFinish only draw on it while its tag matches
         * this order's id.
         */
        public void refView(CountdownView countdownView) {
            mCountdownView = countdownView;
        }

        @Override
        public void onTick(long l) {
            // Clamps negative ticks to 0 so neither the bean nor the view shows negative time.
            if (l < 0) {
                l = 0;
            }
            mItemInfo.setCountdown(l);
            // The tag comparison keeps this timer from drawing on a view that is now bound to
            // another order.
            if (mCountdownView != null && Long.valueOf(mCountdownView.getTag().toString()) == mItemInfo.getId()) {
                mCountdownView.updateShow(l);
            }
        }

        @Override
        public void onFinish() {
            mItemInfo.setCountdown(0);
            if (mCountdownView != null && Long.valueOf(mCountdownView.getTag().toString()) == mItemInfo.getId()) {
                mCountdownView.updateShow(0);
            }
            // The cast makes the key a Long, matching the map's key type, so the entry for this
            // order is found and removed.
            mCustomCountDownTimers.remove((long) mItemInfo.getId());
        }
    }

    /**
     * Loads one later page for the given filter and appends it to the list from initList.
     */
    public void updata(String type, int page) {
        String url = null;
        if (type.equals("1")) {
            url = "Orders/order_list_for_all";
        } else if (type.equals("2")) {
            //待付款
            url = "Buy/order_wfk";
        } else if (type.equals("3")) {
            //未收货
            url = "Buy/order_dsh";
        }
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        // The page index comes from the load-more listener, which has already advanced it.
        params.put("page", page);

        OkHttpUtils.post(url).
                params(params).
                execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            OrderBean orderBean = new Gson().fromJson(s, OrderBean.class);
                            // Appends only after a first page has set list and when the response
                            // has orders; the new beans get countdowns before they are added.
                            if (list != null && orderBean.odata != null) {
                                startCountdowns(orderBean.odata);
                                list.addAll(orderBean.odata);
                                mAdapter.notifyDataSetChanged();
                            }
                            // Both indicators are ended whether or not anything was appended.
                            mListView.refreshComplete();//刷新完成
                            mListView.getMoreComplete();//停止刷新


                        } else {
                            mListView.refreshComplete();//刷新完成
                            mListView.getMoreComplete();//停止刷新
                        }
                    }
                });
    }

    @Subscribe
    public void RestarData(CommonEventBus eventBus) {
        // Only REFRESH_ORDER is handled; it reloads the current filter from page 0.
        switch (eventBus.type) {
            case CommonEventBus.REFRESH_ORDER:
                //刷新订单列表页面
                initList(type);
                break;
            default:
                break;
        }

    }
}
