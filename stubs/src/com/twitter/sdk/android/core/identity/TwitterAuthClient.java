// Stand-in for Twitter Kit's TwitterAuthClient (the SDK isn't served; Twitter sign-in can't happen here):
// authorize answers "not signed in" until a run has signed in through TwitterCore's SessionManager
// (setActiveSession), and then hands back that session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (session != null) {
                callback.success(new Result<>(session));
            } else {
                callback.failure(new TwitterAuthException("not signed in"));
            }
        });
    }
}
