/*
 * Dagger members injector that fills the injectable fields of an ActivitySelectAthlete. It keeps
 * one Provider for each field and calls get() on each of them each time injectMembers runs. The
 * seven inherited fields are set through LiveParentActivity_MembersInjector's static methods, and
 * the class's own athleteService field is set last through injectAthleteService.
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

/**
 * Two AthleteService providers are kept because two fields take that type: the parent's field and
 * this class's own athleteService.
 */
public final class ActivitySelectAthlete_MembersInjector implements MembersInjector<ActivitySelectAthlete> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Supplies the athleteService field declared in ActivitySelectAthlete itself;
   * athleteServiceProvider supplies the parent's field of the same type.
   */
  private final Provider<AthleteService> athleteServiceProvider2;

  /**
   * Only stores the providers; no service is obtained until injectMembers is called.
   */
  public ActivitySelectAthlete_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AthleteService> athleteServiceProvider2) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.athleteServiceProvider2 = athleteServiceProvider2;
  }

  /**
   * Static factory taking the same eight providers in the same order as the constructor; swapping
   * the two AthleteService arguments would swap which field each one fills.
   */
  public static MembersInjector<ActivitySelectAthlete> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AthleteService> athleteServiceProvider2) {
    return new ActivitySelectAthlete_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, athleteServiceProvider2);
  }

  /**
   * Each get() call may return a new or a shared instance, depending on the component's bindings;
   * this class only forwards what the provider gives.
   */
  @Override
  public void injectMembers(ActivitySelectAthlete instance) {
    // Inherited fields are assigned first, using the parent's injector so its field access rules
    // apply.
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    // The subclass field is assigned last, after all inherited fields are populated.
    injectAthleteService(instance, athleteServiceProvider2.get());
  }

  /**
   * The annotation records the exact field this method writes,
   * ActivitySelectAthlete.athleteService.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySelectAthlete.athleteService")
  public static void injectAthleteService(ActivitySelectAthlete instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }
}
