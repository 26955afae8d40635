/*
 * Supplies the core_copernico RaceService through ServiceModule.providesCopernicoRaceService,
 * which get() calls through the static method with the held module.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesCopernicoRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesCopernicoRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    return providesCopernicoRaceService(module);
  }

  public static ServiceModule_ProvidesCopernicoRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesCopernicoRaceServiceFactory(module);
  }

  public static RaceService providesCopernicoRaceService(ServiceModule instance) {
    // The core_sportmaniacs RaceService of the same simple name comes from
    // ServiceModule_ProvidesSportmaniacsRaceServiceFactory instead. A null result here throws
    // NullPointerException.
    return Preconditions.checkNotNull(instance.providesCopernicoRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
