package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// A text of several lines cut with an ellipsis at the end of the last one that fits
public class TextViewMultilineEllipse extends AppCompatTextView {

    public TextViewMultilineEllipse(Context context) {
        super(context);
        init();
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
        if (getMaxLines() <= 0 || getMaxLines() == Integer.MAX_VALUE) {
            setMaxLines(3);
        }
    }
}
