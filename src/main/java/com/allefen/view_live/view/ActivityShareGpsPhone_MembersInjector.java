/*
 * Dagger members injector that fills the analyticsService field of ActivityShareGpsPhone from a
 * provider. injectMembers fetches an instance from the provider on each call and hands it to the
 * static setter. The setter assigns the field directly, so the field must stay reachable from this
 * package for the injector to work.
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
public final class ActivityShareGpsPhone_MembersInjector implements MembersInjector<ActivityShareGpsPhone> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityShareGpsPhone_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityShareGpsPhone> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityShareGpsPhone_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityShareGpsPhone instance) {
    // A fresh get() per injection; the provider's scope decides whether instances are shared.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityShareGpsPhone.analyticsService")
  public static void injectAnalyticsService(ActivityShareGpsPhone instance,
      AnalyticsService analyticsService) {
    // Direct assignment, so renaming or privatising the field breaks this setter.
    instance.analyticsService = analyticsService;
  }
}
