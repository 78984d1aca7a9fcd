/*
 * Shopping cart screen: it loads the user's cart from "Shopcart/shop_car_data" and splits the
 * items into valid and expired ones by comparing each item's created time with the server's
 * now_time. Valid items go in the main list, and expired ones go in a footer list beneath it. The
 * adapter keeps one selection flag per valid row, and updateAmount turns those flags into the
 * selected-item list, the total price and the item count that are sent on to order confirmation.
 * The cart reloads on pull-to-refresh, on becoming visible, on a report from SubmitOrderActivity,
 * and on Otto login or refresh events; the bus registration made in initView is undone in
 * onDestroy.
 */
package com.torrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.OrderConfirmActivity;
import com.torrilor.activitys.SubmitOrderActivity;
import com.torrilor.activitys.WorksDetailsActivity_2_0;
import com.torrilor.adapters.InvalidProductAdapter;
import com.torrilor.adapters.ShoppingCarAdapter_3_0;
import com.torrilor.app.AppManager;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.ShoppingCarJson;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.DateUtils;
import com.torrilor.views.CustomListView;
import com.torrilor.views.SwipeRefreshLayouts;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.welcome.LoginActivity;
import com.torrilor.widget.Toasts;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Every load replaces both adapters, so row selection always starts cleared after a reload.
 */
public class ShoppingCarFragment_3_0 extends BaseFragment {
    private BGATitlebar mTitleBar;
    private RelativeLayout  layout_progressabar,rl_content;
    private SwipeRefreshLayouts mSwipeRefreshLayout;
    public ShoppingCarAdapter_3_0 pAdapter;
    private ListView mListView;
    private CheckBox mCheckBox;
    private CustomListView mListViews;//无效商品
    private List<ShoppingTreeBean> list_all;//所有商品
    public List<ShoppingTreeBean> listTreeBean;//全部有效商品
    private List<ShoppingTreeBean> list_invalid;//无效商品
    private LinearLayout layout_settle_accounts,ll_content;
    private TextView tv_amount;
    private LayoutInflater layoutInflater;
    /**
     * Selected items rebuilt by each updateAmount call and passed as the "list" extra to order
     * confirmation.
     */
    private List<ShoppingTreeBean> lists=new ArrayList<>();
    private ShoppingTreeBean shoppingList;
    private StringBuffer sb_product_args;
    private TextView tv_product_number; //底部购物车数量
    /**
     * Sent as the "amount" extra; it is only assigned inside updateAmount's loop for selected
     * rows.
     */
    private double amount = 0;
    private List<String> list_order_id=new ArrayList<String>();
    private InvalidProductAdapter mAdapterInvalid;
    /**
     * Sum of the count fields of the selected rows, shown as "(n)" at the bottom.
     */
    int product_number=0; //产品数量
    private RelativeLayout rl_not_login;
    private Button btn_sure;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_shopping_car);
        mSwipeRefreshLayout = getViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mListView = getViewById(R.id.mListView);
        mCheckBox=getViewById(R.id.mCheckBox);
        mTitleBar=getViewById(R.id.mTitleBar);
        mCheckBox.setOnClickListener(this);
        layout_settle_accounts=getViewById(R.id.layout_settle_accounts);
        layout_settle_accounts.setOnClickListener(this);
        sb_product_args=new StringBuffer();
        tv_amount=getViewById(R.id.tv_amount);
        layout_progressabar=getViewById(R.id.layout_progressBar);
        tv_product_number=getViewById(R.id.tv_product_number);
        rl_not_login = (RelativeLayout) getViewById(R.id.rl_not_login);
        btn_sure = (Button) getViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        rl_content=getViewById(R.id.rl_content);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDataList();
            }
        });
        mTitleBar.hiddenLeftCtv();
        // The request goes out whether or not the user is logged in; the branch below only decides
        // which panel is visible.
        initDataList();
        if (!CommonUtils.isLoging()) {
            rl_not_login.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);
            layout_progressabar.setVisibility(View.GONE);
        }else {
            rl_not_login.setVisibility(View.GONE);
            layout_progressabar.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.VISIBLE);
        }
        mListView.setFocusable(false);
        // The footer layout's root is a CustomListView. The inner list found by id holds expired
        // items, so they scroll below the valid ones.
        CustomListView layout=(CustomListView) getActivity().getLayoutInflater().inflate(R.layout.footer_listview, null);
        mListViews=(CustomListView)layout.findViewById(R.id.mListView);
        ll_content=(LinearLayout)getViewById(R.id.ll_content);
        mListView.addFooterView(mListViews);

        // No header views are added, so position indexes listTreeBean directly.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WorksDetailsActivity_2_0.class);
                intent.putExtra("id",listTreeBean.get(position).getPro_id());
                intent.putExtra("name",listTreeBean.get(position).getPro_name());
                getActivity().startActivity(intent);
            }
        });
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed fragment.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onUserVisible() {

            // A listener is set through a new SubmitOrderActivity instance; when it reports 2, the
            // cart is fetched again.
            SubmitOrderActivity sumitOrder = new SubmitOrderActivity();
            sumitOrder.setupshopingCarDataListener(new SubmitOrderActivity.upshopingCarDataListener() {
                @Override
                public void getData(int data) {
                    if (data == 2) {
                        initDataList();
                    }
                }


            });
            // Selection UI is reset before reloading because the new adapters start with nothing
            // selected.
            if (CommonUtils.isLoging()) {
                rl_content.setVisibility(View.VISIBLE);
                rl_not_login.setVisibility(View.GONE);
                mCheckBox.setChecked(false);
                tv_amount.setText("0.00");
                tv_product_number.setVisibility(View.GONE);
                initDataList();
            }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Drops in-flight cart requests tagged in initDataList, so their callbacks do not touch
        // views after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * The result is set asynchronously in the callback. Both lists and both adapters are replaced,
     * and the spinner and progress bar are hidden on every path.
     */
    private void initDataList() {
        PostRequest p = OkHttpUtils.post("Shopcart/shop_car_data").tag(this).params("uid", MyApplication.getInstance().getUser_Id());
        p.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // An empty body leaves the current lists and adapters in place and only stops the
                // loading indicators.
                if (!TextUtils.isEmpty(s)) {
                    ShoppingCarJson mShoppingCarJson = new Gson().fromJson(s, ShoppingCarJson.class);
                    if ("1".equals(mShoppingCarJson.getResult())) {
                        list_all = mShoppingCarJson.getList();
                        listTreeBean = new ArrayList<ShoppingTreeBean>();
                        list_invalid = new ArrayList<>();
                        for (ShoppingTreeBean shoppingTreeBean : list_all) {

                            // getCreated must hold a numeric string; otherwise Long.parseLong
                            // throws inside the callback.
                            if (DateUtils.compareTimeBig15Net(Long.parseLong(shoppingTreeBean.getCreated()), shoppingTreeBean.getNow_time()) ==-1) {   //当前购物车提交时间比当前时间多15天或者大，则判定无效商品，反之正常显示
                                list_invalid.add(shoppingTreeBean);
                            } else {
                                listTreeBean.add(shoppingTreeBean);
                            }

                        }
                        mAdapterInvalid = new InvalidProductAdapter(getActivity(), ShoppingCarFragment_3_0.this, list_invalid);
                        mListViews.setAdapter(mAdapterInvalid);
                        pAdapter = new ShoppingCarAdapter_3_0(getActivity(), ShoppingCarFragment_3_0.this, listTreeBean);
                        mListView.setAdapter(pAdapter);
                        mSwipeRefreshLayout.setRefreshing(false);
                        layout_progressabar.setVisibility(View.GONE);
                    } else {
                        // On a non-"1" result the main list is emptied and pAdapter is set to
                        // null, so select-all does nothing and settling shows the prompt; the
                        // expired footer list keeps its old contents.
                        mListView.setAdapter(null);
                        pAdapter = null;
                        lists.clear();
                        mSwipeRefreshLayout.setRefreshing(false);
                        layout_progressabar.setVisibility(View.GONE);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    layout_progressabar.setVisibility(View.GONE);
                }
            }
        });


    }
    /**
     * setChecked does not fire the click listener, so the select-all box can be synced here
     * without re-running onClick's select-all loop.
     */
    public void checkAll(boolean flag){
        mCheckBox.setChecked(flag);
    }

    /**
     * Requires pAdapter and listTreeBean to be set, with a selection list at least as long as
     * listTreeBean. Price is added once per selected row, whatever its count. Example: flags
     * [true,false,true], prices 10.5 and 3.25, counts 1 and 2 give amounts 13.75, display "13.75",
     * product_number 3 and label "(3)".
     */
    public void updateAmount(){
        if(lists!=null){
            lists.clear();
        }
        double amounts=0;
        product_number=0;
        tv_amount.setText("0.00");
        for(int i=0;i<listTreeBean.size();i++){
            if(pAdapter.getSelect().get(i)== true){
                amounts+=listTreeBean.get(i).getPrice();
                shoppingList=new ShoppingTreeBean();
                shoppingList.setCart_price(listTreeBean.get(i).getPrice());
                shoppingList.setAttr_name(listTreeBean.get(i).attr_name);
                shoppingList.setCount(listTreeBean.get(i).count);
                shoppingList.setPic(listTreeBean.get(i).getPic());
                shoppingList.setName(listTreeBean.get(i).getPro_name());
                shoppingList.setPro_id(listTreeBean.get(i).getPro_id());
                shoppingList.setId(listTreeBean.get(i).getId());
                lists.add(shoppingList);
                String pro_id=listTreeBean.get(i).getPro_id();
                list_order_id.add(pro_id);
                amount=amounts;
                product_number+=listTreeBean.get(i).count;
            }
        }
        // Rounds the double sum half-up to two places for display; for example 0.1 + 0.2, stored
        // as 0.30000000000000004, shows as "0.30". A zero sum keeps the "0.00" set above.
        if(amounts!=0){
            String f=new BigDecimal(amounts).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            tv_amount.setText(""+f);
        }
        if(product_number!=0){
            tv_product_number.setVisibility(View.VISIBLE);
            tv_product_number.setText("("+product_number+")");
        }else {
            tv_product_number.setVisibility(View.GONE);
            product_number=0;
        }

    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.mCheckBox:
                // The box has already toggled when the click arrives, so isChecked is the new
                // state to copy to every row.
                boolean flag = mCheckBox.isChecked();
                if(pAdapter!=null){
                    if (pAdapter.getSelect().size()!=0){
                        for(int i=0;i<pAdapter.getSelect().size();i++){
                            pAdapter.getSelect().set(i, flag);
                        }
                    }
                    // Totals are recomputed before the redraw so the footer text matches the row
                    // checkboxes.
                    updateAmount();
                    pAdapter.notifyDataSetChanged();
                }

                break;

            case R.id.layout_settle_accounts:
                if (CommonUtils.isLoging()) {
                    // Settling needs at least one selected valid row; a null adapter counts as
                    // nothing selected.
                    if(pAdapter!=null && pAdapter.getSelect().contains(true)){
                        sendProductArgs();
                    }else{
                        Toasts.show("请选择一件商品");
                    }
                } else {
                    AppManager.getAppManager().startNextActivity(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.btn_sure:
                Intent intent = new Intent();
                // Passes LoginActivity's own finish flag so it can close itself after logging in.
                intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Sends the selections computed by the last updateAmount call, so that call must run after
     * every selection change. The ArrayList is Serializable, but each ShoppingTreeBean must be too
     * for the extra to be written.
     */
    private void sendProductArgs(){
        Intent intent=new Intent();
        intent.putExtra("list", (Serializable)lists);
        intent.putExtra("amount",amount);
        intent.putExtra("num",product_number);
        intent.putExtra("temp","1");
        intent.setClass(getActivity(), OrderConfirmActivity.class);
        startActivity(intent);
    }


    /**
     * Login success and cart refresh events are handled the same way: if the user is logged in,
     * the content panel is shown, the totals are reset and the cart is fetched again.
     */
    @Subscribe
    public void RestarData(CommonEventBus eventBus) {
        switch (eventBus.type) {
            case CommonEventBus.LOGIN_SUCCESS:
                if (CommonUtils.isLoging()) {
                    rl_content.setVisibility(View.VISIBLE);
                    rl_not_login.setVisibility(View.GONE);
                    mCheckBox.setChecked(false);
                    tv_amount.setText("0.00");
                    tv_product_number.setVisibility(View.GONE);
                    initDataList();
                }
                break;
            case CommonEventBus.REFRESH_SHOP_CAR:
                if (CommonUtils.isLoging()) {
                    rl_content.setVisibility(View.VISIBLE);
                    rl_not_login.setVisibility(View.GONE);
                    mCheckBox.setChecked(false);
                    tv_amount.setText("0.00");
                    tv_product_number.setVisibility(View.GONE);
                    initDataList();
                }
                break;



        }

    }
}
