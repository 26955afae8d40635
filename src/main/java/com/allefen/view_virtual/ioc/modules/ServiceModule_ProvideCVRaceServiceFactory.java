/*
 * Wraps ServiceModule.provideCVRaceService in a Factory so a CVRaceService can be fetched on
 * demand. Both get() and the static helper call the module, and the helper throws with the given
 * message if the module returns null.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.race.CVRaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCVRaceServiceFactory implements Factory<CVRaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCVRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVRaceService get() {
    return provideCVRaceService(module);
  }

  public static ServiceModule_ProvideCVRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCVRaceServiceFactory(module);
  }

  public static CVRaceService provideCVRaceService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideCVRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
