/*
 * Declares asynchronous photo lookups for a race, each taking the race id plus a selector (photo
 * id, coordinates or username) and answering through a DefaultCallback; only getPhoto yields a
 * single PhotoResponse, the rest a PhotosResponse.
 */
package com.allefen.core_copernico.datastore.dao.api.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.GenericApiDaoAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

/**
 * Photos of a race from the Copernico API.
 */
public interface PhotoApiDao extends GenericApiDaoAsync<PhotosResponse> {

    void getPhoto(String idRace, String idPhoto, DefaultCallback<PhotoResponse> callback);

    void getPhotosOfRace(String idRace, DefaultCallback<PhotosResponse> callback);

    void getPhotosOfLocation(String idRace, double latitude, double longitude, DefaultCallback<PhotosResponse> callback);

    void getPhotosOfUser(String idRace, String username, DefaultCallback<PhotosResponse> callback);

}
