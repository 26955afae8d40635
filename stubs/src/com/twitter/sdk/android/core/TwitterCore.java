// Stand-in for Twitter Kit's TwitterCore (the SDK isn't served; Twitter is a sign-in service): holds the
// signed-in session (none until a run signs in through it) and the base URL of Twitter's API, a setting
// (https://api.twitter.com/ by default; runs point it at the stand-in server).
package com.twitter.sdk.android.core;

public final class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();
    private volatile String apiBaseUrl = "https://api.twitter.com/";

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public void setApiBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl.endsWith("/") ? apiBaseUrl : apiBaseUrl + "/";
    }
}
