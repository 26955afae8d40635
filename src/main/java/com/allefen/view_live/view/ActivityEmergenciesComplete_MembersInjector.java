/*
 * Dagger members injector for ActivityEmergenciesComplete: it keeps one provider per injected
 * service and, when injectMembers runs, asks each provider for a value and writes it into the
 * protected field of the same name. The static per-field methods let other code fill a single
 * field without building an injector.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityEmergenciesComplete_MembersInjector implements MembersInjector<ActivityEmergenciesComplete> {
  private final Provider<RaceService> raceServiceProvider;
  private final Provider<AthleteService> athleteServiceProvider;

  public ActivityEmergenciesComplete_MembersInjector(
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
  }

  public static MembersInjector<ActivityEmergenciesComplete> create(
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider) {
    return new ActivityEmergenciesComplete_MembersInjector(raceServiceProvider, athleteServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEmergenciesComplete instance) {
    // The race service is set before the athlete service; each get() resolves according to that
    // provider's own scoping.
    injectRaceService(instance, raceServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
  }

  /**
   * The annotation records the exact target field; direct assignment works because the field is
   * protected and in the same package.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityEmergenciesComplete.raceService")
  public static void injectRaceService(ActivityEmergenciesComplete instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityEmergenciesComplete.athleteService")
  public static void injectAthleteService(ActivityEmergenciesComplete instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }
}
