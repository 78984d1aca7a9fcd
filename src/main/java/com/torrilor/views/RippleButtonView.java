/*
 * Delays a button's click report behind a ripple. onTouchEvent records where the press began.
 * performClick runs when the base button recognises a tap and starts a ValueAnimator from radius 0
 * to the distance of the farthest corner. Each frame stores that radius and redraws, and onDraw
 * paints a translucent circle at the touch point while the radius is positive. The end listener
 * clears the circle and calls notifyClick.
 */
package com.torrilor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button that, when tapped while {@link #mIsPressed} is true, spreads a ripple from the touch
 * point across itself; when the ripple has run (or at once, without a ripple) it reports the tap
 * to its {@link OnItemClickLitenerN}.
 */
public class RippleButtonView extends Button {

    public interface OnItemClickLitenerN {
        void onItemClick(boolean is_true);
    }

    private static final long RIPPLE_DURATION = 300;

    /** Whether a tap shows the ripple; the screen turns it off for an already chosen state. */
    public boolean mIsPressed = true;

    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemClickLitenerN mOnItemClickLitenerN;
    private float mTouchX;
    private float mTouchY;
    private float mRippleRadius;
    private ValueAnimator mRippleAnimator;

    public RippleButtonView(Context context) {
        super(context);
        init();
    }

    public RippleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // White at alpha 60 of 255, so the ripple lightens the button without hiding its text.
        mRipplePaint.setColor(Color.argb(60, 255, 255, 255));
    }

    public void setOnItemClickLitenerN(OnItemClickLitenerN onItemClickLitenerN) {
        mOnItemClickLitenerN = onItemClickLitenerN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The ripple's centre comes from the press, not from the release.
            mTouchX = event.getX();
            mTouchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // A tap while a ripple runs is dropped, so one ripple leads to one notifyClick.
        if (mRippleAnimator != null && mRippleAnimator.isRunning()) {
            return handled;
        }
        if (!mIsPressed) {
            notifyClick();
            return handled;
        }
        // Distance to the farthest corner, so the circle covers the whole button at its end.
        // Example: a 200 by 80 button touched at (50, 20) gives hypot(150, 60), about 161.6.
        float maxRadius = (float) Math.hypot(Math.max(mTouchX, getWidth() - mTouchX),
                Math.max(mTouchY, getHeight() - mTouchY));
        mRippleAnimator = ValueAnimator.ofFloat(0, maxRadius);
        mRippleAnimator.setDuration(RIPPLE_DURATION);
        mRippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRippleRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mRippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRippleRadius = 0;
                invalidate();
                notifyClick();
            }
        });
        mRippleAnimator.start();
        // Reports the click as handled whether or not an OnClickListener was set.
        return true;
    }

    private void notifyClick() {
        if (mOnItemClickLitenerN != null) {
            mOnItemClickLitenerN.onItemClick(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRippleRadius > 0) {
            canvas.save();
            // Keeps the circle within the view's bounds.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.drawCircle(mTouchX, mTouchY, mRippleRadius, mRipplePaint);
            canvas.restore();
        }
    }
}
