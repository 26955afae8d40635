/*
 * Builds each repository from its data stores, sharing one HTTP client, one SharedPreferences, one
 * generated preferences object and one Gson instance kept as fields. Athlete and ranking
 * repositories get disk, memory and cloud stores; user gets cloud and disk; the others get a cloud
 * store only. Every provide call builds new store instances, so memory caches are not shared
 * between two repositories.
 */
package com.allefen.core_sportmaniacs.ioc;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_sportmaniacs.datastore.athlete.CacheAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.CloudAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.athlete.DiskAthleteDataStore;
import com.allefen.core_sportmaniacs.datastore.inscription.CloudInscriptionDataStore;
import com.allefen.core_sportmaniacs.datastore.lead.CloudLeadDataStore;
import com.allefen.core_sportmaniacs.datastore.photo.CloudPhotoDataStore;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.datastore.race.CloudRaceDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.CacheRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.CloudRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.ranking.DiskRankingDataStore;
import com.allefen.core_sportmaniacs.datastore.user.CloudUserDataStore;
import com.allefen.core_sportmaniacs.datastore.user.DiskUserDataStore;
import com.allefen.core_sportmaniacs.repository.athlete.AthleteRepository;
import com.allefen.core_sportmaniacs.repository.athlete.AthleteRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.lead.LeadRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.photo.PhotoRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.race.RaceRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepository;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepositoryImpl;
import com.allefen.core_sportmaniacs.repository.user.AppUserRepository;
import com.allefen.core_sportmaniacs.repository.user.AppUserRepositoryImpl;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;

/**
 * Structure of the module that provide the repositories
 */
class DefaultRepositoryFactory {

    /**
     * Passed only to the disk stores for athletes and rankings.
     */
    private final Context context;
    private final OkHttpClient okHttpClient;
    private final SharedPreferences sharedPreferences;
    /**
     * Used by the athlete cloud store and by the user disk store.
     */
    private final SportmaniacsPrefs_ prefs;
    /**
     * One Gson built here serves every store, so any serializer settings must be applied to this
     * instance.
     */
    private final Gson gson = new Gson();

    DefaultRepositoryFactory(Context context, OkHttpClient okHttpClient, SharedPreferences sharedPreferences,
                             String clientKey, SportmaniacsPrefs_ prefs) {
        this.context = context;
        this.okHttpClient = okHttpClient;
        this.sharedPreferences = sharedPreferences;
        this.prefs = prefs;
    }

    /**
     * Argument order follows the constructor: disk, then memory, then cloud. A fresh
     * CacheAthleteDataStore per call means a new, empty cache each time.
     */
    AthleteRepository provideAthleteRepository() {
        return new AthleteRepositoryImpl(
                new DiskAthleteDataStore(context, sharedPreferences, gson),
                new CacheAthleteDataStore(),
                new CloudAthleteDataStore(okHttpClient, gson, sharedPreferences, prefs));
    }

    InscriptionRepositoryImpl provideInscriptionRepository() {
        return new InscriptionRepositoryImpl(new CloudInscriptionDataStore(okHttpClient, gson, sharedPreferences));
    }

    LeadRepositoryImpl provideLeadRepository() {
        // The only store handed an explicit base url, taken from Constants.
        return new LeadRepositoryImpl(new CloudLeadDataStore(okHttpClient, gson, sharedPreferences,
                Constants.BASEURL.BASE_SPORTMANIACS));
    }

    PhotoRepositoryImpl providePhotoRepository() {
        return new PhotoRepositoryImpl(new CloudPhotoDataStore(okHttpClient, gson, sharedPreferences));
    }

    RaceRepositoryImpl provideRaceRepository() {
        return new RaceRepositoryImpl(new CloudRaceDataStore(okHttpClient, gson, sharedPreferences));
    }

    RankingRepository provideRankingRepository() {
        // Same disk, memory, cloud order as the athlete repository. The disk store needs only the
        // context, and the memory store needs no dependencies.
        return new RankingRepositoryImpl(
                new DiskRankingDataStore(context),
                new CacheRankingDataStore(),
                new CloudRankingDataStore(okHttpClient, gson, sharedPreferences));
    }

    AppUserRepository provideAppUserRepository() {
        // Here cloud comes before disk, unlike the athlete and ranking repositories, so each
        // argument must match this constructor's parameter order.
        return new AppUserRepositoryImpl(
                new CloudUserDataStore(okHttpClient, gson),
                new DiskUserDataStore(prefs, gson));
    }
}
