/*
 * Fills the four service fields of an ActivityTrainingDetail for Dagger, using the providers
 * passed to the constructor or to create. injectMembers takes one instance from each provider on
 * every call, so whether activities share a service depends on how each provider is scoped. The
 * static inject methods each set one field from a ready value without using any provider.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityTrainingDetail_MembersInjector
    implements MembersInjector<ActivityTrainingDetail>
{

    /**
     * Each provider is stored as given and is queried only when injectMembers runs, never at
     * construction.
     */
    private final Provider<VirtualRacesService> virtualRacesServiceProvider;
    private final Provider<CVRaceService> raceServiceProvider;
    private final Provider<AppService> appServiceProvider;
    private final Provider<AssetsService> assetsServiceProvider;

    public ActivityTrainingDetail_MembersInjector(Provider<VirtualRacesService> virtualRacesServiceProvider, Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider, Provider<AssetsService> assetsServiceProvider) {
        this.virtualRacesServiceProvider = virtualRacesServiceProvider;
        this.raceServiceProvider = raceServiceProvider;
        this.appServiceProvider = appServiceProvider;
        this.assetsServiceProvider = assetsServiceProvider;
    }

    public static MembersInjector<ActivityTrainingDetail> create(Provider<VirtualRacesService> virtualRacesServiceProvider, Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider, Provider<AssetsService> assetsServiceProvider) {
        return new ActivityTrainingDetail_MembersInjector(virtualRacesServiceProvider, raceServiceProvider, appServiceProvider, assetsServiceProvider);
    }

    @Override
    public void injectMembers(ActivityTrainingDetail instance) {
        // Fields are assigned directly, so they must stay visible to this package; if a provider
        // throws, the fields set before it keep their new values and the later ones stay
        // untouched.
        instance.virtualRacesService = virtualRacesServiceProvider.get();
        instance.raceService = raceServiceProvider.get();
        instance.appService = appServiceProvider.get();
        instance.assetsService = assetsServiceProvider.get();
    }

    /**
     * The annotation names the exact field this method writes, so its string must follow any
     * rename of that field.
     */
    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrainingDetail.virtualRacesService")
    public static void injectVirtualRacesService(ActivityTrainingDetail instance, VirtualRacesService virtualRacesService) {
        instance.virtualRacesService = virtualRacesService;
    }

    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrainingDetail.raceService")
    public static void injectRaceService(ActivityTrainingDetail instance, CVRaceService raceService) {
        instance.raceService = raceService;
    }

    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrainingDetail.appService")
    public static void injectAppService(ActivityTrainingDetail instance, AppService appService) {
        instance.appService = appService;
    }

    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrainingDetail.assetsService")
    public static void injectAssetsService(ActivityTrainingDetail instance, AssetsService assetsService) {
        instance.assetsService = assetsService;
    }

}
