/*
 * Fills the seven service fields of a LiveParentActivity from Dagger providers. The constructor,
 * or the static create factory, stores one Provider per service. injectMembers then calls get() on
 * each provider and passes the result to the matching static inject method, which assigns the
 * activity's field directly. Because those methods write the fields by name, the fields in
 * LiveParentActivity must stay non-private and keep these names and types. The static methods can
 * also be called on their own to set a single field, for example with a substitute service.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LiveParentActivity_MembersInjector implements MembersInjector<LiveParentActivity> {
  /**
   * One provider per injected field. Each is held for the injector's lifetime and queried again on
   * every injectMembers call, so whether the activity gets a shared or a fresh service depends on
   * how each provider is bound.
   */
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Stores the providers without checking them. A null provider fails only later, with a
   * NullPointerException when injectMembers calls get() on it.
   */
  public LiveParentActivity_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    this.analyticsServiceProvider =
        analyticsServiceProvider;
    this.athleteLocationServiceProvider =
        athleteLocationServiceProvider;
    this.twitterServiceProvider =
        twitterServiceProvider;
    this.raceServiceProvider =
        raceServiceProvider;
    this.photoServiceProvider =
        photoServiceProvider;
    this.athleteServiceProvider =
        athleteServiceProvider;
    this.assetsServiceProvider =
        assetsServiceProvider;
  }

  /**
   * Static factory with the same effect as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<LiveParentActivity> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    return new LiveParentActivity_MembersInjector(
        analyticsServiceProvider,
        athleteLocationServiceProvider,
        twitterServiceProvider,
        raceServiceProvider,
        photoServiceProvider,
        athleteServiceProvider,
        assetsServiceProvider);
  }

  @Override
  public void injectMembers(LiveParentActivity instance) {
    // Fields are set in this fixed order, one provider at a time. If any get() throws, the fields
    // earlier in the list are already assigned and those after it stay unset.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    injectTwitterService(instance, twitterServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
  }

  /**
   * The annotation names the field this method writes. The value is assigned exactly as given,
   * null included.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.LiveParentActivity.analyticsService")
  public static void injectAnalyticsService(
      LiveParentActivity instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_live.view.LiveParentActivity.athleteLocationService")
  public static void injectAthleteLocationService(
      LiveParentActivity instance, AthleteLocationService athleteLocationService) {
    instance.athleteLocationService = athleteLocationService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.LiveParentActivity.twitterService")
  public static void injectTwitterService(
      LiveParentActivity instance, TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.LiveParentActivity.raceService")
  public static void injectRaceService(
      LiveParentActivity instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.LiveParentActivity.photoService")
  public static void injectPhotoService(
      LiveParentActivity instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.LiveParentActivity.athleteService")
  public static void injectAthleteService(
      LiveParentActivity instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.LiveParentActivity.assetsService")
  public static void injectAssetsService(
      LiveParentActivity instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }
}
