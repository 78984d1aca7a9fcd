/*
 * A TextView styled in code as a red pill with white text, placed over a target view through a
 * FrameLayout and shown only while its count is positive. setTargetView places it, reusing the
 * target's parent when that is already a FrameLayout and otherwise putting a new FrameLayout in
 * the target's slot. setBadgeCount then sets the text and the visibility.
 */
package com.torrilor.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count shown over the top right corner of another view.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dip2px(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dip2px(16));
        setHeight(dip2px(16));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius of half the 16 dp height makes the ends fully round, and wider counts stretch
        // the badge into a pill.
        background.setCornerRadius(dip2px(8));
        setBackgroundDrawable(background);
        // addView later keeps these params, so the FrameLayout puts the badge in its top end
        // corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.TOP;
        setLayoutParams(params);
        // Hidden until a positive count is set.
        setVisibility(GONE);
    }

    /** Shows count over the target; 0 or less hides the badge. */
    public void setBadgeCount(int count) {
        // The text is set even for 0 or a negative count, though the badge is then hidden.
        setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * Puts the badge over target: into target's FrameLayout parent, or else into a FrameLayout
     * that takes target's place and layout parameters and holds target and the badge.
     */
    public void setTargetView(View target) {
        // Detaching first lets the badge move to a new target, because a view may have only one
        // parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target, or one without a ViewGroup parent, leaves the badge detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            // Added last, so the badge draws above the target.
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        // The target must leave its parent before it joins the container. The container takes the
        // target's index and layout params, so the surrounding layout is unchanged.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    private int dip2px(float dp) {
        // Rounds to the nearest pixel. Example: 4 dp at density 2.625 is 10.5, plus 0.5 gives 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
