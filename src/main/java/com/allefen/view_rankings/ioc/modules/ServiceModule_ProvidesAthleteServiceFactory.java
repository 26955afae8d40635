/*
 * Hands Dagger an AthleteService by delegating to ServiceModule.providesAthleteService, wrapped as
 * a Factory that create() builds around one module.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesAthleteServiceFactory implements Factory<AthleteService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAthleteServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AthleteService get() {
    // Delegates on every call, so the number of instances made is whatever the module method
    // returns each time.
    return providesAthleteService(module);
  }

  public static ServiceModule_ProvidesAthleteServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAthleteServiceFactory(module);
  }

  /**
   * The module's result passes through checkNotNull, so a null result fails at once with a
   * NullPointerException instead of being injected.
   */
  public static AthleteService providesAthleteService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesAthleteService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
