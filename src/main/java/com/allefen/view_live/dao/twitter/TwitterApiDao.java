/*
 * Contract for saving the user's Twitter session and reading it back.
 */
package com.allefen.view_live.dao.twitter;

import com.twitter.sdk.android.core.TwitterSession;

public interface TwitterApiDao {

    void setTwitterSession(TwitterSession twitterSession);

    TwitterSession getTwitterSession();
}
