/*
 * Builds each repository on its first request and keeps it in a field, so later calls return that
 * same instance. Every repository gets its data stores from one DefaultDataStoreFactory, which the
 * constructor creates from the context, shared preferences, HTTP client and production flag. The
 * repository factory creates no repository itself until a provide method is called. The
 * preferences accessor reads the data-store factory directly rather than going through a
 * repository.
 */
package com.allefen.core_copernico.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.repository.athlete.AthleteRepository;
import com.allefen.core_copernico.repository.athlete.AthleteRepositoryImpl;
import com.allefen.core_copernico.repository.photo.PhotoRepository;
import com.allefen.core_copernico.repository.photo.PhotoRepositoryImpl;
import com.allefen.core_copernico.repository.race.RaceRepository;
import com.allefen.core_copernico.repository.race.RaceRepositoryImpl;
import com.allefen.core_copernico.repository.ranking.RankingRepository;
import com.allefen.core_copernico.repository.ranking.RankingRepositoryImpl;
import com.allefen.core_copernico.repository.subscription.SubscriptionRepository;
import com.allefen.core_copernico.repository.subscription.SubscriptionRepositoryImpl;
import com.allefen.core_copernico.repository.virtualraces.VirtualRacesRepository;
import com.allefen.core_copernico.repository.virtualraces.VirtualRacesRepositoryImpl;

import okhttp3.OkHttpClient;

/**
 * Structure of the module that provide the repositories
 */
class DefaultRepositoryFactory {

    /**
     * Holds the cached athlete repository; it stays null until provideAthleteRepository first
     * runs, and the other instance fields below follow the same rule for their own types.
     */
    private AthleteRepository instanceAthleteRepository;
    /**
     * The only source of data stores for this class; it is created once in the constructor, and
     * every provide method reads it.
     */
    private DefaultDataStoreFactory dataStoreModule;
    private SubscriptionRepository instanceSubscriptionRepository;
    private PhotoRepository instancePhotoRepository;
    private RankingRepository instanceRankingRepository;
    private RaceRepository instanceRaceRepository;
    private VirtualRacesRepository instanceVirtualRacesRepository;

    /**
     * All four arguments go straight into the data-store factory, and nothing else is stored here.
     */
    DefaultRepositoryFactory(Context context, SharedPreferences sharedPreferences, OkHttpClient okHttpClient,
                             boolean isProduction) {
        this.dataStoreModule = new DefaultDataStoreFactory(context, sharedPreferences, okHttpClient,
                isProduction);
    }

    /**
     * The athlete repository is the only one built from four sources: the preferences object plus
     * cloud, cache and disk stores. The preferences come from the same data-store factory that
     * provideCopernicoPrefs reads.
     */
    AthleteRepository provideAthleteRepository() {
        if (this.instanceAthleteRepository == null) {
            this.instanceAthleteRepository = new AthleteRepositoryImpl(
                    this.dataStoreModule.provideCopernicoPrefs(),
                    this.dataStoreModule.provideAthleteDataStoreCloud(),
                    this.dataStoreModule.provideIAthleteDataStoreCache(),
                    this.dataStoreModule.provideIAthleteDataStoreDisk());
        }
        return this.instanceAthleteRepository;
    }

    /**
     * Built on the first call from the photo API object supplied by the data-store factory.
     */
    PhotoRepository providePhotoRepository() {
        if (this.instancePhotoRepository == null) {
            this.instancePhotoRepository = new PhotoRepositoryImpl(
                    this.dataStoreModule.providePhotoApiDao());
        }
        return this.instancePhotoRepository;
    }

    /**
     * The race repository combines a cloud store and a cache store.
     */
    RaceRepository provideRaceRepository() {
        if (this.instanceRaceRepository == null) {
            this.instanceRaceRepository = new RaceRepositoryImpl(
                    this.dataStoreModule.provideIRaceDataStoreCloud(),
                    this.dataStoreModule.provideIRaceDataStoreCache());
        }
        return this.instanceRaceRepository;
    }

    /**
     * The ranking repository has a single store.
     */
    RankingRepository provideRankingRepository() {
        if (this.instanceRankingRepository == null) {
            this.instanceRankingRepository = new RankingRepositoryImpl(
                    this.dataStoreModule.provideIRankingDataStore());
        }
        return this.instanceRankingRepository;
    }

    /**
     * Like the race repository, this combines a cloud store and a cache store.
     */
    SubscriptionRepository provideSubscriptionRepository() {
        if (this.instanceSubscriptionRepository == null) {
            this.instanceSubscriptionRepository = new SubscriptionRepositoryImpl(
                    this.dataStoreModule.provideISubscriptionDataStoreCloud(),
                    this.dataStoreModule.provideISubscriptionDataStoreCache());
        }
        return this.instanceSubscriptionRepository;
    }

    /**
     * The virtual-races repository pairs a cloud store with a disk store, with no cache store.
     */
    VirtualRacesRepository provideVirtualRacesRepository() {
        if (this.instanceVirtualRacesRepository == null) {
            this.instanceVirtualRacesRepository = new VirtualRacesRepositoryImpl(
                    this.dataStoreModule.provideCloudVirtualRacesDataStore(),
                    this.dataStoreModule.provideDiskVirtualRacesDataStore()
            );
        }
        return this.instanceVirtualRacesRepository;
    }

    /**
     * Nothing is cached here; every call asks the data-store factory again, so whether the same
     * preferences object comes back depends on that factory.
     */
    CopernicoPrefs_ provideCopernicoPrefs() {
        return this.dataStoreModule.provideCopernicoPrefs();
    }
}
