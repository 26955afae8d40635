/*
 * Writes a NotificationService into the notificationService field of a SharedComponents object,
 * either from a stored provider through injectMembers or directly through the static method, which
 * DaggerAppComponent calls with its cached provider.
 */
package com.allefen.view_rankings.ioc.components;

import com.allefen.view_rankings.service.NotificationService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedComponents_MembersInjector implements MembersInjector<SharedComponents> {
  private final Provider<NotificationService> notificationServiceProvider;

  public SharedComponents_MembersInjector(
      Provider<NotificationService> notificationServiceProvider) {
    this.notificationServiceProvider = notificationServiceProvider;
  }

  public static MembersInjector<SharedComponents> create(
      Provider<NotificationService> notificationServiceProvider) {
    return new SharedComponents_MembersInjector(notificationServiceProvider);
  }

  // Calls get on every injection, so whether instances repeat depends on the provider given to
  // create.
  @Override
  public void injectMembers(SharedComponents instance) {
    injectNotificationService(instance, notificationServiceProvider.get());
  }

  // Plain field assignment: the field must be visible in this package, and a null argument is
  // stored as is.
  @InjectedFieldSignature("com.allefen.view_rankings.ioc.components.SharedComponents.notificationService")
  public static void injectNotificationService(SharedComponents instance,
      NotificationService notificationService) {
    instance.notificationService = notificationService;
  }
}
