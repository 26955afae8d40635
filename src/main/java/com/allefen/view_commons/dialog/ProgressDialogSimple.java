package com.allefen.view_commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

// A dialog that shows only a spinning progress indicator
public class ProgressDialogSimple extends Dialog {

    public ProgressDialogSimple(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
