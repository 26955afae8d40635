/*
 * Supplies AnalyticsService to Dagger through the Factory interface by calling the ServiceModule's
 * providesAnalyticsService method, which must not return null.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesAnalyticsServiceFactory implements Factory<AnalyticsService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAnalyticsServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsService get() {
    // There is no caching here: each get() calls the module method again, so any sharing of one
    // instance depends on that method.
    return providesAnalyticsService(module);
  }

  public static ServiceModule_ProvidesAnalyticsServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAnalyticsServiceFactory(module);
  }

  /**
   * Static entry that callers can use without a factory instance; a null from the module method
   * throws a NullPointerException carrying the message below.
   */
  public static AnalyticsService providesAnalyticsService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesAnalyticsService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
