/*
 * Sets the six service fields of an ActivityUserRacing from providers. The constructor, or create,
 * stores one provider per service. injectMembers then asks each provider for an instance and
 * passes it to the matching static inject method, which assigns the field directly. Each static
 * method can also be called on its own to set a single field.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityUserRacing_MembersInjector implements MembersInjector<ActivityUserRacing> {
  /**
   * Providers are held rather than instances, so each injectMembers call takes its values from
   * get() at injection time.
   */
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityUserRacing_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    // Providers are stored as given with no null check, so a null provider fails only when
    // injectMembers calls get() on it.
    this.raceServiceProvider = raceServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Factory taking the same arguments, in the same order, as the constructor, and returning the
   * injector typed as MembersInjector.
   */
  public static MembersInjector<ActivityUserRacing> create(
      Provider<RaceService> raceServiceProvider, Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityUserRacing_MembersInjector(
        raceServiceProvider,
        appUserServiceProvider,
        athleteServiceProvider,
        socketServiceProvider,
        assetsServiceProvider,
        analyticsServiceProvider);
  }

  /**
   * Fields are set in a fixed order; if a provider's get() throws, the fields before it are
   * already assigned and later ones keep their old values.
   */
  @Override
  public void injectMembers(ActivityUserRacing instance) {
    injectRaceService(instance, raceServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The annotation names the field this method writes; instance must be non-null, while a null
   * service is simply stored.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityUserRacing.raceService")
  public static void injectRaceService(ActivityUserRacing instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityUserRacing.appUserService")
  public static void injectAppUserService(ActivityUserRacing instance,
      AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityUserRacing.athleteService")
  public static void injectAthleteService(ActivityUserRacing instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityUserRacing.socketService")
  public static void injectSocketService(ActivityUserRacing instance,
      SocketService socketService) {
    instance.socketService = socketService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivityUserRacing.assetsService")
  public static void injectAssetsService(ActivityUserRacing instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  /**
   * Same direct assignment as the other inject methods, here for the analytics service, set last
   * by injectMembers.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityUserRacing.analyticsService")
  public static void injectAnalyticsService(ActivityUserRacing instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
