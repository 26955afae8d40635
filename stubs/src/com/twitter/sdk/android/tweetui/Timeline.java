// Stand-in for Twitter Kit's Timeline (the SDK isn't served).
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;

public interface Timeline<T> {

    void next(Long minPosition, Callback<TimelineResult<T>> callback);
}
