/*
 * Fills StatisticsFragment's rankingService and analyticsService fields from two providers.
 * injectMembers takes one instance from each provider per call and assigns it through static
 * setters that write the fields directly, and create is a factory equivalent to the constructor.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class StatisticsFragment_MembersInjector implements MembersInjector<StatisticsFragment> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public StatisticsFragment_MembersInjector(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<StatisticsFragment> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new StatisticsFragment_MembersInjector(
        rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(StatisticsFragment instance) {
    // A fresh get() per injection, with ranking set before analytics.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Writes the protected field directly, which works because this class shares the fragment's
   * package; the annotation names the field being filled.
   */
  @InjectedFieldSignature("com.allefen.view_rankings.fragment.StatisticsFragment.rankingService")
  public static void injectRankingService(
      StatisticsFragment instance, RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.fragment.StatisticsFragment.analyticsService")
  public static void injectAnalyticsService(
      StatisticsFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
