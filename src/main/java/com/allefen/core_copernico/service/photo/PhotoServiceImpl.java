/*
 * Serves photo lookups for a race, by photo id, for the whole race, near a coordinate, or for a
 * user. The repository goes to the generic async base and is also kept here with its
 * photo-specific type. Each method forwards its arguments and callback to the repository and
 * returns nothing, so results arrive only through the callback.
 */
package com.allefen.core_copernico.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.impl.GenericServiceImplAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.repository.photo.PhotoRepository;

public class PhotoServiceImpl extends GenericServiceImplAsync<PhotosResponse> implements PhotoService {

    /**
     * The same object handed to the base class, kept with its photo-specific type for the calls
     * below.
     */
    private PhotoRepository repository;

    public PhotoServiceImpl(PhotoRepository repository) {
        super(repository);
        this.repository = repository;
    }

    @Override
    public void getPhoto(String idRace,String idPhoto, DefaultCallback<PhotoResponse> callback) {

        repository.getPhoto(idRace,idPhoto, callback);
    }

    @Override
    public void getPhotosOfRace(String idRace,DefaultCallback<PhotosResponse> callback) {

        repository.getPhotosOfRace(idRace,callback);
    }

    @Override
    public void getPhotosOfLocation(String idRace,double latitude, double longitude, DefaultCallback<PhotosResponse> callback) {

        repository.getPhotosOfLocation(idRace,latitude, longitude, callback);
    }

    @Override
    public void getPhotosOfUser(String idRace,String userId, DefaultCallback<PhotosResponse> callback) {

        repository.getPhotosOfUser(idRace,userId, callback);
    }
}
