package com.allefen.view_rankings.util;

import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Top of the view measured from the top of the scroll view that holds it.
     */
    public static int getTopOffsetInScrollView(View view) {
        int top = view.getTop();
        ViewParent parent = view.getParent();
        while (parent instanceof View && !(parent instanceof ScrollView)) {
            top += ((View) parent).getTop();
            parent = parent.getParent();
        }
        return top;
    }
}
