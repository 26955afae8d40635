/*
 * Implements the photo contract by delegating each call unchanged to the photo repository passed
 * to the constructor, cache invalidation included. Any caching, and whatever invalidateCache
 * really clears, lives in that repository.
 */
package com.allefen.core_sportmaniacs.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.repository.photo.PhotoRepositoryImpl;

public class PhotoServiceImpl implements PhotoService {

    private PhotoRepositoryImpl repository;

    public PhotoServiceImpl(PhotoRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void getAllPhotos(String idRace, String lang, DefaultCallback<PhotosResponse> callback) {
        repository.getAllPhotos(idRace, lang, callback);
    }

    @Override
    public void getAthletePhotos(String idRace, String idEvent, String dorsal, String lang, DefaultCallback<PhotosResponse> callback) {
        repository.getAthletePhotos(idRace, idEvent, dorsal, lang, callback);
    }

    @Override
    public void invalidateCache() {
        // Nothing is cleared here; the effect on later getAllPhotos and getAthletePhotos calls
        // depends entirely on the repository.
        repository.invalidateCache();
    }
}
