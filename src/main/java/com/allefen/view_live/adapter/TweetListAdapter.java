/*
 * Draws each tweet of the Twitter Kit timeline in this app's own row layout instead of the kit's
 * tweet view, showing the tweet text and its author as "name @screenName".
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.view_live.R;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.Timeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;

/**
 * Tweets of the race's hashtag in the twitter panel.
 */
public class TweetListAdapter extends TweetTimelineListAdapter {

    public TweetListAdapter(Context context, Timeline<Tweet> timeline) {
        super(context, timeline);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row; context is the field inherited from the kit's adapter.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.vl_item_tweet, parent, false);
        Tweet tweet = getItem(position);
        ((TextView) view.findViewById(R.id.tweet_text)).setText(tweet.text);
        ((TextView) view.findViewById(R.id.tweet_user)).setText(tweet.user == null ? "" : tweet.user.name + " @" + tweet.user.screenName);
        return view;
    }
}
