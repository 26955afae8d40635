/*
 * Dagger field injector for ActivityAthleteIdentify. It holds one provider per injected service
 * and, on injectMembers, takes a value from each and writes it straight into the activity's
 * protected fields. Each static inject method can also set its one field alone. injectMembers
 * calls them in a fixed order: app, assets, inscription, race.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("KotlinInternalInJava")
public final class ActivityAthleteIdentify_MembersInjector
    implements MembersInjector<ActivityAthleteIdentify>
{
  /**
   * Providers are asked again on each injectMembers call; whether they return the same instance
   * depends on their Dagger binding.
   */
  private final Provider<AppService> appServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<CVInscriptionService> inscriptionServiceProvider;

  private final Provider<CVRaceService> raceServiceProvider;

  public ActivityAthleteIdentify_MembersInjector(Provider<AppService> appServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<CVInscriptionService> inscriptionServiceProvider,
      Provider<CVRaceService> raceServiceProvider) {
    this.appServiceProvider = appServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.inscriptionServiceProvider = inscriptionServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
  }

  /**
   * Factory used instead of the constructor; it only forwards the four providers.
   */
  public static MembersInjector<ActivityAthleteIdentify> create(
      Provider<AppService> appServiceProvider, Provider<AssetsService> assetsServiceProvider,
      Provider<CVInscriptionService> inscriptionServiceProvider,
      Provider<CVRaceService> raceServiceProvider) {
    return new ActivityAthleteIdentify_MembersInjector(appServiceProvider, assetsServiceProvider, inscriptionServiceProvider, raceServiceProvider);
  }

  @Override
  public void injectMembers(ActivityAthleteIdentify instance) {
    // Each provider is queried once per injected instance.
    injectAppService(instance, appServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectInscriptionService(instance, inscriptionServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityAthleteIdentify.appService")
  public static void injectAppService(ActivityAthleteIdentify instance, AppService appService) {
    // A direct field write, possible because the field is protected and this class shares its
    // package.
    instance.appService = appService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityAthleteIdentify.assetsService")
  public static void injectAssetsService(ActivityAthleteIdentify instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityAthleteIdentify.inscriptionService")
  public static void injectInscriptionService(ActivityAthleteIdentify instance,
      CVInscriptionService inscriptionService) {
    instance.inscriptionService = inscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityAthleteIdentify.raceService")
  public static void injectRaceService(ActivityAthleteIdentify instance, CVRaceService raceService) {
    instance.raceService = raceService;
  }
}
