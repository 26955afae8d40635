/*
 * Fills the four service fields of a FragmentClassificationAthleteExtended from Dagger providers.
 * The constructor or static create stores the providers. injectMembers calls get() on each and
 * passes the result to a static inject method that writes the matching field directly. Those
 * fields must therefore stay non-private, with these names and types.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentClassificationAthleteExtended_MembersInjector implements MembersInjector<FragmentClassificationAthleteExtended> {
  /**
   * Providers are kept for the injector's lifetime and queried again on every injectMembers call.
   * Repeated injection may therefore hand out the same or new service instances, depending on each
   * binding.
   */
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  /**
   * No null checks here. A null provider surfaces as a NullPointerException only at injection
   * time.
   */
  public FragmentClassificationAthleteExtended_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider) {
    this.athleteServiceProvider =
        athleteServiceProvider;
    this.raceServiceProvider =
        raceServiceProvider;
    this.analyticsServiceProvider =
        analyticsServiceProvider;
    this.socketServiceProvider =
        socketServiceProvider;
  }

  public static MembersInjector<FragmentClassificationAthleteExtended> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider) {
    return new FragmentClassificationAthleteExtended_MembersInjector(
        athleteServiceProvider,
        raceServiceProvider,
        analyticsServiceProvider,
        socketServiceProvider);
  }

  @Override
  public void injectMembers(FragmentClassificationAthleteExtended instance) {
    // The order is fixed. If one get() throws, earlier fields are already written and later ones
    // stay unset.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
  }

  /**
   * Assigns the given value as is, null included. The annotation records which field is written,
   * and the method can be called alone to set just this field.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended.athleteService")
  public static void injectAthleteService(FragmentClassificationAthleteExtended instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended.raceService")
  public static void injectRaceService(FragmentClassificationAthleteExtended instance,
      RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended.analyticsService")
  public static void injectAnalyticsService(FragmentClassificationAthleteExtended instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended.socketService")
  public static void injectSocketService(FragmentClassificationAthleteExtended instance,
      SocketService socketService) {
    instance.socketService = socketService;
  }
}
