/*
 * Builds the bar entirely in code. The constructor creates three texts and a line and places them
 * with RelativeLayout rules. It then fills the texts and drawables from layout attributes and
 * hides each side text that has neither. The three texts are also the click targets, and onClick
 * sends each one to the matching delegate callback, so clicks do nothing until setDelegate is
 * called. The side setters change text or drawable and make that side visible again. onMeasure
 * sizes the bar to its tallest text whenever the parent does not fix the height.
 */
package com.torrilor.views.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilor.R;

/**
 * Title bar of the screens: a left text/drawable, a centred title, a right text/drawable and a
 * bottom line. Clicks on the three texts go to the {@link BGATitlebarDelegate}.
 * Layout attributes: bgatitlebar_titleText, bgatitlebar_leftText, bgatitlebar_rightText,
 * bgatitlebar_leftDrawable, bgatitlebar_rightDrawable.
 */
public class BGATitlebar extends RelativeLayout implements View.OnClickListener {
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int LINE_COLOR = Color.parseColor("#e5e5e5");

    private TextView mLeftCtv;
    private TextView mTitleCtv;
    private TextView mRightCtv;
    private View mLine;
    private BGATitlebarDelegate mDelegate;

    public BGATitlebar(Context context) {
        this(context, null);
    }

    public BGATitlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGATitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same 12dp is used for all four sides of each side text and for the title's top and
        // bottom; at density 3 that is 36px.
        int padding = dp(12);
        setMinimumHeight(dp(48));
        // The superclass has already applied any background from the layout, so white is used only
        // when none was given.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        mLeftCtv = newCtv(16);
        mLeftCtv.setPadding(padding, padding, padding, padding);
        mLeftCtv.setCompoundDrawablePadding(dp(4));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftCtv, leftParams);

        mRightCtv = newCtv(16);
        mRightCtv.setPadding(padding, padding, padding, padding);
        mRightCtv.setCompoundDrawablePadding(dp(4));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightCtv, rightParams);

        // The title is added after the side texts, so it is drawn above them where they overlap.
        mTitleCtv = newCtv(18);
        mTitleCtv.setMaxLines(1);
        mTitleCtv.setEllipsize(TextUtils.TruncateAt.END);
        // With one line and end ellipsizing, a longer title is cut to half the screen width; on a
        // 1080px-wide screen that is 540px.
        mTitleCtv.setMaxWidth(getResources().getDisplayMetrics().widthPixels / 2);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        mTitleCtv.setPadding(0, padding, 0, padding);
        addView(mTitleCtv, titleParams);

        mLine = new View(context);
        mLine.setBackgroundColor(LINE_COLOR);
        // The max keeps the line at least one pixel: at density 0.75, dp(0.5f) is (int)(0.375 +
        // 0.5) = 0.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLine, lineParams);

        mLeftCtv.setOnClickListener(this);
        mTitleCtv.setOnClickListener(this);
        mRightCtv.setOnClickListener(this);

        // An attribute missing from the layout gives null text, which the TextView shows as empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BGATitlebar);
        mTitleCtv.setText(a.getText(R.styleable.BGATitlebar_bgatitlebar_titleText));
        mLeftCtv.setText(a.getText(R.styleable.BGATitlebar_bgatitlebar_leftText));
        mRightCtv.setText(a.getText(R.styleable.BGATitlebar_bgatitlebar_rightText));
        Drawable left = a.getDrawable(R.styleable.BGATitlebar_bgatitlebar_leftDrawable);
        Drawable right = a.getDrawable(R.styleable.BGATitlebar_bgatitlebar_rightDrawable);
        // Both drawables are fetched before recycling, because the TypedArray must not be read
        // afterwards.
        a.recycle();
        setCtvDrawable(mLeftCtv, left, true);
        setCtvDrawable(mRightCtv, right, false);
        // A side is hidden only when it has no text and no drawable.
        mLeftCtv.setVisibility(TextUtils.isEmpty(mLeftCtv.getText()) && left == null ? GONE : VISIBLE);
        mRightCtv.setVisibility(TextUtils.isEmpty(mRightCtv.getText()) && right == null ? GONE : VISIBLE);
    }

    private TextView newCtv(int textSizeSp) {
        TextView ctv = new TextView(getContext());
        ctv.setGravity(Gravity.CENTER);
        ctv.setTextColor(TEXT_COLOR);
        ctv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        return ctv;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, so they are set to the intrinsic
     * size first. The call also clears the other three sides, and a null drawable removes the
     * current one.
     */
    private static void setCtvDrawable(TextView ctv, Drawable drawable, boolean left) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        if (left) {
            ctv.setCompoundDrawables(drawable, null, null, null);
        } else {
            ctv.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height the bar is as tall as its tallest text (at least its minimum
        // height), so that the centred texts and the bottom line stay inside it.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height from the parent is passed through unchanged.
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = getSuggestedMinimumHeight();
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (TextView ctv : new TextView[]{mLeftCtv, mTitleCtv, mRightCtv}) {
                // Measuring unconstrained gives each text its natural height, padding included.
                ctv.measure(unspecified, unspecified);
                // For example, with a 96px minimum, no bar padding and a tallest text of 110px,
                // the height becomes 110.
                height = Math.max(height, ctv.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the result is capped; in the example above, a 100px limit gives
                // 100.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // Passing an exact height makes RelativeLayout centre the texts and place the bottom
            // line within that height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Without a delegate, clicks on all three texts are ignored.
        if (mDelegate == null) {
            return;
        }
        if (v == mLeftCtv) {
            mDelegate.onClickLeftCtv();
        } else if (v == mTitleCtv) {
            mDelegate.onClickTitleCtv();
        } else if (v == mRightCtv) {
            mDelegate.onClickRightCtv();
        }
    }

    public void setDelegate(BGATitlebarDelegate delegate) {
        mDelegate = delegate;
    }

    public void setTitleText(String text) {
        mTitleCtv.setText(text);
    }

    public void setLeftText(String text) {
        mLeftCtv.setText(text);
        // The left view is shown even when the new text is empty.
        showLeftCtv();
    }

    public void setRightText(String text) {
        mRightCtv.setText(text);
        showRightCtv();
    }

    public void setLeftDrawable(Drawable drawable) {
        setCtvDrawable(mLeftCtv, drawable, true);
        showLeftCtv();
    }

    public void hideLeftDrawalbe() {
        // Only the drawable is removed; the view's visibility is left as it is.
        mLeftCtv.setCompoundDrawables(null, null, null, null);
    }

    public void showLeftCtv() {
        mLeftCtv.setVisibility(VISIBLE);
    }

    public void hiddenLeftCtv() {
        mLeftCtv.setVisibility(GONE);
    }

    public void showRightCtv() {
        mRightCtv.setVisibility(VISIBLE);
    }

    public void hiddenRightCtv() {
        mRightCtv.setVisibility(GONE);
    }

    public TextView getTitleCtv() {
        return mTitleCtv;
    }

    public TextView getRightCtv() {
        return mRightCtv;
    }

    /** Shows or hides the bottom line (View.VISIBLE / View.GONE ...). */
    public void setLineVisible(int visibility) {
        // Accepts any View visibility constant.
        mLine.setVisibility(visibility);
    }

    /** Click callbacks of the title bar; override the ones needed. */
    public static class BGATitlebarDelegate {
        public void onClickLeftCtv() {
        }

        public void onClickTitleCtv() {
        }

        public void onClickRightCtv() {
        }
    }
}
