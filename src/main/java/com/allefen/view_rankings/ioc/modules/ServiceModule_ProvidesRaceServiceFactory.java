/*
 * Supplies RaceService to Dagger by forwarding to ServiceModule.providesRaceService, held as a
 * Factory around a single module.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    // No value is kept between calls; the module method runs on each get().
    return providesRaceService(module);
  }

  public static ServiceModule_ProvidesRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesRaceServiceFactory(module);
  }

  /**
   * Usable without a factory; checkNotNull makes a null RaceService from the module fail
   * immediately with a NullPointerException.
   */
  public static RaceService providesRaceService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
