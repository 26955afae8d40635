/*
 * Dagger members injector that fills FragmentGraphElevation's five service fields. injectMembers
 * takes one value from each provider, in the order socket, map, race, athlete, subscription, and
 * writes it straight into the field. This works because the fields are protected or
 * package-private and this class sits in the same package. The static inject methods set one field
 * each without a provider.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentGraphElevation_MembersInjector implements MembersInjector<FragmentGraphElevation> {
  /**
   * Providers are held for the injector's lifetime, and get is called on each one for every
   * injection.
   */
  private final Provider<SocketService> socketServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  public FragmentGraphElevation_MembersInjector(Provider<SocketService> socketServiceProvider, Provider<IMapService> mapServiceProvider, Provider<RaceService> raceServiceProvider, Provider<AthleteService> athleteServiceProvider, Provider<SubscriptionService> subscriptionServiceProvider) {
    this.socketServiceProvider = socketServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<FragmentGraphElevation> create(Provider<SocketService> socketServiceProvider, Provider<IMapService> mapServiceProvider, Provider<RaceService> raceServiceProvider, Provider<AthleteService> athleteServiceProvider, Provider<SubscriptionService> subscriptionServiceProvider) {
    return new FragmentGraphElevation_MembersInjector(socketServiceProvider, mapServiceProvider, raceServiceProvider, athleteServiceProvider, subscriptionServiceProvider);
  }

  @Override
  public void injectMembers(FragmentGraphElevation instance) {
    // Assignments run in sequence, so a provider that throws leaves every later field unset.
    injectSocketService(instance, socketServiceProvider.get());
injectMapService(instance, mapServiceProvider.get());
injectRaceService(instance, raceServiceProvider.get());
injectAthleteService(instance, athleteServiceProvider.get());
injectSubscriptionService(instance, subscriptionServiceProvider.get());
  }

  /**
   * Records the fully qualified name of the field this method writes.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.FragmentGraphElevation.socketService")
  public static void injectSocketService(FragmentGraphElevation instance,
      SocketService socketService) {
    // Direct write with no null check, so passing null clears the field.
    instance.socketService = socketService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.FragmentGraphElevation.mapService")
  public static void injectMapService(FragmentGraphElevation instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.FragmentGraphElevation.raceService")
  public static void injectRaceService(FragmentGraphElevation instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.FragmentGraphElevation.athleteService")
  public static void injectAthleteService(FragmentGraphElevation instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.FragmentGraphElevation.subscriptionService")
  public static void injectSubscriptionService(FragmentGraphElevation instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }
}
