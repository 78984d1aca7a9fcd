// Stands in for the drop-down filter menu library (com.baiiu.filter), not served by any registry here:
// a tab row above the content child (id mFilterContentView); a tab opens its drop-down view over the
// content behind a dimming mask, a second tap, a tap on the mask or close() shuts it.
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.torrilor.R;

public class DropDownMenu extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFFE0413A;
    private static final int COLOR_NORMAL = 0xFF333333;

    private final LinearLayout mTabs;
    private final FrameLayout mFrame;
    private final View mMask;
    private final FrameLayout mPopupContainer;
    private View mContentView;
    private MenuAdapter mMenuAdapter;
    private int mOpenPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mTabs = new LinearLayout(context);
        mTabs.setOrientation(HORIZONTAL);
        mTabs.setBackgroundColor(0xFFFFFFFF);

        mFrame = new FrameLayout(context);
        mMask = new View(context);
        mMask.setBackgroundColor(0x88000000);
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mPopupContainer = new FrameLayout(context);
        mPopupContainer.setVisibility(GONE);
    }

    private int dp(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = findViewById(R.id.mFilterContentView);
        if (content == null) {
            throw new IllegalStateException("DropDownMenu needs a child with the id mFilterContentView");
        }
        removeAllViews();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        mContentView = content;
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        View line = new View(getContext());
        line.setBackgroundColor(0xFFE7E7E7);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFrame.addView(mContentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrame.addView(mMask, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrame.addView(mPopupContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        close();
        mMenuAdapter = adapter;
        mTabs.removeAllViews();
        mPopupContainer.removeAllViews();
        int count = adapter.getMenuCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(COLOR_NORMAL);
            tab.setGravity(Gravity.CENTER);
            tab.setMaxLines(1);
            tab.setCompoundDrawablePadding(dp(4));
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, new Arrow(COLOR_NORMAL, false), null);
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpenPosition == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            mTabs.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

            View view = adapter.getView(i, mPopupContainer);
            if (view != null) {
                if (view.getParent() == null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = adapter.getBottomMargin(i);
                    mPopupContainer.addView(view, params);
                }
                view.setVisibility(GONE);
            }
        }
    }

    /** Sets the text of the tab at position, e.g. to the choice made in its drop-down. */
    public void setPositionIndicatorText(int position, String text) {
        TextView tab = tabAt(position);
        if (tab != null) {
            tab.setText(text);
        }
    }

    /**
     * Unlike the library, which animates the drop-down and the dimming mask as they open and
     * close, this stub shows and hides them at once, both here and in close.
     */
    private void open(int position) {
        if (mMenuAdapter == null || position >= mPopupContainer.getChildCount()) {
            return;
        }
        mOpenPosition = position;
        for (int i = 0; i < mPopupContainer.getChildCount(); i++) {
            mPopupContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            styleTab(tabAt(i), i == position);
        }
        mMask.setVisibility(VISIBLE);
        mPopupContainer.setVisibility(VISIBLE);
    }

    public void close() {
        if (mOpenPosition == -1) {
            return;
        }
        mOpenPosition = -1;
        for (int i = 0; i < mPopupContainer.getChildCount(); i++) {
            mPopupContainer.getChildAt(i).setVisibility(GONE);
        }
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            styleTab(tabAt(i), false);
        }
        mMask.setVisibility(GONE);
        mPopupContainer.setVisibility(GONE);
    }

    private TextView tabAt(int position) {
        View cell = mTabs.getChildAt(position);
        return cell == null ? null : (TextView) ((ViewGroup) cell).getChildAt(0);
    }

    private void styleTab(TextView tab, boolean open) {
        int color = open ? COLOR_SELECTED : COLOR_NORMAL;
        tab.setTextColor(color);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, new Arrow(color, open), null);
    }

    /** The small triangle beside a tab title: down when closed, up when open. */
    private class Arrow extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean mUp;
        private final int mSize = dp(8);

        Arrow(int color, boolean up) {
            mPaint.setColor(color);
            mUp = up;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float top = b.top + b.height() / 4f;
            float bottom = b.bottom - b.height() / 4f;
            Path path = new Path();
            if (mUp) {
                path.moveTo(b.left, bottom);
                path.lineTo(b.right, bottom);
                path.lineTo(b.exactCenterX(), top);
            } else {
                path.moveTo(b.left, top);
                path.lineTo(b.right, top);
                path.lineTo(b.exactCenterX(), bottom);
            }
            path.close();
            canvas.drawPath(path, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
