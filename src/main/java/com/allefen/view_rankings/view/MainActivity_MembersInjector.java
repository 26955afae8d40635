/*
 * Sets MainActivity's rankingService, raceService and analyticsService with the Dagger
 * MembersInjector API. injectMembers asks each provider for an instance once per call, in a fixed
 * order, and assigns it through one of three static methods. The static methods can also be called
 * alone to set one field.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * get() is called on every injection, so whether repeated injections receive the same service
   * instance depends on the provider's binding.
   */
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public MainActivity_MembersInjector(
      Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new MainActivity_MembersInjector(rankingServiceProvider, raceServiceProvider, analyticsServiceProvider);
  }

  /**
   * Each call fetches fresh values from all three providers, ranking first, then race, then
   * analytics, and overwrites whatever the fields held.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectRankingService(instance, rankingServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The annotation records the target field by its full name; the body assigns it directly.
   */
  @InjectedFieldSignature("com.allefen.view_rankings.view.MainActivity.rankingService")
  public static void injectRankingService(MainActivity instance, RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.view.MainActivity.raceService")
  public static void injectRaceService(MainActivity instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.view.MainActivity.analyticsService")
  public static void injectAnalyticsService(MainActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
