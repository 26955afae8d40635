/*
 * Implements TwitterRepository by passing each session write and read straight to the injected
 * TwitterApiDao; this class keeps no session of its own.
 */
package com.allefen.view_live.repository.twitter;

import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterRepositoryImpl implements TwitterRepository {

    private final TwitterApiDao twitterApiDao;

    public TwitterRepositoryImpl(TwitterApiDao twitterApiDao) {
        this.twitterApiDao = twitterApiDao;
    }

    @Override
    public void setTwitterSession(TwitterSession twitterSession) {
        twitterApiDao.setTwitterSession(twitterSession);
    }

    @Override
    public TwitterSession getTwitterSession() {
        return twitterApiDao.getTwitterSession();
    }
}
