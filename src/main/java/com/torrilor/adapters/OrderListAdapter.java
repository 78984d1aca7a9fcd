/*
 * Binds order summaries to list rows, showing the order code, rounded price, item count, a
 * state-dependent set of actions and a horizontal image strip backed by OrderGalleryAdapter. Row
 * actions open confirmation dialogs and then post to server endpoints for receipt, deletion and
 * cancellation, or start the payment and logistics activities. Server replies either change the
 * list and notify, reload it through updata2, or ask the hosting SubmitOrderActivity to reload.
 * Rows whose order has a positive countdown register their holder in mCountdownVHList, and a Timer
 * started in the constructor posts mRefreshTimeRunnable to the main thread every 10 ms to redraw
 * those countdowns until cancelRefreshTime stops it.
 */
package com.torrilor.adapters;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.activitys.SubmitOrderActivity;
import com.torrilor.activitys.child.LogisticsActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.LogisticsBean;
import com.torrilor.bean.OrderBean;
import com.torrilor.bean.OrderListBean;
import com.torrilor.bean.ResultBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.CountdownView;
import com.torrilor.views.paginggridview.PagingBaseAdapter;
import com.torrilor.widget.Toasts;
import com.torrilor.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

public class OrderListAdapter extends PagingBaseAdapter<List<OrderListBean>> {

    /**
     * Backing data for getCount, getItem and getView; replaced wholesale by setList and changed in
     * place by updata2 and delOrder.
     */
    private List<OrderListBean> list=new ArrayList<>();
    private List<ShoppingTreeBean> listTree=new ArrayList<>();
    /**
     * Holds the bean of the row most recently bound in getView; being static, it is shared by
     * every instance of this adapter.
     */
    private static OrderListBean orderListBean;
    private ShoppingTreeBean shoppingTreeBean;
    private LayoutInflater inflater;
    /**
     * Typed as SubmitOrderActivity so order_cancel can call its initList to reload the orders
     * after a cancellation.
     */
    private SubmitOrderActivity context;
    /**
     * Reassigned on every getView call; each row's RecyclerView receives its own new gallery
     * adapter, and this field keeps only the last one.
     */
    private OrderGalleryAdapter		mRecyclerViewAdapter;

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the adapter;
     * the refresh runnable touches views and runs there.
     */
    private Handler mHandler;
    /**
     * Recreated by startRefreshTime; its TimerTask runs on a background thread and only forwards
     * the refresh to mHandler.
     */
    private Timer mTimer;
    /**
     * True while no timer is active; startRefreshTime only schedules when it is true, so repeated
     * calls do not stack timers.
     */
    private boolean isCancel = true;

    // SparseArray代替HashMap
    private final SparseArray<ViewHolder> mCountdownVHList;
     // 定时器Runnable
    private Runnable mRefreshTimeRunnable = new Runnable() {

        // Runs on the handler's thread each tick: holders whose order has reached its end time get
        // their countdown set to 0 and leave the map, and the rest redraw their remaining time.
        @Override
        public void run() {
            // The size check skips taking the lock when no countdown rows are registered.
            if (mCountdownVHList.size() != 0) {
                // 锁定集合并遍历
                synchronized (mCountdownVHList) {
                    // One timestamp is taken per tick so every row is redrawn against the same
                    // instant.
                    long currentTime = System.currentTimeMillis();
                    // 通过SparseArray遍历数据
                    for (int i = 0; i < mCountdownVHList.size(); i++) {
                        // 拿到订单id
                        int key = mCountdownVHList.keyAt(i);
                        // 由订单id找到相应的对象
                        ViewHolder curMyViewHolder = mCountdownVHList.get(key);
                        // Example: endTime 60,000 ms and currentTime 60,005 ms means the order has
                        // expired; notifyDataSetChanged rebinds the rows, and bindData then shows
                        // zeros because the countdown is now 0.
                        if (currentTime >= curMyViewHolder.getBean().getEndTime()) {
                            // 当前时间大于等于结束时间，则不显示倒计时
                            curMyViewHolder.getBean().setCountdown(0);
                            // 在集合中移除当前Key。有key才有对应的value
                            mCountdownVHList.remove(key);
                            // 刷新适配器
                            notifyDataSetChanged();
                        } else
                            // 当前时间小于结束时间，则刷新时间
                            curMyViewHolder.refreshTime(currentTime);
                    }
                }
            }
        }
    };


    /**
     * The refresh timer starts at construction, before any list is set, and keeps ticking until
     * cancelRefreshTime is called.
     */
    public OrderListAdapter(SubmitOrderActivity context) {
        this.context=context;
        this.mCountdownVHList = new SparseArray<>();
        this.mHandler = new Handler();
        startRefreshTime();

        inflater=LayoutInflater.from(context);
    }

    public List<OrderListBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list by reference; updata2 and delOrder later clear, refill or shrink
     * this same object.
     */
    public void setList(List<OrderListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list !=null?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an order when the list changes.
        return i;
    }

    public void startRefreshTime() {
        if (isCancel) {
            // Cancelling any previous timer before creating a new one keeps at most one ticker
            // running.
            if (mTimer != null)
                mTimer.cancel();
            isCancel = false;
            mTimer = new Timer();
            // Zero delay and a 10 ms period: the first tick runs at once, then roughly 100 ticks
            // per second each post one refresh to the main thread.
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mHandler.post(mRefreshTimeRunnable);
                }
            }, 0 , 10); // 0:延时 10:间隔,单位毫秒
        }
    }

    /**
     * Stops future ticks and removes any refresh already queued on mHandler; setting isCancel back
     * to true lets startRefreshTime restart the timer later.
     */
    public void cancelRefreshTime() {
        isCancel = true;
        if (mTimer != null)
            mTimer.cancel();
        mHandler.removeCallbacks(mRefreshTimeRunnable);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder mHolder;
        // A new row inflates item_order_list and caches its views in a ViewHolder stored as the
        // tag; a recycled row reuses that tag.
        if (convertView == null) {

            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_list, null);

            mHolder.initView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set on every bind so they capture the current position; a recycled row
        // would otherwise act on the order it showed before.
        mHolder.btn_select_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String order_code=list.get(position).order_code;
                getLogisticsData(order_code);
            }
        });

        mHolder.tv_order.setText(list.get(position).getOrder_code());

        //删除订单
        mHolder.img_order_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDelOrderDilaog("删除订单?",list.get(position).getOrder_code(),position);

            }
        });

        // The price string is parsed by BigDecimal and rounded half-up to two places, e.g.
        // "12.345" becomes "12.35" and "8" becomes "8.00", then shown after a yuan sign; a string
        // BigDecimal cannot parse throws NumberFormatException here.
        BigDecimal bg = new BigDecimal(list.get(position).getOrder_price());
        String f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        mHolder.tv_price.setText("\u00a5" + f1);
        mHolder.tv_count.setText("共" + list.get(position).getNum() + "件商品");
        final String order_state= list.get(position).getState();

        // The static field is set before binding, while bindData gives the holder its own
        // reference, which the countdown runnable reads.
        orderListBean = list.get(position);
//      Bind 数据源
        mHolder.bindData(orderListBean);
        // Only rows with a positive countdown are registered, keyed by order id, so a recycled
        // holder is added under its new order's id; the synchronized block uses the same lock as
        // mRefreshTimeRunnable.
        if (orderListBean.getCountdown() > 0) {
            // 有倒计时的orderListBean
            synchronized (mCountdownVHList) {
                mCountdownVHList.put(orderListBean.getId(), mHolder);
            }
        }

        // State codes: "0" unpaid shows the countdown and pay area and the cancel button, "1" paid
        // hides the actions, "2" awaiting receipt shows confirm-receipt and logistics, "3"
        // received shows logistics and delete, "4" cancelled shows only delete. Any other value
        // leaves the recycled row's visibilities as they were, and a null state throws here.
        if(order_state.equals("0")){

            mHolder.ll_time.setVisibility(View.VISIBLE);
            mHolder.tv_order_state.setText("待付款");
            mHolder.tv_cancel.setVisibility(View.VISIBLE);
            mHolder.tv_shop.setVisibility(View.GONE);
            mHolder.rl_bottom.setVisibility(View.VISIBLE);
            mHolder.img_order_del.setVisibility(View.GONE);
            mHolder.btn_select_logistics.setVisibility(View.GONE);
            // Tapping the countdown area of an unpaid order opens the payment screen with this
            // row's price and code.
            mHolder.ll_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转至微信付款界面
                    isSaveOrder(list.get(position).getOrder_code(),position);
                }
            });
        }else if(order_state.equals("1")){

            mHolder.tv_order_state.setText("已付款");
            mHolder.ll_time.setVisibility(View.GONE);
            mHolder.tv_cancel.setVisibility(View.GONE);
            mHolder.img_order_del.setVisibility(View.GONE);
            mHolder.rl_bottom.setVisibility(View.GONE);
        }else if(order_state.equals("2")){

            mHolder.tv_order_state.setText("待收货");

            mHolder.tv_cancel.setVisibility(View.GONE);
            mHolder.img_order_del.setVisibility(View.GONE);
            mHolder.rl_bottom.setVisibility(View.VISIBLE);
            mHolder.ll_time.setVisibility(View.GONE);
            mHolder.tv_shop.setVisibility(View.VISIBLE);
            mHolder.btn_select_logistics.setVisibility(View.VISIBLE);

        }else if(order_state.equals("3")){
            mHolder.btn_select_logistics.setVisibility(View.VISIBLE);
            mHolder.tv_order_state.setText("已收货");
            mHolder.ll_time.setVisibility(View.GONE);
            mHolder.tv_shop.setVisibility(View.GONE);
            mHolder.tv_cancel.setVisibility(View.GONE);

            mHolder.img_order_del.setVisibility(View.VISIBLE);
            mHolder.rl_bottom.setVisibility(View.VISIBLE);
        }else if(order_state.equals("4")){

            mHolder.tv_order_state.setText("订单已取消");

            mHolder.ll_time.setVisibility(View.GONE);
            mHolder.tv_cancel.setVisibility(View.GONE);
            mHolder.rl_bottom.setVisibility(View.GONE);
            mHolder.img_order_del.setVisibility(View.VISIBLE);
        }

        // Set in every state, though the cancel button is made visible only for state "0".
        mHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDilaogs(position);
            }
        });


        // Confirms receipt of the order; tv_shop is made visible only in state "2".
        mHolder.tv_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureOrder(position);
            }
        });

                    // Orders whose count is the string "1" show the item name beside a fixed 100
                    // dp by 105 dp image strip; other counts hide the name and banner and let the
                    // strip span the row width.
                    if (list.get(position).getNum().equals("1")) {
                        mHolder.tv_order_content.setVisibility(View.VISIBLE);
                        // Each name overwrites the previous text, so the last name in the list is
                        // the one left on screen.
                        for (int i = 0; i < list.get(position).getName().size(); i++) {
                            mHolder.tv_order_content.setText(list.get(position).getName().get(i));
                        }

                        //(1)创建线性布局管理器对象
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());
                        //(2)设置水平显示模式
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                        //(3) 强制设置RecyclerView的宽高
                        LinearLayout.LayoutParams pars = new LinearLayout.LayoutParams(
                                MyApplication.getInstance().dip2px(100), MyApplication.getInstance().dip2px(105));
                        /**
                         *  (4)为RecyclerView设置LayoutManager
                         */
                        mHolder.mRecyclerView.setLayoutManager(linearLayoutManager);
                        /**
                         * (5)为RecyclerView设置布局参数
                         */
                        mHolder.mRecyclerView.setLayoutParams(pars);
                        /**
                         * （6）创建适配器，并且设置
                         */

                        mRecyclerViewAdapter = new OrderGalleryAdapter(MyApplication.getAppContext(), list.get(position).getPic());
                        // A new OrderGalleryAdapter over this order's picture list is attached on
                        // every bind, replacing whatever the recycled row showed.
                        mHolder.mRecyclerView.setAdapter(mRecyclerViewAdapter);
                    } else {
                        // img_banner is hidden only in this branch; the single-item branch does
                        // not set its visibility.
                        mHolder.img_banner.setVisibility(View.GONE);
                        mHolder.tv_order_content.setVisibility(View.GONE);

                        //(1)创建线性布局管理器对象
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());
                        //(2)设置水平显示模式
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                        //(3) 强制设置RecyclerView的宽高
                        LinearLayout.LayoutParams pars = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.getInstance().dip2px(105));
                        /**
                         *  (4)为RecyclerView设置LayoutManager
                         */
                        mHolder.mRecyclerView.setLayoutManager(linearLayoutManager);
                        /**
                         * (5)为RecyclerView设置布局参数
                         */
                        mHolder.mRecyclerView.setLayoutParams(pars);
                        mHolder.mRecyclerView.setLayoutManager(linearLayoutManager);
                        /**
                         * （6）创建适配器，并且设置
                         */

                        mRecyclerViewAdapter = new OrderGalleryAdapter(MyApplication.getAppContext(), list.get(position).getPic());
                        mHolder.mRecyclerView.setAdapter(mRecyclerViewAdapter);
                    }


        return convertView;
    }

//确定收货
private void okReciveGoos(String order_code) {

    // Posts the order code to Buy/receipt; on result "1" the server message is shown and the whole
    // list is reloaded through updata2("1"), otherwise only the message is shown, and an empty
    // reply does nothing.
    PostRequest request = OkHttpUtils.post("Buy/receipt")
            .params("code", order_code);

    request.execute(new StringCallback() {
        @Override
        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
            if (!StringUtils.isEmpty(s)) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(s, ResultBean.class);
                if ("1".equals(resultBean.result)) {
                    Toasts.show(resultBean.message);

                    //刷新
                    updata2("1");
                }else{
                    Toasts.show(resultBean.message);

                }
            }
        }
    });

}

    //定义删除订单确定弹框
    private void showDelOrderDilaog(String messgae,String ocode,int position){

        // Only the positive button calls delOrder, passing the code and position captured when the
        // row was bound.
        final MaterialDialog materialDialog=new MaterialDialog(context);
        materialDialog.setTitle("提示");
        materialDialog.setMessage(messgae);
        materialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                delOrder(ocode,position);
                materialDialog.dismiss();
            }
        });
        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    private void sureOrder(final int position) {

        // On confirmation the dialog is dismissed first, then okReciveGoos is called with the code
        // looked up by position at click time.
        final MaterialDialog materialDialog=new MaterialDialog(context);
        materialDialog.setTitle("提示");
        materialDialog.setMessage("确定收货?");
        materialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();

                okReciveGoos(list.get(position).order_code);

            }
        });
        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    private void delOrder(String ocode,final int position) {

        // The server msg is shown for any non-empty reply; on result "1" the row with this order
        // code is removed locally and the list redrawn without a reload.
        PostRequest request = OkHttpUtils.post("Orders/order_del")
                .params("ocode", ocode);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)){
                    Gson gson=new Gson();
                    ResultBean resultBean=gson.fromJson(s,ResultBean.class);
                    Toasts.show(resultBean.msg);
                    if(resultBean.result.equals("1")){
                        for (int i = 0; i < list.size(); i++) {
                            if (ocode.equals(list.get(i).getOrder_code())) {
                                list.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * 跳转至支付界面
     */

    private void isSaveOrder(String  ocode,int position) {

        // Reads price and code from the list at position and starts WXPayEntryActivity with them
        // as "amount" and "order_number".
        Intent intent=new Intent();
        intent.putExtra("amount",list.get(position).getOrder_price());
        intent.putExtra("order_number",list.get(position).getOrder_code());
        intent.setClass(context,WXPayEntryActivity.class);
        context.startActivity(intent);
    }


    private void getLogisticsData(String order_code) {

        // Fetches logistics for one order and, only when result is "1", opens LogisticsActivity
        // with the num, purl, wlmc, wlid and phone fields of logisticsBean.list as extras of the
        // same names.
        PostRequest request = OkHttpUtils.post("Orders/order_wl")
                .params("order_code", order_code);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)){
                    Gson gson=new Gson();
                    LogisticsBean logisticsBean=gson.fromJson(s,LogisticsBean.class);
                    if(logisticsBean.result.equals("1")){
                        Intent intent=new Intent();

                        intent.putExtra("num",logisticsBean.list.num);
                        intent.putExtra("purl",logisticsBean.list.purl);
                        intent.putExtra("wlmc",logisticsBean.list.wlmc);
                        intent.putExtra("wlid",logisticsBean.list.wlid);
                        intent.putExtra("phone",logisticsBean.list.phone);

                        intent.setClass(context,LogisticsActivity.class);
                        context.startActivity(intent);

                    }

                }
            }
        });

    }


    private void showDilaogs(final int position) {
        // The positive button sends the cancel request and then dismisses the dialog; the negative
        // button only dismisses.
        final MaterialDialog materialDialog=new MaterialDialog(context);
        materialDialog.setTitle("提示");
        materialDialog.setMessage("确定取消订单?");
        materialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                order_cancel(position);

                materialDialog.dismiss();
            }
        });
        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    private void order_cancel(int  position) {

        // The reply's result field is not read: any non-empty reply shows its msg and asks the
        // activity to reload with initList("1").
        PostRequest request =OkHttpUtils.post("Orders/order_cancel")
                .params("order_code",list.get(position).getOrder_code());

        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)){
                    Gson gson=new Gson();
                    ResultsBean resultBean=gson.fromJson(s,ResultsBean.class);
                    Toasts.show(resultBean.msg);
                    context.initList("1");
                }
            }
        });
    }

    /**
     * Within this adapter only the receipt confirmation calls this, always with "1".
     */
    public void updata2(String type) {
        // 订单类型 1：全部 2： 待付款 3：待收货
        String url = null;
        if (type.equals("1")) {
            url = "Buy/order_all";
        } else if (type.equals("2")) {
            url = "Buy/order_wfk";
        } else if (type.equals("3")) {
            url = "Buy/order_dsh";
        }

        HttpParams params=new HttpParams();
        // The request is scoped to the current user's id taken from MyApplication.
        params.put("uid", MyApplication.getInstance().getUser_Id());

        PostRequest request = OkHttpUtils.post(url)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    OrderBean orderBean = gson.fromJson(s, OrderBean.class);

                    // The list is cleared and refilled in place, so the object given to setList
                    // stays the one this adapter and its caller share.
                    list.clear();
                    list.addAll(orderBean.odata);
                    notifyDataSetChanged();
                }
            }
        });

    }

        /**
         * Caches one row's views and the bean it is bound to, so the countdown runnable can redraw
         * the row from the bean's end time.
         */
        public static class ViewHolder {
        private TextView tv_order;
        private TextView tv_price;
        private TextView tv_order_state;
        private TextView tv_shop;
        private TextView tv_order_content;
        private ImageView img_banner;
        private LinearLayout layout_order_content;
        private ImageView img_order_del;
        private RecyclerView mRecyclerView;
        private CountdownView tv_time;
        private TextView tv_count;
        private TextView btn_select_logistics;
        private RelativeLayout rl_bottom;
        private TextView tv_cancel;
        private LinearLayout ll_time;
        private OrderListBean orderListBean;


        /**
         * Runs once per inflated row before bindData or refreshTime, since both use tv_time.
         */
        public void initView(View convertView) {
            img_order_del= (ImageView) convertView.findViewById(R.id.img_order_del);
            tv_order= (TextView) convertView.findViewById(R.id.tv_order);
            tv_order_content= (TextView) convertView.findViewById(R.id.tv_content);
            tv_order_state= (TextView) convertView.findViewById(R.id.tv_order_state);
            tv_price= (TextView) convertView.findViewById(R.id.tv_price);
            img_banner= (ImageView) convertView.findViewById(R.id.img_banner);
            layout_order_content= (LinearLayout) convertView.findViewById(R.id.layout_order_content);
            mRecyclerView= (RecyclerView) convertView.findViewById(R.id.mRecyclerView);
            tv_time = (CountdownView) convertView.findViewById(R.id.tv_time);
            ll_time= (LinearLayout) convertView.findViewById(R.id.ll_time);
            tv_count= (TextView) convertView.findViewById(R.id.tv_count);

            btn_select_logistics= (TextView) convertView.findViewById(R.id.btn_select_logistics);
            rl_bottom= (RelativeLayout) convertView.findViewById(R.id.rl_bootom);
            tv_cancel= (TextView) convertView.findViewById(R.id.tv_cancel);
            tv_shop= (TextView) convertView.findViewById(R.id.tv_shop);
        }

        public void bindData(OrderListBean itemInfo) {
            this.orderListBean = itemInfo;
            // A positive countdown draws the remaining time at once instead of waiting for the
            // next tick; otherwise every digit shows zero.
            if (itemInfo.getCountdown() > 0) {
                // 有倒计时的orderListBean
                refreshTime(System.currentTimeMillis());
            } else {
                tv_time.allShowZero();
            }
        }

        public void refreshTime(long curTimeMillis) {
            if (orderListBean != null && orderListBean.getCountdown() > 0) {
                // Remaining milliseconds are end time minus now; e.g. end 90,000 and now 30,000
                // shows 60,000 ms, one minute.
                tv_time.updateShow(orderListBean.getEndTime() - curTimeMillis);
            }
        }

        /**
         * Read by mRefreshTimeRunnable to compare the end time with the tick's timestamp and to
         * set the countdown to 0 once it has passed.
         */
        public OrderListBean getBean() {
            return orderListBean;
        }

    }

}
