/*
 * Dagger members injector for ActivitySwitchEvent that writes a RaceService and an
 * AnalyticsService, each taken from its provider, straight into the activity's fields.
 * injectMembers queries each provider once per call, race service first; the static methods set
 * one field each.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivitySwitchEvent_MembersInjector implements MembersInjector<ActivitySwitchEvent> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivitySwitchEvent_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivitySwitchEvent> create(
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivitySwitchEvent_MembersInjector(raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivitySwitchEvent instance) {
    // A provider that throws here leaves analyticsService unset.
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Direct assignment overwrites the field; the annotation names the field this method writes.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySwitchEvent.raceService")
  public static void injectRaceService(ActivitySwitchEvent instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySwitchEvent.analyticsService")
  public static void injectAnalyticsService(ActivitySwitchEvent instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
