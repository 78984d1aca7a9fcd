/*
 * Shows an about screen with the app version and five clickable rows: store rating, update check,
 * support phone, a microblog page and an official account. Clicks go through onClick to an intent,
 * a clipboard copy or a MaterialDialog built by showKefuPhone. The update check posts to the
 * server and compares the server's integer version code with the installed one. When the server's
 * code is higher, a dialog offers to queue the file at downPath in the system DownloadManager.
 * Requests carry the activity as their tag so onDestroy can cancel them.
 */
package com.torrilor.activitys;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.GetVersion;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Response;

/**
 * 关于我们设置界面
 */
public class AboutUsActivity extends BaseActivity {
    private BGATitlebar mTitleBar;
    private TextView tv_kefu, tv_check, tv_sina, tv_wechat, tv_pingfeng, tv_version;
    /**
     * showKefuPhone compares its message with this field by equals to decide that the confirm
     * button copies the number; the same check against wechat decides that it launches another app
     * instead.
     */
    private String phone = "400-000-000";
    private String wechat = "example_official";
    /**
     * These four public fields are filled by the response callback in chekedVersionCode, and
     * downPath is read later when the update dialog's confirm button is pressed.
     */
    public String versionCode;//服务器版本号
    public String versionName;//服务器版
    public String downPath;//路径
    public String versionCodeLocal;//手机版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_about_us, null);
        setContentView(view);
        initView();
    }

    private void initView() {
        mTitleBar = getViewById(R.id.mTitleBar);
        tv_kefu = getViewById(R.id.tv_kefu);
        // Each row registers the activity itself as listener, so every tap lands in the onClick
        // override below, which dispatches on the view id.
        tv_kefu.setOnClickListener(this);
        tv_check = getViewById(R.id.tv_check);
        tv_check.setOnClickListener(this);
        tv_sina = getViewById(R.id.tv_sina);
        tv_sina.setOnClickListener(this);
        tv_wechat = getViewById(R.id.tv_wechat);
        tv_wechat.setOnClickListener(this);
        tv_pingfeng = getViewById(R.id.tv_pingfen);
        tv_pingfeng.setOnClickListener(this);
        tv_version = (TextView) findViewById(R.id.about_us_version);
        // The label shows the version name reported by MyApplication after a fixed prefix.
        tv_version.setText("疯狂艺术     V" + MyApplication.getInstance().getVersionName());//获取版本名称
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pingfen://应用市场评分

                // The market scheme lets an installed store open this app's own listing, found by
                // its package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tv_check://检查新版
                // Only the message text is set here; the dismiss calls in the response callback
                // close the dialog in either comparison branch.
                mProgressDialog.setMessage("检查中...");
                chekedVersionCode();
                break;
            case R.id.tv_kefu://联系客服
                showKefuPhone("客服电话", phone, "\n工作时间:周一至周五9:30-18:30\n点击确定复制手机号到剪贴板");
                break;
            case R.id.tv_sina://微博
                Intent sina_intent = new Intent();
                sina_intent.putExtra("url", "http://weibo.example/u/1000000000");
                sina_intent.setClass(this, WebViewActivity.class);
                startActivity(sina_intent);
                break;
            case R.id.tv_wechat://微信
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The account is copied before the dialog opens, so it stays on the clipboard even
                // if the user then cancels.
                cmb.setText(wechat);
                Toast.makeText(this, "复制成功~", Toast.LENGTH_SHORT).show();
                showKefuPhone("官方微信", wechat, "\n已经为您把当前账号复制到剪贴板\n点击确定去微信添加官方账号");
                break;
            default:
                break;
        }
    }

    /**
     * 检测版本号
     */
    public void chekedVersionCode() {
        // Sends sysName=android; when the body is empty or the server's versionCode is empty the
        // callback does nothing, so no toast or dialog appears.
        OkHttpUtils.post("Autoupdate/auto")
                .tag(this)
                .params("sysName", "android")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, okhttp3.Request request, @Nullable Response response) {
                        if (!StringUtils.isEmpty(s)) {
                            Gson mGson = new Gson();
                            GetVersion mGetVersion = mGson.fromJson(s, GetVersion.class);
                            versionCode = mGetVersion.getVersionCode();
                            versionName = mGetVersion.getVersionName();
                            downPath = mGetVersion.getDownPath();
                            // Appending an empty string turns the application's version code into
                            // text so both sides go through Integer.parseInt below.
                            versionCodeLocal = MyApplication.getInstance().getVersionCode() + "";
                            if (!TextUtils.isEmpty(versionCode)) {
                                // The application's isNewVersion flag is set to false whenever a
                                // server version code arrives, whatever the comparison below
                                // decides.
                                MyApplication.getInstance().isNewVersion = false;
                                int versionCodelocals = Integer.parseInt(versionCodeLocal);
                                int versionCodeServer = Integer.parseInt(versionCode);
                                // Example: local 12 and server 12 give the already-latest toast,
                                // while local 12 and server 13 open the update dialog; the else-if
                                // condition is the exact complement, so one of the two branches
                                // runs.
                                if (versionCodelocals >= versionCodeServer) {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    Toasts.show("当前版本已经是最新版本了~");
                                } else if (versionCodelocals < (versionCodeServer)) {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    showUpdateDialog("有新版本上线啦！请更新");
                                }
                            }

                        }
                    }

                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests started with tag(this) in this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 是否更新版本
     */
    private void showUpdateDialog(String message) {

        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        if (mMaterialDialog != null) {
            mMaterialDialog.setTitle(R.string.prompt)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming queues downPath with the system DownloadManager
                                    // over Wi-Fi or mobile data and stores the returned download
                                    // id, as a string, in MyApplication.
                                    DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                    Uri uri = Uri.parse(downPath);
                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                    request.setVisibleInDownloadsUi(false);
                                    request.allowScanningByMediaScanner();
                                    // This later call overrides the false set two lines above, so
                                    // the download is listed in the downloads UI.
                                    request.setVisibleInDownloadsUi(true);
                                    request.setMimeType("application/cn.trinea.download.file");
                                    long id = downloadManager.enqueue(request);
                                    MyApplication.getInstance().setApkId(Long.toString(id));
                                    mMaterialDialog.dismiss();
                                }
                            })
                    .setCanceledOnTouchOutside(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    }).show();


        }
    }

    /**
     * 显示客服电话
     */
    private void showKefuPhone(String title, final String message, String attach) {
        // Shared by the support-phone and official-account rows; the dialog shows message with
        // attach appended, and what confirm does depends on which field message equals, so any
        // other string gives a dialog whose confirm only closes it.
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(message + attach);
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (message.equals(phone)) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(message);
                    Toasts.show("复制成功~");
                }
                if (message.equals(wechat)) {//用于通过程序启动其他程序
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    // 未安装微信时为null
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        });

        dialog.show();

    }

}
