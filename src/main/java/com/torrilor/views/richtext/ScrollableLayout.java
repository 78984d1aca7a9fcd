package com.torrilor.views.richtext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The header-and-pager scroll layout of the personal home pages: the same behaviour as
 * {@link com.torrilor.views.ScrollableLayout}.
 */
public class ScrollableLayout extends com.torrilor.views.ScrollableLayout {

    public ScrollableLayout(Context context) {
        super(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
