/*
 * A dialog that cannot be cancelled and shows the vl_dialog_progress layout; its owner must
 * dismiss it.
 */
package com.allefen.view_live.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.allefen.view_live.R;

/**
 * Loading dialog: a spinner over the screen.
 */
public class ProgressDialogSimple extends Dialog {

    public ProgressDialogSimple(Context context) {
        super(context);
        // Requested before onCreate sets the content, because a window feature must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vl_dialog_progress);
    }
}
