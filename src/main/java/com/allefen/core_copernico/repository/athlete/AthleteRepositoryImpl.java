/*
 * Serves athlete data for a race by combining a cloud, a RAM cache and a disk IAthleteDataStore
 * with local preferences. Reads that can be cached hand a local read, a local store and a cloud
 * read to CacheCloudDataStoreFetcher, which coordinates them; other calls go straight to the cloud
 * store. Athlete data coming from the cloud has flattenEvent(null) applied before callers see it.
 * Race inscriptions live only in preferences as one JSON list, rewritten on every change. Location
 * reads share the fetchedLocationTime map, which limits cloud location requests per athlete and
 * race.
 */
package com.allefen.core_copernico.repository.athlete;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_copernico.datastore.athlete.IAthleteDataStore;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCardResponse;
import com.allefen.core_copernico.model.AthleteDistance;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.AthleteRace;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.model.user.AthleteRaceList;
import com.allefen.core_copernico.service.athlete.AthleteLocationUpdateListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implementacion de la interacion con datos de competidores de la API de Copernico.
 */
public class AthleteRepositoryImpl implements AthleteRepository {

    /**
     * Minimum gap in milliseconds between cloud location fetches for one athlete and race. A fetch
     * recorded 20000 ms ago blocks a new one, while one recorded 31000 ms ago allows it.
     */
    private static final int MAX_LOCATION_CLOUD_FETCH = 30000;
    /**
     * Maximum age in milliseconds for a cached location to count as fresh. It is compared against
     * System.currentTimeMillis, so location timestamps must be epoch milliseconds.
     */
    private static final int MAX_LOCATION_LIFETIME = 120000;
    /**
     * Package-visible, together with dsDisk, because AthletesFetcher reads and writes through both
     * stores directly.
     */
    final IAthleteDataStore dsCloud;
    final IAthleteDataStore dsDisk;
    private IAthleteDataStore dsCache;
    private CopernicoPrefs_ myPrefs;
    /**
     * Keyed by athleteId + "." + race and shared by every getLocation call on this instance.
     * Entries are only added or overwritten, never removed.
     */
    private Map<String, Long> fetchedLocationTime = new HashMap<>();

    /**
     * Constructor del repositorio. Inicializa todos los datasources.
     *
     * @param myPrefs Preferencias.
     * @param dsCloud Datasource cloud de competidores de Copernico.
     * @param dsCache Datasource cache de competidores de Copernico.
     * @param dsDisk  Datasource disk de competidores de Copernico.
     */
    public AthleteRepositoryImpl(CopernicoPrefs_ myPrefs, IAthleteDataStore dsCloud, IAthleteDataStore dsCache, IAthleteDataStore dsDisk) {
        this.myPrefs = myPrefs;
        this.dsCache = dsCache;
        this.dsCloud = dsCloud;
        this.dsDisk = dsDisk;
    }

    @Override
    public void getAthlete(final String race, final String athleteId, final DefaultCallback<Athlete> callback) {
        final String race_ = race;
        final String athleteId_ = athleteId;
        // Fetcher con estategia normal.
        new CacheCloudDataStoreFetcher<Athlete>() {
            @Override
            public void fetchCloudDataStore(final DefaultCallback<Athlete> result) {
                dsCloud.getAthlete(race_, athleteId_, new DefaultCallback<Athlete>() {
                    @Override
                    public void onSuccess(Athlete athlete) {
                        // A null athlete or null data is passed on unchanged; otherwise the event
                        // data is flattened before it reaches the fetcher and the cache.
                        if (athlete != null && athlete.getData() != null) {
                            athlete.getData().flattenEvent(null);
                        }
                        result.onSuccess(athlete);
                    }

                    @Override
                    public void onFailure(String description, int statusCode) {
                        result.onFailure(description, statusCode);
                    }
                });
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<Athlete> callback) {
                dsCache.getAthlete(race_, athleteId_, callback);
            }

            @Override
            public void storeRamDataStore(Athlete object) {
                // Uses the same race and athlete keys as the cache read above, so the stored
                // object is filed under the key that fetchRamDataStore looks up.
                dsCache.getAthleteBounced(race_, athleteId_, object);
            }
        }.fetch(callback);
    }

    @Override
    public void getAthleteDistanceByChip(final String race, String chip, final DefaultCallback<AthleteDistance> callback) {
        // Goes straight to the cloud store, with no cache read or write; the calls up to
        // getInscriptionAthleteId follow the same pattern.
        dsCloud.getAthleteDistanceByChip(race, chip, callback);
    }

    @Override
    public void getAthleteCard(final String athleteId, final String race, final DefaultCallback<AthleteCardResponse> callback) {
        new CacheCloudDataStoreFetcher<AthleteCardResponse>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<AthleteCardResponse> callback) {
                dsCloud.getAthleteCard(athleteId, race, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthleteCardResponse> callback) {
                dsCache.getAthleteCard(athleteId, race, callback);
            }

            @Override
            public void storeRamDataStore(AthleteCardResponse userInfoCard) {
                dsCache.getAthleteCardBounced(athleteId, race, userInfoCard);
            }
        }.fetch(callback);
    }

    @Override
    public void getAthletes(final String race, final DefaultCallback<AthletesResponse> callback) {
        // Here the local layer is the disk store, not the RAM cache, so the full list can be
        // reused across cache invalidations that only touch RAM.
        new CacheCloudDataStoreFetcher<AthletesResponse>() { // Fetcher que prioriza la cache de disco.
            @Override
            public void fetchRamDataStore(DefaultCallback<AthletesResponse> callback) {
                dsDisk.getAthletes(race, callback);
            }

            @Override
            public void storeRamDataStore(AthletesResponse object) {
                // The callback is null, so the outcome of the disk write is never reported.
                dsDisk.postAthletes(race, object, null);
            }

            @Override
            public void fetchCloudDataStore(final DefaultCallback<AthletesResponse> result) {
                dsCloud.getAthletes(race, new DefaultCallback<AthletesResponse>() {
                    @Override
                    public void onSuccess(AthletesResponse athletesResponse) {
                        if (athletesResponse != null && athletesResponse.getData() != null) {
                            // Each athlete in the list is flattened, matching what getAthlete does
                            // for a single athlete.
                            for (DataAthlete a : athletesResponse.getData()) {
                                a.flattenEvent(null);
                            }
                        }
                        result.onSuccess(athletesResponse);
                    }

                    @Override
                    public void onFailure(String description, int statusCode) {
                        result.onFailure(description, statusCode);
                    }
                });
            }
        }.fetch(callback);
    }

    @Override
    public void getAthletes(final String race, final String filter, final DefaultCallback<AthletesResponse> callback) {
        // Filtered requests use AthletesFetcher, which always applies the filter through the disk
        // store, even after a cloud download.
        new AthletesFetcher(this, race, filter).fetch(callback);
    }

    @Override
    public void getAthleteDistance(final String race, final String athleteId, final DefaultCallback<Double> callback) {
        // Always asks the cloud store and bypasses the cache layers, so every call costs a network
        // request.
        dsCloud.getAthlete(race, athleteId, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete athlete) {
                if (athlete == null || athlete.getData() == null) {
                    // A missing athlete or missing data is reported as a failure with a null
                    // description and status 0.
                    callback.onFailure(null, 0);
                    return;
                }
                callback.onSuccess(athlete.getData().getDistance());
            }

            @Override
            public void onFailure(String description, int statusCode) {
                callback.onFailure(description, statusCode);
            }
        });
    }

    @Override
    public void postEmergency(final String race, final String athleteId, Location location, final DefaultCallback<String> defaultCallback) {
        dsCloud.postEmergency(race, athleteId, location, defaultCallback);
    }

    @Override
    public void postRetired(final String race, final String athleteId, final DefaultCallback<String> defaultCallback) {
        dsCloud.postRetired(race, athleteId, defaultCallback);
    }

    @Override
    public void getTimes(String athleteId, String race, String point, DefaultCallback<HashMap<String, Time>> callback) {
        dsCloud.getTimes(athleteId, race, point, callback);
    }

    @Override
    public void getRanking(String athleteId, String race, String category, DefaultCallback<HashMap<String, Ranking>> callback) {
        dsCloud.getRanking(athleteId, race, category, callback);
    }

    @Override
    public void getInscriptionAthletes(String raceId, String surname, DefaultCallback<AthletesResponse> callback) {
        dsCloud.getInscriptionAthletes(raceId, surname, callback);
    }

    @Override
    public void getInscriptionAthleteBirthday(String raceId, String date, String dorsal, DefaultCallback<AthletesResponse> callback) {
        dsCloud.getInscriptionAthleteBirthday(raceId, date, dorsal, callback);
    }

    @Override
    public void getInscriptionAthleteId(String raceId, DataAthlete athlete, DefaultCallback<AthleteIdResponse> callback) {
        dsCloud.getInscriptionAthleteId(raceId, athlete, callback);
    }

    /**
     * Stored only in preferences, with no cloud call; success is reported with null once the JSON
     * has been written.
     */
    @Override
    public void postAthleteInscription(DataAthlete athlete, String raceId, DefaultCallback<AthletePostResponse> callback) {
        Gson gson = new Gson();
        AthleteRaceList inscriptions;

        try{
            // An unset preference reads as "[]". Any exception while parsing falls back to an
            // empty list, which then replaces the stored value when the list is written back.
            inscriptions = gson.fromJson(myPrefs.userInscription().getOr("[]"), AthleteRaceList.class);
        }catch (Exception e){
            inscriptions = new AthleteRaceList();
        }

        AthleteRace inscription = inscriptions.findByRace(raceId);
        if(inscription == null){
            // No entry exists for this race, so a new one is created with raceId as its race name
            // and the given athlete.
            AthleteRace newInscription = new AthleteRace();
            newInscription.setRaceName(raceId);
            newInscription.setAthlete(athlete);
            inscriptions.add(newInscription);
        }else{
            inscription.setAthlete(athlete);
            inscriptions.replaceByRace(raceId, athlete);
        }
        // The whole list is serialized and written back before the callback runs, so a following
        // getAthleteInscription sees the change.
        myPrefs.userInscription().put(gson.toJson(inscriptions));
        callback.onSuccess(null);
    }

    @Override
    public void deleteAthleteInscription(String raceId, DefaultCallback<Boolean> callback) {
        Gson gson = new Gson();
        AthleteRaceList inscriptions;
        try{
            inscriptions = gson.fromJson(myPrefs.userInscription().getOr("[]"), AthleteRaceList.class);
        }catch (Exception e){
            inscriptions = new AthleteRaceList();
        }

        // The list is written back even when nothing matched, and the callback receives whether an
        // entry was removed.
        boolean deleted = inscriptions.deleteByRace(raceId);
        myPrefs.userInscription().put(gson.toJson(inscriptions));
        callback.onSuccess(deleted);
    }

    @Override
    public void getAthleteInscription(String raceId, DefaultCallback<DataAthlete> callback) {
        Gson gson = new Gson();
        AthleteRaceList inscriptions;
        try{
            inscriptions = gson.fromJson(myPrefs.userInscription().getOr("[]"), AthleteRaceList.class);
        }catch (Exception e){
            inscriptions = new AthleteRaceList();
        }

        AthleteRace inscription = inscriptions.findByRace(raceId);
        if(inscription != null){
            callback.onSuccess(inscription.getAthlete());
        }else{
            // An unknown race is reported as success with null, not as a failure.
            callback.onSuccess(null);
        }
    }

    @Override
    public void postLocation(final String race, final String athleteId, final Location location, final DefaultCallback<Boolean> callback) {
        // The same callback instance goes to both the cloud store and the cache store.
        dsCloud.postLocation(race, athleteId, location, callback);
        dsCache.postLocation(race, athleteId, location, callback);
    }

    /**
     * Returns false when this athlete and race had a cloud fetch recorded no more than
     * MAX_LOCATION_CLOUD_FETCH ms ago. Otherwise it returns true and, when setup is set, records
     * the current time. The attempt therefore counts as a fetch even if the cloud call later
     * fails.
     */
    private boolean canFetchLocationFromCloud(final String athleteId, final String race, boolean setup) {
        // Checa si se ha actualizado la localizacion desde la nube recientemente.
        if (fetchedLocationTime.containsKey(athleteId + "." + race)) {
            Long locationTime = fetchedLocationTime.get(athleteId + "." + race);
            if (locationTime != null && System.currentTimeMillis() - locationTime <= MAX_LOCATION_CLOUD_FETCH) {
                return false;
            }
        }

        // Este fetch no es simplemente un check si se puede actualizar o no, si no tambien un setup.
        if (setup) {
            fetchedLocationTime.put(athleteId + "." + race, System.currentTimeMillis());
        }

        return true;
    }

@Override
public void getLocation(final String athleteId, final String race, final AthleteLocationUpdateListener callback) {
        // Holds a cached location that was too old to return directly, so the final callback can
        // use it as a fallback or pass it along as the previous location.
        final AtomicReference<Location> atomicLocation = new AtomicReference<>();

        // Examina si el Fetch correspondiente debe acceder o no a la cache.
        new CacheCloudDataStoreFetcher<Location>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<Location> callback) {
                // Passing setup as true records this attempt, so for the next 30000 ms this path
                // fails immediately.
                if (canFetchLocationFromCloud(athleteId, race, true)) {
                    dsCloud.getLocation(athleteId, race, callback);
                } else {
                    // Throttled requests fail with status 0 rather than hitting the cloud.
                    callback.onFailure(null, 0);
                }
            }

            @Override
            public void fetchRamDataStore(final DefaultCallback<Location> result) {
                dsCache.getLocation(athleteId, race, new DefaultCallback<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null && location.getTimestamp() != null) {
                            // With MAX_LOCATION_LIFETIME at 120000, a timestamp 100000 ms old is
                            // returned as is. One 130000 ms old is kept in atomicLocation and the
                            // read reports failure.
                            if (System.currentTimeMillis() - location.getTimestamp() <= MAX_LOCATION_LIFETIME) {
                                result.onSuccess(location);
                            } else {
                                // La ubicación que hay no es fresca.
                                atomicLocation.set(location);
                                result.onFailure(null, 0);
                            }
                        } else {
                            // No hay ubicación en la cache.
                            result.onFailure(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(String description, int statusCode) {
                        result.onFailure(description, statusCode);
                    }
                });
            }

            // Cloud locations are not written to the cache here; only postLocation and
            // patchLocation fill the cache.
            @Override
            public void storeRamDataStore(Location object) {
                //Empty by design
            }
        }.fetch(new DefaultCallback<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A valid location is delivered together with the stale cached one, or null if
                // there was none; an invalid location follows the failure path.
                if (location.isValid()) {
                    callback.onSuccess(location, atomicLocation.get());
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String description, int statusCode) {
                // When every source failed but a stale cached location exists, that location is
                // reported as success with null as the second argument. Otherwise the failure is
                // passed on with the status forced to 0.
                if (atomicLocation.get() != null) {
                    callback.onSuccess(atomicLocation.get(), null);
                } else {
                    callback.onFailure(description, 0);
                }
            }
        });
    }

    @Override
    public void patchLocation(final String race, final String athleteId, final Location location) {
        // Updates only the RAM cache, with a null callback, so nothing is sent to the cloud and no
        // result is reported.
        dsCache.postLocation(race, athleteId, location, null);
    }

    @Override
    public void get(String raceId, DefaultCallback<Athlete> defaultCallback) {
        dsCloud.get(raceId, defaultCallback);
    }

    @Override
    public void getBitmap(final String remoteURL, DefaultCallback<Bitmap> defaultCallback) {
        // Fetcher con estrategia de cache inicial en disco.
        new CacheCloudDataStoreFetcher<Bitmap>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<Bitmap> cb) {
                dsDisk.getBitmap(remoteURL, cb);
            }

            @Override
            public void storeRamDataStore(Bitmap object) {
                // Stores the downloaded bitmap on disk under its URL with a null callback, so
                // failures of the write go unreported.
                dsDisk.getBitmapBounced(remoteURL, object, null);
            }

            @Override
            public void fetchCloudDataStore(final DefaultCallback<Bitmap> cb) {
                dsCloud.getBitmap(remoteURL, cb);
            }
        }.fetch(defaultCallback);
    }

    @Override
    public void invalidateAnyCache() {
        // Asks all three stores to drop their athlete lists.
        dsDisk.invalidateAthletes();
        dsCache.invalidateAthletes();
        dsCloud.invalidateAthletes();
    }

    @Override
    public void invalidateAthlete(String raceId, String athleteId) {
        // Clears one athlete from the cache and disk stores only; the cloud store is left
        // untouched.
        dsCache.invalidateAthlete(raceId, athleteId);
        dsDisk.invalidateAthlete(raceId, athleteId);
    }
}
