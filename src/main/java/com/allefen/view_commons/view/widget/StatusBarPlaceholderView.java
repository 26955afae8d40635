/*
 * A plain view whose measured height defaults to the system status bar height, reserving space
 * under a status bar drawn behind the app's content. setStatusBar sets the window's status bar
 * colour and icon contrast where the platform supports it. On devices from two manufacturers the
 * view also gets a half-transparent black background.
 */
package com.allefen.view_commons.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

public class StatusBarPlaceholderView extends View {

    public StatusBarPlaceholderView(Context context) {
        super(context);

        init();
    }

    public StatusBarPlaceholderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public StatusBarPlaceholderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Case-insensitive substring match on Build.MANUFACTURER.
        if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") || Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            setBackgroundColor(0x7f000000);
        }
    }

    public void setStatusBar(Activity activity, int color, boolean lightIcons) {
        // Below Lollipop the window is left unchanged.
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect while the window draws system bar backgrounds
            // and the status bar is not translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int flags = window.getDecorView().getSystemUiVisibility();

                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark icons, so light icons mean clearing
                // it; other visibility flags are kept.
                if (lightIcons) {
                    flags &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

                window.getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The status bar height is used as is in UNSPECIFIED mode and capped under AT_MOST, e.g.
        // 63 px with a 50 px limit gives 50.
        int height = getStatusBarHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Without an exact width the view falls back to 100 px, limited by the parent's
            // maximum.
            width = Math.min(100, widthSize);
        } else {
            width = 100;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar height dimension by name; 0 when not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }
}
