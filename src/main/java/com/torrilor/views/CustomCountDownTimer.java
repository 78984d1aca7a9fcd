package com.torrilor.views;

/**
 * Base of a countdown: a total time and a tick interval, with the callbacks a subclass gives
 * for each tick and for the end.
 */
public abstract class CustomCountDownTimer {

    protected final long mMillisInFuture;
    protected final long mCountdownInterval;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /** Called at each interval with the time left. */
    public abstract void onTick(long millisUntilFinished);

    /** Called when the time is up. */
    public abstract void onFinish();
}
