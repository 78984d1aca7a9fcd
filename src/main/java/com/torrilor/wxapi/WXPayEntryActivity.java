/*
 * Stand-in for the WeChat Pay screen (the WeChat pay SDK's WXPayEntryActivity callback), a billing
 * service that is not available here: it shows the order number and the amount, and a payment
 * request always answers UNPAID. The order stays unpaid; the app goes on as after a failed or
 * cancelled payment (the order can be paid later from the order list). Nothing here marks an order paid.
 */
package com.torrilor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.views.titlebar.BGATitlebar;

import java.math.BigDecimal;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 支付页面
 */
public class WXPayEntryActivity extends BaseActivity {

    /** 支付结果：未支付（支付没有完成） */
    public static final int PAY_UNPAID = -1;

    private TextView tv_order_number, tv_amount;
    private Button btn_pay;
    private String order_number;
    private double amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        mTitleBar = getViewById(R.id.mTitleBar);
        tv_order_number = getViewById(R.id.tv_order_number);
        tv_amount = getViewById(R.id.tv_amount);
        btn_pay = getViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });

        Intent intent = getIntent();
        order_number = intent.getStringExtra("order_number");
        // 确认订单页放的是 Double，订单列表放的是 double
        Object value = intent.getExtras() != null ? intent.getExtras().get("amount") : null;
        if (value instanceof Number) {
            amount = ((Number) value).doubleValue();
        }
        String m = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        tv_amount.setText("¥ " + m);
        if (order_number != null) {
            tv_order_number.setText(getString(R.string.wxpay_order_number, order_number));
        } else {
            tv_order_number.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                btn_pay.setEnabled(false);
                onPayResult(requestPay());
                break;
            default:
                break;
        }
    }

    /**
     * 发起支付。这里没有微信支付服务，支付不会完成，结果总是未支付。
     */
    private int requestPay() {
        return PAY_UNPAID;
    }

    private void onPayResult(int result) {
        if (result == PAY_UNPAID) {
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage(getString(R.string.wxpay_unpaid));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }
}
