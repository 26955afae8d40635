/*
 * Fills the five service fields of a FragmentEventDetail by taking one value from each of five
 * providers and assigning it straight into the matching field. The providers are captured once,
 * either through the constructor or through the static create factory, and are then reused for
 * every instance passed to injectMembers. Each static inject method writes exactly one field and
 * needs no injector instance, so callers can set a single dependency on its own.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentEventDetail_MembersInjector implements MembersInjector<FragmentEventDetail> {
  /**
   * Each provider is asked for a value on every injectMembers call, so whether fragments share an
   * instance or get a new one depends on the provider.
   */
  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Supplies the core_copernico RaceService, a type distinct from the CVRaceService held by
   * raceServiceProvider, and it fills the copRaceService field.
   */
  private final Provider<RaceService> copRaceServiceProvider;

  public FragmentEventDetail_MembersInjector(
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<RaceService> copRaceServiceProvider) {
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.copRaceServiceProvider = copRaceServiceProvider;
  }

  public static MembersInjector<FragmentEventDetail> create(
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<RaceService> copRaceServiceProvider) {
    return new FragmentEventDetail_MembersInjector(virtualRacesServiceProvider, raceServiceProvider, appServiceProvider, assetsServiceProvider, copRaceServiceProvider);
  }

  @Override
  public void injectMembers(FragmentEventDetail instance) {
    // Fields are set in this fixed order, and a provider that throws stops the sequence, leaving
    // the earlier fields already assigned and the later ones untouched.
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectCopRaceService(instance, copRaceServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.fragment.FragmentEventDetail.virtualRacesService")
  public static void injectVirtualRacesService(FragmentEventDetail instance,
      VirtualRacesService virtualRacesService) {
    // A direct field write, so the target field must be visible to this class, which shares the
    // fragment's package.
    instance.virtualRacesService = virtualRacesService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.fragment.FragmentEventDetail.raceService")
  public static void injectRaceService(FragmentEventDetail instance, CVRaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.fragment.FragmentEventDetail.appService")
  public static void injectAppService(FragmentEventDetail instance, AppService appService) {
    instance.appService = appService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.fragment.FragmentEventDetail.assetsService")
  public static void injectAssetsService(FragmentEventDetail instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.fragment.FragmentEventDetail.copRaceService")
  public static void injectCopRaceService(FragmentEventDetail instance, RaceService copRaceService) {
    instance.copRaceService = copRaceService;
  }
}
