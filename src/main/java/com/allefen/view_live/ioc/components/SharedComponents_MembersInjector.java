/*
 * Fills the twelve service and HTTP-client fields of a SharedComponents object from Dagger
 * providers. The component hands one provider per field to the constructor or to create, and the
 * injector keeps them for reuse. injectMembers then calls get() on each provider in declaration
 * order and passes the result to a static per-field setter that writes the field directly. The
 * static setters can also be called on their own to set a single field. Whether get() returns a
 * shared or a fresh object depends on the binding's scope in the modules, not on this class.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SharedComponents_MembersInjector
    implements MembersInjector<SharedComponents> {
  /**
   * Two different RaceService types are injected: this one is the imported sportmaniacs service,
   * and the next is written with its full package so the two names do not clash in this file.
   */
  private final Provider<RaceService> sportManiacsRaceServiceProvider;

  private final Provider<com.allefen.core_copernico.service.race.RaceService> copernicoRaceServiceProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<InscriptionService> inscriptionServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<NotificationService> notificationServiceProvider;

  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  /**
   * Stores the providers without calling them or checking them for null; a null provider fails
   * with NullPointerException only when injectMembers reaches it.
   */
  public SharedComponents_MembersInjector(
      Provider<RaceService> sportManiacsRaceServiceProvider,
      Provider<com.allefen.core_copernico.service.race.RaceService> copernicoRaceServiceProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<InscriptionService> inscriptionServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<NotificationService> notificationServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider) {
    this.sportManiacsRaceServiceProvider = sportManiacsRaceServiceProvider;
    this.copernicoRaceServiceProvider = copernicoRaceServiceProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.inscriptionServiceProvider = inscriptionServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.notificationServiceProvider = notificationServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
  }

  /**
   * Static factory equivalent to the constructor but typed as the MembersInjector interface.
   * Argument order matches the constructor's; because each parameter has a distinct provider type,
   * a swapped argument fails to compile.
   */
  public static MembersInjector<SharedComponents> create(
      Provider<RaceService> sportManiacsRaceServiceProvider,
      Provider<com.allefen.core_copernico.service.race.RaceService> copernicoRaceServiceProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<InscriptionService> inscriptionServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<NotificationService> notificationServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider) {
    return new SharedComponents_MembersInjector(
        sportManiacsRaceServiceProvider,
        copernicoRaceServiceProvider,
        okHttpClientProvider,
        appUserServiceProvider,
        athleteServiceProvider,
        inscriptionServiceProvider,
        twitterServiceProvider,
        subscriptionServiceProvider,
        analyticsServiceProvider,
        photoServiceProvider,
        notificationServiceProvider,
        virtualRacesServiceProvider);
  }

  /**
   * Each call asks every provider again, so injecting a second object gets new instances from
   * unscoped bindings. If one get() throws, the fields assigned before it keep their new values
   * and the later ones are left untouched, so the object ends up partly injected.
   */
  @Override
  public void injectMembers(SharedComponents instance) {
    injectSportManiacsRaceService(instance, sportManiacsRaceServiceProvider.get());
    injectCopernicoRaceService(instance, copernicoRaceServiceProvider.get());
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectInscriptionService(instance, inscriptionServiceProvider.get());
    injectTwitterService(instance, twitterServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectNotificationService(instance, notificationServiceProvider.get());
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.sportManiacsRaceService")
  public static void injectSportManiacsRaceService(
      SharedComponents instance, RaceService sportManiacsRaceService) {
    instance.sportManiacsRaceService = sportManiacsRaceService;
  }

  /**
   * Takes the copernico RaceService; the parameter type keeps it from being mixed up with the
   * sportmaniacs one set by the previous setter.
   */
  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.copernicoRaceService")
  public static void injectCopernicoRaceService(
      SharedComponents instance,
      com.allefen.core_copernico.service.race.RaceService copernicoRaceService) {
    instance.copernicoRaceService = copernicoRaceService;
  }

  /**
   * The client is stored exactly as given, with no copy or configuration made here.
   */
  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.okHttpClient")
  public static void injectOkHttpClient(
      SharedComponents instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.appUserService")
  public static void injectAppUserService(
      SharedComponents instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.athleteService")
  public static void injectAthleteService(
      SharedComponents instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.inscriptionService")
  public static void injectInscriptionService(
      SharedComponents instance, InscriptionService inscriptionService) {
    instance.inscriptionService = inscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.twitterService")
  public static void injectTwitterService(
      SharedComponents instance, TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.subscriptionService")
  public static void injectSubscriptionService(
      SharedComponents instance, SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.analyticsService")
  public static void injectAnalyticsService(
      SharedComponents instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.photoService")
  public static void injectPhotoService(
      SharedComponents instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.notificationService")
  public static void injectNotificationService(
      SharedComponents instance, NotificationService notificationService) {
    instance.notificationService = notificationService;
  }

  /**
   * This is the last field injectMembers sets, so a failure in any earlier provider leaves it
   * holding whatever value it had before the call.
   */
  @InjectedFieldSignature("com.allefen.view_live.ioc.components.SharedComponents.virtualRacesService")
  public static void injectVirtualRacesService(
      SharedComponents instance, VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }
}
