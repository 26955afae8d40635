/*
 * Dagger module that builds the networking objects shared by the app: one Gson, one OkHttp disk
 * cache in the app cache directory, one OkHttpClient, and the two API DAOs built on top of them.
 * The context and base URL are fixed when the module is constructed. The DAO providers take the
 * client and Gson from this module and SharedPreferences from elsewhere in the graph
 * (ServiceModule provides one). Because every provider is @Singleton, each object is built once
 * per component.
 */
package com.allefen.view_live.ioc.modules;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDaoImpl;
import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.dao.twitter.TwitterApiDaoImpl;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

@dagger.Module
public class ApiModule {

    private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String baseUrl;
    private Context context;

    /**
     * The base URL reaches only TwitterApiDaoImpl; the photo DAO is built without it.
     */
    public ApiModule(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        this.context = context;
    }

    @Provides
    @Singleton
    @NonNull
    Gson provideGson() {
        return new GsonBuilder().create();
    }

    @Provides
    @Singleton
    Cache provideHttpCache() {
        // 10 * 1024 * 1024 = 10,485,760 bytes, a 10 MiB cap on the cache directory.
        return new Cache(context.getCacheDir(), 10 * 1024 * 1024);
    }

    @Provides
    @Singleton
    @NonNull
    OkHttpClient provideOkHttpClient(Cache cache) {
        try {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(true);

            // Keeps at most 5 idle connections, and evicts each one after 1 minute unused.
            builder.connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES));
            // A slow server fails a call after 15 seconds in any one phase (connect, read or
            // write).
            builder.connectTimeout(15L, TimeUnit.SECONDS);
            builder.readTimeout(15L, TimeUnit.SECONDS);
            builder.writeTimeout(15L, TimeUnit.SECONDS);

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Provides
    @Singleton
    @NonNull
    TwitterApiDao providesTwitterApiDao(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        return new TwitterApiDaoImpl(okHttpClient, gson, sharedPreferences, baseUrl);
    }

    @Provides
    @Singleton
    @NonNull
    PhotoApiDao providesPhotoApiDao(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        return new PhotoApiDaoImpl(okHttpClient, gson, sharedPreferences);
    }

}
