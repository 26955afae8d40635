/*
 * Fills RankingFragment's injected service fields from three providers. injectMembers takes one
 * instance from each provider per call, in the order ranking, race, analytics, and passes it to a
 * static setter that assigns the field directly. The static setters can also be called alone to
 * set one field, and create is a factory equivalent to the constructor.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class RankingFragment_MembersInjector implements MembersInjector<RankingFragment> {
    private final Provider<RankingService> rankingServiceProvider;

    private final Provider<RaceService> raceServiceProvider;

    private final Provider<AnalyticsService> analyticsServiceProvider;

    /**
     * Providers are only stored here; no service is requested until injectMembers runs.
     */
    public RankingFragment_MembersInjector(
            Provider<RankingService> rankingServiceProvider,
            Provider<RaceService> raceServiceProvider,
            Provider<AnalyticsService> analyticsServiceProvider) {
        this.rankingServiceProvider = rankingServiceProvider;
        this.raceServiceProvider = raceServiceProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    public static MembersInjector<RankingFragment> create(
            Provider<RankingService> rankingServiceProvider,
            Provider<RaceService> raceServiceProvider,
            Provider<AnalyticsService> analyticsServiceProvider) {
        return new RankingFragment_MembersInjector(
                rankingServiceProvider, raceServiceProvider, analyticsServiceProvider);
    }

    @Override
    public void injectMembers(RankingFragment instance) {
        // get() is called on every injection, so whether fragments share one service instance
        // depends on each provider's scope.
        injectRankingService(instance, rankingServiceProvider.get());
        injectRaceService(instance, raceServiceProvider.get());
        injectAnalyticsService(instance, analyticsServiceProvider.get());
    }

    /**
     * Direct field write, so rankingService must stay visible to this package; the annotation
     * records which field this method fills.
     */
    @InjectedFieldSignature("com.allefen.view_rankings.fragment.RankingFragment.rankingService")
    public static void injectRankingService(
            RankingFragment instance, RankingService rankingService) {
        instance.rankingService = rankingService;
    }

    @InjectedFieldSignature("com.allefen.view_rankings.fragment.RankingFragment.raceService")
    public static void injectRaceService(
            RankingFragment instance, RaceService raceService) {
        instance.raceService = raceService;
    }

    @InjectedFieldSignature("com.allefen.view_rankings.fragment.RankingFragment.analyticsService")
    public static void injectAnalyticsService(
            RankingFragment instance, AnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }
}
