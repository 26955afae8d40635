package com.allefen.core_commons.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class CustomDialog {

    /**
     * Shows the dialog over a transparent window background.
     *
     * @return the same dialog, shown unless the activity is finishing
     */
    public static Dialog showDialogTransparent(Dialog dialog, Activity activity) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
