/*
 * Supplies the RaceService of the core_copernico package to Dagger by forwarding to
 * ServiceModule.provideCopRaceService.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_copernico.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCopRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCopRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    // The module is asked anew on each request; no RaceService is held by the factory.
    return provideCopRaceService(module);
  }

  public static ServiceModule_ProvideCopRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCopRaceServiceFactory(module);
  }

  /**
   * A null from the module becomes a NullPointerException with the message below instead of an
   * injected null.
   */
  public static RaceService provideCopRaceService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideCopRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
