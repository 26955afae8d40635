// Stand-in for Twitter Kit's SessionManager (the SDK isn't served): the active session, if any.
package com.twitter.sdk.android.core;

public final class SessionManager<T> {

    private volatile T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
