/*
 * Exposes photo queries for a race by forwarding each call, with its arguments and callback
 * unchanged, to a PhotoApiDao, which is also the data source given to the generic async repository
 * base. Nothing is cached or transformed here, and results and failures arrive only through the
 * callbacks the DAO invokes.
 */
package com.allefen.core_copernico.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.repository.GenericRepositoryImplAsync;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

public class PhotoRepositoryImpl
        extends GenericRepositoryImplAsync<PhotosResponse>
        implements PhotoRepository {

    /**
     * Typed reference kept so the photo-specific DAO methods can be called; the same object is
     * passed to the superclass constructor.
     */
    private PhotoApiDao dao;

    public PhotoRepositoryImpl(PhotoApiDao dao) {
        super(dao);
        this.dao = dao;
    }

    @Override
    public void getPhoto(String raceId, String photoId, DefaultCallback<PhotoResponse> callback) {
        dao.getPhoto(raceId, photoId, callback);
    }

    @Override
    public void getPhotosOfRace(String raceId, DefaultCallback<PhotosResponse> callback) {
        dao.getPhotosOfRace(raceId, callback);
    }

    @Override
    public void getPhotosOfLocation(String raceId, double latitude, double longitude, DefaultCallback<PhotosResponse> callback) {
        dao.getPhotosOfLocation(raceId, latitude, longitude, callback);
    }

    @Override
    public void getPhotosOfUser(String raceId, String userId, DefaultCallback<PhotosResponse> callback) {
        dao.getPhotosOfUser(raceId, userId, callback);
    }
}
