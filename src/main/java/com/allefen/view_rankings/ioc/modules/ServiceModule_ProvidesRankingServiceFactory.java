/*
 * Exposes ServiceModule.providesRankingService to Dagger as a Factory of RankingService, checking
 * that the module never hands back null.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesRankingServiceFactory implements Factory<RankingService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesRankingServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RankingService get() {
    // Forwards each request to the module, so whether the same RankingService is reused depends on
    // that method.
    return providesRankingService(module);
  }

  public static ServiceModule_ProvidesRankingServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesRankingServiceFactory(module);
  }

  /**
   * Static form of the provision; a null result throws a NullPointerException with the message
   * below instead of reaching an injection point.
   */
  public static RankingService providesRankingService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesRankingService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
