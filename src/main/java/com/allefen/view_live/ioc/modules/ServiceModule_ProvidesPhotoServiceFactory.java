/*
 * Hands out the core_copernico PhotoService built by ServiceModule.providesPhotoService. get()
 * passes the module given at construction to the static method.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.photo.PhotoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesPhotoServiceFactory implements Factory<PhotoService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesPhotoServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public PhotoService get() {
    // Each get() asks the module anew, because nothing is cached in this factory.
    return providesPhotoService(module);
  }

  public static ServiceModule_ProvidesPhotoServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesPhotoServiceFactory(module);
  }

  public static PhotoService providesPhotoService(ServiceModule instance) {
    // A null from the module becomes a NullPointerException.
    return Preconditions.checkNotNull(instance.providesPhotoService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
