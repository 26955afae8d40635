/*
 * Builds GET requests for race photo endpoints under the base URL and passes each, with the
 * response class to parse, to makeCallReceiveObject from the asynchronous parent DAO, which
 * delivers the result to the callback. The four methods differ only in path and query string: one
 * photo by id, all photos of a race, photos near a latitude and longitude, or photos of a user.
 */
package com.allefen.core_copernico.datastore.dao.api.photo;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PhotoApiDaoImpl extends GenericApiDaoImplAsync<PhotosResponse> implements PhotoApiDao
{
	private Gson gson;

	public PhotoApiDaoImpl(OkHttpClient client, Gson gson, SharedPreferences sharedPreferences)
	{
		// The parent also receives the base URL, yet each request below still builds its full URL
		// itself.
		super(PhotoResponse.class, client, gson, sharedPreferences, Constants.BASEURL.BASE);
		this.gson = gson;
	}

	//////////////////////////////////////////////////////////////////////
	//							Photo Services                          //
	//////////////////////////////////////////////////////////////////////

	@Override
	public void getPhoto(String idRace, String idPhoto, DefaultCallback<PhotoResponse> callback)
	{
		// For idRace "7" and idPhoto "42" the path after the base is races/7/photos/42.
		Request request = new Request.Builder()
				.get()
				.url(Constants.BASEURL.BASE + "races/" + idRace + "/photos/" + idPhoto)
				.build();

		// The response class is passed per call, so this request is parsed as a single
		// PhotoResponse rather than the PhotosResponse list type of the class.
		makeCallReceiveObject(request, callback, PhotoResponse.class);
	}

	@Override
	public void getPhotosOfRace(String idRace, DefaultCallback<PhotosResponse> callback)
	{
		Request request = new Request.Builder()
				.get()
				.url(Constants.BASEURL.BASE + "races/" + idRace + "/photos")
				.build();

		makeCallReceiveObject(request, callback, PhotosResponse.class);
	}

	@Override
	public void getPhotosOfLocation(String idRace, double latitude, double longitude, DefaultCallback<PhotosResponse> callback)
	{
		// String.valueOf(double) uses Java's default formatting: 40.4 gives "40.4", while 0.0001
		// gives "1.0E-4".
		Request request = new Request.Builder()
				.get()
				.url(Constants.BASEURL.BASE + "races/" + idRace + "/photos" + "?latitude=" + String
						.valueOf(latitude) + "&longitude=" + String.valueOf(longitude))
				.build();

		makeCallReceiveObject(request, callback, PhotosResponse.class);
	}

	@Override
	public void getPhotosOfUser(String idRace, String username, DefaultCallback<PhotosResponse> callback)
	{
		Request request = new Request.Builder()
				.get()
				.url(Constants.BASEURL.BASE + "races/" + idRace + "/photos" + "?user=" + username)
				.build();

		makeCallReceiveObject(request, callback, PhotosResponse.class);
	}
}
