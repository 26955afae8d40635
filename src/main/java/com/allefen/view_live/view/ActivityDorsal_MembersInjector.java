/*
 * Fills the injected fields of an ActivityDorsal from ten Dagger providers. injectMembers takes
 * one value from each provider and assigns them in a fixed order. The first seven go through
 * LiveParentActivity_MembersInjector's static setters for fields declared higher up the hierarchy,
 * and the last three go through this class's own setters for fields declared on ActivityDorsal.
 * Instances come from create or the constructor, and both take the providers in the same order.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityDorsal_MembersInjector implements MembersInjector<ActivityDorsal> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * ActivityDorsal declares its own raceService and athleteService, separate from the inherited
   * ones set through LiveParentActivity_MembersInjector, so each type has two providers. Whether
   * both providers hand out the same instance depends on how the bindings are scoped.
   */
  private final Provider<RaceService> raceServiceProvider2;

  private final Provider<AthleteService> athleteServiceProvider2;

  private final Provider<AppUserService> appUserServiceProvider;

  /**
   * Argument order matters: the two RaceService and the two AthleteService parameters share a
   * type, so swapping them still compiles but fills the wrong field.
   */
  public ActivityDorsal_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<RaceService> raceServiceProvider2,
      Provider<AthleteService> athleteServiceProvider2,
      Provider<AppUserService> appUserServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.raceServiceProvider2 = raceServiceProvider2;
    this.athleteServiceProvider2 = athleteServiceProvider2;
    this.appUserServiceProvider = appUserServiceProvider;
  }

  /**
   * Static factory equivalent to the constructor; it returns the instance under the
   * MembersInjector interface.
   */
  public static MembersInjector<ActivityDorsal> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<RaceService> raceServiceProvider2,
      Provider<AthleteService> athleteServiceProvider2,
      Provider<AppUserService> appUserServiceProvider) {
    return new ActivityDorsal_MembersInjector(
        analyticsServiceProvider,
        athleteLocationServiceProvider,
        twitterServiceProvider,
        raceServiceProvider,
        photoServiceProvider,
        athleteServiceProvider,
        assetsServiceProvider,
        raceServiceProvider2,
        athleteServiceProvider2,
        appUserServiceProvider);
  }

  @Override
  public void injectMembers(ActivityDorsal instance) {
    // Inherited fields are assigned first and ActivityDorsal's own three last. Each provider is
    // asked once per injectMembers call, and the value is assigned without being read here.
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider2.get());
    injectAthleteService(instance, athleteServiceProvider2.get());
    injectAppUserService(instance, appUserServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityDorsal.raceService")
  public static void injectRaceService(ActivityDorsal instance, RaceService raceService) {
    // A plain field assignment, so the field must stay reachable from this package. The annotation
    // records which field this setter targets.
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityDorsal.athleteService")
  public static void injectAthleteService(ActivityDorsal instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityDorsal.appUserService")
  public static void injectAppUserService(ActivityDorsal instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }
}
