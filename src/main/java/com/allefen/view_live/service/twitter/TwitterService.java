package com.allefen.view_live.service.twitter;

import android.app.Activity;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public interface TwitterService {

    /** Twitter Kit ready for the screen, with the stored session as the active one. */
    void startTwitter(Activity activity);

    void setTwitterSession(TwitterSession twitterSession);

    TwitterSession getTwitterSession();

    /** Opens the tweet composer with the race's hashtag. */
    void sendTweet(String hashtag, Activity activity);

    /** Opens the tweet composer with an image. */
    void sentTweetWithImage(Uri imageUri, String text, Activity activity);
}
