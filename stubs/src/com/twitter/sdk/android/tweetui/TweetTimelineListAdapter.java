// Stand-in for Twitter Kit's TweetTimelineListAdapter (the SDK isn't served): a list adapter that loads the
// timeline's first page when made; observers are told of new items (onChanged) or a failed load (onInvalidated).
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last page that refresh loaded: a success replaces the list, and a failure leaves it as
 * it was.
 */
public class TweetTimelineListAdapter extends BaseAdapter {

    protected final Context context;
    protected final Timeline<Tweet> timeline;
    private final List<Tweet> tweets = new ArrayList<>();

    public TweetTimelineListAdapter(Context context, Timeline<Tweet> timeline) {
        this.context = context;
        this.timeline = timeline;
        refresh(null);
    }

    public void refresh(final Callback<TimelineResult<Tweet>> callback) {
        timeline.next(null, new Callback<TimelineResult<Tweet>>() {
            @Override
            public void success(Result<TimelineResult<Tweet>> result) {
                tweets.clear();
                tweets.addAll(result.data.items);
                notifyDataSetChanged();
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                notifyDataSetInvalidated();
                if (callback != null) {
                    callback.failure(exception);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are plain TextViews showing only the tweet text, where Twitter Kit renders
        // CompactTweetView rows.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Tweet tweet = getItem(position);
        view.setText(tweet.text);
        return view;
    }
}
