/*
 * Fills the three injected service fields of FragmentWarmingGPS from providers. injectMembers asks
 * each provider for a value on every call, in the order copRaceService, smRaceService,
 * assetsService. It writes each value straight into the protected field, which works because both
 * classes share a package. The static inject methods each set one field and can be called on their
 * own.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentWarmingGPS_MembersInjector implements MembersInjector<FragmentWarmingGPS> {
  private final Provider<RaceService> copRaceServiceProvider;

  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Holds providers rather than values, so the values are requested at injection time, not at
   * construction.
   */
  public FragmentWarmingGPS_MembersInjector(Provider<RaceService> copRaceServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    this.copRaceServiceProvider = copRaceServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
  }

  public static MembersInjector<FragmentWarmingGPS> create(
      Provider<RaceService> copRaceServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    return new FragmentWarmingGPS_MembersInjector(copRaceServiceProvider, smRaceServiceProvider, assetsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentWarmingGPS instance) {
    // If a provider throws, the fields after it stay unset.
    injectCopRaceService(instance, copRaceServiceProvider.get());
    injectSmRaceService(instance, smRaceServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.fragment.FragmentWarmingGPS.copRaceService")
  public static void injectCopRaceService(FragmentWarmingGPS instance, RaceService copRaceService) {
    instance.copRaceService = copRaceService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.fragment.FragmentWarmingGPS.smRaceService")
  public static void injectSmRaceService(FragmentWarmingGPS instance,
      com.allefen.core_sportmaniacs.service.race.RaceService smRaceService) {
    instance.smRaceService = smRaceService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.fragment.FragmentWarmingGPS.assetsService")
  public static void injectAssetsService(FragmentWarmingGPS instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }
}
