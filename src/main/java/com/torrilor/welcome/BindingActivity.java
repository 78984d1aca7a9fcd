/*
 * Binds a phone number to the current user. On start it pre-fills the number field from the number
 * stored in MyApplication. Tapping the timer button runs get_phone_code once the number passes
 * RegexUtils.isMobileNO and the network check. Tapping confirm runs bingdingPhone once the number
 * and code are filled and the agreement box is ticked. Both requests share the inherited
 * mProgressDialog, which each callback dismisses and onStop also dismisses. A successful bind uses
 * the server's is_pwd flag to open MainActivity when it is "1" and BindingPasswordActivity
 * otherwise.
 */
package com.torrilor.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.UseAgreementActivity;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.RegexUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.TimeButton;
import com.torrilor.widget.Toasts;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p/>
 * 绑定手机号
 */

public class BindingActivity extends BaseActivity {
    
    private BGATitlebar mTitleBar;
    private Button btn_sure;
    
    /**
     * 获取验证码
     */
    private TimeButton btn_time;
    /**
     * 手机号码
     */
    private EditText edit_name;
    /**
     * 验证码
     */
    private EditText edit_code;
    
    /**
     * 同意用户协议按钮
     */
    private CheckBox mCheckBox;
    /**
     * 同意用户协议
     */
    private TextView tv_xieyi;
    
    
    /**
     * Values copied from the launching Intent's extras in onCreate; each is null when the caller
     * did not put that extra.
     */
    private String type;
    private String field;
    private String id;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_binding, null);
        setContentView(view);
        // initView must run first, because it assigns btn_time and edit_name, which the following
        // lines dereference.
        initView();
        // Hands the saved-state Bundle (null on a fresh launch) to the countdown button; it is
        // paired with btn_time.onDestroy in this activity's onDestroy.
        btn_time.onCreate(savedInstanceState);
        field = getIntent().getStringExtra("field");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        // Pre-fill step. When the stored number contains "+86", the first three characters are
        // removed, so "+8613800000000" becomes "13800000000". Otherwise the buffer keeps the
        // stored number unchanged.
        if (MyApplication.getInstance().getPhoneNumber() != null) {
            String phone = MyApplication.getInstance().getPhoneNumber();
            StringBuffer stringBuffer = new StringBuffer(phone);
            if (phone.contains("+86")) {
                stringBuffer.delete(0, 3);
                edit_name.setText(stringBuffer);
                //将光标设置到最后位置
                edit_name.setSelection(edit_name.getText().length());
            }
            // this_finish keeps the int extra under THIS_FINISH_STR, or 0 when the extra is
            // absent.
            Intent intent = getIntent();
            if (intent != null) {
                this_finish = intent.getIntExtra(THIS_FINISH_STR, 0);
            }
            // Writes the possibly trimmed number and moves the cursor to the end, so typing
            // appends to the pre-filled digits instead of inserting before them.
            edit_name.setText(stringBuffer);
            //将光标设置到最后位置
            edit_name.setSelection(edit_name.getText().length());
        }
        edit_name.setOnClickListener(this);
        edit_code.setOnClickListener(this);
    }
    
    /**
     * Looks up the views and routes clicks from the agreement text, the timer button and the
     * confirm button to this activity's onClick.
     */
    private void initView() {
        btn_time = (TimeButton) findViewById(R.id.binding_btn_time);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);
        mCheckBox = (CheckBox) findViewById(R.id.mCheckBox);
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_code = (EditText) findViewById(R.id.edit_code);
        btn_time.setOnClickListener(this);
        // Both title bar buttons run the delegate's default handling and then close the current
        // activity through AppManager.
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager()
                        .finishActivity();
                
            }
            
            ;
            
            public void onClickRightCtv() {
                super.onClickRightCtv();
                AppManager.getAppManager()
                        .finishActivity();
            }
            
            ;
            
        });
        btn_sure = (Button) findViewById(R.id.binding_btn_sure);
        btn_sure.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The base class handles the click first, and the switch then acts only on the three ids
        // below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_xieyi:
                AppManager.getAppManager()
                        .startNextActivity(UseAgreementActivity.class);
                break;
            // The format check runs before the network check, so an invalid number is reported
            // even while offline. A request is sent only when both checks pass.
            case R.id.binding_btn_time:
                if (!RegexUtils.isMobileNO(edit_name.getText()
                        .toString())) {
                    //手机号码输入不正确
                    Toasts.show(R.string.phone_not_correct);
                } else if (!CommonUtils.isNetWorkConnected(mContext)) {
                    Toasts.show(R.string.net_work_conn);
                } else {
                    get_phone_code();
                }
                break;
            // The checks run in order (empty phone, empty code, unticked agreement). The first one
            // that fails shows its toast and stops, so one tap shows at most one message. Only
            // emptiness is tested for the number here.
            case R.id.binding_btn_sure:
                if (StringUtils.isEmpty(edit_name.getText()
                        .toString())) {
                    Toasts.show(R.string.phone_not_null);
                } else if (StringUtils.isEmpty(edit_code.getText()
                        .toString())) {
                    Toasts.show(R.string.code_not_null);
                } else if (!mCheckBox.isChecked()) {
                    Toasts.show("请先同意用户协议");
                } else {
                    bingdingPhone();
                }
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with btn_time.onCreate in onCreate, so the countdown button sees the activity's
        // full lifecycle.
        btn_time.onDestroy();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dialog when the screen leaves the foreground, so a request still in flight
        // does not leave it showing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    /**
     * Intent extra key that onCreate reads into this_finish.
     */
    public static final String THIS_FINISH_STR = "this_finish";
    
    public int this_finish;
    
    /**
     * Constant value 1, the counterpart to the default of 0 that this_finish takes when the extra
     * is missing.
     */
    public static final int THIS_FINISH = 1;
    
    /**
     * 绑定手机号
     */
    private void bingdingPhone() {
        // The dialog is shown before the post and closed from the callbacks below.
        mProgressDialog.setMessage("提交中...");
        mProgressDialog.show();
        // The phone and code are read from the fields at submit time, and user_id comes from
        // MyApplication.
        HttpParams params = new HttpParams();
        params.put("phone", edit_name.getText()
                .toString());
        params.put("code", edit_code.getText()
                .toString());
        params.put("user_id", MyApplication.getInstance()
                .getUser_Id());
        
        OkHttpUtils.post("Login/binding_phone")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                        // An empty body is ignored without a toast. Otherwise the body is parsed
                        // as ResultBean, and its result field decides the branch: "1" is success.
                        // The server's msg is shown in both branches.
                        if (!StringUtils.isEmpty(t)) {
                            Gson gson = new Gson();
                            ResultBean familyAlbumBean = gson.fromJson(t, ResultBean.class);
                            if (familyAlbumBean.result.equals("1")) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(familyAlbumBean.msg);
                                // When is_pwd is "1" the user goes to MainActivity. Any other
                                // value opens BindingPasswordActivity with the entered number as
                                // the "phone" extra. This screen finishes in both cases, so Back
                                // does not return to it.
                                if (familyAlbumBean.is_pwd.equals("1")) {
                                	Intent intent = new Intent();
                                	intent.setClass(BindingActivity.this, MainActivity.class);
                                	startActivity(intent);
                                	finish();
                                }else {
                                	// 尚未设置密码，跳转设置密码页面
                                    Intent intent = new Intent();
                                    intent.setClass(BindingActivity.this, BindingPasswordActivity.class);
                                    intent.putExtra("phone", edit_name.getText().toString());
                                    startActivity(intent);
                                    finish();
                                	
								}

                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                // On failure only the message is shown. The fields keep their
                                // contents so the user can correct them and submit again.
                                Toasts.show(familyAlbumBean.msg);
                                
                            }
                        }
                    }
                });
    }
    
    /**
     * 获取验证码
     */
    private void get_phone_code() {
        // Sends only the entered phone. The countdown starts only when result is "1", so after a
        // failure the button stays usable for another request.
        mProgressDialog.setMessage("获取中...");
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("phone", edit_name.getText()
                .toString());
        
        OkHttpUtils.post("Login/get_phone_code")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(t)) {
                            Gson gson = new Gson();
                            ResultBean familyAlbumBean = gson.fromJson(t, ResultBean.class);
                            if (familyAlbumBean.result.equals("1")) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(familyAlbumBean.msg);
                                btn_time.StartTimer();
                            } else {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toasts.show(familyAlbumBean.msg);
                                
                            }
                        }
                    }
                });
    }
    
}
