/*
 * Dagger module that hands services to the injection graph. Most providers delegate to one of the
 * three core factories given to the constructor. The analytics service is returned exactly as
 * passed in. The app and assets services are not constructor arguments: they sit in fields that
 * only setAppService and setAssetsService fill. The constructor passes this module to the
 * ViewCommonsApp component for that purpose. So ViewCommonsApp must be set up before the module is
 * built, and each of those two providers returns whatever its setter last stored.
 */
package com.allefen.view_virtual.ioc.modules;

import androidx.annotation.NonNull;

import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.Provides;

/**
 * Module which is in charge of providing all the object related with services
 */
@dagger.Module
public class ServiceModule implements InjectableAppService, InjectableAssetsService {

    private final CVServiceFactory cvServiceFactory;
    private final CCServiceFactory coreCopernicoFactory;
    private final CSServiceFactory coreSMFactory;
    private final VVAnalyticsService analyticsService;

    /**
     * Filled through setAppService during the injection started in the constructor, not by a
     * constructor argument; provideAppService reads it back.
     */
    private AppService appService;
    private AssetsService assetsService;

    public ServiceModule(@NonNull CVServiceFactory cvServiceFactory,
                         @NonNull CCServiceFactory coreCopernicoFactory,
                         @NonNull CSServiceFactory coreSMFactory,
                         @NonNull VVAnalyticsService analyticsService){
        // All final fields are assigned before the component inject call below, so they are
        // already set if injection calls back into this object.
        this.cvServiceFactory = cvServiceFactory;
        this.coreCopernicoFactory = coreCopernicoFactory;
        this.coreSMFactory = coreSMFactory;
        this.analyticsService = analyticsService;

        //Inject AppService and AssetsService
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Each call goes to the factory again, so whether callers share one instance is decided by the
     * factory, not by this module.
     */
    @Provides @NonNull
    public CVInscriptionService provideCVInscriptionService() {
        return cvServiceFactory.provideInscriptionService();
    }
    @Provides @NonNull
    public CVRaceService provideCVRaceService() {
        return cvServiceFactory.provideRaceService();
    }
    /**
     * Returns null until setAppService has run, because the field has no other source.
     */
    @Provides @NonNull
    public AppService provideAppService() {
        return this.appService;
    }
    @Provides @NonNull
    public AssetsService provideAssetsService() {
        return this.assetsService;
    }
    @Override
    public void setAppService(@NonNull AppService service) {
        this.appService = service;
    }
    @Override
    public void setAssetsService(@NonNull AssetsService service) {
        this.assetsService = service;
    }

    @Provides @NonNull
    public CVTrackingService provideCVTrackingService() {
        return this.cvServiceFactory.provideTrackingService();
    }

    @Provides @NonNull
    public VirtualRacesService provideVirtualRacesService() {
        return this.coreCopernicoFactory.provideVirtualRacesService();
    }

    @Provides @NonNull
    public CVSyncService provideSyncService() {
        return this.cvServiceFactory.provideSyncService();
    }

    @Provides @NonNull
    public CVFeedbackService provideFeedbackService(){
        return this.cvServiceFactory.provideFeedbackService();
    }

    /**
     * The core_copernico RaceService; provideSMRaceService below returns a different type with the
     * same simple name.
     */
    @Provides @NonNull
    public RaceService provideCopRaceService(){
        return this.coreCopernicoFactory.provideRaceService();
    }
    /**
     * Returns the one object given to the constructor, so every injection point shares the same
     * analytics instance.
     */
    @Provides @NonNull
    public VVAnalyticsService provideAnalyticsService(){
        return this.analyticsService;
    }

    /**
     * Written fully qualified because the imported RaceService name already refers to the
     * core_copernico type.
     */
    @Provides @NonNull
    public com.allefen.core_sportmaniacs.service.race.RaceService provideSMRaceService(){
        return this.coreSMFactory.provideRaceService();
    }

    @Provides @NonNull
    public AppUserService provideAppUserService(){
        return this.coreSMFactory.provideAppUserService();
    }
}
