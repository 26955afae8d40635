/*
 * Hands the graph the core_sportmaniacs AthleteService made by
 * ServiceModule.provideAthleteService. get() routes through the static method, which needs no
 * other dependency and rejects a null result.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAthleteServiceFactory implements Factory<AthleteService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAthleteServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AthleteService get() {
    return provideAthleteService(module);
  }

  public static ServiceModule_ProvideAthleteServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAthleteServiceFactory(module);
  }

  public static AthleteService provideAthleteService(ServiceModule instance) {
    // This type is distinct from the core_copernico AthleteService of
    // ServiceModule_ProvidesAthleteServiceFactory, despite the shared simple name. A null return
    // throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideAthleteService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
