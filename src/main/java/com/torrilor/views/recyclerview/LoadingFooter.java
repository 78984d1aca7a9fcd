/*
 * A horizontal row holding a small spinner and grey text, whose look is set only by setState. It
 * is hidden for Normal, shows the spinner and the loading text for Loading, and shows the text
 * alone for TheEnd. It starts in Normal, so it takes no space until another state is set.
 */
package com.torrilor.views.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer row of a paging RecyclerView: nothing while idle, a spinner while the next page
 * loads, and a line saying there is no more at the end.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading
    }

    private State mState = State.Normal;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Full width and wrapped height, set before the row is added to any parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 10 dp in pixels: at density 2 the padding is 20 px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.GRAY);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setPadding(padding, 0, padding, 0);
        addView(mTextView);
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                // Loading and TheEnd both show the row; they differ only in the spinner and the
                // text.
                setVisibility(VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                mTextView.setText("正在加载...");
                break;
            case TheEnd:
                setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mTextView.setText("没有更多了");
                break;
            // Normal hides the whole row and leaves the spinner's own visibility as it was;
            // Loading turns the spinner back on.
            default:
                setVisibility(GONE);
                break;
        }
    }
}
