/*
 * Supplies AssetsService to Dagger by forwarding to ServiceModule.provideAssetsService, with a
 * null check on what it returns.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.view_commons.service.assets.AssetsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAssetsServiceFactory implements Factory<AssetsService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAssetsServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AssetsService get() {
    // No result is stored between calls; each get() runs the module method again.
    return provideAssetsService(module);
  }

  public static ServiceModule_ProvideAssetsServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAssetsServiceFactory(module);
  }

  /**
   * A null AssetsService from the module is turned into a NullPointerException carrying the
   * message below.
   */
  public static AssetsService provideAssetsService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideAssetsService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
