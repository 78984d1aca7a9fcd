/*
 * Shows the user's shopping cart, loaded from a server, and lets the user select items, see their
 * total and send the selection on to payment. initDataList posts the user id and parses the reply
 * with Gson into listTreeBean, then builds a new ShoppingPaintAdapter over it and passes this
 * fragment to that adapter. updateAmount reads the adapter's selection flags by index against
 * listTreeBean and fills amount, lists and list_order_id. Checkout joins those ids into one string
 * and posts it; on result "1" it opens the payment screen with lists and amount. EventBus
 * messages, pull-to-refresh, becoming visible and the error dialog all reset the footer and reload
 * the cart.
 */
package com.torrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.activitys.SubmitOrderActivity;
import com.torrilor.adapters.ShoppingPaintAdapter;
import com.torrilor.app.AppManager;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.EventMessage;
import com.torrilor.bean.ResultBean;
import com.torrilor.bean.ShoppingCarJson;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.welcome.BindingActivity;
import com.torrilor.welcome.LoginActivity;
import com.torrilor.widget.Toasts;
import com.torrilor.wxapi.WXPayEntryActivity;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * description: 我的购物车Fragment
 *
 */
public class MyShoppingCarFragment extends BaseFragment implements View.OnClickListener, SubmitOrderActivity.upshopingCarDataListener {

    private ListView mListView;
    public ShoppingPaintAdapter pAdapter;
    private CheckBox mCheckBox;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows from the last successful load, and null until then; updateAmount walks it by index, so
     * a load must have succeeded first.
     */
    public List<ShoppingTreeBean> listTreeBean;
    /**
     * One buffer reused for the comma-joined ids, cleared before each build.
     */
    private StringBuffer sb_product_args;
    private LinearLayout layout_settle_accounts;
    private TextView tv_amount;
    private LinearLayout layout_progressabar;//加载判断View
    private TextView tv_product_number;//商品数量
    /**
     * Copies of the selected rows, rebuilt by each updateAmount and passed as a Serializable extra
     * at checkout.
     */
    private List<ShoppingTreeBean> lists = new ArrayList<ShoppingTreeBean>();
    private ShoppingTreeBean shoppingList;
    /**
     * Sum of the selected prices; checkout treats 0 as "nothing selected", so a selection whose
     * prices sum to 0 is also refused.
     */
    private double amount = 0;
    /**
     * pro_id of each selected row, in list order, as gathered by updateAmount.
     */
    private List<String> list_order_id = new ArrayList<String>();


    @Override
    protected void initData() {
        // The progress view is hidden again by the success or failure callback of the request.
        layout_progressabar.setVisibility(View.VISIBLE);
        initDataList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_shopping_car);

        mSwipeRefreshLayout = getViewById(R.id.main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.top_bar_color));
        mListView = getViewById(R.id.mListView);
        mCheckBox = getViewById(R.id.mCheckBox);
        layout_settle_accounts = getViewById(R.id.layout_settle_accounts);
        sb_product_args = new StringBuffer();
        tv_amount = getViewById(R.id.tv_amount);
        layout_progressabar = getViewById(R.id.layout_progressBar);
        tv_product_number = getViewById(R.id.tv_product_number);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDataList();
            }
        });
        // Registers onEventMainThread; greenrobot EventBus runs that method on the main thread,
        // which is why it touches views directly. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventMessage event) {
        // Messages "4" and "5" get the same handling: clear the rows, ids and buffer, reset the
        // checkbox, total and count, then reload. Any other message is ignored.
        if (event.getMsg().equals("4")) {
            if (!event.getMsg().equals("")) {
                //重置选择并重新刷新界面
                if (listTreeBean != null) {
                    listTreeBean.clear();
                }
                list_order_id.clear();
                sb_product_args.delete(0, sb_product_args.length());
                tv_product_number.setVisibility(View.GONE);
                mCheckBox.setChecked(false);
                tv_amount.setText("0.00");
                initDataList();
            }
        } else if (event.getMsg().equals("5")) {
            if (!event.getMsg().equals("")) {
                //重置选择并重新刷新界面
                list_order_id.clear();
                if (listTreeBean != null) {
                    listTreeBean.clear();
                }
                sb_product_args.delete(0, sb_product_args.length());
                tv_product_number.setVisibility(View.GONE);
                mCheckBox.setChecked(false);
                tv_amount.setText("0.00");
                initDataList();
            }
        }
    }

    @Override
    protected void setListener() {
        layout_settle_accounts.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    /***
     * fragment可见时重新设置请求
     */
    @Override
    protected void onUserVisible() {
        // The anonymous listener reloads the cart only when getData is called with 2.
        SubmitOrderActivity sumitOrder = new SubmitOrderActivity();
        sumitOrder.setupshopingCarDataListener(new SubmitOrderActivity.upshopingCarDataListener() {
            @Override
            public void getData(int data) {
                if (data == 2) {
                    initDataList();
                }
            }
        });
        // The footer is reset every time the fragment becomes visible. The reload then builds a
        // new adapter, so the old selection flags are dropped as well.
        mCheckBox.setChecked(false);
        tv_amount.setText("0.00");
        tv_product_number.setVisibility(View.GONE);
        initDataList();
    }


    //从服务器请求购物车列表
    private void initDataList() {
        RequestParams params = new RequestParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        System.out.println("-------用户id是-----" + MyApplication.getInstance().getUser_Id());
        mAsyncHttpClient.post(getActivity(), "http://shop.example/app.php/Shopcart/lists", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("---------------------购物车返回的数据---" + responseString);
                if (!TextUtils.isEmpty(responseString)) {
                    ShoppingCarJson mShoppingCarJson = new Gson().fromJson(responseString.toString(), ShoppingCarJson.class);
                    // The server reports success as the string "1" in result.
                    if ("1".equals(mShoppingCarJson.getResult())) {
                        listTreeBean = mShoppingCarJson.getList();
                        // A new adapter is built for each successful load, so any earlier
                        // selection is lost and the footer must be reset to match.
                        pAdapter = new ShoppingPaintAdapter(getActivity(), MyShoppingCarFragment.this, listTreeBean);
                        mListView.setAdapter(pAdapter);
                        mSwipeRefreshLayout.setRefreshing(false);
                        layout_progressabar.setVisibility(View.GONE);
                    } else {
                        System.out.println("---------------------获取失败--------");
                        // Any other result empties the list view, but listTreeBean keeps its
                        // earlier value.
                        mListView.setAdapter(null);
                        mSwipeRefreshLayout.setRefreshing(false);
                        layout_progressabar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                layout_progressabar.setVisibility(View.GONE);
                Toasts.show("获取购物车失败，请检查网络");
            }

        });
    }

    /**
     * Sets only the checkbox state; the adapter's flags and the totals stay as they are.
     */
    public void checkAll(boolean isSelect) {
        mCheckBox.setChecked(isSelect);
    }


    /**
     * 更新总价
     */
    public void updateAmount() {
        // Rebuilds lists, list_order_id and amount from scratch, so items deselected since the
        // last call drop out.
        if (lists != null) {
            lists.clear();
        }
        list_order_id.clear();
        amount = 0;
        double amounts = 0;//总价
        int product_number = 0;//商品的数量
        tv_amount.setText("0.00");
        // Example: selected prices 12.5 and 3.333 give amounts 15.833, shown as "15.83", with
        // "(2)" as the count.
        for (int i = 0; i < listTreeBean.size(); i++) {//遍历ListViewData数据源
            // getSelect() must hold a flag for every index of listTreeBean, or get(i) throws.
            if (pAdapter.getSelect().get(i)) {//判断是否被选中 //循环遍历适配器中选中条目
                amounts = amounts + listTreeBean.get(i).getPrice(); //将没执行上面循环体，则为上次计算的结果
                amount = amounts;
                // cart_price takes the row's price and name takes its pro_name, which are the
                // fields the payment screen receives in lists.
                shoppingList = new ShoppingTreeBean();
                shoppingList.setCart_price(listTreeBean.get(i).getPrice());
                shoppingList.setPic(listTreeBean.get(i).getPic());
                shoppingList.setName(listTreeBean.get(i).getPro_name());
                shoppingList.setPro_id(listTreeBean.get(i).getPro_id());
                lists.add(shoppingList);
                String pro_id = listTreeBean.get(i).getPro_id();
                list_order_id.add(pro_id);
                product_number++;
            }
        }
        // With nothing selected the text stays at the "0.00" set above.
        if (amounts != 0) {
            // new BigDecimal(double) keeps the exact binary value, so halves may not round as
            // written; 1.005 is stored just below 1.005 and shows as "1.00".
            String f1 = new BigDecimal(amounts).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            tv_amount.setText("" + f1);
        }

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
            case R.id.mCheckBox:
                // A CheckBox toggles before its OnClickListener runs, so this value is the new
                // state, and every row flag is set to it.
                boolean checkbox_flag = mCheckBox.isChecked();
                if (pAdapter != null) {
                    if (pAdapter.getSelect().size() != 0) {
                        //checkflag——为true则全部选中否则全部不选中
                        for (int i = 0; i < pAdapter.getSelect().size(); i++) {
                            pAdapter.getSelect().set(i, checkbox_flag);
                        }
                    }
                    //刷新金额
                    updateAmount();
                    // Redraws the rows so their checkboxes match the flags just changed.
                    pAdapter.notifyDataSetChanged();
                }

                break;

            case R.id.layout_settle_accounts:
                // Checkout needs, in this order, a logged-in user, a bound phone (a non-null
                // value) and a nonzero total; the first two failures open the login or binding
                // screen instead.
                if (CommonUtils.isLoging()) {
                    if (MyApplication.getInstance().getIsBingdingPhone() != null) {
                        if (amount == 0) {
                            Toasts.show("请选择一件商品");
                        } else {
                            //处理点击结算的操作
                            if (list_order_id != null) {
                                // Example: ids "7" and "9" build "7,9,", and that string is sent
                                // with the trailing comma kept.
                                sb_product_args.delete(0, sb_product_args.length());
                                for (String order_id : list_order_id) {
                                    sb_product_args.append(order_id).append(",");
                                }
                                sendProductArgs(sb_product_args + "");
                            }
                        }
                    } else {
                        AppManager.getAppManager().startNextActivity(getActivity(), BindingActivity.class);
                    }
                } else {
                    AppManager.getAppManager().startNextActivity(getActivity(), LoginActivity.class);
                }
                break;
        }
    }

    /**
     * 提交选中的商品并跳转到支付界面
     *
     * @param order_id
     */
    private void sendProductArgs(String order_id) {
        RequestParams params = new RequestParams();
        System.out.println("-----------------------购物车发送的ID是----" + order_id);
        // pid carries the comma-joined ids and uid the current user id.
        params.put("pid", order_id);
        params.put("uid", MyApplication.getInstance().getUser_Id());
        mAsyncHttpClient.post(getActivity(), "http://shop.example/app.php/Buy/scedit", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("-----------------------购物车发送的ID是----" + order_id);
                System.out.println("-----------------------购物车 发送产品ID返回的数据是----" + responseString);
                // An empty body leaves this default in place and does nothing else.
                ResultBean resultBean = new ResultBean();

                if (!StringUtils.isEmpty(responseString)) {
                    resultBean = new Gson().fromJson(responseString, ResultBean.class);
                    if (resultBean.result.equals("1")) {
                        Intent intent = new Intent();
                        // lists and amount are the values from the last updateAmount, which may
                        // have run well before this reply arrives.
                        intent.putExtra("list", (Serializable) lists);//传递List
                        intent.putExtra("amount", amount);//金额
                        intent.putExtra("tag", "ShoppingCarActivity");
                        intent.putExtra("temp", "0");
                        intent.setClass(getActivity(), WXPayEntryActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        // A result other than "1" shows the server's message, and pressing OK in
                        // that dialog resets the cart.
                        showDilaog(resultBean.message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toasts.show("提交失败，请检查网络");
            }
        });
    }


    /**
     * 服务器返回的提示性的Dialog
     */
    private void showDilaog(String messgae) {
        // On OK, initDataList starts an asynchronous reload, so the resets that follow it take
        // effect before the new rows arrive.
        final MaterialDialog materialDialog = new MaterialDialog(getActivity());
        materialDialog.setMessage(messgae);
        materialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户点击ok　刷新部分数据
                initDataList();
                list_order_id.clear();
                sb_product_args.delete(0, sb_product_args.length());
                mCheckBox.setChecked(false);
                tv_amount.setText("0.00");
                tv_product_number.setVisibility(View.GONE);
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    /**
     * The interface method does nothing here; the reload on 2 is handled by the anonymous listener
     * set up in onUserVisible.
     */
    @Override
    public void getData(int data) {

    }

    /**********
     * 去除字符串中重复的字符
     * 
     * @param s
     * @返回类型 void
     **********/
    public static void Qu(String s) {
        StringBuffer sb = new StringBuffer();
        String temp;
        int len = s.length();
        int i = 0;
        for (i = 0; i < len; i++) {
            temp = s.substring(i, i + 1);// 分别截取每1位字符
            boolean flag = true;
            if (flag == (s.indexOf(temp) != s.lastIndexOf(temp))) {
                flag = false;
            }
            if (i == s.indexOf(temp)) {
                flag = true;
            }
            if (flag) {
                sb.append(temp);
            }

        }
    }
}
