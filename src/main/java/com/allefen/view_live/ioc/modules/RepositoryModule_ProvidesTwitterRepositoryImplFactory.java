/*
 * Produces the TwitterRepository by passing the TwitterApiDao from its provider to
 * RepositoryModule.providesTwitterRepositoryImpl. get() does this on every request through the
 * static method, which can also be called with a dao already in hand.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.repository.twitter.TwitterRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesTwitterRepositoryImplFactory implements Factory<TwitterRepository> {
  private final RepositoryModule module;

  private final Provider<TwitterApiDao> twitterApiDaoProvider;

  public RepositoryModule_ProvidesTwitterRepositoryImplFactory(RepositoryModule module, Provider<TwitterApiDao> twitterApiDaoProvider) {
    this.module = module;
    this.twitterApiDaoProvider = twitterApiDaoProvider;
  }

  @Override
  public TwitterRepository get() {
    // The dao provider is consulted each time, so the repository gets whatever dao that provider
    // returns at that moment.
    return providesTwitterRepositoryImpl(module, twitterApiDaoProvider.get());
  }

  public static RepositoryModule_ProvidesTwitterRepositoryImplFactory create(RepositoryModule module, Provider<TwitterApiDao> twitterApiDaoProvider) {
    return new RepositoryModule_ProvidesTwitterRepositoryImplFactory(module, twitterApiDaoProvider);
  }

  public static TwitterRepository providesTwitterRepositoryImpl(RepositoryModule instance, TwitterApiDao twitterApiDao) {
    // A null from the module is turned into a NullPointerException.
    return Preconditions.checkNotNull(instance.providesTwitterRepositoryImpl(twitterApiDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
