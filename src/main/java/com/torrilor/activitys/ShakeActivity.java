/*
 * Runs a shake-to-win screen. A ShakeListener fires onShake, which starts the banner frame
 * animation, tries to play a sound, vibrates and stops listening. Once one pass of the animation
 * has elapsed, it posts the user id to the shake endpoint. The reply shows either a prize dialog
 * or the server's message. After any parsed reply, and after a network failure, the animation
 * stops and shake listening restarts. An empty reply body stops neither the animation nor the
 * waiting, and listening stays off.
 */
package com.torrilor.activitys;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.AppManager;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ShakeAShakeBean;
import com.torrilor.http.RequestParams;
import com.torrilor.http.TextHttpResponseHandler;
import com.torrilor.interfaces.ShakeListener;
import com.torrilor.utils.ShakeAnimalUtils;
import com.torrilor.utils.StringUtils;
import com.torrilor.widget.ShakeDialog;
import com.torrilor.widget.Toasts;

import cz.msebera.android.httpclient.Header;

public class ShakeActivity extends BaseActivity {

    private ImageView img_banner;
    private ImageView img_back;
    private ShakeListener mShakeListener;
    private Animation animation_show;
    private Animation animation_hide;
    /**
     * initSound plays only when this is non-null.
     */
    private MediaPlayer mMediaPlayer;
    private TextView tv_integral;
    private ImageView img_close;
    private Vibrator mVibrator;
    private AnimationDrawable animationDrawable;
    /**
     * Total length of one animation pass in milliseconds. It is summed once in onCreate from a
     * starting value of zero. For example, frames of 100, 150 and 250 ms give 500. It is later
     * used as the delay before the request.
     */
    private int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_shake, null);
        setContentView(view);

        // The vibrator must be obtained before any shake can call startVibrato.
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);

        initView();

        animation_show = AnimationUtils.loadAnimation(mContext, R.anim.from_top_bootom_show);
        animation_hide = AnimationUtils.loadAnimation(mContext, R.anim.from_center_bootom_hide);

        //摇动的监听
        mShakeListener = new ShakeListener(this);
        // The drawable must be set here before getDrawable is cast to AnimationDrawable, or the
        // cast and frame loop would fail.
        img_banner.setImageResource(R.drawable.shake_anim);

        /**
         * 获取动画和时间
         */
        animationDrawable = (AnimationDrawable) img_banner.getDrawable();
        // Adds every frame's duration so the request waits for exactly one full cycle.
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            duration += animationDrawable.getDuration(i);
        }
        System.out.println("-----------------动画时间是111111111111----" + duration);
        System.out.println("-----------------动画数量是----" + animationDrawable.getNumberOfFrames());
        // Registered last, after duration and animationDrawable exist, because onShake uses both.
        initShakeListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stops any running frame animation when the screen becomes visible again, so it only runs
        // after a shake.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    private void initView() {
        img_banner = (ImageView) findViewById(R.id.img_banner);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
    }

    /**
     * After a 2000 ms delay, starts a tada animation on the banner that repeats until it is
     * cancelled.
     */
    private void initShakeLeftorRight() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ShakeAnimalUtils.tada(img_banner);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.start();
            }
        }, 2000);

    }


    public void startVibrato() {
        //有节律的震动
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
    }

    private void initShakeListener() {
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                //当且仅当用户摇动才触发后面的动作
                //开始播放动画
                animationDrawable.start();
                initSound(1);
                // Stops listening so further shakes cannot start more animations or requests while
                // this one is pending.
                mShakeListener.stop();

                //开启手机震动
                startVibrato();
                System.out.println("-----------------动画时间是2222222----" + duration);
                //动画播放完了发送请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shake_a_shake();

                    }
                }, duration);

            }
        });
    }

    /**
     * The status argument is not read. The call does nothing while no player is set.
     */
    public void initSound(int status) {
        // every status plays the same sound once
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
        }
    }

    private void createDialog(String pic, String integral) {
        shakeDialog = new ShakeDialog(mContext, MyApplication.getInstance().getScreenWidth(), MyApplication.getInstance().getScreenHeight(), pic, integral);
        // Shown only if the activity is not finishing, since a dialog cannot be shown on a window
        // that is going away.
        if (!isFinishing() && !shakeDialog.isShowing()) {
            shakeDialog.show();
        }
    }

    /**
     * Kept in a field so onDestroy can dismiss it if it is still showing.
     */
    ShakeDialog shakeDialog;

    private void shake_a_shake() {
        RequestParams params = new RequestParams();
        // The server identifies the shaking user by this id.
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        System.out.println("-------------------摇一摇用户Id----" + MyApplication.getInstance().getUser_Id());
        mAsyncHttpClient.post(mContext, "http://shop.example/app.php/Userinfo/shake", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("-----------摇一摇返回的数据是-----" + responseString);
                if (!StringUtils.isEmpty(responseString)) {
                    ShakeAShakeBean shakeAShakeBean = new ShakeAShakeBean();
                    shakeAShakeBean = new Gson().fromJson(responseString, ShakeAShakeBean.class);
                    // A result of "1" means a prize: the dialog shows the returned pic and
                    // integral. Any other result toasts the server's message.
                    if (shakeAShakeBean.result.equals("1")) {
                        initSound(2);
                        animationDrawable.stop();
                        // Re-enables shaking before the dialog appears, so another shake is
                        // possible once it is dismissed.
                        mShakeListener.start();
                        //显示dialog
                        createDialog(shakeAShakeBean.pic, shakeAShakeBean.integral);
                    } else {
                        Toasts.show(shakeAShakeBean.message);
                        initSound(2);
                        animationDrawable.stop();
                        mShakeListener.start();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On network failure, a generic connection message is shown and the screen resets
                // the same way as after a reply.
                Toasts.show(R.string.net_work_conn);
                initSound(2);
                animationDrawable.stop();
                mShakeListener.start();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stopping the listener ends shake callbacks, which would otherwise reach a destroyed
        // activity.
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        if (shakeDialog != null) {
            // Dismissing here keeps the dialog window from outliving the activity.
            if (shakeDialog.isShowing()) {
                shakeDialog.dismiss();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. The back image then finishes the activity
        // through AppManager.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }
}
