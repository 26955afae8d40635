/*
 * Sets the four service fields of an ActivityTrainingList from Dagger providers. The constructor
 * or create stores one Provider per field. injectMembers asks each provider for a value with get()
 * and passes it to the matching static injectX method, which writes that field directly. The
 * static methods can also be called alone to set one field without going through the providers.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityTrainingList_MembersInjector implements MembersInjector<ActivityTrainingList> {
  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  public ActivityTrainingList_MembersInjector(
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
  }

  /**
   * Static factory with the same effect as the constructor, typed as the MembersInjector interface
   * so callers do not depend on this class.
   */
  public static MembersInjector<ActivityTrainingList> create(
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    return new ActivityTrainingList_MembersInjector(virtualRacesServiceProvider, raceServiceProvider, appServiceProvider, assetsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityTrainingList instance) {
    // Each call to injectMembers calls get() on every provider again. Whether the activity
    // receives a shared or a fresh service depends on how each provider is scoped, not on this
    // class.
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
  }

  /**
   * The annotation names the exact field the method writes. Because the method assigns the field
   * directly from another class, that field must be visible within this package and so cannot be
   * private.
   */
  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrainingList.virtualRacesService")
  public static void injectVirtualRacesService(ActivityTrainingList instance,
      VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrainingList.raceService")
  public static void injectRaceService(ActivityTrainingList instance, CVRaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrainingList.appService")
  public static void injectAppService(ActivityTrainingList instance, AppService appService) {
    instance.appService = appService;
  }

  @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrainingList.assetsService")
  public static void injectAssetsService(ActivityTrainingList instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }
}
