/*
 * Contract for storing and reading back the current TwitterSession.
 */
package com.allefen.view_live.repository.twitter;

import com.twitter.sdk.android.core.TwitterSession;

public interface TwitterRepository {

    void setTwitterSession(TwitterSession twitterSession);

    TwitterSession getTwitterSession();
}
