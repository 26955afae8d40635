// Stand-in for Twitter Kit's Twitter entry point (the SDK isn't served and Twitter is a sign-in service and a
// remote host): initialising only remembers the application context.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {

    private static Context context;

    private Twitter() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
