/*
 * Sets the five service fields of a FragmentResults instance from five providers supplied at
 * construction. A caller builds the injector once through create, then calls injectMembers for
 * each fragment. That call asks each provider for an instance and writes it straight into the
 * matching field, so the fields must stay visible to this package. The static single-field methods
 * do the same writes one at a time, for callers that already hold a service.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds only providers, not service instances, so each injectMembers call takes whatever instance
 * each provider returns at that moment.
 */
public final class FragmentResults_MembersInjector implements MembersInjector<FragmentResults> {
  private final Provider<SocketService> socketServiceProvider;

  private final Provider<AthleteService> smAthleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * The argument order is socket, athlete, race, subscription, analytics; create and every caller
   * must keep that order, since two providers of different types cannot be swapped, but a
   * reordered list would not compile either.
   */
  public FragmentResults_MembersInjector(Provider<SocketService> socketServiceProvider,
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.socketServiceProvider = socketServiceProvider;
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Static factory that only forwards to the constructor; it keeps the same parameter order.
   */
  public static MembersInjector<FragmentResults> create(
      Provider<SocketService> socketServiceProvider,
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new FragmentResults_MembersInjector(socketServiceProvider, smAthleteServiceProvider, raceServiceProvider, subscriptionServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentResults instance) {
    injectSocketService(instance, socketServiceProvider.get());
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The annotation names the exact field this method writes, FragmentResults.socketService; the
   * other four methods follow the same pattern.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResults.socketService")
  public static void injectSocketService(FragmentResults instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResults.smAthleteService")
  public static void injectSmAthleteService(FragmentResults instance,
      AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResults.raceService")
  public static void injectRaceService(FragmentResults instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResults.subscriptionService")
  public static void injectSubscriptionService(FragmentResults instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResults.analyticsService")
  public static void injectAnalyticsService(FragmentResults instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
