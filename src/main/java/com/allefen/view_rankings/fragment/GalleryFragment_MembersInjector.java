/*
 * Fills a GalleryFragment's three service fields by writing a value straight into each field.
 * injectMembers fills all three at once, taking one value from each of three Providers. The static
 * inject methods set a single field from a value the caller already holds. Because the fields are
 * assigned directly from this class, they cannot be private in GalleryFragment.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Keeps Providers rather than services, so every injectMembers call asks each provider anew;
 * whether that returns a new or a shared object depends on the provider.
 */
public final class GalleryFragment_MembersInjector implements MembersInjector<GalleryFragment> {
  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  public GalleryFragment_MembersInjector(
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider) {
    this.photoServiceProvider = photoServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
  }

  /**
   * Only wraps the constructor with no null checks, so a null provider fails later, when
   * injectMembers calls get() on it.
   */
  public static MembersInjector<GalleryFragment> create(
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider) {
    return new GalleryFragment_MembersInjector(
        photoServiceProvider, analyticsServiceProvider, raceServiceProvider);
  }

  @Override
  public void injectMembers(GalleryFragment instance) {
    // Fields are set in the order photo, analytics, race; if a provider throws, the fields before
    // it stay assigned and the later ones stay unset.
    instance.photoService = photoServiceProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.raceService = raceServiceProvider.get();
  }

  /**
   * The annotation names the fully qualified field that this static setter assigns.
   */
  @InjectedFieldSignature("com.allefen.view_rankings.fragment.GalleryFragment.photoService")
  public static void injectPhotoService(
      GalleryFragment instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.fragment.GalleryFragment.analyticsService")
  public static void injectAnalyticsService(
      GalleryFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature("com.allefen.view_rankings.fragment.GalleryFragment.raceService")
  public static void injectRaceService(
      GalleryFragment instance, RaceService raceService) {
    instance.raceService = raceService;
  }
}
