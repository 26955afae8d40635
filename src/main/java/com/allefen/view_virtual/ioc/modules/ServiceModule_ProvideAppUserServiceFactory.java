/*
 * Wraps ServiceModule.provideAppUserService as a Dagger Factory of AppUserService built around one
 * module by create().
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_sportmaniacs.service.user.AppUserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAppUserServiceFactory implements Factory<AppUserService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAppUserServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppUserService get() {
    // Delegates every time, so reuse of one AppUserService depends only on the module method.
    return provideAppUserService(module);
  }

  public static ServiceModule_ProvideAppUserServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAppUserServiceFactory(module);
  }

  /**
   * Static form usable without a factory; a null from the module fails immediately with a
   * NullPointerException rather than being injected.
   */
  public static AppUserService provideAppUserService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideAppUserService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
