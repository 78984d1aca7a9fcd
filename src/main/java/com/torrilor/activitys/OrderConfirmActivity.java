/*
 * Runs the checkout screen for an order. It reads the subtotal, item list, item count and a mode
 * string "temp" from the launching Intent, shows item thumbnails, and builds comma-separated
 * product-id strings. It then posts to Logistics/address_product_info to fill in the saved
 * address, shipping cost, frame price, points balance and per-item hotel ids. The user picks
 * courier delivery or self-pickup, may apply points, and confirms. generateOrder then posts to one
 * of two order endpoints chosen by temp, and either opens WXPayEntryActivity or, when the subtotal
 * is zero, confirms a points-only purchase through Buy/Pay_Success. The fields amount, address_id,
 * zt and is_integral carry state between these steps.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.adapters.ImagesAdapter;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.CommonEventBus;
import com.torrilor.bean.OrderInfoBean;
import com.torrilor.bean.ResultBean;
import com.torrilor.bean.ResultsBean;
import com.torrilor.bean.ShoppingTreeBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;
import com.torrilor.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 订单确认
 */
public class OrderConfirmActivity extends BaseActivity {

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_amount;
    private TextView tv_price;
    private TextView tv_p_name;
    private TextView tv_p_number;
    private TextView tv_p_price;
    /**
     * 图片墙
     */
    private GridView mGridView;
    /**
     * 图片url集合
     */
    private List<String> list_img_url;
    /**
     * 图片适配器
     */
    private ImagesAdapter mImageAdapter;
    /**
     * 更多
     */
    private ImageView img_more;
    /**
     * 数量
     */
    private TextView tv_num;
    private LinearLayout ll_content;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_bottom;
    private LinearLayout ll_product_details;
    private RelativeLayout rl_address;
    private LinearLayout ll_address;
    private TextView tv_logistics;
    private TextView tv_frame_price;
    private LinearLayout ll_empty;
    private BGATitlebar mTitleBar;
    /**
     * Item subtotal taken from the Intent. It drops by integral_d when points are applied and
     * rises by the same amount when they are removed. The displayed total is always derived from
     * it through totalPrice.
     */
    private Double amount = 0.0;
    /**
     * Shipping cost from the server. It stays null until the first successful address_product_info
     * response in getNetData, and totalPrice skips it while null.
     */
    private Double logistics;
    /**
     * Frame price from the server. It is null until getNetData succeeds and is skipped by
     * totalPrice while null.
     */
    private Double frame_price;
    /**
     * Items being ordered, from the "list" extra. It is indexed directly in initData and
     * getZtData, so the launching Intent must supply it.
     */
    private List<ShoppingTreeBean> listData;
    /**
     * Mode string from the Intent. Value "2" makes initData collect attribute ids. Values "2" and
     * "3" send generateOrder to the buy-it-now endpoint; any other value uses the shopping-cart
     * endpoint.
     */
    private String temp;
    private int num;
    /**
     * Zero means no usable address. btn_sure refuses to order while it is zero. It is set by
     * address_product_info responses, by the address picker result, and by the pickup lookup in
     * getZtData.
     */
    private int address_id = 0;
    private Button btn_sure;
    private LinearLayout ll_zt;
    private TextView tv_nickname;
    private TextView tv_address_details;
    /**
     * Product ids, each followed by a comma. For items with pro_id 12 and 15 it holds "12,15,". It
     * is sent as "pid" to the logistics, points and buy-it-now requests.
     */
    private StringBuilder sb_order_id;
    /**
     * Attribute pids of every item, comma-terminated. It is filled only when temp is "2" and sent
     * as "attr_value" on the buy-it-now path.
     */
    private StringBuffer sb_attr_id = new StringBuffer();
    /**
     * Order code returned by generateOrder. It is passed on to payment or to the points-only
     * confirmation.
     */
    private String order_code;

    /**
     * 快递
     */
    private RelativeLayout rl_kd;
    /**
     * 自提
     */
    private RelativeLayout rl_zt;
    private TextView tv_hotel;
    /**
     * Hotel id of each item, appended by every successful address_product_info response and never
     * cleared in this class. Pickup is offered only when every entry is equal and none is zero.
     */
    private List<Integer> list_hotel_id = new ArrayList<>();

    private CheckBox cb_zt;
    private CheckBox cb_kd;
    /**
     * Delivery mode sent as "zt": 0 for courier, 1 for self-pickup. onClick sets it just before
     * calling generateOrder.
     */
    private int zt = 0;

    private TextView tv_integral;
    private CheckBox cb_integral;
    private RelativeLayout rl_integral;
    private LinearLayout ll_integral;
    /**
     * Points balance from the server. It is sent with every order, whether or not points are
     * applied.
     */
    private int integral;
    /**
     * Currency value of the points, integral / 100. For example, 250 points give 2.5.
     */
    private double integral_d;
    /**
     * Set to 1 only after Logistics/use_integral approves using points, and back to 0 when the
     * user turns points off. It is sent as "is_integral".
     */
    private int is_integral = 0;

    private EditText edit_name;
    private EditText edit_phone;
    private RelativeLayout rl_product_details;

    /**
     * Inflates the layout, then initView binds views and chains into initData and the first
     * network load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        initView();
    }

    /**
     * Binds every view and routes clicks to this activity's onClick. Courier is checked and points
     * unchecked by default. initData runs last because it writes into the views bound here.
     */
    private void initView() {

        tv_name = getViewById(R.id.tv_name);
        tv_phone = getViewById(R.id.tv_phone);
        tv_address = getViewById(R.id.tv_address);
        tv_amount = getViewById(R.id.tv_amount);
        tv_price = getViewById(R.id.tv_price);
        tv_p_name = getViewById(R.id.tv_p_name);
        tv_p_price = getViewById(R.id.tv_p_price);
        mGridView = getViewById(R.id.mGridview);
        img_more = getViewById(R.id.img_more);
        tv_num = getViewById(R.id.tv_num);
        ll_content = getViewById(R.id.ll_content);
        rl_bottom = getViewById(R.id.rl_bootom);
        ll_bottom = getViewById(R.id.ll_bootom);
        ll_product_details = getViewById(R.id.ll_product_details);
        rl_address = getViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        ll_address = getViewById(R.id.ll_address);
        tv_logistics = getViewById(R.id.tv_logistics);
        tv_frame_price = getViewById(R.id.tv_frame);
        ll_empty = getViewById(R.id.ll_empty);
        ll_empty.setOnClickListener(this);
        mTitleBar = getViewById(R.id.mTitleBar);
        // The full-screen progress bar stays visible until an address_product_info response with a
        // non-empty body hides it.
        layout_progressbar = getViewById(R.id.layout_progressBar);
        layout_progressbar.setVisibility(View.VISIBLE);
        btn_sure = getViewById(R.id.btn_sure);
        ll_zt = getViewById(R.id.ll_zt);
        tv_nickname = getViewById(R.id.tv_nickname);
        tv_address_details = getViewById(R.id.tv_address_details);
        tv_p_number = getViewById(R.id.tv_p_number);
        btn_sure.setOnClickListener(this);

        rl_kd = getViewById(R.id.rl_kd);
        rl_kd.setOnClickListener(this);
        rl_zt = getViewById(R.id.rl_zt);
        rl_zt.setOnClickListener(this);

        cb_zt = getViewById(R.id.cb_zt);
        cb_zt.setOnClickListener(this);
        cb_kd = getViewById(R.id.cb_kd);
        cb_kd.setOnClickListener(this);
        // With courier checked by default, confirming without touching the delivery options sends
        // zt = 0.
        cb_kd.setChecked(true);

        tv_integral = getViewById(R.id.tv_integral);
        cb_integral = getViewById(R.id.cb_integral);
        rl_integral = getViewById(R.id.rl_integral);
        ll_integral = getViewById(R.id.ll_integral);
        ll_integral.setOnClickListener(this);
        rl_integral.setOnClickListener(this);
        cb_integral.setOnClickListener(this);
        cb_integral.setChecked(false);

        edit_name = getViewById(R.id.edit_name);
        edit_phone = getViewById(R.id.edit_phone);
        tv_hotel = getViewById(R.id.tv_hotel);

        rl_product_details = getViewById(R.id.rl_product_details);
        rl_product_details.setOnClickListener(this);

        // The title bar's left button simply closes the screen.
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
        initData();
    }

    /**
     * Reads the extras, shows the subtotal, builds sb_attr_id and sb_order_id, and sizes the
     * thumbnail grid by item count. It then starts the address request and registers on the event
     * bus. The pid strings must exist before getNetData runs.
     */
    private void initData() {
        listData = new ArrayList<>();
        list_img_url = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            // The default is the current value of amount (0.0), so a missing extra leaves the
            // subtotal at zero.
            amount = intent.getDoubleExtra("amount", amount);
            temp = intent.getStringExtra("temp");

            num = intent.getIntExtra("num", 1);

            // BigDecimal is built from the exact binary double and rounded half-up to 2 places.
            // For example, 19.9 is shown as "¥ 19.90".
            BigDecimal three = new BigDecimal(amount);
            String m = three.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            tv_amount.setText("¥ " + m);

            listData = (List<ShoppingTreeBean>) intent.getSerializableExtra("list");

            sb_order_id = new StringBuilder();
            // Only for temp "2": appends every attribute pid of every item. For two items with
            // attribute pids 3 and 7 the result is "3,7,".
            if (!StringUtils.isEmpty(temp) && temp.equals("2")) {
                for (int k = 0; k <listData.size() ; k++) {
                    for (int z = 0; z <listData.get(k).attr_name.size() ; z++) {
                        sb_attr_id.append(listData.get(k).attr_name.get(z).pid);
                        sb_attr_id.append(",");
                    }
                }
            }

            // Reads the "num" extra again with the same default of 1, so the label matches the num
            // field.
            tv_num.setText("共" + intent.getIntExtra("num", 1) + "件");

            // A single item gets a fixed 70dp-wide one-column grid, its name in 《》 and the
            // subtotal as its price.
            if (listData.size() == 1) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MyApplication.getInstance().dip2px(70), RelativeLayout.LayoutParams.MATCH_PARENT);
                mGridView.setLayoutParams(layoutParams);
                mGridView.setNumColumns(listData.size());
                for (int i = 0; i < listData.size(); i++) {
                    list_img_url.add(listData.get(i).getPic());
                    tv_p_name.setText("《" + listData.get(i).getName() + "》");
                    sb_order_id.append(listData.get(i).getPro_id());
                    sb_order_id.append(",");
                }
                tv_p_price.setText("¥" + m);
                mImageAdapter = new ImagesAdapter(mContext);
                mImageAdapter.setList(list_img_url);
                mGridView.setAdapter(mImageAdapter);
            } else if (listData.size() < 3) {
                for (int i = 0; i < listData.size(); i++) {
                    list_img_url.add(listData.get(i).getPic());
                    sb_order_id.append(listData.get(i).getPro_id());
                    sb_order_id.append(",");
                    mImageAdapter = new ImagesAdapter(mContext);
                    mImageAdapter.setList(list_img_url);
                    mGridView.setAdapter(mImageAdapter);
                    tv_p_name.setVisibility(View.GONE);
                    tv_p_price.setVisibility(View.GONE);
                    img_more.setVisibility(View.GONE);
                }
            } else {
                for (int i = 0; i < listData.size(); i++) {
                    sb_order_id.append(listData.get(i).getPro_id());
                    sb_order_id.append(",");
                }
                for (int j = 0; j < 3; j++) {
                    list_img_url.add(listData.get(j).getPic());
                }
                mImageAdapter = new ImagesAdapter(mContext);
                mImageAdapter.setList(list_img_url);
                mGridView.setAdapter(mImageAdapter);
                tv_p_name.setVisibility(View.GONE);
                tv_p_price.setVisibility(View.GONE);
                img_more.setVisibility(View.VISIBLE);
            }
        }
        // Uses the sb_order_id built above as the "pid" parameter.
        getNetData();
        //注册事件总线
        BusProvider.getInstance().register(this);

    }

    /**
     * Unregisters the event bus subscription that initData made.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除事件总线
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Last parsed address_product_info response. getNetData and getNetDataS overwrite it;
     * getZtData parses into a local instead.
     */
    OrderInfoBean orderInfoBean;

    /**
     * Posts the user id and product ids. A result of "1" fills in the address, shipping, frame
     * price, total, points and pickup availability. Any other result shows the empty-address
     * prompt with a total equal to the subtotal. An empty body changes nothing, including the
     * progress bar.
     */
    private void getNetData() {
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("pid", sb_order_id.toString());
        OkHttpUtils.post("Logistics/address_product_info")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            orderInfoBean = gson.fromJson(s, OrderInfoBean.class);
                            if (orderInfoBean.result.equals("1")) {
                                tv_address.setText(orderInfoBean.order.getProvince()
                                        + orderInfoBean.order.getCity()
                                        + orderInfoBean.order.getArea()
                                        + orderInfoBean.order.getDetailed_address());
                                tv_phone.setText(orderInfoBean.order.getPhone());
                                tv_name.setText(orderInfoBean.order.getContacts());
                                address_id = orderInfoBean.order.getId();
                                layout_progressbar.setVisibility(View.GONE);
                                logistics = orderInfoBean.total;
                                frame_price = orderInfoBean.frame_price;
                                // The total is shipping + subtotal + frame price. For example, 10
                                // + 99.5 + 20 gives 129.5, shown as "¥ 129.50".
                                Double price = logistics + amount + frame_price;
                                BigDecimal three = new BigDecimal(price);
                                String m = three.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                tv_price.setText("¥ " + m);
                                BigDecimal four = new BigDecimal(orderInfoBean.total);
                                String n = four.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                tv_logistics.setText("¥ " + n);

                                BigDecimal frame = new BigDecimal(orderInfoBean.frame_price);
                                // This local String shadows the frame_price field inside the
                                // block. The field was already set above.
                                String frame_price = frame.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                tv_frame_price.setText("¥ " + frame_price);

                                for (int i = 0; i < orderInfoBean.list.size(); i++) {
                                    list_hotel_id.add(orderInfoBean.list.get(i).hotel_id);
                                }

                                // The points row appears only for a positive balance. The label
                                // rounds toward zero to at most 2 decimals with no forced trailing
                                // zeros, so 150 points show "可抵¥1.5".
                                integral = orderInfoBean.integral;
                                if (integral > 0) {
                                    double integral_dd = integral;
                                    ll_integral.setVisibility(View.VISIBLE);
                                    DecimalFormat formater = new DecimalFormat();
                                    formater.setMaximumFractionDigits(2);
                                    formater.setGroupingSize(0);
                                    formater.setRoundingMode(RoundingMode.FLOOR);
                                    integral_d = integral_dd / 100;
                                    tv_integral.setText("您有" + integral + "积分可抵¥" + formater.format(integral_dd / 100));
                                } else {
                                    ll_integral.setVisibility(View.GONE);
                                }
                                // Pickup is hidden if any hotel id is 0. Otherwise the loop keeps
                                // it visible only while each id equals the first, and hides it at
                                // the first mismatch. If no ids were collected, the row keeps its
                                // current visibility.
                                if (list_hotel_id.size() > 1) {
                                    if (list_hotel_id.contains(0)) {
                                        rl_zt.setVisibility(View.GONE);
                                    } else {
                                        int f_id = list_hotel_id.get(0);
                                        for (int i = 0; i < list_hotel_id.size(); i++) {
                                            if (f_id == list_hotel_id.get(i)) {
                                                rl_zt.setVisibility(View.VISIBLE);
                                            } else {
                                                rl_zt.setVisibility(View.GONE);
                                                break;
                                            }
                                        }
                                    }
                                } else if (list_hotel_id.size() == 1) {
                                    // Same zero check as above; the boxed Integer compares by
                                    // value in contains.
                                    if (list_hotel_id.contains(new Integer(0))) {
                                        rl_zt.setVisibility(View.GONE);
                                    } else {
                                        rl_zt.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Puts the screen in courier mode with the address card shown and
                                // the pickup panel hidden.
                                rl_address.setVisibility(View.VISIBLE);
                                ll_address.setVisibility(View.VISIBLE);
                                ll_zt.setVisibility(View.GONE);
                                ll_bottom.setVisibility(View.VISIBLE);

                                ll_content.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                            } else {
                                // No saved address, so address_id is 0 and btn_sure will ask for
                                // one. The total shown is the subtotal alone with shipping "¥
                                // 0.00". The frame price is not added here.
                                address_id = 0;
                                ll_bottom.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.VISIBLE);
                                ll_address.setVisibility(View.GONE);
                                layout_progressbar.setVisibility(View.GONE);

                                BigDecimal three = new BigDecimal(amount);
                                String m = three.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                tv_price.setText("¥ " + m);
                                tv_logistics.setText("¥ 0.00");

                                // Hotel ids are still collected so pickup can be offered before
                                // any address exists.
                                for (int i = 0; i < orderInfoBean.list.size(); i++) {
                                    list_hotel_id.add(orderInfoBean.list.get(i).hotel_id);
                                }


                                if (list_hotel_id.size() > 1) {
                                    if (list_hotel_id.contains(0)) {
                                        rl_zt.setVisibility(View.GONE);
                                    } else {
                                        int f_id = list_hotel_id.get(0);
                                        for (int i = 0; i < list_hotel_id.size(); i++) {
                                            if (f_id == list_hotel_id.get(i)) {
                                                rl_zt.setVisibility(View.VISIBLE);
                                            } else {
                                                rl_zt.setVisibility(View.GONE);
                                                break;
                                            }
                                        }
                                    }
                                } else if (list_hotel_id.size() == 1) {
                                    if (list_hotel_id.contains(new Integer(0))) {
                                        rl_zt.setVisibility(View.GONE);
                                    } else {
                                        rl_zt.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Expects onClick to have checked that address_id is non-zero and to have set zt first. It
     * shows a blocking dialog, creates the order, then routes to payment or to points-only
     * confirmation.
     */
    private void generateOrder() {
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        String url;
        // Contact name and phone are sent only for self-pickup.
        if (zt == 1) {
            params.put("name", edit_name.getText().toString());
            params.put("phone", edit_phone.getText().toString());
        }
        // sb_pid starts as the product-id string. The shopping-cart branch replaces it with each
        // item's getId value instead.
        StringBuilder sb_pid = sb_order_id;
        // temp must be non-null here. Both "2" and "3" use the buy-it-now endpoint with the
        // attribute ids.
        if (temp.equals("2") || temp.equals("3")) {
            url = "Orders/Generate_Order_for_buy_it_now";
            params.put("attr_value", sb_attr_id.toString());
            params.put("num", num);
        } else {
            url = "Orders/Generate_Order_for_shop_car";
            sb_pid = new StringBuilder();
            for (int i = 0; i < listData.size(); i++) {
                sb_pid.append(listData.get(i).getId());
                sb_pid.append(",");
            }
            params.put("num", num);
        }
        params.put("aid", address_id);
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("pid", sb_pid.toString());
        // Sends the subtotal after any points deduction, joined as text. For example, 97.5 becomes
        // "97.5".
        params.put("order_price", amount + "");
        params.put("is_integral", is_integral);
        params.put("integral", integral);
        params.put("zt", zt);
        OkHttpUtils.post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            ResultBean resultBean = gson.fromJson(s, ResultBean.class);
                            // A result of "2" shows the server message in a dialog, "1" means the
                            // order was created, and anything else shows the message as a toast.
                            // An empty body leaves the progress dialog showing.
                            if (resultBean.result.equals("2")) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                showDialogs(resultBean.message);
                            } else if (resultBean.result.equals("1")) {
                                order_code = resultBean.ocode;
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                // Tells bus subscribers to reload the shopping cart, since the
                                // order has been created.
                                BusProvider.getInstance().post(new CommonEventBus(CommonEventBus.REFRESH_SHOP_CAR));
                                // The Double is unboxed and compared with 0. For example, a 5.0
                                // subtotal with 5.0 of points applied reaches zero and goes to the
                                // points confirmation instead of payment. Shipping and frame price
                                // are not part of this check.
                                if (amount == 0) {
                                    show_dialog_Integral(integral, order_code);
                                } else {
                                    // Hands the subtotal and order code to the payment screen and
                                    // closes this one.
                                    Intent intent = new Intent();
                                    intent.putExtra("amount", amount);
                                    intent.putExtra("order_number", order_code);
                                    intent.setClass(OrderConfirmActivity.this, WXPayEntryActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(resultBean.message);
                            }
                        }
                    }
                });
    }

    /**
     * Asks the user to confirm spending the points. Confirming reports the order as paid with
     * pay_type "4". Cancelling only closes the dialog; the order created above remains and this
     * screen stays open.
     */
    private void show_dialog_Integral(int integral, final String order_code) {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定使用" + integral + "积分兑换此作品?");
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Pay_Success("4", order_code);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 订单支付成功
     *
     * @param order_number 订单编号
     * @param pay_type     支付方式
     */
    private void Pay_Success(String pay_type, String order_number) {
        // Reports the order as paid with result "1". The callback opens SubmitOrderActivity and
        // closes this screen whatever the response contains.
        HttpParams params = new HttpParams();
        params.put("order_code", order_number);
        params.put("result", "1");
        params.put("pay_type", pay_type);
        OkHttpUtils.post("Buy/Pay_Success")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Intent intent = new Intent();
                        intent.setClass(OrderConfirmActivity.this, SubmitOrderActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * 弹dialog
     */
    private void showDialogs(String massage) {
        // Shows a server message. Both buttons just dismiss the dialog.
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage(massage);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Request code 9 comes from ReceivingAddressActivity. With result data, the chosen address is
     * shown directly and address_id is taken from "id", keeping the current value if that extra is
     * absent. When the picker returns no Intent, the address is reloaded from the server.
     * resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
                if (data != null) {

                    ll_empty.setVisibility(View.GONE);
                    ll_address.setVisibility(View.VISIBLE);
                    rl_address.setVisibility(View.VISIBLE);

                    tv_phone.setText(data.getStringExtra("phone"));
                    tv_name.setText(data.getStringExtra("name"));
                    tv_address.setText(data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra("area") + data.getStringExtra("address_details"));
                    address_id = data.getIntExtra("id", address_id);
                } else {
                    getNetData();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Central click handler for every view registered in initView.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_sure:
                // A non-zero address_id is required first. Courier orders go straight to
                // generateOrder with zt = 0. Pickup orders must pass the name and phone checks and
                // then use zt = 1.
                if (address_id != 0) {
                    if (cb_kd.isChecked()) {
                        zt = 0;
                        generateOrder();
                    } else {
                        // Name is checked before phone, so only the first missing field is
                        // reported.
                        if (StringUtils.isEmpty(edit_name.getText().toString())) {
                            Toasts.show("姓名不能为空");
                        } else if (StringUtils.isEmpty(edit_phone.getText().toString())) {
                            Toasts.show("手机号不能为空");
                        } else {
                            zt = 1;
                            generateOrder();
                        }
                    }
                } else {
                    Toasts.show("请先填写收货地址");
                }
                break;
            // The address card and the empty-address prompt both open the picker in the same way
            // with request code 9, which onActivityResult handles.
            case R.id.rl_address:
                intent = new Intent();
                intent.putExtra("type", "1");
                intent.setClass(this, ReceivingAddressActivity.class);
                startActivityForResult(intent, 9);
                break;
            case R.id.ll_empty:
                intent = new Intent();
                intent.putExtra("type", "1");
                intent.setClass(this, ReceivingAddressActivity.class);
                startActivityForResult(intent, 9);
                break;
            case R.id.rl_product_details:
                intent = new Intent();
                // The list is cast to Serializable so it can be passed as an extra to the
                // product-details list.
                intent.putExtra("list", (Serializable) listData);
                intent.setClass(OrderConfirmActivity.this, ProductDetailsListActivity.class);
                startActivity(intent);
                break;
            // Switches to courier: reloads the address through getNetDataS, then checks courier
            // and unchecks pickup.
            case R.id.rl_kd:
                if (cb_zt.isChecked()) {
                    getNetDataS();
                    cb_kd.setChecked(true);
                    cb_zt.setChecked(false);
                } else {
                    getNetDataS();
                    cb_kd.setChecked(true);
                }
                break;
            // A checkbox has already toggled itself when onClick runs. Forcing it checked here
            // means tapping a checked courier box cannot leave both options unchecked.
            case R.id.cb_kd:
                if (cb_zt.isChecked()) {
                    getNetDataS();
                    cb_kd.setChecked(true);
                    cb_zt.setChecked(false);
                } else {
                    getNetDataS();
                    cb_kd.setChecked(true);
                }
                break;
            // Switches to pickup: looks up the hotel through getZtData, then checks pickup and
            // unchecks courier.
            case R.id.rl_zt:
                if (cb_kd.isChecked()) {
                    getZtData();
                    cb_zt.setChecked(true);
                    cb_kd.setChecked(false);
                } else {
                    getZtData();
                    cb_zt.setChecked(true);
                }
                break;
            // Same as the pickup row. The forced setChecked(true) undoes the tap's own toggle when
            // the box was already checked.
            case R.id.cb_zt:
                if (cb_kd.isChecked()) {
                    getZtData();
                    cb_zt.setChecked(true);
                    cb_kd.setChecked(false);
                } else {
                    getZtData();
                    cb_zt.setChecked(true);
                }
                break;
            // Row tap. If points are on, it turns them off at once, adds integral_d back to amount
            // and refreshes the total. Otherwise it asks the server, and is_integral checks the
            // box only on approval.
            case R.id.rl_integral:
                if (cb_integral.isChecked()) {
                    cb_integral.setChecked(false);
                    is_integral = 0;
                    amount = amount + integral_d;
                    BigDecimal three = new BigDecimal(totalPrice());
                    String m = three.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    tv_price.setText("¥ " + m);
                } else {
                    is_integral();
                }
                break;
            // The checkbox has already toggled, so the meaning is the reverse of the row. Checked
            // now means the user wants points. Unchecked restores the subtotal; for example, 97.5
            // + 2.5 gives 100.
            case R.id.cb_integral:
                if (cb_integral.isChecked()) {
                    is_integral();
                } else {
                    cb_integral.setChecked(false);
                    is_integral = 0;
                    amount = amount + integral_d;
                    BigDecimal three = new BigDecimal(totalPrice());
                    String m = three.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    tv_price.setText("¥ " + m);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds shipping and frame price to the current subtotal, skipping whichever is still null. For
     * example, amount 100 with logistics null and frame 20 gives 120.
     */
    private double totalPrice() {
        double price = amount;
        if (logistics != null) {
            price += logistics;
        }
        if (frame_price != null) {
            price += frame_price;
        }
        return price;
    }

    /**
     * Asks the server whether points may be used for these products. On "1" it sets the flag,
     * subtracts integral_d from amount, refreshes the total and checks the box. On any other
     * result it unchecks the box and shows the message. An empty body leaves the dialog showing.
     */
    private void is_integral() {
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        // Appending "" produces the same text as sb_order_id.toString().
        params.put("pid", sb_order_id + "");
        OkHttpUtils.post("Logistics/use_integral")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            ResultsBean resultsBean = gson.fromJson(s, ResultsBean.class);
                            if (resultsBean.result.equals("1")) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                is_integral = 1;
                                amount = amount - integral_d;
                                BigDecimal three = new BigDecimal(totalPrice());
                                String m = three.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                tv_price.setText("¥ " + m);
                                cb_integral.setChecked(true);
                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                cb_integral.setChecked(false);
                                Toasts.show(resultsBean.message);
                            }
                        }
                    }
                });
    }

    /**
     * Looks up the pickup hotel using only the first item's product id. On success it shows the
     * pickup panel. On an empty response it clears address_id, which blocks ordering.
     */
    private void getZtData() {
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("pid", listData.get(0).getPro_id());
        OkHttpUtils.post("Logistics/hotel_address_info")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            OrderInfoBean orderInfoBean = gson.fromJson(s, OrderInfoBean.class);
                            if (orderInfoBean.result.equals("1")) {

                                //酒店名单独着色
                                String hotel_name = "您选择的作品为" + orderInfoBean.hotel_name + "展示作品,请您在付款之后联系酒店客房服务员自提";
                                // The span starts at the first occurrence of the hotel name in the
                                // sentence and ends after its length, so only the name is colored.
                                int fstart = hotel_name.indexOf(orderInfoBean.hotel_name);
                                int fend = fstart + orderInfoBean.hotel_name.length();
                                SpannableStringBuilder style = new SpannableStringBuilder(hotel_name);
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_bar_color)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                                tv_hotel.setText(style);
                                // Takes address_id from the pickup response so btn_sure's non-zero
                                // check passes in pickup mode.
                                address_id = orderInfoBean.order.getId();
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                // Hides the courier address card and shows the pickup panel with
                                // the name and phone fields.
                                rl_address.setVisibility(View.GONE);
                                ll_zt.setVisibility(View.VISIBLE);
                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(orderInfoBean.message);
                            }
                        } else {
                            // A failed lookup leaves no usable address, so confirming is refused
                            // until a later fetch succeeds.
                            address_id = 0;
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            Toasts.show("网络异常,请稍后重试");
                        }
                    }
                });
    }

    /**
     * Repeats the address_product_info request when switching back to courier. It refreshes only
     * the address, address_id and pickup availability; shipping, frame price, total and points are
     * left as they were. Any non-"1" result clears address_id.
     */
    private void getNetDataS() {
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("pid", sb_order_id.toString());
        OkHttpUtils.post("Logistics/address_product_info")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            Gson gson = new Gson();
                            orderInfoBean = gson.fromJson(s, OrderInfoBean.class);
                            if (orderInfoBean.result.equals("1")) {
                                tv_address.setText(orderInfoBean.order.getProvince()
                                        + orderInfoBean.order.getCity()
                                        + orderInfoBean.order.getArea()
                                        + orderInfoBean.order.getDetailed_address());
                                tv_phone.setText(orderInfoBean.order.getPhone());
                                tv_name.setText(orderInfoBean.order.getContacts());
                                address_id = orderInfoBean.order.getId();
                                layout_progressbar.setVisibility(View.GONE);

                                // Appends to the same list that getNetData filled, so ids from
                                // earlier responses stay in the pickup check.
                                for (int i = 0; i < orderInfoBean.list.size(); i++) {
                                    list_hotel_id.add(orderInfoBean.list.get(i).hotel_id);
                                }
                                if (list_hotel_id.size() > 1) {
                                    if (list_hotel_id.contains(0)) {
                                        rl_zt.setVisibility(View.GONE);
                                    } else {
                                        int f_id = list_hotel_id.get(0);
                                        for (int i = 0; i < list_hotel_id.size(); i++) {
                                            if (f_id == list_hotel_id.get(i)) {
                                                rl_zt.setVisibility(View.VISIBLE);
                                            } else {
                                                rl_zt.setVisibility(View.GONE);
                                                break;
                                            }
                                        }
                                    }
                                } else if (list_hotel_id.size() == 1) {
                                    if (list_hotel_id.contains(new Integer(0))) {
                                        rl_zt.setVisibility(View.GONE);
                                    } else {
                                        rl_zt.setVisibility(View.VISIBLE);
                                    }
                                }

                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                // Returns to courier mode whether or not an address was found.
                                ll_zt.setVisibility(View.GONE);
                                rl_address.setVisibility(View.VISIBLE);
                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                // No saved address: confirming will prompt the user to add one.
                                address_id = 0;
                                ll_zt.setVisibility(View.GONE);
                                rl_address.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                });
    }
}
