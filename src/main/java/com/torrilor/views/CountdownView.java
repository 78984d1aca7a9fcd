/*
 * A TextView that shows a millisecond duration as zero-padded hours, minutes and seconds;
 * allShowZero shows 00:00:00.
 */
package com.torrilor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a remaining time as hh:mm:ss.
 */
public class CountdownView extends TextView {

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the given remaining milliseconds; a negative time shows zero. */
    public void updateShow(long millis) {
        // Sub-second remainders are dropped. Example: 3,725,999 ms gives 3725 s, shown as
        // 01:02:05. Hours do not wrap at 24, so 90,000,000 ms shows 25:00:00.
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        // Locale.US keeps ASCII digits whatever the device language.
        setText(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60));
    }

    public void allShowZero() {
        updateShow(0);
    }
}
