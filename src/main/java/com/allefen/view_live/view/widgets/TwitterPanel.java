package com.allefen.view_live.view.widgets;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Side panel with the tweets of the race's hashtag and a button to write one; it opens and closes
 * as the photos panel does.
 */
public class TwitterPanel extends PhotoPanel {

    private final TextView createTweet;

    public TwitterPanel(RelativeLayout layout, TextView createTweet, RelativeLayout closeButton) {
        super(layout, null, closeButton);
        this.createTweet = createTweet;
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
}
