/*
 * Full-window overlay that plays a 700 ms burst around a target view. bang finds the view's center
 * and half its larger side relative to this overlay, shrinks the view to 30% and springs it back,
 * and drives a progress value from 0 to 1 that onDraw turns into an expanding ring followed by a
 * circle of colored dots. Progress is -1 when idle, and then nothing is drawn.
 */
package com.torrilor.views.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

/**
 * 点赞/收藏的“爆开”动画：盖在整个窗口上的透明层，bang(view) 时在 view 周围画一个扩散的圆环和向外飞散的彩色小点，
 * 同时把 view 从小弹回原来大小
 */
public class SmallBang extends View {

    private static final long DURATION = 700;
    private static final int DOT_COUNT = 14;
    private static final int[] COLORS = {0xFFFFC107, 0xFFFF5722, 0xFFE91E63, 0xFF9C27B0, 0xFF03A9F4, 0xFF8BC34A};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SmallBangListener mListener;
    private ValueAnimator mAnimator;
    /**
     * Runs from 0 to 1 during an animation and is -1 when idle; onDraw returns early below 0.
     */
    private float mProgress = -1;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    public SmallBang(Context context) {
        super(context);
    }

    /** 把动画层加到 activity 的窗口上 */
    public static SmallBang attach2Window(Activity activity) {
        // Added to the decor view at full size, so it covers the window and is drawn above the
        // content views already there.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        SmallBang smallBang = new SmallBang(activity);
        root.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return smallBang;
    }

    public void setmListener(SmallBangListener listener) {
        mListener = listener;
    }

    public void bang(final View view) {
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(self);
        view.getLocationOnScreen(target);
        // The target's screen position minus the overlay's, plus half the view size. Example: with
        // the overlay at (0, 50) and a 40x60 view at (100, 300), the center is (120, 280) and the
        // radius is 30.
        mCenterX = target[0] - self[0] + view.getWidth() / 2f;
        mCenterY = target[1] - self[1] + view.getHeight() / 2f;
        mRadius = Math.max(view.getWidth(), view.getHeight()) / 2f;
        if (mRadius <= 0) {
            // A view with no size yet falls back to 20 dp so that the burst is still visible.
            mRadius = 20 * getResources().getDisplayMetrics().density;
        }

        // Cancelling a running burst fires its end callback, which resets progress, before the new
        // burst starts.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        view.setScaleX(0.3f);
        view.setScaleY(0.3f);
        // The view starts growing after a quarter of the duration and takes half of it,
        // overshooting full size before it settles.
        view.animate().scaleX(1f).scaleY(1f).setStartDelay(DURATION / 4).setDuration(DURATION / 2)
                .setInterpolator(new OvershootInterpolator(3f)).start();

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Returns to idle and redraws so that the last frame is cleared from the overlay.
                mProgress = -1;
                invalidate();
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress < 0) {
            return;
        }
        // 0 ~ 0.5：圆环从中心扩散到 view 外沿并变细消失
        if (mProgress < 0.5f) {
            // f runs from 0 to 1 over the first half. At progress 0.25, f is 0.5, the ring radius
            // is 0.6 of mRadius, and the stroke is 0.3 of mRadius, never under 1 px.
            float f = mProgress / 0.5f;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(COLORS[1]);
            float ring = mRadius * 1.2f * f;
            mPaint.setStrokeWidth(Math.max(1f, ring * (1 - f)));
            canvas.drawCircle(mCenterX, mCenterY, ring, mPaint);
        }
        // 0.3 ~ 1：小点向外飞散并缩小
        if (mProgress > 0.3f) {
            // f runs from 0 to 1 over the last 0.7 of the animation, so the dots move from 1.1 to
            // 2 radii out while shrinking from 0.15 radii to zero. At progress 0.65, f is 0.5, the
            // distance is 1.55 radii, and each dot's radius is 0.075 radii.
            float f = (mProgress - 0.3f) / 0.7f;
            mPaint.setStyle(Paint.Style.FILL);
            float distance = mRadius * (1.1f + 0.9f * f);
            float dot = mRadius * 0.15f * (1 - f);
            for (int i = 0; i < DOT_COUNT; i++) {
                // The 14 dots are evenly spaced, 360/14 degrees apart, and their colors cycle
                // through the six entries of COLORS.
                double angle = 2 * Math.PI * i / DOT_COUNT;
                mPaint.setColor(COLORS[i % COLORS.length]);
                canvas.drawCircle(mCenterX + (float) (distance * Math.cos(angle)),
                        mCenterY + (float) (distance * Math.sin(angle)), dot, mPaint);
            }
        }
    }
}
