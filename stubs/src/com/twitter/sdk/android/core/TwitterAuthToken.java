// Stand-in for Twitter Kit's TwitterAuthToken (the SDK isn't served): a user's OAuth token and secret.
package com.twitter.sdk.android.core;

public final class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
