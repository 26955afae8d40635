/*
 * Copies a RankingService and an AnalyticsService into the matching fields of an
 * ActivityStatsIntervals instance, each taken from its own Provider. The two static inject methods
 * each assign one field directly. injectMembers calls them in a fixed order, ranking first and
 * analytics second, and calls get() on each provider once per injection. The fields must be
 * reachable from this package for the direct assignment to compile.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityStatsIntervals_MembersInjector implements MembersInjector<ActivityStatsIntervals> {
  /**
   * Source of the value written to ActivityStatsIntervals.rankingService on each injectMembers
   * call.
   */
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityStatsIntervals_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Factory that only wraps the two providers; nothing is fetched from them until injectMembers
   * runs.
   */
  public static MembersInjector<ActivityStatsIntervals> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityStatsIntervals_MembersInjector(rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityStatsIntervals instance) {
    // Each provider is asked for a value at injection time, not when this injector is built.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The annotation records the exact field that this method assigns.
   */
  @InjectedFieldSignature("com.allefen.view_rankings.view.ActivityStatsIntervals.rankingService")
  public static void injectRankingService(ActivityStatsIntervals instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.view.ActivityStatsIntervals.analyticsService")
  public static void injectAnalyticsService(ActivityStatsIntervals instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
