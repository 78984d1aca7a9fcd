/*
 * Shows a welcome screen with an advert image and caption, then opens MainActivity after a 3
 * second delay. Once storage permission is held, onCreate leads to checkNet. Online, it fetches
 * the advert data and compares its updated value with the last row saved through LitePal. It then
 * reuses the saved image file or downloads a new one and inserts or rewrites the row. Offline, it
 * shows the last saved row. Each branch ends in timerAuto, which queues the jump on the shared
 * timer; onDestroy cancels that timer, and the skip text or advert image leave the screen at once.
 */
package com.torrilor.welcome;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torrilor.MainActivity;
import com.torrilor.R;
import com.torrilor.activitys.PersonalHomeActivity_3_0;
import com.torrilor.app.BaseActivity;
import com.torrilor.bean.SQLWelComeBean;
import com.torrilor.bean.WelComePicBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.utils.CommonUtils;
import com.torrilor.utils.DateUtils;
import com.torrilor.utils.FileResponseHandler;
import com.torrilor.utils.HttpDownloader;
import com.torrilor.utils.SDCardUtils;
import com.torrilor.utils.StatusBarUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.utils.permission.AfterPermissionGranted;
import com.torrilor.utils.permission.EasyPermissions;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

/***
 * 带网络的欢迎页
 */
public class WelcomeNetActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Shared by every timerAuto call; onDestroy cancels it and sets it to null, after which
     * timerAuto schedules nothing.
     */
    private Timer timer = new Timer();
    private LinearLayout layout;
    private ImageView img;
    private TextView tv_content, tv_jump;
    private FrameLayout fl_img;
    private RelativeLayout ll_profile;
    /**
     * Advert id taken from the server reply or the saved row; tapping the image opens a profile
     * page only when it is non-empty.
     */
    private String pid;
    /**
     * Directory where downloaded advert images are written; each file is named by the current
     * millisecond count plus ".jpg", so downloads never overwrite one another.
     */
    private static String SVAE_FILE_PATH = SDCardUtils.getSdCardPath() + "/art_plus/art_plus/";
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_net);
        StatusBarUtils.setTranslucent(this, 0);
        img = (ImageView) getViewById(R.id.img_banner);
        layout = (LinearLayout) getViewById(R.id.ll_content);
        tv_content = (TextView) getViewById(R.id.tv_content);
        tv_jump = (TextView) getViewById(R.id.tv);
        tv_jump.setOnClickListener(this);
        fl_img = (FrameLayout) getViewById(R.id.fl_img);
        fl_img.setOnClickListener(this);
        // Loading only starts through the permission check, because downloaded images are written
        // to external storage.
        requestSDcardPermissions();

    }

    /**
     * With a network, the work and the delayed jump are left to getNetData's callbacks; without
     * one, the last saved row, if any, is shown before the same 3 second jump.
     */
    private void checkNet() {
        if (CommonUtils.isNetworkAvailable(this)) {
            getNetData();
        } else {
            /***
             * 离线图片处理
             */
            SQLWelComeBean sqlWelComeBean = DataSupport.findLast(SQLWelComeBean.class);
            if (CommonUtils.isNullOrEmpty(sqlWelComeBean)) {
                timerAuto();
            } else {
                pid = sqlWelComeBean.getPid();
                tv_content.setText(sqlWelComeBean.getContent());
                Glide.with(getApplicationContext()).load(sqlWelComeBean.getUrl()).into(img);
                timerAuto();
            }
        }
    }

    /**
     * Both branches call finish after starting the next screen, so going back does not return
     * here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv:
                Intent intent2 = new Intent();
                intent2.setClass(this, MainActivity.class);
                startActivity(intent2);
                finish();
                break;

            case R.id.fl_img:
                // Without a pid the tap does nothing and any jump already queued still fires.
                if (StringUtils.isEmpty(pid)) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("extra", "1");
                intent.putExtra("id", pid);
                intent.setClass(this, PersonalHomeActivity_3_0.class);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * The reply is decided against the last saved row. With no row, the image is downloaded and
     * inserted. When the updated values differ, it is downloaded and every row is rewritten. When
     * they match, the saved file is reused if it still exists and is downloaded again otherwise.
     */
    private void getNetData() {

        OkHttpUtils.get("Welcome/get_ad_img").execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (!StringUtils.isEmpty(s)) {
                    WelComePicBean welComePicBean = new Gson().fromJson(s, WelComePicBean.class);
                    // pid is set before any download, so a tap on the image works while the
                    // download is still running.
                    pid = welComePicBean.list.pid;
                    /***
                     * 在线图片处理
                     */
                    SQLWelComeBean sqlWelComeBean = DataSupport.findLast(SQLWelComeBean.class);
                    tv_content.setText(welComePicBean.list.content);
                    if (CommonUtils.isNullOrEmpty(sqlWelComeBean)) {
                        startDownLoad("http://art-app.example/" + welComePicBean.list.url, SVAE_FILE_PATH, DateUtils.getCurrentMillis() + ".jpg",
                                welComePicBean.list.pid,welComePicBean.list.updated,welComePicBean.list.content);
                    } else {
                        if (sqlWelComeBean.getUpdated() != welComePicBean.list.updated) {
                            updateDownLoad("http://art-app.example/" + welComePicBean.list.url, SVAE_FILE_PATH, DateUtils.getCurrentMillis() + ".jpg",
                                    welComePicBean.list.pid,welComePicBean.list.updated,welComePicBean.list.content);
                        } else {
                            String[] path = sqlWelComeBean.getUrl().split("//");
                            File f = new File(path[1]);
                            if (f.exists()) {
                                Glide.with(getApplicationContext()).load(sqlWelComeBean.getUrl()).into(img);
                                timerAuto();
                            } else {
                                // The saved row matches but its file is gone, so the image is
                                // fetched again; startDownLoad inserts a new row rather than
                                // editing the old one, and findLast then picks that new row.
                                startDownLoad("http://art-app.example/" + welComePicBean.list.url, SVAE_FILE_PATH, DateUtils.getCurrentMillis() + ".jpg",
                                        welComePicBean.list.pid,welComePicBean.list.updated,welComePicBean.list.content);
                            }
                        }
                    }
                } else {
                    // An empty body leaves the screen unchanged and only queues the jump.
                    timerAuto();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                // A failed request still leaves the welcome screen after the usual delay.
                timerAuto();
            }
        });

    }

    private void startDownLoad(String url, final String filepath, final String filename, final String pid,final long updated,final String content) {
        File file = new File(filepath, filename);
        HttpDownloader httpDownloader = new HttpDownloader();
        httpDownloader.get(url, new FileResponseHandler(file) {

            @Override
            public void onSuccess(File file) {
                Glide.with(getApplicationContext()).load("file://" + filepath + filename).into(img);
                SQLWelComeBean sqlWelComeBean = new SQLWelComeBean();
                sqlWelComeBean.setUrl("file://" + filepath + filename);
                sqlWelComeBean.setPid(pid);
                sqlWelComeBean.setUpdated(updated);
                sqlWelComeBean.setContent(content);
                sqlWelComeBean.save();
                timerAuto();
            }

            @Override
            public void onFailure(Throwable throwable, File file) {
                //下载失败，直接延时跳转
                timerAuto();
            }
        });
    }

    /**
     * Same download as startDownLoad. On success, updateAll is called without conditions, so every
     * saved row gets the new url, pid, updated and content instead of a new row being added.
     */
    private void updateDownLoad(String url, final String filepath, final String filename,final String pid,final long updated,final String content) {
        File file = new File(filepath, filename);
        HttpDownloader httpDownloader = new HttpDownloader();
        httpDownloader.get(url, new FileResponseHandler(file) {

            @Override
            public void onSuccess(File file) {
                Glide.with(getApplicationContext()).load("file://"+ filepath + filename).into(img);
                ContentValues values = new ContentValues();
                values.put("url","file://"+ filepath+filename);
                values.put("pid",pid);
                values.put("updated",updated);
                values.put("content",content);
                DataSupport.updateAll(SQLWelComeBean.class,values);
                timerAuto();
            }

            @Override
            public void onFailure(Throwable throwable, File file) {
                //下载失败，直接延时跳转
                timerAuto();
            }
        });
    }

    /**
     * Cancelling stops a queued jump from running after the screen is gone. Setting the field to
     * null makes later download or network callbacks skip scheduling, since scheduling on a
     * cancelled Timer throws IllegalStateException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.clear(img);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void start() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 3000);

    }

    /**
     * Queues a single task 3000 ms ahead on the timer's background thread; the task starts
     * MainActivity and finishes this screen.
     */
    private void timerAuto() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(WelcomeNetActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };

        if (timer != null) {
            timer.schedule(timerTask, 3000);
        }

    }

    //收到 arg1 == 1 时跳转到主页
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    Intent intent = new Intent();
                    intent.setClass(WelcomeNetActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sleeps 3000 ms on whatever thread runs it, then sends mHandler a message with arg1 set to 1,
     * which opens MainActivity.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            Message msg = mHandler.obtainMessage();
            msg.arg1 = 1;
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler.sendMessage(msg);
        }
    };

    /***
     * 权限方法回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to EasyPermissions, which reports it to onPermissionsGranted or
        // onPermissionsDenied through this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Without storage access no advert is loaded; the denied list goes to EasyPermissions with the
     * prompt text and OK and cancel labels, and the jump is still queued.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.permmsion_ask),
                R.string.ok,
                R.string.cancel,
                null,
                perms);
        timerAuto();
    }

    /**
     * The annotation carries request code 110, the same code passed to requestPermissions below.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestSDcardPermissions() {
        // checkNet runs here only when write access is already held; otherwise a request with a
        // rationale is made under code 110.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //已经授权

            checkNet();
        } else {
            //没有授权，进行授权
            EasyPermissions.requestPermissions(this,
                    "主人,需要您授权读取文件目录的权限!", REQUEST_CODE_QRCODE_PERMISSIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


}
