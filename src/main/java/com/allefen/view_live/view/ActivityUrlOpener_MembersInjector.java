/*
 * Fills the analyticsService field of an ActivityUrlOpener for Dagger. create wraps a provider in
 * this injector, and injectMembers asks that provider for a value on each call and passes it to
 * the static setter.
 */
package com.allefen.view_live.view;

import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityUrlOpener_MembersInjector implements MembersInjector<ActivityUrlOpener> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityUrlOpener_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityUrlOpener> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityUrlOpener_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityUrlOpener instance) {
    // The provider is asked again for every instance injected, so whether activities share one
    // AnalyticsService is up to that provider.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityUrlOpener.analyticsService")
  public static void injectAnalyticsService(ActivityUrlOpener instance,
      AnalyticsService analyticsService) {
    // Assigns the field directly rather than through a setter, which works because the injector
    // sits in the activity's package.
    instance.analyticsService = analyticsService;
  }
}
