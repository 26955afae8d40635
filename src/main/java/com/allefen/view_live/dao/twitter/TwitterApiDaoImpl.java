/*
 * Keeps the Twitter session in two places: Twitter Kit's session manager for the running app, and
 * SharedPreferences as JSON so that it survives a restart. Setting writes both. Getting prefers
 * the active session and otherwise restores it from the preferences.
 */
package com.allefen.view_live.dao.twitter;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import okhttp3.OkHttpClient;

/**
 * Twitter session of the user: Twitter Kit's active session, kept in the preferences as JSON.
 */
public class TwitterApiDaoImpl implements TwitterApiDao {

    private static final String KEY_SESSION = "twitterSession";

    private final OkHttpClient okHttpClient;
    private final Gson gson;
    private final SharedPreferences sharedPreferences;
    private final String baseUrl;

    public TwitterApiDaoImpl(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences, String baseUrl) {
        this.okHttpClient = okHttpClient;
        this.gson = gson;
        this.sharedPreferences = sharedPreferences;
        this.baseUrl = baseUrl;
    }

    @Override
    public void setTwitterSession(TwitterSession twitterSession) {
        TwitterCore.getInstance().getSessionManager().setActiveSession(twitterSession);
        // Writing null under the key removes the stored entry, so clearing the session also clears
        // the saved copy. apply writes to disk in the background.
        sharedPreferences.edit().putString(KEY_SESSION, twitterSession == null ? null : gson.toJson(twitterSession)).apply();
    }

    @Override
    public TwitterSession getTwitterSession() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            // Reached only when the kit has no active session, for example after the process
            // restarted; a missing key returns null.
            String json = sharedPreferences.getString(KEY_SESSION, null);
            if (json != null) {
                session = gson.fromJson(json, TwitterSession.class);
                // Restoring the parsed session as the active one lets the next call skip reading
                // the preferences.
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            }
        }
        return session;
    }
}
