/*
 * Supplies the module's sync service to the dependency graph: a factory holds one ServiceModule,
 * and each get() asks that module again through the static provideSyncService, so any caching is
 * up to the module.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.synchronize.CVSyncService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideSyncServiceFactory implements Factory<CVSyncService> {
  private final ServiceModule module;

  public ServiceModule_ProvideSyncServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVSyncService get() {
    return provideSyncService(module);
  }

  public static ServiceModule_ProvideSyncServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideSyncServiceFactory(module);
  }

  public static CVSyncService provideSyncService(ServiceModule instance) {
    // A null from the module throws here with the message shown instead of being injected.
    return Preconditions.checkNotNull(instance.provideSyncService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
