/*
 * Provides the core_sportmaniacs InscriptionService: get() calls the static
 * providesInscriptionService with the stored ServiceModule, and that method returns the module's
 * service after a null check.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesInscriptionServiceFactory implements Factory<InscriptionService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesInscriptionServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public InscriptionService get() {
    // The module is asked on every call, since the factory stores nothing but the module
    // reference.
    return providesInscriptionService(module);
  }

  public static ServiceModule_ProvidesInscriptionServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesInscriptionServiceFactory(module);
  }

  public static InscriptionService providesInscriptionService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesInscriptionService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
