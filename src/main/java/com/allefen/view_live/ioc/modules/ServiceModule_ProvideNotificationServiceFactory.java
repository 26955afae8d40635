/*
 * Supplies NotificationService by calling ServiceModule.provideNotificationService through the
 * static helper, which get() uses with the module given to the constructor.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_live.service.NotificationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideNotificationServiceFactory implements Factory<NotificationService> {
  private final ServiceModule module;

  public ServiceModule_ProvideNotificationServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public NotificationService get() {
    // Each request reaches the module again, so any reuse of one instance has to come from the
    // module or from whatever wraps this factory.
    return provideNotificationService(module);
  }

  public static ServiceModule_ProvideNotificationServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideNotificationServiceFactory(module);
  }

  public static NotificationService provideNotificationService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideNotificationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
