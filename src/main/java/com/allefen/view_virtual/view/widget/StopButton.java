package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The stop button of a tracking (its click asks to finish the tracking).
 */
public class StopButton extends AppCompatTextView {

    public StopButton(Context context) {
        super(context);
    }

    public StopButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StopButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
