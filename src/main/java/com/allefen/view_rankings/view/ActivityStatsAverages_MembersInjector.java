/*
 * Fills the two service fields of an ActivityStatsAverages from Dagger providers. injectMembers
 * asks each provider for an instance at call time and assigns it through the static helpers, which
 * callers can also use on their own.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityStatsAverages_MembersInjector implements MembersInjector<ActivityStatsAverages> {
  // Queried once per injectMembers call; whether instances are shared depends on the provider's
  // scope.
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityStatsAverages_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityStatsAverages> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityStatsAverages_MembersInjector(rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityStatsAverages instance) {
    // Assigns the ranking service before the analytics service, writing the protected fields
    // directly; that is why they cannot be private.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_rankings.view.ActivityStatsAverages.rankingService")
  public static void injectRankingService(ActivityStatsAverages instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.view.ActivityStatsAverages.analyticsService")
  public static void injectAnalyticsService(ActivityStatsAverages instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
