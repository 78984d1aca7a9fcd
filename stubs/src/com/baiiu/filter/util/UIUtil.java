// Stands in for the drop-down filter menu library (com.baiiu.filter), not served by any registry here:
// dp to pixel conversion.
package com.baiiu.filter.util;

import android.content.Context;
import android.util.TypedValue;

public class UIUtil {

    public static int dp(Context context, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
