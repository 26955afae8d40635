/*
 * Builds the TwitterApiDao for the dependency graph from an OkHttpClient, a Gson and a
 * SharedPreferences. get() takes one value from each provider and passes them, with the stored
 * ApiModule, to the static providesTwitterApiDao, which delegates to the module. Callers that
 * already hold the values can use the static method and skip the providers.
 */
package com.allefen.view_live.ioc.modules;

import android.content.SharedPreferences;

import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvidesTwitterApiDaoFactory implements Factory<TwitterApiDao> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ApiModule_ProvidesTwitterApiDaoFactory(ApiModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public TwitterApiDao get() {
    // Nothing is cached here, so each call draws new values from the providers and asks the module
    // for a dao, new or shared as the module decides.
    return providesTwitterApiDao(module, okHttpClientProvider.get(), gsonProvider.get(), sharedPreferencesProvider.get());
  }

  public static ApiModule_ProvidesTwitterApiDaoFactory create(ApiModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ApiModule_ProvidesTwitterApiDaoFactory(module, okHttpClientProvider, gsonProvider, sharedPreferencesProvider);
  }

  public static TwitterApiDao providesTwitterApiDao(ApiModule instance, OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.providesTwitterApiDao(okHttpClient, gson, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
