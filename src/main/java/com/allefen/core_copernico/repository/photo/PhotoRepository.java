/*
 * Declares photo lookups for a race on top of the generic asynchronous repository for
 * PhotosResponse: one photo by id, all photos, photos near a coordinate and a user's photos. All
 * four answer through a DefaultCallback.
 */
package com.allefen.core_copernico.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.repository.GenericRepositoryAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

/**
 * Photos of a race.
 */
public interface PhotoRepository extends GenericRepositoryAsync<PhotosResponse> {

    void getPhoto(String raceId, String photoId, DefaultCallback<PhotoResponse> callback);

    void getPhotosOfRace(String raceId, DefaultCallback<PhotosResponse> callback);

    /**
     * Coordinates are primitive doubles, so a position is always required and cannot be null.
     */
    void getPhotosOfLocation(String raceId, double latitude, double longitude, DefaultCallback<PhotosResponse> callback);

    void getPhotosOfUser(String raceId, String userId, DefaultCallback<PhotosResponse> callback);

}
