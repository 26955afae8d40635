/*
 * Fills the two @Inject fields of a FragmentSplitTimes, analyticsService and raceService, from the
 * providers it was built with. injectMembers asks each provider for an instance, analytics first,
 * and writes it into the field. The static inject methods write a single field directly, and their
 * annotations name the fields they target.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentSplitTimes_MembersInjector implements MembersInjector<FragmentSplitTimes> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  /**
   * Analytics comes before race here, the opposite of the field order in FragmentSplitTimes, so
   * callers must follow this signature.
   */
  public FragmentSplitTimes_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
  }

  public static MembersInjector<FragmentSplitTimes> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider) {
    return new FragmentSplitTimes_MembersInjector(analyticsServiceProvider, raceServiceProvider);
  }

  @Override
  public void injectMembers(FragmentSplitTimes instance) {
    // If the analytics provider throws, raceService stays unset, because the two writes run in
    // sequence.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentSplitTimes.analyticsService")
  public static void injectAnalyticsService(FragmentSplitTimes instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentSplitTimes.raceService")
  public static void injectRaceService(FragmentSplitTimes instance, RaceService raceService) {
    instance.raceService = raceService;
  }
}
