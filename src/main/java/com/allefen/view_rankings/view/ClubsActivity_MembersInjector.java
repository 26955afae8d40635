/*
 * Sets the athleteService, rankingService and analyticsService fields of a ClubsActivity from
 * three providers. The constructor, or create, stores the providers. injectMembers then calls
 * get() on each provider in a fixed order and assigns the results through the static per-field
 * setters, which callers can also use directly with a ready instance. get() runs on every
 * injection, so whether instances are shared depends on how each provider is scoped.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ClubsActivity_MembersInjector implements MembersInjector<ClubsActivity> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ClubsActivity_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ClubsActivity> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ClubsActivity_MembersInjector(
        athleteServiceProvider, rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ClubsActivity instance) {
    // A new get() call on each provider per injection means whether the same service instance is
    // reused depends on the provider's scope.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The annotation records which ClubsActivity field this setter fills; the setter itself is a
   * plain field assignment.
   */
  @InjectedFieldSignature("com.allefen.view_rankings.view.ClubsActivity.athleteService")
  public static void injectAthleteService(ClubsActivity instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.view.ClubsActivity.rankingService")
  public static void injectRankingService(ClubsActivity instance, RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.view.ClubsActivity.analyticsService")
  public static void injectAnalyticsService(ClubsActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
