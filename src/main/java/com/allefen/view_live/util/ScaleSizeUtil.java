package com.allefen.view_live.util;

import android.content.Context;

public class ScaleSizeUtil {

    /**
     * Pixels of a size in dp.
     */
    public static int convertIntToDp(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
