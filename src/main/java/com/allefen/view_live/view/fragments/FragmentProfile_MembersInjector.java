/*
 * Fills five service fields of a FragmentProfile from Dagger providers. The constructor, or the
 * equivalent static create, keeps the providers. Each injectMembers call asks every provider for a
 * value once, in a fixed order, and passes the result to a static setter per field. Those setters
 * can also be called on their own to set a single field. The setters assign the fields directly,
 * so the fields must be visible from this package.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentProfile_MembersInjector implements MembersInjector<FragmentProfile> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  public FragmentProfile_MembersInjector(Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
  }

  /**
   * Static factory that does nothing beyond calling the constructor with the same five providers.
   */
  public static MembersInjector<FragmentProfile> create(Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider) {
    return new FragmentProfile_MembersInjector(athleteServiceProvider, raceServiceProvider, appUserServiceProvider, analyticsServiceProvider, photoServiceProvider);
  }

  @Override
  public void injectMembers(FragmentProfile instance) {
    // get is called again on every injection, so whether instances are shared or fresh depends on
    // each provider's binding. If a provider throws, the fields assigned before it stay set and
    // the later ones are left untouched.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
  }

  /**
   * The annotation records the fully qualified field that this setter writes.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentProfile.athleteService")
  public static void injectAthleteService(FragmentProfile instance, AthleteService athleteService) {
    // Overwrites any existing value. A null from the provider is stored as it is.
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentProfile.raceService")
  public static void injectRaceService(FragmentProfile instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentProfile.appUserService")
  public static void injectAppUserService(FragmentProfile instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentProfile.analyticsService")
  public static void injectAnalyticsService(FragmentProfile instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentProfile.photoService")
  public static void injectPhotoService(FragmentProfile instance, PhotoService photoService) {
    instance.photoService = photoService;
  }
}
