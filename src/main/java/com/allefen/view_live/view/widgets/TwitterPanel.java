package com.allefen.view_live.view.widgets;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Side panel with the tweets of the race's hashtag and a button to write one.
 */
public class TwitterPanel {

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    private final RelativeLayout layout;
    private final TextView createTweet;
    private OnVisibilityChangedListener onVisibilityChangedListener;

    public TwitterPanel(RelativeLayout layout, TextView createTweet, RelativeLayout closeButton) {
        this.layout = layout;
        this.createTweet = createTweet;
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> closeLayout());
        }
    }

    public boolean isOpen() {
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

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

    /** Text of the button to write a tweet. */
    public void setHashTag(String text) {
        if (createTweet != null) {
            createTweet.setText(text);
        }
    }

    public void setOnCreateTweetClickListener(View.OnClickListener listener) {
        if (createTweet != null) {
            createTweet.setOnClickListener(listener);
        }
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener onVisibilityChangedListener) {
        this.onVisibilityChangedListener = onVisibilityChangedListener;
    }
}
