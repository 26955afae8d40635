/*
 * Wraps ServiceModule.providesNotificationService as a Dagger Factory, so the graph can request a
 * NotificationService and get whatever the module's method returns.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.view_rankings.service.NotificationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesNotificationServiceFactory implements Factory<NotificationService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesNotificationServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public NotificationService get() {
    // Every get() asks the module again; nothing is stored in this factory beyond the module
    // reference.
    return providesNotificationService(module);
  }

  public static ServiceModule_ProvidesNotificationServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesNotificationServiceFactory(module);
  }

  /**
   * Shared by get() and by any caller holding only a module; checkNotNull turns a null return from
   * the module into a NullPointerException with this message.
   */
  public static NotificationService providesNotificationService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesNotificationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
