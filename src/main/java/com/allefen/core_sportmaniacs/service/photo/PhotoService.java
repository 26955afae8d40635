/*
 * Contract for fetching every photo of a race, or those of one athlete by event and dorsal, in a
 * language, and for dropping cached photos.
 */
package com.allefen.core_sportmaniacs.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

public interface PhotoService {

    void getAllPhotos(String idRace, String lang, DefaultCallback<PhotosResponse> callback);

    void getAthletePhotos(String idRace, String idEvent, String dorsal, String lang, DefaultCallback<PhotosResponse> callback);

    void invalidateCache();
}
