/*
 * Dagger module that binds TwitterRepository to one TwitterRepositoryImpl wrapping the
 * TwitterApiDao from ApiModule, so every service asking for the interface shares that instance.
 */
package com.allefen.view_live.ioc.modules;

import androidx.annotation.NonNull;

import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.repository.twitter.TwitterRepositoryImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class RepositoryModule {

    @Provides
    @Singleton
    @NonNull
    public TwitterRepository providesTwitterRepositoryImpl(TwitterApiDao twitterApiDao) {
        return new TwitterRepositoryImpl(twitterApiDao);
    }

}
