/*
 * Provides the core_sportmaniacs RaceService via ServiceModule.providesSportmaniacsRaceService.
 * get() calls the static method with the held module.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesSportmaniacsRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSportmaniacsRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    return providesSportmaniacsRaceService(module);
  }

  public static ServiceModule_ProvidesSportmaniacsRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSportmaniacsRaceServiceFactory(module);
  }

  public static RaceService providesSportmaniacsRaceService(ServiceModule instance) {
    // This is bound apart from the core_copernico RaceService of
    // ServiceModule_ProvidesCopernicoRaceServiceFactory, since the two types only share a simple
    // name. A null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.providesSportmaniacsRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
