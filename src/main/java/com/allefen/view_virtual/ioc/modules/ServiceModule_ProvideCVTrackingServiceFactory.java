/*
 * Hands Dagger a CVTrackingService by calling ServiceModule.provideCVTrackingService through the
 * Factory interface, rejecting null.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.tracking.CVTrackingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCVTrackingServiceFactory implements Factory<CVTrackingService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCVTrackingServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVTrackingService get() {
    // Nothing is cached here: every get() reaches the module method, which decides whether
    // instances are shared.
    return provideCVTrackingService(module);
  }

  public static ServiceModule_ProvideCVTrackingServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCVTrackingServiceFactory(module);
  }

  /**
   * The module's return value passes through checkNotNull, so null throws a NullPointerException
   * before reaching any caller.
   */
  public static CVTrackingService provideCVTrackingService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideCVTrackingService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
