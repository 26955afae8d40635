/*
 * Supplies the core_sportmaniacs AppUserService. get() calls the static providesAppUserService
 * with the held module, which delegates to ServiceModule and refuses a null result.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.user.AppUserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesAppUserServiceFactory implements Factory<AppUserService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAppUserServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppUserService get() {
    // Repeated calls go to the module each time, so whether they share one instance is up to the
    // module.
    return providesAppUserService(module);
  }

  public static ServiceModule_ProvidesAppUserServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAppUserServiceFactory(module);
  }

  public static AppUserService providesAppUserService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesAppUserService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
