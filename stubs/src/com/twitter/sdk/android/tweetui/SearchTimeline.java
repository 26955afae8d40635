// Stand-in for Twitter Kit's SearchTimeline (the SDK isn't served): the search is asked of Twitter's standard
// search endpoint (1.1/search/tweets.json) at TwitterCore's API base URL, a setting; answers on the main thread.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Each next call fetches one page on a new thread, parses its statuses with Gson and posts the
 * result or a TwitterException to the main thread.
 */
public class SearchTimeline implements Timeline<Tweet> {

    public enum ResultType {
        RECENT("recent"), POPULAR("popular"), MIXED("mixed");

        final String type;

        ResultType(String type) {
            this.type = type;
        }
    }

    private static class Search {
        @SerializedName("statuses")
        List<Tweet> statuses;
    }

    private final String query;
    private final ResultType resultType;
    private final int maxItemsPerRequest;

    private SearchTimeline(String query, ResultType resultType, int maxItemsPerRequest) {
        this.query = query;
        this.resultType = resultType;
        this.maxItemsPerRequest = maxItemsPerRequest;
    }

    @Override
    public void next(final Long minPosition, final Callback<TimelineResult<Tweet>> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // Unlike Twitter Kit, which appends -filter:retweets to the query and signs its
                // requests with OAuth credentials, this stub sends the query unchanged and adds no
                // Authorization header.
                String url = TwitterCore.getInstance().getApiBaseUrl() + "1.1/search/tweets.json?q="
                        + URLEncoder.encode(query, "UTF-8") + "&result_type=" + resultType.type
                        + "&count=" + maxItemsPerRequest + (minPosition != null ? "&since_id=" + minPosition : "");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                if (status != 200) {
                    throw new TwitterException("search failed: HTTP " + status);
                }
                Search search;
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    search = new Gson().fromJson(reader, Search.class);
                }
                final List<Tweet> tweets = search == null || search.statuses == null ? new ArrayList<>() : search.statuses;
                main.post(() -> callback.success(new Result<>(new TimelineResult<>(tweets))));
            } catch (final Exception e) {
                main.post(() -> callback.failure(e instanceof TwitterException ? (TwitterException) e : new TwitterException(String.valueOf(e), e)));
            }
        }).start();
    }

    public static class Builder {
        private String query;
        private ResultType resultType = ResultType.MIXED;
        private int maxItemsPerRequest = 30;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public Builder resultType(ResultType resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder maxItemsPerRequest(int maxItemsPerRequest) {
            this.maxItemsPerRequest = maxItemsPerRequest;
            return this;
        }

        public SearchTimeline build() {
            if (query == null) {
                throw new IllegalStateException("query must not be null");
            }
            return new SearchTimeline(query, resultType, maxItemsPerRequest);
        }
    }
}
