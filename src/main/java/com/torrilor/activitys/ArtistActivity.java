/*
 * Runs the form for applying to be certified as an artist. It collects the applicant's details,
 * validates them, asks for confirmation and posts them to "Join/join_v3". The profile text,
 * ID-card images and work images come from three child screens started with startActivityForResult
 * under the request codes above, and onActivityResult stores what they return in fields that
 * sendProfile later reads. When the screen is started with extra "temp" equal to "0", it first
 * loads the earlier submission from "Join/auth" and refills the form, showing the rejection reason
 * when the state is "3". Both requests are tagged with this activity and cancelled in onDestroy.
 */
package com.torrilor.activitys;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.activitys.child.artistchild.IdentityActivity;
import com.torrilor.activitys.child.artistchild.WorksActivity;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ArtNoPassDataBean;
import com.torrilor.bean.ResultBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.http.request.PostRequest;
import com.torrilor.utils.RegexUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @PackageName: Activity
 * @Description:成为艺术家认证
 */
public class  ArtistActivity extends BaseActivity {

    /**个人简介*/
    public static final int  PERSONAL_PROFIEL = 10;

    /**个人身份*/
    public static final int  PERSONAL_ID = 11;

    /**个人作品*/
    public static final int  PERSONAL_WORKS = 12;

    /** title*/
    private BGATitlebar mTitleBar;

    /** 年月日*/
    private LinearLayout ll_date;

    /** 个人简介*/
    private LinearLayout ll_profile;

    /**学历*/
    private LinearLayout ll_education;

    /**选择身份证*/
    private LinearLayout ll_id;

    /**选择作品*/
    private LinearLayout ll_works;

    /**显示年月日控件*/
    private TextView tv_date;

    /**显示学历*/
    private TextView tv_education;

    /**显示个人简介*/
    private TextView tv_content;

    /**显示已上传身份证*/
    private TextView tv_id;

    /**显示已上传作品*/
    private TextView tv_works;

    /**签名*/
    private EditText et_profile;

    /**提交*/
    private Button btn_sure;

    /**是否阅读协议*/
    private CheckBox mCheckBox;

    /**入驻协议*/
    private TextView tv_xieyi;

    /**日历的对象*/
    private Calendar calendar;

    /**男女*/
    private RadioButton rb_woman;
    /**
     * Paired with rb_woman for gender: sendProfile maps man to "1" and woman to "2", and
     * nopassData checks this button only when the server gender is "1".
     */
    private RadioButton rb_man;

    /** 手机号*/
    private String phone;
    /** 身份证正反*/
    private String ID_Z;
    /**
     * Back-side ID value, taken from the "ID_F" extra or the reloaded "after_id", and sent as
     * "after_id"; ID_Z is the front side, sent as "before_id".
     */
    private String ID_F;

    /** 作品集*/
    private String WORKS_IMAGES;

    /**主页背景*/
    private ScrollView ll_content;
    /**不通过*/
    private LinearLayout ll_is_sh;
    /**不通过原因*/
    private LinearLayout ll_because;

    /**
     * Shows the reload's "opinion" text; its container ll_because is made visible only when the
     * reloaded state is "3".
     */
    private TextView tv_because;
    /**原因text*/
    private String becasue;

    /**性别*/
    private String str_sex;
    /**出生年*/
    private String str_year;
    /**学历*/
    private String str_education;

    /**
     * Kept as a field so the custom positive button can read the dialog's own DatePicker.
     */
    private DatePickerDialog picker;
    /**
     * Created again on every date pick with the pattern "yyyy-MM-dd".
     */
    private SimpleDateFormat df;
    /** 编辑框*/
    private EditText et_name;
    /**
     * Shows only the masked phone and is made non-focusable in initView; the unmasked phone field
     * is what gets validated and sent.
     */
    private EditText et_phone;
    /**
     * Read only when the user submits, for the email check and the "email" parameter.
     */
    private EditText et_email;
    /**
     * Read at submit for the RegexUtils.personId check and the "IDcard" parameter.
     */
    private EditText et_id;
    /**
     * Must be non-empty at submit; sent as "weixin".
     */
    private EditText et_wechat;

    /**个人简介*/
    private String personal_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound by initView before nopassData runs, because its callback writes
        // straight into them.
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_artists_setled, null);
        setContentView(view);
        initView();
        Intent intent = getIntent();
        if(intent!=null)
        {
            // A "temp" value of "0" means the earlier application was not approved, so its data is
            // reloaded into the form.
            String no_pass = intent.getStringExtra("temp");
            if(no_pass.equals("0"))
            {
                //不通过
                nopassData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request built with tag(this), meaning both the submit and the reload.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTitleBar = (BGATitlebar) findViewById(R.id.mTitleBar);
        mCheckBox = (CheckBox) findViewById(R.id.mCheckBox);
        // The left title button closes this screen through AppManager.
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                AppManager.getAppManager().finishActivity();
            }
        });
        // This field is declared outside this class; it is shown before a submit and hidden in
        // both submit callbacks.
        layout_progressbar = (RelativeLayout)findViewById(R.id.layout_progressBar);
        ll_date = (LinearLayout)findViewById(R.id.ll_date);
        // Each row registered with this activity is handled by the switch in onClick.
        ll_date.setOnClickListener(this);
        ll_profile = (LinearLayout)findViewById(R.id.ll_profile);
        ll_profile.setOnClickListener(this);
        ll_education = (LinearLayout) findViewById(R.id.ll_education);
        ll_education.setOnClickListener(this);
        ll_id = (LinearLayout) findViewById(R.id.ll_id);
        ll_id.setOnClickListener(this);
        ll_works = (LinearLayout) findViewById(R.id.ll_works);
        ll_works.setOnClickListener(this);
        tv_education = (TextView) findViewById(R.id.tv_education);
        tv_date = (TextView)findViewById(R.id.tv_date);
        tv_content = (TextView) findViewById(R.id.tv_content);
        et_profile = getViewById(R.id.et_profile);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_id = (EditText) findViewById(R.id.et_id);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        btn_sure = (Button)findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        ll_because = (LinearLayout) findViewById(R.id.ll_because);
        tv_because  = (TextView) findViewById(R.id.tv_because);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_works = (TextView)findViewById(R.id.tv_works);
        calendar = Calendar.getInstance();
        ll_content = (ScrollView) findViewById(R.id.layout_content);
        ll_is_sh = (LinearLayout) findViewById(R.id.layout_is_sh);
        tv_xieyi = (TextView)findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);
        // The phone number comes from the application object, not from user input.
        phone = MyApplication.getInstance().getPhone();
        if(phone!=null)
        {
            // Keeps the first three characters and everything from index 7 on, e.g. "13800001234"
            // becomes "138****1234".
            String phone_end = phone.substring(0,3)+"****"+phone.substring(7,phone.length());
            et_phone.setText(phone_end);
        }
        et_phone.setOnClickListener(this);
        // With both focus flags off the field cannot be edited, so the masked text stays as set
        // here.
        et_phone.setFocusable(false);
        et_phone.setFocusableInTouchMode(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            // Checks run in order: name, gender, ID number, phone, email, WeChat, profile, works,
            // agreement. The first failure shows a toast and returns, and only when every check
            // passes does the confirmation dialog open.
            case R.id.btn_sure:
                //判断
                if(StringUtils.isEmpty(et_name.getText().toString())) {
                    Toasts.show("姓名不能为空");
                    return;
                }
                if(!rb_man.isChecked() && !rb_woman.isChecked())
                {
                    Toasts.show("请选择性别");
                    return;
                }
                //身份证判断
                if(!RegexUtils.personId(et_id.getText().toString()))
                {
                    Toasts.show("身份证格式不正确");
                    return;
                }
                //手机号是否可用
                if(!RegexUtils.isMobileNO(phone)) {
                    Toasts.show("手机号格式不正确");
                    return;
                }
                //email
                if(!RegexUtils.isEmail(et_email.getText().toString())) {
                    Toasts.show("邮箱格式不正确");
                    return;
                }
                if(StringUtils.isEmpty(et_wechat.getText().toString())) {
                    Toasts.show("为了方便和您的沟通,请填写微信号");
                    return;
                }
                // personal_profile is set only from the profile screen's result or from the
                // reload, never from text typed here.
                if(StringUtils.isEmpty(personal_profile)) {
                    Toasts.show("请填写个人简介");
                    return;
                }
                // WORKS_IMAGES is set from the works screen's "images" extra or from the reloaded
                // "images".
                if(StringUtils.isEmpty(WORKS_IMAGES)) {
                    Toasts.show("请上传您的作品");
                    return;
                }
                //是否阅读协议
                if(!mCheckBox.isChecked())
                {
                    Toasts.show("请先同意疯狂艺术入驻协议");
                    return;
                }
                //dialog
                showDialog();
                break;
            case R.id.ll_date:
                // The picker opens on the date held in calendar: today at first, and the last
                // picked date afterwards, because onDateSet writes into calendar.
                int mYear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                picker = new DatePickerDialog(mContext,mDatePickerListener,mYear,mMonth,mDay);
                picker.setCancelable(true);
                picker.setCanceledOnTouchOutside(true);
                // The positive button calls mDatePickerListener itself with the picker's current
                // values, so a pick reaches the form only through this button.
                picker.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = picker.getDatePicker();

                        mDatePickerListener.onDateSet(datePicker,datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
                        picker.dismiss();
                    }
                });
                picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picker.dismiss();
                    }
                });
                picker.show();
                break;
            //个人简介
            case R.id.ll_profile:
               // The profile editor returns its text under "content"; the result is handled in the
               // PERSONAL_PROFIEL case.
               Intent intentAddress = new Intent();
                intentAddress.setClass(this,ArtistAddressActivity.class);
                startActivityForResult(intentAddress,PERSONAL_PROFIEL);
                break;
            case R.id.ll_education:
                showeducation();
                break;
            case R.id.ll_id://身份证
                // The ID screen returns "ID_Z", "ID_F" and "complete"; see the PERSONAL_ID case.
                Intent intent = new Intent();
                intent.setClass(this,IdentityActivity.class);
                startActivityForResult(intent,PERSONAL_ID);
                break;
            case R.id.ll_works://作品集
                // The works screen returns "images" and "complete"; see the PERSONAL_WORKS case.
                Intent intent1 = new Intent();
                intent1.setClass(this,WorksActivity.class);
                startActivityForResult(intent1,PERSONAL_WORKS);
                break;
            case R.id.tv_xieyi://入驻协议
                Intent intent2 = new Intent();
                // Opens the agreement page bundled in the app's assets in the WebView screen.
                intent2.putExtra("url","file:///android_asset/enter.html");
                intent2.setClass(this,WebViewActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * 显示选择学历对话框
     */
    private void showeducation() {
        // Builds a dialog with five radio options. On confirm it writes both the label and a code
        // from "1" (high school) to "5" (doctorate) into str_education.
        final MaterialDialog dialog = new MaterialDialog(mContext);
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_education, null);
        final RadioButton rb_gz = (RadioButton) layout.findViewById(R.id.rb_gz);
        final RadioButton rb_zk = (RadioButton) layout.findViewById(R.id.rb_zk);
        final RadioButton rb_bk = (RadioButton) layout.findViewById(R.id.rb_bk);
        final RadioButton rb_yjs = (RadioButton) layout.findViewById(R.id.rb_yjs);
        final RadioButton rb_bs = (RadioButton) layout.findViewById(R.id.rb_bs);
        dialog.setTitle("选择学历");
        dialog.setContentView(layout);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no option is checked, the earlier label and code stay as they were, but the
                // text is still turned black below.
                if(rb_gz.isChecked())
                {
                    tv_education.setText("高中");
                    str_education = "1";
                }else if(rb_zk.isChecked())
                {
                    tv_education.setText("专科");
                    str_education = "2";
                }else if(rb_bk.isChecked()) {
                    tv_education.setText("本科");
                    str_education = "3";
                }else if(rb_yjs.isChecked()) {
                    tv_education.setText("研究生");
                    str_education = "4";
                }else if(rb_bs.isChecked()){
                    tv_education.setText("博士");
                    str_education = "5";
                }
                tv_education.setTextColor(getResources().getColor(R.color.black));
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 发送成为艺术家的数据
     */
    private void sendProfile() {
        // Gender is mapped to "1" for man and "2" for woman. onClick has already required one of
        // them to be checked, so str_sex is set before the request.
        if(rb_man.isChecked())
        {
            str_sex = "1";
        }else if(rb_woman.isChecked())
        {
            str_sex = "2";
        }
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        params.put("uname",et_name.getText().toString());
        params.put("gender", str_sex);
        params.put("phone",phone);
        params.put("email",et_email.getText().toString());
        params.put("IDcard",et_id.getText().toString());
        // Sends the date label's text, which is "yyyy-MM-dd" after a pick or the server's value
        // after a reload.
        params.put("date",tv_date.getText().toString());
        // Education is sent as its code string, not as the label.
        params.put("education",str_education);
        params.put("before_id",ID_Z);
        params.put("after_id",ID_F);
        params.put("experience",personal_profile);
        params.put("images",WORKS_IMAGES);
        params.put("type_model","2");
        params.put("weixin",et_wechat.getText().toString());
       // Posts to a relative path. The tag lets onDestroy cancel the request.
       PostRequest request = OkHttpUtils
                .post("Join/join_v3")
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // The progress overlay shown in showDialog is hidden on every outcome, here and in
                // onError.
                layout_progressbar.setVisibility(View.GONE);
                if(!StringUtils.isEmpty(s))
                {
                    // The server message is always shown; only a result of "1" closes the screen,
                    // otherwise the form stays open for another try.
                    ResultBean resultBean = new Gson().fromJson(s,ResultBean.class);
                    Toasts.show(resultBean.message);
                    if(resultBean.result.equals("1"))
                    {
                        finish();
                    }
                }else {
                    Toasts.show("提交失败，请稍后重试");
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                layout_progressbar.setVisibility(View.GONE);
                // Network or parse failures get the same generic message as an empty response.
                Toasts.show("提交失败，请稍后重试");
            }
        });
    }


    /**
     * 返回响应数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case acts whenever data is non-null, whatever resultCode is.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case PERSONAL_PROFIEL:
                if(data!=null)
                {
                    // The same "content" text fills the label, the edit field and
                    // personal_profile, and personal_profile is what the submit checks and sends.
                    tv_content.setText(data.getStringExtra("content"));
                    et_profile.setText(data.getStringExtra("content"));
                    tv_content.setTextColor(getResources().getColor(R.color.black));
                    personal_profile = data.getStringExtra("content");
                }
                break;
            case PERSONAL_ID:
                if(data!=null) {
                    // Both ID values are stored even when "complete" is not "1"; only the "已上传"
                    // label depends on it.
                    ID_Z = data.getStringExtra("ID_Z");
                    ID_F = data.getStringExtra("ID_F");
                    System.out.println("=---------身份证正面---" + ID_Z);
                    System.out.println("=---------身份证背面---" + ID_F);
                    if(data.getStringExtra("complete").equals("1"))
                    {
                        tv_id.setText("已上传");
                        tv_id.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                break;
            case PERSONAL_WORKS:
                if(data!=null)
                {
                    // The works value is stored before the "complete" check, as in the ID case.
                    WORKS_IMAGES = data.getStringExtra("images");
                    System.out.println("--------------作品集是----"+WORKS_IMAGES);
                    if(data.getStringExtra("complete").equals("1"))
                    {
                        tv_works.setText("已上传");
                        tv_works.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                break;
        }
    }

    /**
     * 派遣交互对话框
     */
    private void showDialog() {
        // Warns that the submission cannot be changed afterwards. Only the positive button goes on
        // to submit.
        final MaterialDialog materialDialog = new MaterialDialog(mContext);
        materialDialog.setTitle("提示");
        materialDialog.setMessage("提交成功后不可修改,请耐心等候审核");
        materialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                // The overlay is shown before sendProfile starts the request and hidden again in
                // its callbacks.
                layout_progressbar.setVisibility(View.VISIBLE);
                sendProfile();
            }
        });
        materialDialog.show();
    }

    /**
     * 不通过的数据返回
     */
    private void nopassData() {
        // Posts only the user id to "Join/auth". A non-empty response refills every form field and
        // the stored values that sendProfile reads, so the user can resubmit without re-uploading.
        HttpParams params = new HttpParams();
        params.put("uid", MyApplication.getInstance().getUser_Id());
        PostRequest request = OkHttpUtils
                .post("Join/auth")
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if(!StringUtils.isEmpty(s))
                {
                    ArtNoPassDataBean artNoPassDataBean = new Gson().fromJson(s,ArtNoPassDataBean.class);
                    et_name.setText(artNoPassDataBean.data.uname);
                    // Any gender value other than "1" checks the woman button.
                    if(artNoPassDataBean.data.gender.equals("1")) {
                        rb_man.setChecked(true);
                    }else {
                        rb_woman.setChecked(true);
                    }
                    // Puts the server's phone into the field unmasked, while the phone field still
                    // holds the application's number for the submit.
                    et_phone.setText(artNoPassDataBean.data.phone);
                    et_wechat.setText(artNoPassDataBean.data.weixin);
                    et_email.setText(artNoPassDataBean.data.email);
                    tv_date.setText(artNoPassDataBean.data.date);
                    tv_date.setTextColor(getResources().getColor(R.color.black));
                    String education = artNoPassDataBean.data.education;
                    // The code is stored as is for resubmission; a code outside "1" to "5" leaves
                    // the education label unchanged.
                    str_education = education;
                    if(education.equals("1"))
                    {
                        tv_education.setText("高中");
                    }else if(education.equals("2"))
                    {
                        tv_education.setText("专科");
                    }else if(education.equals("3"))
                    {
                        tv_education.setText("本科");
                    }else if(education.equals("4"))
                    {
                        tv_education.setText("研究生");
                    }else if(education.equals("5"))
                    {
                        tv_education.setText("博士");
                    }
                    tv_content.setText(artNoPassDataBean.data.experience);
                    personal_profile = artNoPassDataBean.data.experience;
                    ID_Z  =artNoPassDataBean.data.before_id;
                    ID_F = artNoPassDataBean.data.after_id;
                    WORKS_IMAGES = artNoPassDataBean.data.images;
                    becasue = artNoPassDataBean.data.opinion;
                    // The ID label says uploaded only when both sides came back non-empty.
                    if(!StringUtils.isEmpty(ID_F)&&!StringUtils.isEmpty(ID_Z))
                    {
                        tv_id.setText("已上传");
                        tv_id.setTextColor(getResources().getColor(R.color.black));
                    }
                    if(!StringUtils.isEmpty(WORKS_IMAGES))
                    {
                        tv_works.setText("已上传");
                        tv_works.setTextColor(getResources().getColor(R.color.black));
                    }
                    // State "3" reveals the reason row with the server's opinion text.
                    if(artNoPassDataBean.data.state.equals("3")) {
                        ll_because.setVisibility(View.VISIBLE);
                        tv_because.setText(becasue);
                    }
                }
            }
        });
    }

    //年月日控件点击监听器
    private DatePickerDialog.OnDateSetListener mDatePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // Stores the pick in calendar so the next dialog opens on it, then formats it. monthOfYear
        // is zero-based, so year 1990, month 0, day 5 shows "1990-01-05".
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            df = new SimpleDateFormat("yyyy-MM-dd");
            // The year alone is kept as a string in str_year.
            str_year = year+"";
            String str_time = df.format(calendar.getTime());
            tv_date.setText(str_time);
            tv_date.setTextColor(getResources().getColor(R.color.black));
        }
    };
}
