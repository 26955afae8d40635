/*
 * Supplies ServiceModule.providesMapService's result, bound under the interface type IMapService
 * rather than a concrete class. get() goes through the static method with the held module.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.map.IMapService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesMapServiceFactory implements Factory<IMapService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesMapServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public IMapService get() {
    return providesMapService(module);
  }

  public static ServiceModule_ProvidesMapServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesMapServiceFactory(module);
  }

  public static IMapService providesMapService(ServiceModule instance) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesMapService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
