/*
 * Dagger members injector that fills TrackingService's @Inject field. injectMembers takes one
 * AthleteLocationService from the provider and assigns it through injectAthleteService. It sits in
 * the same package as TrackingService, so it can write the protected field directly.
 */
package com.allefen.view_live.service.tracking;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TrackingService_MembersInjector implements MembersInjector<TrackingService> {
  private final Provider<AthleteLocationService> athleteServiceProvider;

  public TrackingService_MembersInjector(Provider<AthleteLocationService> athleteServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
  }

  public static MembersInjector<TrackingService> create(
      Provider<AthleteLocationService> athleteServiceProvider) {
    return new TrackingService_MembersInjector(athleteServiceProvider);
  }

  @Override
  public void injectMembers(TrackingService instance) {
    // A new provider call on each injection; because ServiceModule scopes the binding @Singleton,
    // each service instance gets the same object.
    injectAthleteService(instance, athleteServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.service.tracking.TrackingService.athleteService")
  public static void injectAthleteService(TrackingService instance,
      AthleteLocationService athleteService) {
    instance.athleteService = athleteService;
  }
}
