/*
 * Supplies a PhotoApiDao to the dependency graph. get() pulls an OkHttpClient, a Gson and a
 * SharedPreferences from the three providers and hands them, with the held ApiModule, to the
 * static providesPhotoApiDao, which calls the module's method of the same name. Code that already
 * holds all four values can call the static method directly.
 */
package com.allefen.view_live.ioc.modules;

import android.content.SharedPreferences;

import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvidesPhotoApiDaoFactory implements Factory<PhotoApiDao> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ApiModule_ProvidesPhotoApiDaoFactory(ApiModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public PhotoApiDao get() {
    // The providers are asked in this order on each call, and this class keeps no result, so every
    // get() reaches the module again.
    return providesPhotoApiDao(module, okHttpClientProvider.get(), gsonProvider.get(), sharedPreferencesProvider.get());
  }

  public static ApiModule_ProvidesPhotoApiDaoFactory create(ApiModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ApiModule_ProvidesPhotoApiDaoFactory(module, okHttpClientProvider, gsonProvider, sharedPreferencesProvider);
  }

  public static PhotoApiDao providesPhotoApiDao(ApiModule instance, OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesPhotoApiDao(okHttpClient, gson, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
