/*
 * Supplies an ActivitySearchAndFollowAthletes with five services taken from providers: two athlete
 * services from different packages, a subscription service, a race service and an analytics
 * service. injectMembers fetches one instance from each provider per call and assigns it directly
 * to the matching activity field. Each static inject method writes one field and can be used on
 * its own.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ActivitySearchAndFollowAthletes_MembersInjector
    implements MembersInjector<ActivitySearchAndFollowAthletes> {
  /**
   * Provider for the athlete service from the core_sportmaniacs package, which goes into
   * smAthleteService.
   */
  private final Provider<AthleteService> smAthleteServiceProvider;

  /**
   * Provider for the core_copernico athlete service, which goes into athleteService; the two
   * athlete types share a simple name, so this one is written fully qualified.
   */
  private final Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Providers are stored as given, and none of them is called until injectMembers.
   */
  public ActivitySearchAndFollowAthletes_MembersInjector(
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Static factory taking the providers in the same order as the constructor; swapping the two
   * athlete providers would not compile, because their types differ.
   */
  public static MembersInjector<ActivitySearchAndFollowAthletes> create(
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivitySearchAndFollowAthletes_MembersInjector(smAthleteServiceProvider, athleteServiceProvider, subscriptionServiceProvider, raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivitySearchAndFollowAthletes instance) {
    // Fields are filled in a fixed order with one get() per provider; if a provider throws, the
    // fields after it stay unset while the earlier ones keep their new values.
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The annotation names the field this method writes; that field has to be reachable from this
   * package for the direct assignment.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySearchAndFollowAthletes.smAthleteService")
  public static void injectSmAthleteService(ActivitySearchAndFollowAthletes instance,
      AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySearchAndFollowAthletes.athleteService")
  public static void injectAthleteService(ActivitySearchAndFollowAthletes instance,
      com.allefen.core_copernico.service.athlete.AthleteService athleteService) {
    // Assigns the core_copernico athlete service, the one without the sm prefix.
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySearchAndFollowAthletes.subscriptionService")
  public static void injectSubscriptionService(ActivitySearchAndFollowAthletes instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySearchAndFollowAthletes.raceService")
  public static void injectRaceService(ActivitySearchAndFollowAthletes instance,
      RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySearchAndFollowAthletes.analyticsService")
  public static void injectAnalyticsService(ActivitySearchAndFollowAthletes instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
