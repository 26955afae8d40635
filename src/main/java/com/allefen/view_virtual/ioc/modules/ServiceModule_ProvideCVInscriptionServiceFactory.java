/*
 * Exposes ServiceModule.provideCVInscriptionService to Dagger as a Factory of
 * CVInscriptionService, so the graph can obtain it from the module and is never handed null.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.inscription.CVInscriptionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCVInscriptionServiceFactory implements Factory<CVInscriptionService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCVInscriptionServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVInscriptionService get() {
    // Each call goes back to the module, so this factory does not keep an earlier
    // CVInscriptionService.
    return provideCVInscriptionService(module);
  }

  public static ServiceModule_ProvideCVInscriptionServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCVInscriptionServiceFactory(module);
  }

  /**
   * Callable without a factory instance; checkNotNull makes a null result fail at once with the
   * message below.
   */
  public static CVInscriptionService provideCVInscriptionService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideCVInscriptionService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
