/*
 * Declares the same four photo lookups as PhotoRepository on top of the generic asynchronous
 * service for PhotosResponse. Here idRace and idPhoto name the race and the photo.
 */
package com.allefen.core_copernico.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.GenericServiceAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

/**
 * Photos of a race.
 */
public interface PhotoService extends GenericServiceAsync<PhotosResponse> {

    void getPhoto(String idRace, String idPhoto, DefaultCallback<PhotoResponse> callback);

    void getPhotosOfRace(String idRace, DefaultCallback<PhotosResponse> callback);

    /**
     * Coordinates are primitive doubles, so a position is always required.
     */
    void getPhotosOfLocation(String idRace, double latitude, double longitude, DefaultCallback<PhotosResponse> callback);

    void getPhotosOfUser(String idRace, String userId, DefaultCallback<PhotosResponse> callback);

}
