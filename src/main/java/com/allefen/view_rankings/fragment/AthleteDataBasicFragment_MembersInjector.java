/*
 * Puts an AnalyticsService into an AthleteDataBasicFragment's analyticsService field, taking a
 * fresh value from the Provider on each injectMembers call. The static injectAnalyticsService does
 * only the assignment, so it can be used with a service already at hand.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AthleteDataBasicFragment_MembersInjector implements MembersInjector<AthleteDataBasicFragment> {
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public AthleteDataBasicFragment_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider) {
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    /**
     * Works like the constructor; the injector keeps the Provider, not a service.
     */
    public static MembersInjector<AthleteDataBasicFragment> create(Provider<AnalyticsService> analyticsServiceProvider) {
        return new AthleteDataBasicFragment_MembersInjector(analyticsServiceProvider);
    }

    @Override
    public void injectMembers(AthleteDataBasicFragment instance) {
        injectAnalyticsService(instance, analyticsServiceProvider.get());
    }

    @InjectedFieldSignature("com.allefen.view_rankings.fragment.AthleteDataBasicFragment.analyticsService")
    public static void injectAnalyticsService(AthleteDataBasicFragment instance, AnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }
}
