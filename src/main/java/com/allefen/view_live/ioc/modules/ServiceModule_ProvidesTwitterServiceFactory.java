/*
 * Factory for TwitterService. Each get pulls a TwitterRepository from its provider and passes it
 * to the module's providesTwitterService. Nothing is cached here, so every get call reaches the
 * provider and the module method again.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesTwitterServiceFactory implements Factory<TwitterService> {
  private final ServiceModule module;

  private final Provider<TwitterRepository> twitterRepositoryProvider;

  public ServiceModule_ProvidesTwitterServiceFactory(ServiceModule module, Provider<TwitterRepository> twitterRepositoryProvider) {
    this.module = module;
    this.twitterRepositoryProvider = twitterRepositoryProvider;
  }

  @Override
  public TwitterService get() {
    return providesTwitterService(module, twitterRepositoryProvider.get());
  }

  /**
   * Static creator, equivalent to the constructor.
   */
  public static ServiceModule_ProvidesTwitterServiceFactory create(ServiceModule module, Provider<TwitterRepository> twitterRepositoryProvider) {
    return new ServiceModule_ProvidesTwitterServiceFactory(module, twitterRepositoryProvider);
  }

  public static TwitterService providesTwitterService(ServiceModule instance, TwitterRepository twitterRepository) {
    // A null from the module method throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.providesTwitterService(twitterRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
