/*
 * Converts between dp and pixels with the context's display density, and tells whether the first
 * ad position is open in the ad config.
 */
package com.lormeno.util;

import android.content.Context;

import com.lormeno.xdstarlibrary.AdConfig;
import com.lormeno.xdstarlibrary.AdPositions;

public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.625 is 26.25, then 26.75, then 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float px2dp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Whether the lock screen may show an ad: its position is open in the ad config.
     */
    public static boolean isAdAllowed(Context context) {
        return AdConfig.isAdOpenByPosition(AdPositions.getFirstPosition());
    }
}
