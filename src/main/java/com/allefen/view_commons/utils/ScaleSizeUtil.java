/*
 * Converts density-independent pixels to screen pixels using the display density.
 */
package com.allefen.view_commons.utils;

import android.content.Context;
import android.util.TypedValue;

public class ScaleSizeUtil {

    /**
     * Returns pixels rounded to the nearest int: at density 1.5, 3 dp is 4.5 px and rounds to 5.
     */
    public static int convertIntToDp(int value, Context context) {
        return Math.round(dpToPx(context, value));
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
