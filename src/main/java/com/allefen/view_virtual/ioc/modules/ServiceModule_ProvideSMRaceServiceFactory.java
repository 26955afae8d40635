/*
 * Supplies a RaceService to dagger by asking the stored ServiceModule for one on each get(), so
 * nothing is cached here. create() and the constructor only keep the module, and the static
 * provideSMRaceService is where the null check happens.
 */
package com.allefen.view_virtual.ioc.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideSMRaceServiceFactory implements Factory<com.allefen.core_sportmaniacs.service.race.RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvideSMRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public com.allefen.core_sportmaniacs.service.race.RaceService get() {
    return provideSMRaceService(module);
  }

  public static ServiceModule_ProvideSMRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideSMRaceServiceFactory(module);
  }

  public static com.allefen.core_sportmaniacs.service.race.RaceService provideSMRaceService(ServiceModule instance) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // returns null, so get() never hands out null.
    return Preconditions.checkNotNull(instance.provideSMRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
