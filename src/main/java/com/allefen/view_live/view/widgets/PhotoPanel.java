/*
 * Controls a panel given as an existing RelativeLayout by toggling its visibility, reporting each
 * open or close to one optional listener; the close button, when given, closes it.
 */
package com.allefen.view_live.view.widgets;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Side panel with the photos of the race (the list lives in the panel's layout and is filled by the screen).
 */
public class PhotoPanel {

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * May be null; then opening and closing do nothing, no listener is called and isOpen is false.
     */
    private final RelativeLayout layout;
    private OnVisibilityChangedListener onVisibilityChangedListener;

    public PhotoPanel(RelativeLayout layout, RecyclerView recyclerPhotos, RelativeLayout closeButton) {
        this.layout = layout;
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> closeLayout());
        }
    }

    public boolean isOpen() {
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    /**
     * The listener is called on every open and close, even when the panel was already in that
     * state.
     */
    public void openLayout() {
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            if (onVisibilityChangedListener != null) {
                onVisibilityChangedListener.onVisibilityChanged(true);
            }
        }
    }

    public void closeLayout() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
            if (onVisibilityChangedListener != null) {
                onVisibilityChangedListener.onVisibilityChanged(false);
            }
        }
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener onVisibilityChangedListener) {
        this.onVisibilityChangedListener = onVisibilityChangedListener;
    }
}
