/*
 * Field injector that assigns four services to a SearchAndFollowActivity from their providers. The
 * providers are captured once, by the constructor or by create, and each injectMembers call asks
 * every provider for its instance and hands it to the matching static setter. The static setters
 * write straight into the activity's fields, so they can also be called on their own to set a
 * single service.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds only the providers; no service instance is fetched until injectMembers runs.
 */
public final class SearchAndFollowActivity_MembersInjector implements MembersInjector<SearchAndFollowActivity> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public SearchAndFollowActivity_MembersInjector(
      Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<SearchAndFollowActivity> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    // Static factory equal to the constructor, returned as the MembersInjector interface.
    return new SearchAndFollowActivity_MembersInjector(rankingServiceProvider, raceServiceProvider, athleteServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(SearchAndFollowActivity instance) {
    // Fields are set in the order ranking, race, athlete, analytics, calling get() once per
    // provider on each call; whether repeated calls share an instance depends on each provider.
    injectRankingService(instance, rankingServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Records the fully qualified target field; the body assigns that field directly, so it must be
   * visible from this package.
   */
  @InjectedFieldSignature("com.allefen.view_rankings.view.SearchAndFollowActivity.rankingService")
  public static void injectRankingService(SearchAndFollowActivity instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.view.SearchAndFollowActivity.raceService")
  public static void injectRaceService(SearchAndFollowActivity instance,
      RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.view.SearchAndFollowActivity.athleteService")
  public static void injectAthleteService(SearchAndFollowActivity instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.view.SearchAndFollowActivity.analyticsService")
  public static void injectAnalyticsService(SearchAndFollowActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
