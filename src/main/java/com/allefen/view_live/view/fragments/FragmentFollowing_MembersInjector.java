/*
 * Copies service instances from Dagger providers into the five @Inject fields of a
 * FragmentFollowing: the subscription, athlete, analytics, race and socket services. The
 * constructor, or create, keeps one Provider per field. injectMembers calls get() on each provider
 * and passes the result to the matching static method, which assigns the field directly.
 * appService and appUserService are not set here; the fragment receives them through its setters.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FragmentFollowing_MembersInjector implements MembersInjector<FragmentFollowing> {
  // Each provider is kept for the injector's life and read again on every injectMembers call.
  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  // Parameters are positional, with race after analytics, and create passes them in the same
  // order.
  public FragmentFollowing_MembersInjector(Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<SocketService> socketServiceProvider) {
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
  }

  public static MembersInjector<FragmentFollowing> create(
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<SocketService> socketServiceProvider) {
    return new FragmentFollowing_MembersInjector(subscriptionServiceProvider, athleteServiceProvider, analyticsServiceProvider, raceServiceProvider, socketServiceProvider);
  }

  // Calls get() once per provider per call, so whether an instance is shared depends on the
  // provider's binding. Fields are written in the order subscription, athlete, analytics, race,
  // socket.
  @Override
  public void injectMembers(FragmentFollowing instance) {
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
  }

  // Assigns the field with no checks, and the InjectedFieldSignature names the field being
  // written. The remaining static inject methods follow the same pattern.
  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentFollowing.subscriptionService")
  public static void injectSubscriptionService(FragmentFollowing instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentFollowing.athleteService")
  public static void injectAthleteService(FragmentFollowing instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentFollowing.analyticsService")
  public static void injectAnalyticsService(FragmentFollowing instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentFollowing.raceService")
  public static void injectRaceService(FragmentFollowing instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentFollowing.socketService")
  public static void injectSocketService(FragmentFollowing instance, SocketService socketService) {
    instance.socketService = socketService;
  }
}
