/*
 * Converts a length in density-independent pixels to pixels with the context's display metrics; at
 * density 2, 8 dp gives 16 px.
 */
package com.allefen.view_rankings.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    private DisplayUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
