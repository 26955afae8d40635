/*
 * Implements CCServiceFactory by building each service on its first request and then returning the
 * cached instance. The constructor does its setup in this order: it writes the given base URLs
 * into static Constants fields, stores the context in a static field, opens the "core_cop" shared
 * preferences, creates one OkHttp client, and hands these to a DefaultRepositoryFactory. Services
 * backed by data get their repository from that factory, which caches repositories, so services
 * built on the same repository share one instance. The map service is built from this factory's
 * own athlete providers, and the Facebook, socket and YouTube services take no arguments.
 */
package com.allefen.core_copernico.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_commons.base.utils.PreferenceUtils;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteLocationServiceImpl;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.athlete.AthleteServiceImpl;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.facebook.FacebookServiceImpl;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.map.MapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.photo.PhotoServiceImpl;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.race.RaceServiceImpl;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.ranking.RankingServiceImpl;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.socket.SocketServiceSupervised;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.subscription.SubscriptionServiceImpl;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesServiceImpl;
import com.allefen.core_copernico.util.Constants;

import okhttp3.OkHttpClient;

/**
 * Structure of the module that provide the services
 */
public class DefaultServiceFactory implements CCServiceFactory {

    /**
     * Created once in the constructor and never replaced; every repository-backed service draws
     * from it.
     */
    private final DefaultRepositoryFactory repositoryModule;
    private AthleteService instanceAthleteService;
    private AthleteLocationService instanceAthleteLocationService;
    private SubscriptionService instanceSubscriptionService;
    private FacebookService instanceFacebookService;
    private PhotoService instancePhotoService;
    private RaceService instanceRaceService;
    private RankingService instanceRankingService;
    private VirtualRacesService instanceVirtualRacesService;
    private IMapService instanceIMapService;
    private SocketService instanceSocketService;
    private YoutubeServiceImpl instanceYoutubeServiceImpl;

    /**
     * Static, so it holds the context from the most recently constructed factory and is shared
     * with any code that reads DefaultServiceFactory.context.
     */
    public static Context context;

    private final SharedPreferences sharedPreferences;

    public DefaultServiceFactory(Context context, String baseUrl, String baseSocketUrl,
                                 String baseVirtualUrl, boolean isProduction) {

        // Although written through this, the assignment targets the static field, so a second
        // factory replaces the context seen through the class by all earlier ones.
        this.context = context;


        // These are global static fields, and each new factory overwrites them. They are set
        // before the repository factory is created, so anything it reads from these constants
        // while it is being built sees the new URLs.
        Constants.BASEURL.BASE = baseUrl;
        Constants.BASEURL.BASE_SOCKET = baseSocketUrl;
        Constants.BASEURL.BASE_VIRTUAL = baseVirtualUrl;

        // The same preferences object is passed to the repository factory and returned by
        // provideSharedPreferences.
        this.sharedPreferences = PreferenceUtils.getSharedPreferences(context, "core_cop");
        // A single client is created per factory and reaches every data store through the
        // repository factory.
        final OkHttpClient okHttpClient = OkHttpUtil.provideOkHttpClient();
        this.repositoryModule = new DefaultRepositoryFactory(context, this.sharedPreferences,
                okHttpClient, isProduction);
    }

    /**
     * The athlete service and the athlete location service both wrap the same athlete repository,
     * because the repository factory caches it after the first call.
     */
    @Override
    public AthleteService provideAthleteService() {
        if (this.instanceAthleteService == null) {
            this.instanceAthleteService = new AthleteServiceImpl(
                    this.repositoryModule.provideAthleteRepository());
        }
        return this.instanceAthleteService;
    }

    @Override
    public AthleteLocationService provideAthleteLocationService() {
        if (this.instanceAthleteLocationService == null) {
            this.instanceAthleteLocationService = new AthleteLocationServiceImpl(
                    this.repositoryModule.provideAthleteRepository());
        }
        return this.instanceAthleteLocationService;
    }

    /**
     * Takes no dependencies, so it can be created before or independently of any repository.
     */
    @Override
    public FacebookService provideFacebookService() {
        if (this.instanceFacebookService == null) {
            this.instanceFacebookService = new FacebookServiceImpl();
        }
        return this.instanceFacebookService;

    }

    /**
     * Calls this factory's own providers instead of constructing the athlete services anew, so the
     * map service shares the cached instances and triggers their creation if they do not exist
     * yet.
     */
    @Override
    public IMapService provideIMapService() {
        if (this.instanceIMapService == null) {
            this.instanceIMapService = new MapService(this.provideAthleteService(),
                    provideAthleteLocationService());
        }
        return this.instanceIMapService;
    }

    @Override
    public PhotoService providePhotoService() {
        if (this.instancePhotoService == null) {
            this.instancePhotoService = new PhotoServiceImpl(
                    this.repositoryModule.providePhotoRepository());
        }
        return this.instancePhotoService;
    }

    @Override
    public RaceService provideRaceService() {
        if (this.instanceRaceService == null) {
            this.instanceRaceService = new RaceServiceImpl(
                    this.repositoryModule.provideRaceRepository());
        }
        return this.instanceRaceService;
    }

    @Override
    public RankingService provideRankingService() {
        if (this.instanceRankingService == null) {
            this.instanceRankingService = new RankingServiceImpl(
                    this.repositoryModule.provideRankingRepository());
        }
        return this.instanceRankingService;
    }

    /**
     * The socket service is built as SocketServiceSupervised with no arguments and does not use
     * the repository factory.
     */
    @Override
    public SocketService provideSocketService() {
        if (this.instanceSocketService == null) {
            this.instanceSocketService = new SocketServiceSupervised();
        }
        return this.instanceSocketService;
    }

    @Override
    public SubscriptionService provideSubscriptionService() {
        if (this.instanceSubscriptionService == null) {
            this.instanceSubscriptionService = new SubscriptionServiceImpl(
                    this.repositoryModule.provideSubscriptionRepository());
        }
        return this.instanceSubscriptionService;
    }

    @Override
    public VirtualRacesService provideVirtualRacesService() {
        if (this.instanceVirtualRacesService == null) {
            this.instanceVirtualRacesService = new VirtualRacesServiceImpl(
                    this.repositoryModule.provideVirtualRacesRepository()
            );
        }
        return this.instanceVirtualRacesService;
    }

    /**
     * Returns the concrete YouTube class rather than an interface, and creates it with no
     * dependencies.
     */
    @Override
    public YoutubeServiceImpl provideYoutubeServiceImpl() {
        if (this.instanceYoutubeServiceImpl == null) {
            this.instanceYoutubeServiceImpl = new YoutubeServiceImpl();
        }
        return this.instanceYoutubeServiceImpl;
    }

    /**
     * Not cached in this class; each call passes through the repository factory to the data-store
     * factory.
     */
    @Override
    public CopernicoPrefs_ provideCopernicoPrefs() {
        return this.repositoryModule.provideCopernicoPrefs();
    }

    /**
     * Returns the instance opened in the constructor under the name "core_cop"; it is never
     * reopened.
     */
    @Override
    public SharedPreferences provideSharedPreferences() {
        return this.sharedPreferences;
    }
}
