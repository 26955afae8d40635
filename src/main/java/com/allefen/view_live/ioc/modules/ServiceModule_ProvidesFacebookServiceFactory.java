/*
 * Returns the FacebookService created by ServiceModule.providesFacebookService. get() forwards the
 * module it was built with to the static method, which any caller holding a module can also use.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.facebook.FacebookService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesFacebookServiceFactory implements Factory<FacebookService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesFacebookServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public FacebookService get() {
    return providesFacebookService(module);
  }

  public static ServiceModule_ProvidesFacebookServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesFacebookServiceFactory(module);
  }

  public static FacebookService providesFacebookService(ServiceModule instance) {
    // Raises NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(instance.providesFacebookService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
