/*
 * Fills the three service fields of a ComparatorFragment from providers. create stores one
 * provider per service, and injectMembers calls get() on each at injection time and assigns the
 * result through the matching static inject method. Those static methods can also be called
 * directly with an instance and a service.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ComparatorFragment_MembersInjector implements MembersInjector<ComparatorFragment> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ComparatorFragment_MembersInjector(
      Provider<RankingService> rankingServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ComparatorFragment> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ComparatorFragment_MembersInjector(rankingServiceProvider, athleteServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ComparatorFragment instance) {
    // get() is called on each injection, so whether instances are shared between fragments depends
    // on how each provider is bound; assignment order is ranking, athlete, then analytics.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The annotation names the field being assigned; the field must be reachable from this package
   * for the direct assignment to compile.
   */
  @InjectedFieldSignature("com.allefen.view_rankings.fragment.ComparatorFragment.rankingService")
  public static void injectRankingService(ComparatorFragment instance, RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.fragment.ComparatorFragment.athleteService")
  public static void injectAthleteService(ComparatorFragment instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.fragment.ComparatorFragment.analyticsService")
  public static void injectAnalyticsService(ComparatorFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
