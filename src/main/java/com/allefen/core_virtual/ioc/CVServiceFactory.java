/*
 * Builds and caches the core_virtual services, wiring each one to its data stores, to the shared
 * OkHttpClient and to the core_copernico factory given at construction. A caller constructs one
 * factory, which also becomes the value of getLastInstance, and then asks it for services. The
 * race, inscription, sync, tracking and feedback services are created on first request, and the
 * same object is returned after that. Data stores, repositories and Gson instances are built anew
 * each time they are requested. The tracking service depends on the sync service, so requesting
 * tracking first also creates and caches the sync service.
 */
package com.allefen.core_virtual.ioc;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.datastore.inscription.InscriptionCloudDataStore;
import com.allefen.core_virtual.datastore.inscription.InscriptionDiskDataStore;
import com.allefen.core_virtual.datastore.race.RaceCacheDataStore;
import com.allefen.core_virtual.datastore.race.RaceCloudDataStore;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.datastore.tracking.TrackingDiskCachedDataStore;
import com.allefen.core_virtual.repository.inscription.IInscriptionRepository;
import com.allefen.core_virtual.repository.inscription.InscriptionRepository;
import com.allefen.core_virtual.repository.race.IRaceRepository;
import com.allefen.core_virtual.repository.race.RaceRepository;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.feedback.CVFeedbackServiceExt;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.inscription.CVInscriptionServiceImpl;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.core_virtual.service.race.CVRaceServiceImpl;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.core_virtual.service.synchronize.CVSyncServiceWrapper;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.service.tracking.CVTrackingServiceImpl;

import okhttp3.OkHttpClient;

/**
 * Service provider and configurator for core_virtual module
 */

public class CVServiceFactory {
    private final String inscriptionsBaseUrl;
    private final String virtualBaseUrl;
    /**
     * Created once in the constructor and handed to the race and inscription cloud stores and the
     * feedback service, so all three use this one client.
     */
    private final OkHttpClient client;
    /**
     * Source of the virtual-races and athlete services used by the sync and tracking services and
     * returned by the two delegating getters at the end.
     */
    private final CCServiceFactory coreCopernicoServiceFactory;
    private Context context;
    /**
     * Each of these cached services is null until its matching provide method runs for the first
     * time; from then on that method returns the stored object.
     */
    private CVInscriptionService inscriptionServiceInstance;
    private CVRaceService raceServiceInstance;
    private CVSyncService syncServiceInstance;
    private CVTrackingService trackingServiceInstance;
    private CVFeedbackService feedbackService;

    /**
     * Overwritten by every constructor call, so it holds the most recently built factory; it stays
     * null until one has been constructed.
     */
    private static CVServiceFactory LAST_INSTANCE;

    public static CVServiceFactory getLastInstance() {
        return LAST_INSTANCE;
    }

    public CVServiceFactory(Context context, String inscriptionsBaseUrl, String virtualBaseUrl, CCServiceFactory coreCopernicoServiceFactory) {
        super();
        this.context = context;
        client = OkHttpUtil.provideOkHttpClient();
        this.inscriptionsBaseUrl = inscriptionsBaseUrl;
        this.virtualBaseUrl = virtualBaseUrl;
        this.coreCopernicoServiceFactory = coreCopernicoServiceFactory;
        LAST_INSTANCE = this;
    }

    private Gson provideGson() {
        return new GsonBuilder().create();
    }

    /**
     * Returns a new disk-backed store on every call, so the sync and tracking services each
     * receive their own instance rather than a shared one.
     */
    public TrackingDataStore provideTrackingDataStore() {
        return new TrackingDiskCachedDataStore(context);
    }

    /**
     * Combines an in-memory cache store with a cloud store that reads from virtualBaseUrl; it is
     * called only while the race service is first being created.
     */
    private IRaceRepository provideRaceRepository() {
        RaceCloudDataStore cloudStore = new RaceCloudDataStore(client, provideGson(), virtualBaseUrl);
        RaceCacheDataStore cacheStore = new RaceCacheDataStore(30000);
        return new RaceRepository(cacheStore, cloudStore);
    }

    /**
     * Pairs a cloud store on inscriptionsBaseUrl with a store on the Context's disk; it is built
     * once, on the first provideInscriptionService call.
     */
    private IInscriptionRepository provideInscriptionRepository() {
        InscriptionCloudDataStore cloudStore = new InscriptionCloudDataStore(inscriptionsBaseUrl, client, provideGson());
        InscriptionDiskDataStore diskStore = new InscriptionDiskDataStore(context);
        return new InscriptionRepository(cloudStore, diskStore);
    }

    public CVRaceService provideRaceService() {
        if (raceServiceInstance == null) {
            raceServiceInstance = new CVRaceServiceImpl(provideRaceRepository());
        }
        return raceServiceInstance;
    }

    public CVInscriptionService provideInscriptionService() {
        if (inscriptionServiceInstance == null) {
            inscriptionServiceInstance = new CVInscriptionServiceImpl(provideInscriptionRepository());
        }
        return inscriptionServiceInstance;
    }

    /**
     * Built from its own tracking store plus the virtual-races and athlete services, which are
     * taken from the core_copernico factory at creation time.
     */
    public CVSyncService provideSyncService() {
        if (syncServiceInstance == null) {
            syncServiceInstance = new CVSyncServiceWrapper(context,
                    provideTrackingDataStore(),
                    coreCopernicoServiceFactory.provideVirtualRacesService(),
                    coreCopernicoServiceFactory.provideAthleteService());
        }

        return syncServiceInstance;
    }

    public CVTrackingService provideTrackingService() {
        if (trackingServiceInstance == null) {
            // Goes through provideSyncService, so the tracking service and any later sync callers
            // share one sync service instance.
            trackingServiceInstance = new CVTrackingServiceImpl(context,
                    provideTrackingDataStore(),
                    provideSyncService(),
                    provideVirtualRacesService());
        }
        return trackingServiceInstance;
    }

    public CVFeedbackService provideFeedbackService() {
        if (feedbackService == null) {
            feedbackService = new CVFeedbackServiceExt(client, context);
        }
        return feedbackService;
    }

    /**
     * Delegates on every call; whether the same object comes back each time is decided by the
     * core_copernico factory.
     */
    public VirtualRacesService provideVirtualRacesService() {
        return coreCopernicoServiceFactory.provideVirtualRacesService();
    }

    public AthleteService provideCCAthleteService() {
        return coreCopernicoServiceFactory.provideAthleteService();
    }
}
