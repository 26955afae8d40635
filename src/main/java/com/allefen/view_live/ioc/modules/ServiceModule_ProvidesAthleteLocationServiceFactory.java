/*
 * Provides AthleteLocationService by delegating to ServiceModule.providesAthleteLocationService.
 * get() uses the module passed to the constructor or to create, and the static method can be
 * called with any module instance.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesAthleteLocationServiceFactory implements Factory<AthleteLocationService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAthleteLocationServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AthleteLocationService get() {
    return providesAthleteLocationService(module);
  }

  public static ServiceModule_ProvidesAthleteLocationServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAthleteLocationServiceFactory(module);
  }

  public static AthleteLocationService providesAthleteLocationService(ServiceModule instance) {
    // A null return from the module surfaces here as NullPointerException with this message, not
    // later at the point of use.
    return Preconditions.checkNotNull(instance.providesAthleteLocationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
