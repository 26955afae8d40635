/*
 * Returns the RankingService made by ServiceModule.provideRankingService. get() and direct callers
 * both go through the static method, which takes only the module.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.ranking.RankingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideRankingServiceFactory implements Factory<RankingService> {
  private final ServiceModule module;

  public ServiceModule_ProvideRankingServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RankingService get() {
    return provideRankingService(module);
  }

  public static ServiceModule_ProvideRankingServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideRankingServiceFactory(module);
  }

  public static RankingService provideRankingService(ServiceModule instance) {
    // Throws NullPointerException with the given message when the module yields null instead of a
    // service.
    return Preconditions.checkNotNull(instance.provideRankingService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
