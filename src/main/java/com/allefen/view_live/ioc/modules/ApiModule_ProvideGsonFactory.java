/*
 * Exposes ApiModule's Gson to Dagger as a Factory: get() calls the static provideGson, which asks
 * the module for a Gson on each call.
 */
package com.allefen.view_live.ioc.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final ApiModule module;

  public ApiModule_ProvideGsonFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static ApiModule_ProvideGsonFactory create(ApiModule module) {
    return new ApiModule_ProvideGsonFactory(module);
  }

  /**
   * Checks the module's result and throws NullPointerException with this message if it is null, so
   * a null Gson is never handed to dependents.
   */
  public static Gson provideGson(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
