/*
 * Dagger members injector for ActivityStatsParticipants. It fills the activity's rankingService
 * and analyticsService fields. injectMembers calls get() on each provider every time it runs, so
 * the instances handed out depend on how those providers are scoped. The static inject methods
 * assign the fields directly, so those fields must stay visible to this package.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ActivityStatsParticipants_MembersInjector implements MembersInjector<ActivityStatsParticipants> {

    private final Provider<RankingService> rankingServiceProvider;

    private final Provider<AnalyticsService> analyticsServiceProvider;

    public ActivityStatsParticipants_MembersInjector(
            Provider<RankingService> rankingServiceProvider,
            Provider<AnalyticsService> analyticsServiceProvider) {
        this.rankingServiceProvider = rankingServiceProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    /**
     * Factory used in place of the constructor. It only stores the two providers; nothing is
     * fetched until injectMembers runs.
     */
    public static MembersInjector<ActivityStatsParticipants> create(
            Provider<RankingService> rankingServiceProvider,
            Provider<AnalyticsService> analyticsServiceProvider) {
        return new ActivityStatsParticipants_MembersInjector(
                rankingServiceProvider, analyticsServiceProvider);
    }

    @Override
    public void injectMembers(ActivityStatsParticipants instance) {
        // The ranking service is assigned before the analytics service. Neither assignment checks
        // for null.
        injectRankingService(instance, rankingServiceProvider.get());
        injectAnalyticsService(instance, analyticsServiceProvider.get());
    }

    @InjectedFieldSignature("com.allefen.view_rankings.view.ActivityStatsParticipants.rankingService")
    public static void injectRankingService(
            ActivityStatsParticipants instance, RankingService rankingService) {
        instance.rankingService = rankingService;
    }

    @InjectedFieldSignature("com.allefen.view_rankings.view.ActivityStatsParticipants.analyticsService")
    public static void injectAnalyticsService(
            ActivityStatsParticipants instance, AnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }
}
