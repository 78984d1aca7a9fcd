/*
 * Splash screen that opens MainActivity two seconds after each onStart and then finishes itself.
 * initFirstStart clears every pending callback on mHandler before posting one delayed launch, so
 * returning to the screen restarts the two-second wait instead of queuing a second launch.
 */
package com.torrilor.welcome;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrilor.MainActivity;
import com.torrilor.app.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面
 */
public class WelcomeActivity extends BaseActivity {

    public static final int STARTUP_DELAY = 300;
    public static final int ANIM_ITEM_DURATION = 1000;
    public static final int ITEM_DELAY = 300;

    /**
     * Used only as a queue for the delayed launch; it handles no messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private ImageView img_behind, img_top, img_bottom;
    private RelativeLayout rl_content;

    private void initView() {
        initFirstStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initFirstStart();
    }

    private void initFirstStart() {
        // Passing null removes all pending callbacks and messages, which keeps at most one launch
        // waiting.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing takes the splash off the back stack, so pressing back in MainActivity
                // does not return here.
                finish();
            }
        }, 2000); // 2秒后跳转
    }

    /**
     * 定时2秒自动转向
     */
    private void timerAuto() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                initFirstStart();
            }
        };
        timer.schedule(task, 2000);

    }

    @Override
    public void finish() {
        super.finish();
    }
}
