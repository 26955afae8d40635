/*
 * Acts as a hand-built dependency container. The constructor receives the HTTP client, the
 * analytics service and two core service factories, then builds the video, assets, app and lead
 * services once and keeps them. inject(Object) checks which marker interfaces the target
 * implements and calls the matching setters. It takes the race, user, athlete and inscription
 * services from the factories on each call and hands out the stored instances for the rest. The
 * YouTube service is created lazily on first injection.
 */
package com.allefen.view_commons.ioc.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.service.video.VideoService;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.PreferenceUtils;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.datastore.lead.CloudLeadDataStore;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.repository.lead.LeadRepositoryImpl;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.lead.LeadServiceImpl;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.datastore.app.CacheAppDataStore;
import com.allefen.view_commons.datastore.app.CloudAppDataStore;
import com.allefen.view_commons.datastore.app.DiskAppDataStore;
import com.allefen.view_commons.repository.app.AppRepositoryImpl;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.app.AppServiceImpl;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.service.assets.AssetsServiceImpl;

import okhttp3.OkHttpClient;

public class AppComponent {
    private CCServiceFactory coreCopernicoFactory;
    private CSServiceFactory coreSportmaniacsFactory;
    private AnalyticsService analyticsService;
    private AssetsService assetsService;
    private OkHttpClient okHttpClient;
    private AppService appService;
    private VideoService videoService;
    private LeadService leadService;
    /**
     * Base URL for the lead data store, read from this field inside initAppService.
     */
    private String copernicoUrl;
    /**
     * Stays null until a target asking for a YouTube service is first injected.
     */
    private YoutubeServiceImpl youtubeService;

    public AppComponent(Context context, String appId, String copernicoUrl, CSServiceFactory coreSportmaniacsFactory, CCServiceFactory coreCopernicoFactory, OkHttpClient okHttpClient, AnalyticsService analyticsService) {
        // The fields are assigned first because initAppService reads copernicoUrl and
        // analyticsService from them; moving these lines below the init calls would hand null to
        // the lead data store and the app service.
        this.copernicoUrl = copernicoUrl;
        this.okHttpClient = okHttpClient;
        this.analyticsService = analyticsService;
        this.coreSportmaniacsFactory = coreSportmaniacsFactory;
        this.coreCopernicoFactory = coreCopernicoFactory;
        videoService = AppComponentFactory.factoryVideoService(context);
        initAssetsService(context);
        initAppService(context, okHttpClient, appId);
    }

    private void initAppService(Context context, OkHttpClient okHttpClient, String appId) {
        Gson gson = new Gson();
        // One Gson is shared by the cloud app store, the disk store and the lead store, and the
        // "view_selector" preferences file is shared by the cloud app store and the lead store.
        SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, "view_selector");
        CloudAppDataStore cloudAppDataStore = new CloudAppDataStore(okHttpClient, gson, preferences, appId);
        CacheAppDataStore cacheAppDataStore = new CacheAppDataStore();
        DiskAppDataStore diskAppDataStore = new DiskAppDataStore(context, gson);
        // The app service wraps this repository together with the analytics service held at this
        // moment.
        AppRepositoryImpl appRepository = new AppRepositoryImpl(cacheAppDataStore, cloudAppDataStore, diskAppDataStore);
        appService = new AppServiceImpl(appRepository, analyticsService);

        CloudLeadDataStore leadDataStore = new CloudLeadDataStore(okHttpClient, gson, preferences, copernicoUrl);
        LeadRepositoryImpl leadRepository = new LeadRepositoryImpl(leadDataStore);
        leadService = new LeadServiceImpl(leadRepository);
    }

    private void initAssetsService(Context context) {
        assetsService = new AssetsServiceImpl(context);
    }

    /**
     * Delegates to the factory on every call rather than caching the result here.
     */
    public RaceService getCopernicoRaceService() {
        return coreCopernicoFactory.provideRaceService();
    }

    /**
     * Fully qualified because the Copernico and Sportmaniacs race services share the simple name
     * RaceService.
     */
    public com.allefen.core_sportmaniacs.service.race.RaceService getSportManiacsRaceService() {
        return coreSportmaniacsFactory.provideRaceService();
    }

    public AppUserService getAppUserService() {
        return coreSportmaniacsFactory.provideAppUserService();
    }

    public AthleteService getAthleteService() {
        return coreCopernicoFactory.provideAthleteService();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }

    /**
     * Only affects later inject calls, since the app service built in the constructor keeps the
     * analytics service it was given.
     */
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    /**
     * Private, so the inscription service is reachable only through inject.
     */
    private InscriptionService getInscriptionService() {
        return coreSportmaniacsFactory.provideInscriptionService();
    }

    /**
     * Creates the instance on first use and returns that same instance on later calls.
     */
    private YoutubeServiceImpl getYoutubeService() {
        if (youtubeService == null) {
            youtubeService = new YoutubeServiceImpl();
        }
        return youtubeService;
    }

    public AppService getAppService() {
        return appService;
    }

    /**
     * Each check is independent, so a target implementing several Injectable interfaces receives
     * every matching service in one call. A target implementing none is left untouched, and a null
     * target matches nothing.
     */
    public void inject(Object target) {
        if (target instanceof InjectableCopernicoRaceService) {
            InjectableCopernicoRaceService injectableRaceService = (InjectableCopernicoRaceService) target;
            injectableRaceService.setCopernicoRaceService(getCopernicoRaceService());
        }
        if (target instanceof InjectableSportmaniacsRaceService) {
            InjectableSportmaniacsRaceService injectableRaceService = (InjectableSportmaniacsRaceService) target;
            injectableRaceService.setSportmaniacsRaceService(getSportManiacsRaceService());
        }
        if (target instanceof InjectableAppUserService) {
            InjectableAppUserService injectableAppUserService = (InjectableAppUserService) target;
            injectableAppUserService.setAppUserService(getAppUserService());
        }
        if (target instanceof InjectableAthleteService) {
            InjectableAthleteService injectableAthleteService = (InjectableAthleteService) target;
            injectableAthleteService.setAthleteService(getAthleteService());
        }
        if (target instanceof InjectableOkHttpClient) {
            InjectableOkHttpClient injectableOkHttpClient = (InjectableOkHttpClient) target;
            injectableOkHttpClient.setOkHttpclient(getOkHttpClient());
        }
        if (target instanceof InjectableAnalyticsService) {
            InjectableAnalyticsService injectableAnalyticsService = (InjectableAnalyticsService) target;
            injectableAnalyticsService.setAnalyticsService(getAnalyticsService());
        }
        if (target instanceof InjectableInscriptionService) {
            InjectableInscriptionService injectableInscriptionService = (InjectableInscriptionService) target;
            injectableInscriptionService.setInscriptionService(getInscriptionService());
        }
        if (target instanceof InjectableAssetsService) {
            InjectableAssetsService injectableAssetsService = (InjectableAssetsService) target;
            injectableAssetsService.setAssetsService(getAssetsService());
        }
        if (target instanceof InjectableAppService) {
            InjectableAppService injectableAppService = (InjectableAppService) target;
            injectableAppService.setAppService((getAppService()));
        }
        // The video and lead services are read straight from the fields, so every target gets the
        // instances built in the constructor.
        if (target instanceof InjectableVideoService) {
            InjectableVideoService injectableVideoService = (InjectableVideoService) target;
            injectableVideoService.setVideoService(this.videoService);
        }
        if (target instanceof InjectableLeadService) {
            InjectableLeadService injectableLeadService = (InjectableLeadService) target;
            injectableLeadService.setLeadService(leadService);
        }
        if (target instanceof InjectableYoutubeService) {
            InjectableYoutubeService injectableYoutubeService = (InjectableYoutubeService) target;
            injectableYoutubeService.setYoutubeService(getYoutubeService());
        }
    }

    public AssetsService getAssetsService() {
        return assetsService;
    }
}
