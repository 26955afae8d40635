/*
 * Passes photo requests through to one data store: all photos of a race, or those of one athlete
 * found by event and dorsal.
 */
package com.allefen.core_sportmaniacs.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.photo.IPhotoDataStore;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

public class PhotoRepositoryImpl {

    private final IPhotoDataStore cloud;

    public PhotoRepositoryImpl(IPhotoDataStore cloud) {
        this.cloud = cloud;
    }

    public void getAllPhotos(String idRace, String lang, DefaultCallback<PhotosResponse> callback) {
        cloud.getAllPhotos(idRace, lang, callback);
    }

    /**
     * Selects one athlete's photos by race, event and dorsal, in the given language.
     */
    public void getAthletePhotos(String idRace, String idEvent, String dorsal, String lang, DefaultCallback<PhotosResponse> callback) {
        cloud.getAthletePhotos(idRace, idEvent, dorsal, lang, callback);
    }

    /**
     * Clears the store's cache, so the next request fetches photos again.
     */
    public void invalidateCache() {
        cloud.invalidateCache();
    }
}
