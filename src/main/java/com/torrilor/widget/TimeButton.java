/*
 * Drives a countdown from a stored end time rather than by counting ticks. Each posted tick
 * recomputes the remaining time from the clock and reschedules itself, so a countdown resumed
 * after the screen is rebuilt shows the correct seconds.
 */
package com.torrilor.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Button;

import com.torrilor.R;
import com.torrilor.app.MyApplication;

import java.util.HashMap;

/**
 * 获取验证码的倒计时按钮：StartTimer() 后 60 秒内不可点，显示剩余秒数，结束后恢复原来的文字。
 * onDestroy() 把未走完的倒计时记到 MyApplication.TimeMap，界面重建后 onCreate(Bundle) 接着倒数。
 */
public class TimeButton extends Button {

	private static final long LENGTH = 60 * 1000L;

	private CharSequence mText;
	/** 倒计时结束的时刻（System.currentTimeMillis），0 表示没有在倒计时 */
	private long mEndTime;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 开始倒计时 */
	public void StartTimer() {
		start(System.currentTimeMillis() + LENGTH);
	}

	/** 接着上次没走完的倒计时（同一界面的同一按钮） */
	public void onCreate(Bundle savedInstanceState) {
		if (MyApplication.TimeMap == null) {
			return;
		}
		// The entry is removed, so a saved end time is resumed at most once.
		Long endTime = MyApplication.TimeMap.remove(timeKey());
		if (endTime != null && endTime > System.currentTimeMillis()) {
			start(endTime);
		}
	}

	/** 停止倒计时，把没走完的结束时刻记下来 */
	public void onDestroy() {
		removeCallbacks(mTick);
		// Only an unfinished countdown is saved; mEndTime is then reset so the button no longer
		// counts as running.
		if (mEndTime > System.currentTimeMillis()) {
			if (MyApplication.TimeMap == null) {
				MyApplication.TimeMap = new HashMap<String, Long>();
			}
			MyApplication.TimeMap.put(timeKey(), mEndTime);
		}
		mEndTime = 0;
	}

	private String timeKey() {
		// The key combines the screen's class and the view id, so a button resumes only its own
		// screen's countdown.
		return getContext().getClass().getName() + ":" + getId();
	}

	private void start(long endTime) {
		// The original text is captured only when no countdown is running, so a restart keeps the
		// text from before the first start.
		if (mEndTime == 0) {
			mText = getText();
		}
		mEndTime = endTime;
		setEnabled(false);
		removeCallbacks(mTick);
		tick();
	}

	private void tick() {
		long left = mEndTime - System.currentTimeMillis();
		if (left <= 0) {
			mEndTime = 0;
			setText(mText);
			setEnabled(true);
			return;
		}
		// The seconds round up; for example, 59001ms left shows 60 and 1ms left shows 1.
		setText(getContext().getString(R.string.time_button_countdown, (int) ((left + 999) / 1000)));
		// The delay is shortened near the end, so the last tick fires when the time runs out; with
		// 400ms left it fires after 400ms.
		postDelayed(mTick, Math.min(1000, left));
	}
}
