// Stand-in for Twitter Kit's TwitterSession (the SDK isn't served): a signed-in user; Gson-serialisable as the
// app stores it in its preferences.
package com.twitter.sdk.android.core;

public final class TwitterSession {

    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
