/*
 * Provides the SharedPreferences instance from ServiceModule.providesSharedPreferences. get()
 * delegates through the static method using only the stored module.
 */
package com.allefen.view_live.ioc.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSharedPreferencesFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return providesSharedPreferences(module);
  }

  public static ServiceModule_ProvidesSharedPreferencesFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSharedPreferencesFactory(module);
  }

  public static SharedPreferences providesSharedPreferences(ServiceModule instance) {
    // The module decides which preferences are returned and whether one instance is shared. This
    // check only rejects null, with NullPointerException.
    return Preconditions.checkNotNull(instance.providesSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
