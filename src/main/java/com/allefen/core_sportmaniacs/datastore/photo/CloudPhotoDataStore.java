/*
 * Fetches user photos for a race from the Sportmaniacs base URL with GET requests that carry their
 * filters in the query string. Each request is passed to the inherited makeCallReceiveObject
 * together with the caller's callback and PhotosResponse.
 */
package com.allefen.core_sportmaniacs.datastore.photo;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudPhotoDataStore extends GenericApiDaoImplAsync<PhotosResponse> implements IPhotoDataStore {

    public CloudPhotoDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sPref) {
        super(PhotosResponse.class, httpClient, gson, sPref, Constants.BASEURL.BASE_SPORTMANIACS);
    }

    /**
     * Every query value is percent-encoded, so a language such as "pt BR" goes out as lang=pt%20BR
     * and cannot break the query.
     */
    @Override
    public void getAllPhotos(String idRace, String lang, DefaultCallback<PhotosResponse> defaultCallback) {
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "userphotos?idRace=" + Uri.encode(idRace)+"&lang="+Uri.encode(lang))
                .build(), defaultCallback, PhotosResponse.class);
    }

    /**
     * Builds the same userphotos query as getAllPhotos plus dorsal and event. The idEvent argument
     * is sent under the name event, and the URL parameter order is idRace, lang, dorsal, event.
     */
    @Override
    public void getAthletePhotos(String idRace, String idEvent, String dorsal, String lang, DefaultCallback<PhotosResponse> defaultCallback) {
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "userphotos?idRace=" + Uri.encode(idRace)+"&lang="+Uri.encode(lang)+"&dorsal="+Uri.encode(dorsal)+"&event="+Uri.encode(idEvent))
                .build(), defaultCallback, PhotosResponse.class);
    }

    @Override
    public void invalidateCache() {

    }

    @Override
    public void getAllPhotosBounced(String url, String postQuery, PhotosResponse response) {

    }

    @Override
    public void getAthletePhotosBounced(String url, String params, String postQuery, PhotosResponse response) {

    }
}
