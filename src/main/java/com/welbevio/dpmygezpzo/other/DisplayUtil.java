/*
 * Reads screen metrics from the context's resources: the display width in pixels, and the
 * conversion of dp sizes to pixels.
 */
package com.welbevio.dpmygezpzo.other;

import android.content.Context;

public class DisplayUtil {

    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.625 is 26.25 and becomes 26.
        return (int) (dpValue * scale + 0.5f);
    }
}
