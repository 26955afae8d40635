/*
 * Dagger MembersInjector that fills six service fields of a FragmentResultsExt from providers. The
 * constructor or create stores the providers, and injectMembers calls get on each one and assigns
 * the result through a static inject method. Those static methods can also be called on their own,
 * and each carries an InjectedFieldSignature naming the field it writes.
 */
package com.allefen.view_live.view.fragments;

import com.google.gson.Gson;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentResultsExt_MembersInjector implements MembersInjector<FragmentResultsExt> {

  /**
   * Providers are kept instead of instances, so every injectMembers call asks for a value again;
   * whether it gets the same object depends on the provider's scope.
   */
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public FragmentResultsExt_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RankingService> rankingServiceProvider, Provider<Gson> gsonProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.rankingServiceProvider = rankingServiceProvider;
    this.gsonProvider = gsonProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Static factory with the same effect as calling the constructor.
   */
  public static MembersInjector<FragmentResultsExt> create(
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RankingService> rankingServiceProvider, Provider<Gson> gsonProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new FragmentResultsExt_MembersInjector(raceServiceProvider, subscriptionServiceProvider, rankingServiceProvider, gsonProvider, athleteServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentResultsExt instance) {
    // Fields are set in a fixed order; if a provider's get throws, the fields before it are
    // already assigned and the ones after it are not.
    injectRaceService(instance, raceServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectRankingService(instance, rankingServiceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResultsExt.raceService")
  public static void injectRaceService(FragmentResultsExt instance, RaceService raceService) {
    // Plain field write, so the target field must be visible from this package.
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResultsExt.subscriptionService")
  public static void injectSubscriptionService(FragmentResultsExt instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResultsExt.rankingService")
  public static void injectRankingService(FragmentResultsExt instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResultsExt.gson")
  public static void injectGson(FragmentResultsExt instance, Gson gson) {
    instance.gson = gson;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResultsExt.athleteService")
  public static void injectAthleteService(FragmentResultsExt instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentResultsExt.analyticsService")
  public static void injectAnalyticsService(FragmentResultsExt instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
