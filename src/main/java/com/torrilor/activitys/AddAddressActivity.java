/*
 * Collects a delivery address, checks it, and posts it to the server. The region part arrives
 * later as a RegionEvent on the Otto bus, after the region row opens ProvinceActivity. The
 * activity listens on the bus from onCreate until onDestroy, so each accepted event fills
 * province, city and area. The save button runs save, which checks the form and builds the
 * parameters, then the overridable submit, which picks the endpoint and hands off to post.
 * EditAddressActivity reuses this flow by overriding initView, submit and onClickTitleRight.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.child.personalinfo.ProvinceActivity;
import com.torrilor.activitys.child.personalinfo.RegionEvent;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.RegexUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新增收货地址：联系人、性别、手机号、所在地区（省市区选择）、详细地址，保存后回到地址列表（列表重新加载）
 */
public class AddAddressActivity extends BaseActivity {

    protected EditText edit_name, edit_phone, edit_address_details;
    protected RadioButton rb_man, rb_woman;
    protected RelativeLayout rl_region;
    protected TextView tv_region;
    /**
     * Set only through setRegion. save treats an empty province as no region chosen, while city
     * and area are sent exactly as stored.
     */
    protected String province, city, area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        initView();
        // Registered here and unregistered in onDestroy, so the bus stops holding this activity
        // once it is destroyed.
        BusProvider.getInstance().register(this);
    }

    /**
     * Protected so that a subclass can call it through super and then change the title bar. Fields
     * such as mTitleBar, btn_sure and mProgressDialog are not declared here, so they come from
     * BaseActivity.
     */
    protected void initView() {
        mTitleBar = getViewById(R.id.mTitleBar);
        edit_name = getViewById(R.id.edit_name);
        edit_phone = getViewById(R.id.edit_phone);
        edit_address_details = getViewById(R.id.edit_address_details);
        rb_man = getViewById(R.id.rb_man);
        rb_woman = getViewById(R.id.rb_woman);
        rl_region = getViewById(R.id.rl_region);
        tv_region = getViewById(R.id.tv_region);
        btn_sure = getViewById(R.id.btn_sure);
        rl_region.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        mTitleBar.setTitleText(getString(R.string.address_add_title));
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // Right-button taps go to an overridable hook, which does nothing on this screen.
                onClickTitleRight();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_region:
                //选择省市区，选好后由 RegionEvent 带回来
                Intent intent = new Intent(this, ProvinceActivity.class);
                // Started without a request code, so the chosen region never comes back through
                // onActivityResult; it comes back as a RegionEvent on the bus.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.btn_sure:
                save();
                break;
            default:
                break;
        }
    }

    /** 标题栏右边的按钮（新增页没有） */
    protected void onClickTitleRight() {
    }

    @Subscribe
    public void onRegionPicked(RegionEvent event) {
        // An event with an empty province is ignored, so it cannot wipe a region that was already
        // chosen.
        if (!StringUtils.isEmpty(event.province)) {
            setRegion(event.province, event.city, event.area);
        }
    }

    protected void setRegion(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
        // The three parts are joined by single spaces, so province A, city B and area C show as "A
        // B C".
        tv_region.setText(province + " " + city + " " + area);
    }

    /** 性别：1 先生，0 女士 */
    protected String getSex() {
        // Anything other than the woman button being checked sends "1", including the case where
        // neither button is checked.
        return rb_woman.isChecked() ? "0" : "1";
    }

    /**
     * Checks the fields in form order and stops at the first failure, each with its own toast:
     * name, phone format, region, then details. Only input that passes all four reaches submit.
     */
    private void save() {
        String name = edit_name.getText().toString().trim();
        String phone = edit_phone.getText().toString().trim();
        String details = edit_address_details.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            Toasts.show(R.string.address_name_empty);
            return;
        }
        if (!RegexUtils.isMobileNO(phone)) {
            Toasts.show(R.string.address_phone_wrong);
            return;
        }
        if (StringUtils.isEmpty(province)) {
            Toasts.show(R.string.address_region_empty);
            return;
        }
        if (StringUtils.isEmpty(details)) {
            Toasts.show(R.string.address_details_empty);
            return;
        }
        HttpParams params = new HttpParams();
        // The uid is the logged-in user id kept by the application singleton.
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("contacts", name);
        params.put("phone", phone);
        params.put("sex", getSex());
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("detailed_address", details);
        submit(params);
    }

    /** 新增：Address/add_address */
    protected void submit(HttpParams params) {
        post("Address/add_address", params);
    }

    /** 提交到 url，成功后带着结果回到地址列表 */
    protected void post(String url, HttpParams params) {
        mProgressDialog.setMessage(getString(R.string.address_submitting));
        mProgressDialog.show();
        OkHttpUtils.post(url).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Both callbacks dismiss the dialog before doing anything else, so a reply of any
                // kind leaves the screen usable again.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // An empty body closes the dialog but shows nothing and leaves the form as it was.
                if (!StringUtils.isEmpty(s)) {
                    ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                    Toasts.show(resultsBean.message);
                    if ("1".equals(resultsBean.result)) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toasts.show(R.string.address_submit_failed);
            }
        });
    }
}
