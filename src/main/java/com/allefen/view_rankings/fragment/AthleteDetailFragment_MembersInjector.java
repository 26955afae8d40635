/*
 * Performs Dagger field injection for AthleteDetailFragment, storing one Provider per dependency
 * and assigning an instance from each to the fragment's matching field. injectMembers fetches from
 * the providers at the moment it is called, in the order athlete, photo, analytics, race. It
 * delegates each assignment to a static helper that other injection code can also call directly.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AthleteDetailFragment_MembersInjector
        implements MembersInjector<AthleteDetailFragment> {

    /**
     * Providers are held rather than instances, so each injectMembers call asks the provider
     * again; whether it returns a shared or a fresh object depends on its binding.
     */
    private final Provider<AthleteService> athleteServiceProvider;

    private final Provider<PhotoService> photoServiceProvider;
    private final Provider<AnalyticsService> analyticsServiceProvider;
    private final Provider<RaceService> raceServiceProvider;

    public AthleteDetailFragment_MembersInjector(
            Provider<AthleteService> athleteServiceProvider,
            Provider<PhotoService> photoServiceProvider,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<RaceService> raceServiceProvider) {
        this.athleteServiceProvider = athleteServiceProvider;
        this.photoServiceProvider = photoServiceProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.raceServiceProvider = raceServiceProvider;
    }

    public static MembersInjector<AthleteDetailFragment> create(
            Provider<AthleteService> athleteServiceProvider,
            Provider<PhotoService> photoServiceProvider,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<RaceService> raceServiceProvider) {
        // Static factory equivalent to the constructor, taking the providers in the same order.
        return new AthleteDetailFragment_MembersInjector(
                athleteServiceProvider,
                photoServiceProvider,
                analyticsServiceProvider,
                raceServiceProvider);
    }

    @Override
    public void injectMembers(AthleteDetailFragment instance) {
        // No null checks: whatever a provider returns, including null, is written straight into
        // the field.
        injectAthleteService(instance, athleteServiceProvider.get());
        injectPhotoService(instance, photoServiceProvider.get());
        injectAnalyticsService(instance, analyticsServiceProvider.get());
        injectRaceService(instance, raceServiceProvider.get());
    }

    /**
     * The annotation records the fully qualified target field; the direct assignment requires that
     * field to be visible from this package, so it cannot be private.
     */
    @InjectedFieldSignature("com.allefen.view_rankings.fragment.AthleteDetailFragment.athleteService")
    public static void injectAthleteService(
            AthleteDetailFragment instance, AthleteService athleteService) {
        instance.athleteService = athleteService;
    }

    @InjectedFieldSignature("com.allefen.view_rankings.fragment.AthleteDetailFragment.photoService")
    public static void injectPhotoService(
            AthleteDetailFragment instance, PhotoService photoService) {
        instance.photoService = photoService;
    }

    @InjectedFieldSignature("com.allefen.view_rankings.fragment.AthleteDetailFragment.analyticsService")
    public static void injectAnalyticsService(
            AthleteDetailFragment instance, AnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }

    @InjectedFieldSignature("com.allefen.view_rankings.fragment.AthleteDetailFragment.raceService")
    public static void injectRaceService(
            AthleteDetailFragment instance, RaceService raceService) {
        instance.raceService = raceService;
    }
}
