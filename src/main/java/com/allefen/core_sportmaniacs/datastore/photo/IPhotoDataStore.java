/*
 * Declares photo queries for a whole race or one athlete's dorsal in a language, a cache reset,
 * and Bounced writers.
 */
package com.allefen.core_sportmaniacs.datastore.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

public interface IPhotoDataStore {

    void getAllPhotos(String idRace, String lang, DefaultCallback<PhotosResponse> defaultCallback);

    void getAthletePhotos(String idRace, String idEvent, String dorsal, String lang, DefaultCallback<PhotosResponse> defaultCallback);

    void invalidateCache();

    /**
     * The Bounced writers key on a url and post query, not the race ids the readers take.
     */
    void getAllPhotosBounced(String url, String postQuery, PhotosResponse response);

    void getAthletePhotosBounced(String url, String params, String postQuery, PhotosResponse response);
}
