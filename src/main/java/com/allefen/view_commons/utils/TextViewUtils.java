package com.allefen.view_commons.utils;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public class TextViewUtils {

    // Shows the text shrinking it between the given sizes (sp) so that it fits the view
    public static void setAutoSizeText(TextView textView, String text, int minSizeSp, int maxSizeSp) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minSizeSp, maxSizeSp, 1, TypedValue.COMPLEX_UNIT_SP);
        textView.setText(text);
    }
}
