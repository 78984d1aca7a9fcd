/*
 * Shows the user's shopping cart and starts checkout from it. initDataList posts the user id to
 * the cart list endpoint and parses the reply with Gson. It splits entries into valid and expired
 * by comparing each entry's creation time with the server's current time, and binds them to two
 * adapters, the expired ones in a list added as a footer. ShoppingPaintAdapter keeps one selection
 * flag per valid row, and the select-all checkbox writes those flags. updateAmount sums the
 * selected prices and rebuilds the item list that checkout hands to OrderConfirmActivity. When the
 * user is not logged in, a login prompt replaces the content.
 */
package com.torrilor.activitys;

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

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.InvalidProductAdapterActivity;
import com.torrilor.adapters.ShoppingPaintAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ShoppingCarJson;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.DateUtils;
import com.torrilor.views.CustomListView;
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
 * 购物车界面 3.0
 */
public class ShoppingCarActivity_3_0 extends BaseActivity {
    private ListView mListView;
    private List<ShoppingTreeBean> list_all;
    /**
     * Holds only the valid items, in adapter order; updateAmount reads pAdapter.getSelect().get(i)
     * for every index of this list, so the adapter's flag list must be at least as long, which
     * initDataList keeps by building both together.
     */
    public List<ShoppingTreeBean> listTreeBean;
    private List<ShoppingTreeBean> list_invalid;
    public ShoppingPaintAdapter pAdapter;
    private CheckBox mCheckBox;
    /**
     * Rebuilt on every updateAmount call from the selected rows, then sent whole as the "list"
     * extra at checkout.
     */
    private List<ShoppingTreeBean> lists = new ArrayList<>();
    private ShoppingTreeBean shoppingList;
    private TextView tv_amount;
    private CustomListView mListViews;
    private InvalidProductAdapterActivity mAdapterInvalid;
    /**
     * Unrounded sum of selected prices from the latest updateAmount pass that found a selection;
     * sent as the "amount" extra.
     */
    private double amount = 0.00;
    private RelativeLayout layout_progressabar, rl_not_login;
    /**
     * Reused buffer for the comma-joined product ids; it is emptied before each build at checkout.
     */
    private StringBuffer sb_product_args;
    /**
     * Product ids of selected rows, appended by updateAmount; checkout only builds its id string
     * when this list is non-empty.
     */
    private List<String> list_order_id = new ArrayList<>();
    private TextView tv_product_number;
    private RelativeLayout rl_content;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout layout_settle_accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car_3_0);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mListView = (ListView) getViewById(R.id.mListView);
        mCheckBox = (CheckBox) getViewById(R.id.mCheckBox);
        mTitleBar = (BGATitlebar) getViewById(R.id.mTitleBar);
        mCheckBox.setOnClickListener(this);
        layout_settle_accounts = (LinearLayout) getViewById(R.id.layout_settle_accounts);
        layout_settle_accounts.setOnClickListener(this);
        sb_product_args = new StringBuffer();
        tv_amount = (TextView) getViewById(R.id.tv_amount);
        layout_progressabar = (RelativeLayout) getViewById(R.id.layout_progressBar);
        tv_product_number = (TextView) getViewById(R.id.tv_product_number);
        rl_not_login = (RelativeLayout) getViewById(R.id.rl_not_login);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        rl_content = (RelativeLayout) getViewById(R.id.rl_content);
        // Pull-to-refresh reuses the same request; the response handler is what turns the spinner
        // off again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDataList();
            }
        });
        mTitleBar.showLeftCtv();
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
        // The request goes out before the login check below, so that check only decides which
        // views are visible.
        initDataList();
        if (!CommonUtils.isLoging()) {
            rl_not_login.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);
            layout_progressabar.setVisibility(View.GONE);
        } else {
            rl_not_login.setVisibility(View.GONE);
            layout_progressabar.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.VISIBLE);
        }
        LayoutInflater inflater = getLayoutInflater();
        CustomListView view = (CustomListView) inflater.inflate(R.layout.footer_listview, null);
        mListViews = (CustomListView) view.findViewById(R.id.mListView);
        // The footer's root view is itself the CustomListView, so findViewById on it returns that
        // same view; adding it as a footer makes expired items scroll beneath the valid ones.
        mListView.addFooterView(mListViews);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ShoppingCarActivity_3_0.this, WorksDetailsActivity_2_0.class);
                // There is no header view, so row position i maps directly to listTreeBean index
                // i, and that item's product id and name go to the detail screen.
                intent.putExtra("id", listTreeBean.get(position).getPro_id());
                intent.putExtra("name", listTreeBean.get(position).getPro_name());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SubmitOrderActivity submitOrderActivity = new SubmitOrderActivity();
        submitOrderActivity.setupshopingCarDataListener(new SubmitOrderActivity.upshopingCarDataListener() {
            @Override
            public void getData(int code) {
                if (code == 2) {
                    initDataList();
                }
            }
        });

        // On returning while logged in, the screen is reset to an empty selection (checkbox off,
        // total "0.00", count hidden) before reloading, to match the fresh adapter the reload
        // creates.
        if (CommonUtils.isLoging()) {
            rl_content.setVisibility(View.VISIBLE);
            rl_not_login.setVisibility(View.GONE);
            mCheckBox.setChecked(false);
            tv_amount.setText("0.00");
            tv_product_number.setVisibility(View.GONE);
            initDataList();
        }
    }

    private void initDataList() {
        HttpParams params = new HttpParams();
        // The user id is the only parameter; the reply arrives as a raw string in onResponse.
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        PostRequest request = OkHttpUtils.post("Shopcart/lists");
        request.params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // An empty body leaves everything as it was, including a running refresh
                        // spinner and the progress overlay.
                        if (!TextUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            ShoppingCarJson mShoppingCarJson = gson.fromJson(s, ShoppingCarJson.class);
                            // A result of "1" marks success; any other value removes the main
                            // list's adapter and stops both loading indicators, leaving the footer
                            // list untouched.
                            if ("1".equals(mShoppingCarJson.getResult())) {
                                list_all = mShoppingCarJson.getList();
                                listTreeBean = new ArrayList<ShoppingTreeBean>();
                                list_invalid = new ArrayList<ShoppingTreeBean>();
                                for (ShoppingTreeBean shoppingTreeBean : list_all) {
                                    // Long.parseLong throws NumberFormatException if created is
                                    // not a decimal number; a return of -1 sends the entry to the
                                    // expired list, and any other value keeps it valid.
                                    int compareTimeBig15 = DateUtils.compareTimeBig15Net(Long.parseLong(shoppingTreeBean.getCreated()), shoppingTreeBean.getNow_time());
                                    //失效商品
                                    if (compareTimeBig15 == -1) {
                                        list_invalid.add(shoppingTreeBean);
                                    } else {
                                        //有效商品
                                        listTreeBean.add(shoppingTreeBean);
                                    }
                                }
                                // Both adapters are rebuilt on every load, so the previous
                                // selection flags are dropped; pAdapter must be replaced here
                                // because updateAmount and onClick read their flags from it.
                                mAdapterInvalid = new InvalidProductAdapterActivity(ShoppingCarActivity_3_0.this, list_invalid);
                                mListViews.setAdapter(mAdapterInvalid);
                                pAdapter = new ShoppingPaintAdapter(ShoppingCarActivity_3_0.this, listTreeBean);
                                mListView.setAdapter(pAdapter);
                                mSwipeRefreshLayout.setRefreshing(false);
                                layout_progressabar.setVisibility(View.GONE);
                            } else {
                                System.out.println("---------------------获取失败--------");
                                mListView.setAdapter(null);
                                mSwipeRefreshLayout.setRefreshing(false);
                                layout_progressabar.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 设置是否全选
     *
     * @param isChecked
     */
    public void checkAll(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
    }

    /**
     * 更新金额
     */
    public void updateAmount() {
        // Public so other code can recalculate after a row's flag changes; the select-all handler
        // also calls it.
        if (lists != null) {
            lists.clear();
        }
        double amounts = 0.00;
        int product_number = 0;
        tv_amount.setText("0.00");
        //计算选中商品总价
        for (int i = 0; i < listTreeBean.size(); i++) {
            if (pAdapter.getSelect().get(i)) {
                amounts += listTreeBean.get(i).getPrice();
                shoppingList = new ShoppingTreeBean();
                shoppingList.setCart_price(listTreeBean.get(i).getPrice());
                shoppingList.setPic(listTreeBean.get(i).getPic());
                shoppingList.setName(listTreeBean.get(i).getPro_name());
                shoppingList.setPro_id(listTreeBean.get(i).getPro_id());
                shoppingList.setId(listTreeBean.get(i).getId());
                lists.add(shoppingList);
                String pro_id = listTreeBean.get(i).getPro_id();
                list_order_id.add(pro_id);
                amount = amounts;
                product_number++;
            }
        }
        //总价格四舍五入
        if (amounts != 0.00) {
            // new BigDecimal(double) keeps the double's exact binary value, then HALF_UP rounds to
            // two places: 13.833 shows "13.83", and 0.125 (exact in binary) shows "0.13".
            BigDecimal b = new BigDecimal(amounts);
            String f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            tv_amount.setText("" + f1);
        }
        // The badge appears only for a non-zero count, e.g. "(2)" for two selected rows.
        if (product_number != 0) {
            tv_product_number.setVisibility(View.VISIBLE);
            tv_product_number.setText("(" + product_number + ")");
        } else {
            tv_product_number.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //全选
            case R.id.mCheckBox:
                // A CheckBox toggles itself before its click listener runs, so this already reads
                // the new state.
                boolean isChecked = mCheckBox.isChecked();
                // Before the first successful load pAdapter is null, so a tap only flips the
                // checkbox itself.
                if (pAdapter != null) {
                    if (pAdapter.getSelect().size() != 0) {
                        for (int i = 0; i < pAdapter.getSelect().size(); i++) {
                            pAdapter.getSelect().set(i, isChecked);
                        }
                    }
                    updateAmount();
                    pAdapter.notifyDataSetChanged();
                }
                break;
            //结算
            case R.id.layout_settle_accounts:
                // Checkout needs three things: a logged-in user, at least one true selection flag
                // and a non-empty id list. A user who is not logged in is sent to LoginActivity
                // instead.
                if (CommonUtils.isLoging()) {
                    if (pAdapter != null && pAdapter.getSelect().contains(true)) {
                        if (list_order_id != null && list_order_id.size() != 0) {
                            // Each id is followed by a comma, so ids a and b build "a,b,".
                            sb_product_args.delete(0, sb_product_args.length());
                            for (String order_id : list_order_id) {
                                sb_product_args.append(order_id).append(",");
                            }
                            sendProductArgs(String.valueOf(sb_product_args));
                        }
                    } else {
                        Toasts.show("请选择一件商品");
                    }
                } else {
                    AppManager.getAppManager().startNextActivity(ShoppingCarActivity_3_0.this, LoginActivity.class);
                }
                break;
            case R.id.btn_sure:
                Intent intent = new Intent();
                intent.putExtra(LoginActivity.THIS_FINISH_STR, LoginActivity.THIS_FINISH);  // 销毁本页标识
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void sendProductArgs(String order_id) {
        // The (Serializable) cast holds because lists was created as an ArrayList; the tag and
        // temp strings are fixed values for OrderConfirmActivity to read.
        Intent intent = new Intent();
        intent.putExtra("list", (Serializable) lists);
        intent.putExtra("amount", amount);
        intent.putExtra("tag", "ShoppingCarActivity");
        intent.putExtra("temp", "0");
        intent.setClass(this, OrderConfirmActivity.class);
        startActivity(intent);
    }

    /**
     * 按首次出现保留字符，构建去重后的字符串（结果未被使用）
     */
    public static void Qu(String str) {
        boolean flag;
        StringBuffer sb = new StringBuffer();
        int n = str.length();
        for (int i = 0; i < n; ++i) {
            char c = str.charAt(i);
            flag = true;
            if (str.indexOf(c) != str.lastIndexOf(c)) {
                flag = false;
            }
            if (i == str.indexOf(c)) {
                flag = true;
            }
            if (flag)
                sb.append(c);
        }
    }
}
