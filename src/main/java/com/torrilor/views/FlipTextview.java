/*
 * Cycles through notice titles in a TextSwitcher. setData copies each bean's name into mTitles,
 * shows the first title without animation and schedules mFlipRunnable. That runnable advances
 * mIndex and re-posts itself every FLIP_INTERVAL while there are at least two titles. The
 * translate animations set up in the constructor make each new title rise from below as the old
 * one leaves at the top. Attach and detach cancel the runnable, and attach posts it again, so at
 * most one flip is pending and none runs while the view is off screen.
 */
package com.torrilor.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.torrilor.bean.NoticeContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of notice titles one at a time, each sliding up to make room for the next.
 */
public class FlipTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Milliseconds a title stays before the next one slides in; the slide itself takes
     * ANIMATION_DURATION.
     */
    private static final long FLIP_INTERVAL = 3000;
    private static final long ANIMATION_DURATION = 500;

    private final List<String> mTitles = new ArrayList<String>();
    private int mIndex;

    private final Runnable mFlipRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTitles.size() > 1) {
                // Wraps around: with three titles the index goes 0, 1, 2, 0.
                mIndex = (mIndex + 1) % mTitles.size();
                setText(mTitles.get(mIndex));
                // Re-posting from inside run keeps the cycle going; it stops by itself once fewer
                // than two titles remain.
                postDelayed(this, FLIP_INTERVAL);
            }
        }
    };

    public FlipTextview(Context context) {
        this(context, null);
    }

    public FlipTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // Starts one full own height below (y 1f) and ends in place, so the new title rises from
        // the bottom edge.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIMATION_DURATION);
        // Moves the old title from its place to one height above (y -1f), so it leaves through the
        // top edge.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIMATION_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    /** Shows the names of the notices, starting with the first. */
    public void setData(List<NoticeContentBean> data) {
        // Drops a pending flip first, so a second setData call does not leave two cycles running.
        removeCallbacks(mFlipRunnable);
        mTitles.clear();
        if (data != null) {
            for (NoticeContentBean bean : data) {
                mTitles.add(bean.getName());
            }
        }
        mIndex = 0;
        // setCurrentText swaps the shown view without the slide animations; an empty list shows an
        // empty string.
        setCurrentText(mTitles.isEmpty() ? "" : mTitles.get(0));
        if (mTitles.size() > 1) {
            postDelayed(mFlipRunnable, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a single pending flip even when setData already posted one
        // before attach.
        removeCallbacks(mFlipRunnable);
        if (mTitles.size() > 1) {
            postDelayed(mFlipRunnable, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFlipRunnable);
        super.onDetachedFromWindow();
    }
}
