/*
 * Fills ActivityMap's service fields from fourteen providers each time injectMembers is called on
 * an instance. The first seven services are handed to LiveParentActivity_MembersInjector, and the
 * last seven are written into ActivityMap's own fields by the static inject methods here. Twitter
 * and race services appear in both groups, each drawn from its own provider, so the two fields of
 * each kind are filled independently. Every provider is asked for a value on every injection, so
 * whether instances are shared is up to the providers, not this class.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds only providers, not services, so one injector can serve many activity instances.
 */
public final class ActivityMap_MembersInjector implements MembersInjector<ActivityMap> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  /**
   * Athlete service from the core_sportmaniacs package, a different type from the imported
   * AthleteService used for athleteServiceProvider.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider;

  /**
   * Second twitter provider; it feeds ActivityMap.twitterService, while twitterServiceProvider
   * goes to the parent injector.
   */
  private final Provider<TwitterService> twitterServiceProvider2;

  /**
   * Second race provider; it feeds ActivityMap.raceService, while raceServiceProvider goes to the
   * parent injector.
   */
  private final Provider<RaceService> raceServiceProvider2;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  public ActivityMap_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<IMapService> mapServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<RaceService> raceServiceProvider2,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.twitterServiceProvider2 = twitterServiceProvider2;
    this.raceServiceProvider2 = raceServiceProvider2;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
  }

  /**
   * Argument order must match the constructor's; the paired TwitterService and RaceService
   * providers share a type, so swapping them would still compile but fill the wrong fields.
   */
  public static MembersInjector<ActivityMap> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<IMapService> mapServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<RaceService> raceServiceProvider2,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    return new ActivityMap_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, mapServiceProvider, smAthleteServiceProvider, twitterServiceProvider2, raceServiceProvider2, subscriptionServiceProvider, socketServiceProvider, appUserServiceProvider);
  }

  @Override
  public void injectMembers(ActivityMap instance) {
    // Parent-level fields are set first, then this class's own; each get() is called here, at
    // injection time, not when the injector is built.
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    injectMapService(instance, mapServiceProvider.get());
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    // Fills the field on ActivityMap from the second provider; the parent injector call above
    // filled its own twitter field from the first.
    injectTwitterService(instance, twitterServiceProvider2.get());
    injectRaceService(instance, raceServiceProvider2.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
  }

  /**
   * The annotation names the target field, and the method writes it directly from another class,
   * so the field cannot be private.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityMap.mapService")
  public static void injectMapService(ActivityMap instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityMap.smAthleteService")
  public static void injectSmAthleteService(
      ActivityMap instance, com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityMap.twitterService")
  public static void injectTwitterService(ActivityMap instance, TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityMap.raceService")
  public static void injectRaceService(ActivityMap instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityMap.subscriptionService")
  public static void injectSubscriptionService(ActivityMap instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityMap.socketService")
  public static void injectSocketService(ActivityMap instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  /**
   * Like the other inject methods, stores the value exactly as given, with no null check.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityMap.appUserService")
  public static void injectAppUserService(ActivityMap instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }
}
