/*
 * Fills the seven service fields of an ActivityAthleteDetail from javax.inject providers. A caller
 * builds the injector through create or the constructor, with one provider per field, and then
 * calls injectMembers on each activity instance. That method asks every provider for a value and
 * passes it to the matching static setter. The static setters can also be called alone to set a
 * single field. The injector keeps no state other than the providers it was built with.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Each provider field is final and is set once in the constructor. A null provider is not checked
 * here; it would only fail when injectMembers calls get on it.
 */
public final class ActivityAthleteDetail_MembersInjector implements MembersInjector<ActivityAthleteDetail> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  /**
   * This field uses a second AthleteService type from another package, separate from
   * athleteServiceProvider. The fully qualified name keeps the two types apart, because only one
   * of them can be imported.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Stores the providers without calling them, so no service is obtained until injectMembers runs.
   */
  public ActivityAthleteDetail_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
  }

  /**
   * Static factory that forwards its arguments, in the same order, to the constructor. It returns
   * the MembersInjector interface, so callers need not name this class.
   */
  public static MembersInjector<ActivityAthleteDetail> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    return new ActivityAthleteDetail_MembersInjector(
        athleteServiceProvider,
        subscriptionServiceProvider,
        photoServiceProvider,
        analyticsServiceProvider,
        raceServiceProvider,
        smAthleteServiceProvider,
        assetsServiceProvider);
  }

  /**
   * Calls get once on every provider, in declaration order, and writes each result into the
   * instance as returned, including null. Calling it again on the same activity replaces all seven
   * fields with new get results.
   */
  @Override
  public void injectMembers(ActivityAthleteDetail instance) {
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
  }

  /**
   * The annotation records the fully qualified name of the field this setter writes. The setter
   * assigns the field directly, so the field must be visible from this package.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityAthleteDetail.athleteService")
  public static void injectAthleteService(ActivityAthleteDetail instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityAthleteDetail.subscriptionService")
  public static void injectSubscriptionService(ActivityAthleteDetail instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityAthleteDetail.photoService")
  public static void injectPhotoService(ActivityAthleteDetail instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityAthleteDetail.analyticsService")
  public static void injectAnalyticsService(ActivityAthleteDetail instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityAthleteDetail.raceService")
  public static void injectRaceService(ActivityAthleteDetail instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  /**
   * Writes the second athlete service type into smAthleteService, which is kept separate from the
   * athleteService field set above.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityAthleteDetail.smAthleteService")
  public static void injectSmAthleteService(ActivityAthleteDetail instance,
      com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityAthleteDetail.assetsService")
  public static void injectAssetsService(ActivityAthleteDetail instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }
}
