/*
 * Reuses the add-address form to edit an existing address. The fields are filled from the
 * launching intent's extras. Saving posts to the edit endpoint with the address id added. The
 * title bar's right button asks for confirmation and then deletes through the same post helper, so
 * both paths finish with RESULT_OK when the server result is "1".
 */
package com.torrilor.activitys;

import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.torrilor.R;
import com.torrilor.activitys.child.personalinfo.RegionEvent;
import com.torrilor.app.MyApplication;
import com.torrilor.http.model.HttpParams;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 编辑收货地址：表单填上列表传来的地址（extras name、phone、province、city、area、address_details、sex、id_address），
 * 保存或删除后回到地址列表（列表重新加载）
 */
public class EditAddressActivity extends AddAddressActivity {

    /**
     * Stays 0 when the intent has no extras. It is sent as id in both the edit and the delete
     * requests.
     */
    private int id_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already bound the views through the overridden initView, so they
        // can be filled here.
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id_address = bundle.getInt("id_address");
            edit_name.setText(bundle.getString("name"));
            edit_phone.setText(bundle.getString("phone"));
            edit_address_details.setText(bundle.getString("address_details"));
            // Only "0" selects the woman button; any other or missing value selects man, which
            // matches how getSex maps them back.
            if ("0".equals(bundle.getString("sex"))) {
                rb_woman.setChecked(true);
            } else {
                rb_man.setChecked(true);
            }
            // Goes through setRegion so that save finds a non-empty province and does not ask for
            // a region again, provided the extras carry one.
            setRegion(bundle.getString("province"), bundle.getString("city"), bundle.getString("area"));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar.setTitleText(getString(R.string.address_edit_title));
        mTitleBar.setRightText(getString(R.string.address_delete));
    }

    /** 基类的订阅不会被 otto 找到（只查本类声明的方法），这里再声明一次 */
    @Override
    @Subscribe
    public void onRegionPicked(RegionEvent event) {
        super.onRegionPicked(event);
    }

    /** 修改：Address/edit_address */
    @Override
    protected void submit(HttpParams params) {
        // Adds the address id to the parameters that save already built, then sends them to the
        // edit endpoint instead of the add one.
        params.put("id", id_address);
        post("Address/edit_address", params);
    }

    /** 标题栏右边：删除 */
    @Override
    protected void onClickTitleRight() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage(getString(R.string.address_delete_confirm));
        // The delete request runs only after the user confirms. It reuses post, so a "1" result
        // also returns RESULT_OK and closes this screen.
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HttpParams params = new HttpParams();
                params.put("uid", MyApplication.getInstance().getUser_Id());
                params.put("id", id_address);
                post("Address/del_address", params);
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
}
