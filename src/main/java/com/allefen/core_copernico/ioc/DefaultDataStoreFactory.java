/*
 * Builds the app's data stores, DAOs, preferences wrapper and database lazily, keeping one
 * instance of each so that every caller gets the same object for a given store. The constructor
 * keeps the context, shared preferences and HTTP client, and creates the one Gson used by the
 * cloud stores and the photo DAO. Each provide method builds its instance on the first call,
 * stores it in a field and returns that field from then on. The database is reached only through
 * the disk athlete store, so it is opened only when that store is first requested. The null checks
 * take no lock, so the one-instance rule is shown only for calls made from a single thread.
 */
package com.allefen.core_copernico.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_copernico.datastore.athlete.CacheAthleteDataStore;
import com.allefen.core_copernico.datastore.athlete.CloudAthleteDataStore;
import com.allefen.core_copernico.datastore.athlete.DiskAthleteDataStore;
import com.allefen.core_copernico.datastore.athlete.IAthleteDataStore;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDaoImpl;
import com.allefen.core_copernico.datastore.dao.db.AppDatabase;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.datastore.race.CacheRaceDataStore;
import com.allefen.core_copernico.datastore.race.CloudRaceDataStore;
import com.allefen.core_copernico.datastore.race.IRaceDataStore;
import com.allefen.core_copernico.datastore.ranking.CloudRankingDataStore;
import com.allefen.core_copernico.datastore.ranking.IRankingDataStore;
import com.allefen.core_copernico.datastore.subscription.CacheSubscriptionDataStore;
import com.allefen.core_copernico.datastore.subscription.CloudSubscriptionDataStore;
import com.allefen.core_copernico.datastore.subscription.ISubscriptionDataStore;
import com.allefen.core_copernico.datastore.virtualraces.CloudVirtualRacesDataStore;
import com.allefen.core_copernico.datastore.virtualraces.DiskVirtualRacesDataStore;
import com.allefen.core_copernico.datastore.virtualraces.IVirtualRacesDataStore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Structure of the module that provide the data stores
 */
class DefaultDataStoreFactory {

    /**
     * The athlete endpoints answer with every event of the athlete ("/full").
     */
    private static final boolean MULTI_EVENT = true;

    /**
     * Lifetimes in milliseconds: 30 s gives 30000 for live athlete and race data.
     */
    private static final long CACHE_TIME_LIVE = TimeUnit.SECONDS.toMillis(30);
    /**
     * 5 min gives 300000 for subscriptions; both values fit in an int, which matters because two
     * of the caches take an int.
     */
    private static final long CACHE_TIME_SUBSCRIPTION = TimeUnit.MINUTES.toMillis(5);

    /**
     * Dependencies handed to every store that needs them; they are set once in the constructor and
     * never replaced.
     */
    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final OkHttpClient okHttpClient;
    private final Gson gson;

    /**
     * Cached instances; each stays null until its provide method first runs, then the same object
     * is reused for the life of the factory.
     */
    private CopernicoPrefs_ instanceCopernicoPrefs;
    private AppDatabase instanceAppDatabase;
    private IAthleteDataStore instanceAthleteDataStoreCloud;
    private IAthleteDataStore instanceAthleteDataStoreCache;
    private IAthleteDataStore instanceAthleteDataStoreDisk;
    private IRaceDataStore instanceRaceDataStoreCloud;
    private IRaceDataStore instanceRaceDataStoreCache;
    private IRankingDataStore instanceRankingDataStore;
    private ISubscriptionDataStore instanceSubscriptionDataStoreCloud;
    private ISubscriptionDataStore instanceSubscriptionDataStoreCache;
    private PhotoApiDao instancePhotoApiDao;
    private IVirtualRacesDataStore instanceCloudVirtualRacesDataStore;
    private IVirtualRacesDataStore instanceDiskVirtualRacesDataStore;

    DefaultDataStoreFactory(Context context, SharedPreferences sharedPreferences, OkHttpClient okHttpClient,
                            boolean isProduction) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.okHttpClient = okHttpClient;
        // A single Gson is created here and passed to every cloud store and the photo DAO, so they
        // all serialise and parse with the same settings.
        this.gson = new Gson();
    }

    /**
     * First call wraps the factory's context; later calls return that same wrapper.
     */
    CopernicoPrefs_ provideCopernicoPrefs() {
        if (this.instanceCopernicoPrefs == null) {
            this.instanceCopernicoPrefs = new CopernicoPrefs_(this.context);
        }
        return this.instanceCopernicoPrefs;
    }

    /**
     * Private because only the disk athlete store reads the database, so one database instance
     * backs every disk athlete store call.
     */
    private AppDatabase provideAppDatabase() {
        if (this.instanceAppDatabase == null) {
            this.instanceAppDatabase = AppDatabase.createDatabase(this.context);
        }
        return this.instanceAppDatabase;
    }

    IAthleteDataStore provideAthleteDataStoreCloud() {
        if (this.instanceAthleteDataStoreCloud == null) {
            // MULTI_EVENT is true, so the cloud athlete store is built in its multi-event mode.
            this.instanceAthleteDataStoreCloud = new CloudAthleteDataStore(this.okHttpClient, this.gson,
                    this.sharedPreferences, MULTI_EVENT);
        }
        return this.instanceAthleteDataStoreCloud;
    }

    IAthleteDataStore provideIAthleteDataStoreCache() {
        if (this.instanceAthleteDataStoreCache == null) {
            // The long lifetime is cast to int here: 30000 ms passes through unchanged.
            this.instanceAthleteDataStoreCache = new CacheAthleteDataStore((int) CACHE_TIME_LIVE);
        }
        return this.instanceAthleteDataStoreCache;
    }

    IAthleteDataStore provideIAthleteDataStoreDisk() {
        if (this.instanceAthleteDataStoreDisk == null) {
            // Goes through provideAppDatabase rather than creating a database, so this store
            // shares the factory's single database.
            this.instanceAthleteDataStoreDisk = new DiskAthleteDataStore(this.context, provideAppDatabase());
        }
        return this.instanceAthleteDataStoreDisk;
    }

    IRaceDataStore provideIRaceDataStoreCloud() {
        if (this.instanceRaceDataStoreCloud == null) {
            this.instanceRaceDataStoreCloud = new CloudRaceDataStore(this.okHttpClient, this.gson,
                    this.sharedPreferences);
        }
        return this.instanceRaceDataStoreCloud;
    }

    IRaceDataStore provideIRaceDataStoreCache() {
        if (this.instanceRaceDataStoreCache == null) {
            // The race cache takes the long lifetime directly, with no cast.
            this.instanceRaceDataStoreCache = new CacheRaceDataStore(CACHE_TIME_LIVE);
        }
        return this.instanceRaceDataStoreCache;
    }

    IRankingDataStore provideIRankingDataStore() {
        if (this.instanceRankingDataStore == null) {
            this.instanceRankingDataStore = new CloudRankingDataStore(this.okHttpClient, this.gson,
                    this.sharedPreferences);
        }
        return this.instanceRankingDataStore;
    }

    ISubscriptionDataStore provideISubscriptionDataStoreCloud() {
        if (this.instanceSubscriptionDataStoreCloud == null) {
            this.instanceSubscriptionDataStoreCloud = new CloudSubscriptionDataStore(this.okHttpClient,
                    this.gson, this.sharedPreferences);
        }
        return this.instanceSubscriptionDataStoreCloud;
    }

    ISubscriptionDataStore provideISubscriptionDataStoreCache() {
        if (this.instanceSubscriptionDataStoreCache == null) {
            // 300000 ms is cast to int for the subscription cache, giving subscriptions ten times
            // the lifetime of live data.
            this.instanceSubscriptionDataStoreCache = new CacheSubscriptionDataStore((int) CACHE_TIME_SUBSCRIPTION);
        }
        return this.instanceSubscriptionDataStoreCache;
    }

    PhotoApiDao providePhotoApiDao() {
        if (this.instancePhotoApiDao == null) {
            // The photo DAO shares the same client, Gson and preferences as the cloud stores.
            this.instancePhotoApiDao = new PhotoApiDaoImpl(this.okHttpClient, this.gson, this.sharedPreferences);
        }
        return this.instancePhotoApiDao;
    }

    IVirtualRacesDataStore provideCloudVirtualRacesDataStore() {
        if (this.instanceCloudVirtualRacesDataStore == null) {
            this.instanceCloudVirtualRacesDataStore = new CloudVirtualRacesDataStore(this.okHttpClient,
                    this.gson, this.sharedPreferences);
        }
        return this.instanceCloudVirtualRacesDataStore;
    }

    IVirtualRacesDataStore provideDiskVirtualRacesDataStore() {
        if (this.instanceDiskVirtualRacesDataStore == null) {
            // The disk virtual-races store is given the context and shared preferences, not the
            // database.
            this.instanceDiskVirtualRacesDataStore = new DiskVirtualRacesDataStore(this.context,
                    this.sharedPreferences);
        }
        return this.instanceDiskVirtualRacesDataStore;
    }
}
