/*
 * Sets the race and analytics services on an ActivityResultsFilter using two providers.
 * injectMembers asks each provider for an instance at the moment of injection and writes it
 * straight into the matching activity field. The static inject methods let each field be set on
 * its own.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivityResultsFilter_MembersInjector
    implements MembersInjector<ActivityResultsFilter> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityResultsFilter_MembersInjector(
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<ActivityResultsFilter> create(
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityResultsFilter_MembersInjector(raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityResultsFilter instance) {
    // Race service first, then analytics; get() is called on each injection, so whether instances
    // are shared depends on the providers.
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityResultsFilter.raceService")
  public static void injectRaceService(ActivityResultsFilter instance,
      RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityResultsFilter.analyticsService")
  public static void injectAnalyticsService(ActivityResultsFilter instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
