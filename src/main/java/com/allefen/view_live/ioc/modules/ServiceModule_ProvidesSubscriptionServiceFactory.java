/*
 * Returns the SubscriptionService built by ServiceModule.providesSubscriptionService. get() routes
 * through the static method using the module given to the constructor or to create.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.subscription.SubscriptionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesSubscriptionServiceFactory implements Factory<SubscriptionService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSubscriptionServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public SubscriptionService get() {
    // The factory holds no state beyond the module reference, so each call yields whatever the
    // module returns at that time.
    return providesSubscriptionService(module);
  }

  public static ServiceModule_ProvidesSubscriptionServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSubscriptionServiceFactory(module);
  }

  public static SubscriptionService providesSubscriptionService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesSubscriptionService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
