/*
 * Lays out choice buttons in rows that wrap and lets at most one of the buttons made here be
 * checked. addAll builds each RadioButton through newButton, which hides its radio circle and
 * styles its text and framed background by checked state. The overridden toggle lets a second tap
 * uncheck a button, and the checked-change listener unchecks every other child. onMeasure and
 * onLayout share one wrapping rule: a child starts a new row when it would pass the inner width,
 * unless it is first on its row, with mSpacing between children and between rows. getCheckedItems
 * reads the checked positions back.
 */
package com.torrilor.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.List;

/**
 * A group of choice buttons laid out in rows that wrap to the next line; one of them can be
 * checked at a time, and tapping the checked one unchecks it.
 */
public class MultiLineRadioGroup extends ViewGroup {

    private static final int CHECKED_COLOR = Color.parseColor("#e8380d");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    /**
     * Gap in pixels between buttons on a row and between rows: 8 dp, converted once in the
     * constructor.
     */
    private final int mSpacing;

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dip2px(8);
    }

    /** Adds a button for each text. */
    public void addAll(List<String> texts) {
        for (String text : texts) {
            addView(newButton(text));
        }
    }

    /** Positions of the checked buttons. */
    public int[] getCheckedItems() {
        // Two passes: the first counts, so the second can fill an array of exactly that size.
        // Every child must be a CompoundButton or the casts throw.
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (((CompoundButton) getChildAt(i)).isChecked()) {
                count++;
            }
        }
        int[] checked = new int[count];
        int j = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (((CompoundButton) getChildAt(i)).isChecked()) {
                checked[j++] = i;
            }
        }
        return checked;
    }

    private RadioButton newButton(String text) {
        final RadioButton button = new RadioButton(getContext()) {
            @Override
            public void toggle() {
                // Unlike a plain radio button, a second tap unchecks it.
                setChecked(!isChecked());
            }
        };
        button.setText(text);
        // An empty StateListDrawable as the button drawable hides the radio circle, so only the
        // text and framed background show.
        button.setButtonDrawable(new StateListDrawable());
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = dip2px(10);
        button.setPadding(padding, dip2px(5), padding, dip2px(5));
        // States are matched in order, so the checked entry must come before the empty set, which
        // matches any state.
        button.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{CHECKED_COLOR, NORMAL_COLOR}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, frame(CHECKED_COLOR));
        background.addState(new int[]{}, frame(Color.parseColor("#dddddd")));
        button.setBackgroundDrawable(background);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check spreads to the others; an uncheck changes nothing, so tapping the
                // checked button leaves none checked. Unchecking the others fires this listener
                // again with isChecked false, which stops there.
                if (isChecked) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (child != buttonView) {
                            ((CompoundButton) child).setChecked(false);
                        }
                    }
                }
            }
        });
        return button;
    }

    private GradientDrawable frame(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // At least 1 px, so the frame stays visible where 1 dp would round down to 0 px.
        drawable.setStroke(Math.max(1, dip2px(1)), color);
        drawable.setCornerRadius(dip2px(3));
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on a single row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // lineWidth > 0 means the row already holds a child, so a child wider than maxWidth
            // goes alone on its own row. Example: maxWidth 300, mSpacing 16, row at 200, child 90:
            // 200 + 16 + 90 = 306 > 300, so the child starts a new row.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxWidth) {
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Spacing goes only between children, never before the first child of a row.
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The loop adds a row's height only when the next row starts, so the last row is added
        // here.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the given width; otherwise the widest row plus padding, capped at the
        // AT_MOST size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Mirrors the wrap test in onMeasure (x > getPaddingLeft() means the row is not
            // empty), so the rows placed here match the measured height.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            // x already includes the gap before the next child.
            x += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    private int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 8 dp at density 1.5 is 12.5,
        // giving 13.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
