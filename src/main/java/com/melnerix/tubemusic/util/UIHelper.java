/*
 * Converts dp values to pixels using the display metrics of a context stored by setContext. dp
 * returns 0 until setContext has been called with a non-null context.
 */
package com.melnerix.tubemusic.util;

import android.content.Context;
import android.util.TypedValue;

public class UIHelper {

    private static Context context = null;
    public static void setContext(Context context) {
        UIHelper.context = context;
    }

    public static int dp(float value) {
        if (context != null) {
            // The cast truncates: at density 1.5, dp(10.5f) gives 15.75 and returns 15.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
            return px;
        }
        return 0;
    }
}
