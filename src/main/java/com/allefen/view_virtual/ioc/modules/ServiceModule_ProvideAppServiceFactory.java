/*
 * Gives Dagger an AppService by calling ServiceModule.provideAppService through the Factory
 * interface, rejecting a null result.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.view_commons.service.app.AppService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAppServiceFactory implements Factory<AppService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAppServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppService get() {
    // Calls the module on each request; this factory keeps no instance of its own.
    return provideAppService(module);
  }

  public static ServiceModule_ProvideAppServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAppServiceFactory(module);
  }

  /**
   * checkNotNull throws a NullPointerException with the message below if the module returns null.
   */
  public static AppService provideAppService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideAppService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
