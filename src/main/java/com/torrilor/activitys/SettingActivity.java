/*
 * A settings screen. Its rows open the feedback, share, phone-unbinding and about pages, and its
 * logout button asks for confirmation before ending the session. The visibility of the unbind row
 * is worked out again in each onResume from the application's stored binding flag and phone, so
 * changes made on other pages show up when this screen returns to the front. Logout clears the
 * login fields in MyApplication and the LitePal user table, broadcasts ExitApp within this
 * package, then opens LoginActivity and finishes.
 */
package com.torrilor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilor.R;
import com.torrilor.activitys.child.FeedBackActivity;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.SQLUserInfoBean;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.welcome.LoginActivity;
import com.torrilor.welcome.UnLinkPhoneActivity;
import com.torrilor.widget.Toasts;

import me.drakeet.materialdialog.MaterialDialog;

import org.litepal.crud.DataSupport;

/**
 * 设置：意见反馈、分享给好友、解绑手机、关于我们、退出登录
 */
public class SettingActivity extends BaseActivity {

    private RelativeLayout rl_feedback, rl_share, rl_unlink_phone, rl_about;
    private TextView tv_version;
    private Button btn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        mTitleBar = getViewById(R.id.mTitleBar);
        rl_feedback = getViewById(R.id.rl_feedback);
        rl_share = getViewById(R.id.rl_share);
        rl_unlink_phone = getViewById(R.id.rl_unlink_phone);
        rl_about = getViewById(R.id.rl_about);
        tv_version = getViewById(R.id.tv_version);
        btn_logout = getViewById(R.id.btn_logout);
        rl_feedback.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_unlink_phone.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        // The version name gets a V prefix, so 1.2.0 shows as V1.2.0.
        tv_version.setText("V" + MyApplication.getInstance().getVersionName());
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 绑定了手机才能解绑
        if (isPhoneBound()) {
            rl_unlink_phone.setVisibility(View.VISIBLE);
        } else {
            rl_unlink_phone.setVisibility(View.GONE);
        }
    }

    private boolean isPhoneBound() {
        String bound = MyApplication.getInstance().getIsBingdingPhone();
        // Both conditions must hold: the flag must equal "1" and the stored phone must be
        // non-empty. A null flag counts as not bound.
        return "1".equals(bound) && !StringUtils.isEmpty(MyApplication.getInstance().getPhone());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_feedback:
                AppManager.getAppManager().startNextActivity(FeedBackActivity.class);
                break;
            case R.id.rl_share:
                AppManager.getAppManager().startNextActivity(ShareActivity.class);
                break;
            case R.id.rl_unlink_phone:
                AppManager.getAppManager().startNextActivity(UnLinkPhoneActivity.class);
                break;
            case R.id.rl_about:
                AppManager.getAppManager().startNextActivity(AboutUsActivity.class);
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage(getString(R.string.setting_logout_confirm));
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Logout runs only on confirm; cancel just closes the dialog.
                logout();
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
     * 退出登录：清掉本地保存的登录信息，关掉主界面，回到登录页（登录后重新进入主界面）
     */
    private void logout() {
        MyApplication app = MyApplication.getInstance();
        app.logout();
        // These fields are set to null after app.logout(), so the user id, login platform,
        // logging-in flag and binding flag end up empty whatever logout() clears itself.
        app.setUser_Id(null);
        app.setLoginPlatform(null);
        app.setIsLogining(null);
        app.setIsBinDingPhone(null);
        // Removes every stored SQLUserInfoBean row through LitePal, so no cached user record
        // outlives the session.
        DataSupport.deleteAll(SQLUserInfoBean.class);
        Toasts.show(R.string.setting_logout_done);

        Intent exit = new Intent("ExitApp");
        // Limiting the broadcast to this app's package means only the app's own ExitApp receivers
        // get it.
        exit.setPackage(getPackageName());
        sendBroadcast(exit);
        // The login page is started before finish, so the app still has a screen to show when this
        // one closes.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
