/*
 * Supplies the module's virtual races service on demand: create or the constructor binds one
 * ServiceModule, and get() forwards to the static provideVirtualRacesService, which callers can
 * also use without a factory instance.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideVirtualRacesServiceFactory implements Factory<VirtualRacesService> {
  private final ServiceModule module;

  public ServiceModule_ProvideVirtualRacesServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public VirtualRacesService get() {
    return provideVirtualRacesService(module);
  }

  public static ServiceModule_ProvideVirtualRacesServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideVirtualRacesServiceFactory(module);
  }

  public static VirtualRacesService provideVirtualRacesService(ServiceModule instance) {
    // Preconditions.checkNotNull throws on a null result, with the message given, so consumers
    // never receive null.
    return Preconditions.checkNotNull(instance.provideVirtualRacesService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
