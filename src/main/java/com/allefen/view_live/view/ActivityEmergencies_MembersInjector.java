/*
 * Dagger members injector for ActivityEmergencies: it holds providers for the athlete and race
 * services and, on injectMembers, takes a value from each and assigns the matching protected
 * field. Static per-field methods let a single field be set without an injector instance.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityEmergencies_MembersInjector implements MembersInjector<ActivityEmergencies> {
  private final Provider<AthleteService> athleteServiceProvider;
  private final Provider<RaceService> raceServiceProvider;

  public ActivityEmergencies_MembersInjector(Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
  }

  public static MembersInjector<ActivityEmergencies> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider) {
    return new ActivityEmergencies_MembersInjector(athleteServiceProvider, raceServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEmergencies instance) {
    // The athlete service is set first, then the race service; each provider decides whether its
    // value is shared or new.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
  }

  /**
   * Names the exact field written; it is reached directly because the field is protected and in
   * this package.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityEmergencies.athleteService")
  public static void injectAthleteService(ActivityEmergencies instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityEmergencies.raceService")
  public static void injectRaceService(ActivityEmergencies instance, RaceService raceService) {
    instance.raceService = raceService;
  }
}
