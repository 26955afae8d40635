/*
 * Supplies ApiModule's OkHttpClient through a Dagger Factory. A Cache is obtained from the
 * injected provider when get() runs, then passed to the module.
 */
package com.allefen.view_live.ioc.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  /**
   * Read only inside get(), never at construction, so each client request also produces a Cache.
   */
  private final Provider<Cache> cacheProvider;

  public ApiModule_ProvideOkHttpClientFactory(ApiModule module, Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module, cacheProvider.get());
  }

  public static ApiModule_ProvideOkHttpClientFactory create(ApiModule module, Provider<Cache> cacheProvider) {
    return new ApiModule_ProvideOkHttpClientFactory(module, cacheProvider);
  }

  /**
   * Takes an already-resolved Cache, so callers can pass one directly. Only the returned client is
   * null-checked; the cache argument is passed through unchecked.
   */
  public static OkHttpClient provideOkHttpClient(ApiModule instance, Cache cache) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
