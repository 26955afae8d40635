/*
 * Supplies Dagger member injection for ActivityEnableShareLocation: it keeps a provider for the
 * analytics service and, on each injectMembers call, fetches one instance and writes it into the
 * activity's analyticsService field.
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
public final class ActivityEnableShareLocation_MembersInjector implements MembersInjector<ActivityEnableShareLocation> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityEnableShareLocation_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityEnableShareLocation> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityEnableShareLocation_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEnableShareLocation instance) {
    // Each injected activity triggers a new get(); whether the same instance comes back each time
    // depends on how the provider is scoped.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityEnableShareLocation.analyticsService")
  public static void injectAnalyticsService(ActivityEnableShareLocation instance,
      AnalyticsService analyticsService) {
    // This is a direct field write, so the field must be visible from this package rather than
    // private.
    instance.analyticsService = analyticsService;
  }
}
