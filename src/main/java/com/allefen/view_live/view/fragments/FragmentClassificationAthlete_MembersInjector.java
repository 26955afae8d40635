/*
 * Copies service instances from Dagger providers into the five injectable fields of a
 * FragmentClassificationAthlete. The constructor, or the static create factory, keeps one Provider
 * per service. injectMembers then calls get() on each provider in turn and passes the result to
 * the matching static inject method, which assigns the field directly. Those static methods can
 * also be called on their own to set a single field, and the InjectedFieldSignature on each one
 * names the field it writes.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FragmentClassificationAthlete_MembersInjector implements MembersInjector<FragmentClassificationAthlete> {
  // There is one provider per target field. Each is held for the life of the injector and read
  // again on every injectMembers call.
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  // Keeps the providers exactly as given. The arguments are positional, so callers must pass them
  // in this parameter order, which create also follows.
  public FragmentClassificationAthlete_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
  }

  public static MembersInjector<FragmentClassificationAthlete> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider) {
    return new FragmentClassificationAthlete_MembersInjector(athleteServiceProvider, raceServiceProvider, analyticsServiceProvider, socketServiceProvider, athleteLocationServiceProvider);
  }

  // Calls get() on each provider once per call, so whether the fragment receives a shared or a
  // fresh service depends on how that provider is bound. Fields are written in the order athlete,
  // race, analytics, socket, location.
  @Override
  public void injectMembers(FragmentClassificationAthlete instance) {
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
  }

  // Writes the field directly with no null check, so the field must be visible from this package.
  // The other static inject methods below follow the same pattern.
  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentClassificationAthlete.athleteService")
  public static void injectAthleteService(FragmentClassificationAthlete instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentClassificationAthlete.raceService")
  public static void injectRaceService(FragmentClassificationAthlete instance,
      RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentClassificationAthlete.analyticsService")
  public static void injectAnalyticsService(FragmentClassificationAthlete instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentClassificationAthlete.socketService")
  public static void injectSocketService(FragmentClassificationAthlete instance,
      SocketService socketService) {
    instance.socketService = socketService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentClassificationAthlete.athleteLocationService")
  public static void injectAthleteLocationService(FragmentClassificationAthlete instance,
      AthleteLocationService athleteLocationService) {
    instance.athleteLocationService = athleteLocationService;
  }
}
