// Stand-in for Twitter Kit's TwitterAuthException (the SDK isn't served): sign-in failed or was not made.
package com.twitter.sdk.android.core;

public class TwitterAuthException extends TwitterException {

    public TwitterAuthException(String message) {
        super(message);
    }
}
