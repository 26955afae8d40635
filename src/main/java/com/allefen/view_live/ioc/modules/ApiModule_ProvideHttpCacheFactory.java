/*
 * Wraps ApiModule's HTTP Cache as a Dagger Factory. Each get() asks the module again, so whether
 * one Cache is shared depends on the module or on whoever holds this factory.
 */
package com.allefen.view_live.ioc.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Cache;

public final class ApiModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final ApiModule module;

  public ApiModule_ProvideHttpCacheFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Cache get() {
    return provideHttpCache(module);
  }

  public static ApiModule_ProvideHttpCacheFactory create(ApiModule module) {
    return new ApiModule_ProvideHttpCacheFactory(module);
  }

  /**
   * Static, so it needs no factory instance. A null from the module becomes a NullPointerException
   * here rather than reaching an injected field.
   */
  public static Cache provideHttpCache(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideHttpCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
