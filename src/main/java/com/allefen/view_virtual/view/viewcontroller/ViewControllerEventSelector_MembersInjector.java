/*
 * Fills the service fields of a ViewControllerEventSelector for Dagger field injection. The
 * constructor, or the create factory, stores seven Provider instances. Each injectMembers call
 * asks every provider for a value and passes it to a static inject method that writes one field on
 * the target. The static inject methods can also be called on their own to set a single field, and
 * the InjectedFieldSignature annotation on each one names the field it writes.
 */
package com.allefen.view_virtual.view.viewcontroller;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * The only state is the final providers, so one injector can fill any number of selectors, and
 * each call asks the providers again.
 */
public final class ViewControllerEventSelector_MembersInjector implements MembersInjector<ViewControllerEventSelector> {
  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<CVTrackingService> trackingServiceProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  /**
   * The RaceService here comes from a different package than the CVRaceService above, so the
   * selector's two race fields hold different service types.
   */
  private final Provider<RaceService> copRaceServiceProvider;

  private final Provider<CVInscriptionService> inscriptionServiceProvider;

  public ViewControllerEventSelector_MembersInjector(Provider<CVRaceService> raceServiceProvider,
      Provider<CVTrackingService> trackingServiceProvider, Provider<AppService> appServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<RaceService> copRaceServiceProvider,
      Provider<CVInscriptionService> inscriptionServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.trackingServiceProvider = trackingServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.copRaceServiceProvider = copRaceServiceProvider;
    this.inscriptionServiceProvider = inscriptionServiceProvider;
  }

  /**
   * Only forwards to the constructor. Every parameter has a distinct type, so passing the
   * providers in the wrong order fails to compile instead of crossing two fields.
   */
  public static MembersInjector<ViewControllerEventSelector> create(
      Provider<CVRaceService> raceServiceProvider,
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<AppService> appServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<RaceService> copRaceServiceProvider,
      Provider<CVInscriptionService> inscriptionServiceProvider) {
    return new ViewControllerEventSelector_MembersInjector(
        raceServiceProvider,
        trackingServiceProvider,
        appServiceProvider,
        assetsServiceProvider,
        virtualRacesServiceProvider,
        copRaceServiceProvider,
        inscriptionServiceProvider);
  }

  @Override
  public void injectMembers(ViewControllerEventSelector instance) {
    injectRaceService(instance, raceServiceProvider.get());
    injectTrackingService(instance, trackingServiceProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectCopRaceService(instance, copRaceServiceProvider.get());
    injectInscriptionService(instance, inscriptionServiceProvider.get());
  }

  /**
   * The annotation string gives the fully qualified field that this method writes.
   */
  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector.raceService")
  public static void injectRaceService(
      ViewControllerEventSelector instance, CVRaceService raceService) {
    // Assigns the field directly, so the selector's fields must not be private for code in this
    // package to reach them.
    instance.raceService = raceService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector.trackingService")
  public static void injectTrackingService(
      ViewControllerEventSelector instance, CVTrackingService trackingService) {
    instance.trackingService = trackingService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector.appService")
  public static void injectAppService(
      ViewControllerEventSelector instance, AppService appService) {
    instance.appService = appService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector.assetsService")
  public static void injectAssetsService(
      ViewControllerEventSelector instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector.virtualRacesService")
  public static void injectVirtualRacesService(
      ViewControllerEventSelector instance, VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector.copRaceService")
  public static void injectCopRaceService(
      ViewControllerEventSelector instance, RaceService copRaceService) {
    instance.copRaceService = copRaceService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector.inscriptionService")
  public static void injectInscriptionService(
      ViewControllerEventSelector instance, CVInscriptionService inscriptionService) {
    instance.inscriptionService = inscriptionService;
  }
}
