/*
 * Fills the service fields of an ActivityInfoRace using Dagger, from twelve providers held for the
 * injector's lifetime. injectMembers calls get on each provider once per injection. It passes the
 * first seven values to LiveParentActivity_MembersInjector's static setters and the last five to
 * this class's own setters, which write the fields straight onto ActivityInfoRace. create and the
 * constructor take the providers in the same order.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Each provider field feeds exactly one injected field, matched by position in injectMembers.
 */
public final class ActivityInfoRace_MembersInjector implements MembersInjector<ActivityInfoRace> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  /**
   * A second RaceService provider, used for ActivityInfoRace's own raceService field; the first
   * one feeds the LiveParentActivity setter.
   */
  private final Provider<RaceService> raceServiceProvider2;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  /**
   * This is the same AnalyticsService type as the first provider, written out in full. It supplies
   * ActivityInfoRace's own analyticsService field.
   */
  private final Provider<com.allefen.view_live.service.analytics.AnalyticsService> analyticsServiceProvider2;

  public ActivityInfoRace_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<SocketService> socketServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<RaceService> raceServiceProvider2,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<com.allefen.view_live.service.analytics.AnalyticsService> analyticsServiceProvider2) {  
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.raceServiceProvider2 = raceServiceProvider2;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.analyticsServiceProvider2 = analyticsServiceProvider2;
  }

  /**
   * Arguments must follow the constructor's order; swapping the two RaceService or the two
   * AnalyticsService providers would still compile but would send each value to the other field.
   */
  public static MembersInjector<ActivityInfoRace> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<SocketService> socketServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<RaceService> raceServiceProvider2,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<com.allefen.view_live.service.analytics.AnalyticsService> analyticsServiceProvider2) { 
    return new ActivityInfoRace_MembersInjector(analyticsServiceProvider,
        athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider,
        photoServiceProvider, athleteServiceProvider, assetsServiceProvider, socketServiceProvider,
        mapServiceProvider, raceServiceProvider2, subscriptionServiceProvider,
        analyticsServiceProvider2);
  }

  @Override
  public void injectMembers(ActivityInfoRace instance) {
    // Parent-class fields are injected first and this class's own fields afterwards; each provider
    // is queried once per call.
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(
        instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    // The remaining five setters target fields declared on ActivityInfoRace itself.
    injectSocketService(instance, socketServiceProvider.get());
    injectMapService(instance, mapServiceProvider.get());
    injectRaceService(instance, raceServiceProvider2.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider2.get());
  }

  /**
   * The annotation records which field the setter writes; the setters are static, so they can be
   * called without an injector instance.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityInfoRace.socketService")
  public static void injectSocketService(ActivityInfoRace instance, SocketService socketService) {
    // A direct field write, so the field has to be reachable from this package.
    instance.socketService = socketService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityInfoRace.mapService")
  public static void injectMapService(ActivityInfoRace instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityInfoRace.raceService")
  public static void injectRaceService(ActivityInfoRace instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityInfoRace.subscriptionService")
  public static void injectSubscriptionService(ActivityInfoRace instance,
      SubscriptionService subscriptionService) {
    // Stores the given instance as is, with no null check.
    instance.subscriptionService = subscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityInfoRace.analyticsService")
  public static void injectAnalyticsService(ActivityInfoRace instance,
      AnalyticsService analyticsService) {
    // Writes through the ActivityInfoRace type, so it sets the field visible on that class.
    instance.analyticsService = analyticsService;
  }
}
