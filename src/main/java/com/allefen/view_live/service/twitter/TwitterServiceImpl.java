/*
 * Twitter Kit front end for the live screens. Session reads and writes go through
 * TwitterRepository, and tweets open in Twitter Kit's composer with prefilled text. The kit is
 * initialized in startTwitter, which should run before the composer methods.
 */
package com.allefen.view_live.service.twitter;

import android.app.Activity;
import android.net.Uri;

import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

public class TwitterServiceImpl implements TwitterService {

    private final TwitterRepository twitterRepository;

    public TwitterServiceImpl(TwitterRepository twitterRepository) {
        this.twitterRepository = twitterRepository;
    }

    @Override
    public void startTwitter(Activity activity) {
        Twitter.initialize(activity);
        twitterRepository.getTwitterSession();
    }

    @Override
    public void setTwitterSession(TwitterSession twitterSession) {
        twitterRepository.setTwitterSession(twitterSession);
    }

    @Override
    public TwitterSession getTwitterSession() {
        return twitterRepository.getTwitterSession();
    }

    @Override
    public void sendTweet(String hashtag, Activity activity) {
        // A non-empty hashtag gets a leading # if it lacks one, plus a trailing space: "race" and
        // "#race" both give "#race ". A null or empty hashtag gives empty text.
        new TweetComposer.Builder(activity)
                .text(hashtag == null || hashtag.isEmpty() ? "" : (hashtag.startsWith("#") ? hashtag : "#" + hashtag) + " ")
                .show();
    }

    @Override
    public void sentTweetWithImage(Uri imageUri, String text, Activity activity) {
        // Text and image go to the composer unchanged.
        new TweetComposer.Builder(activity)
                .text(text)
                .image(imageUri)
                .show();
    }
}
