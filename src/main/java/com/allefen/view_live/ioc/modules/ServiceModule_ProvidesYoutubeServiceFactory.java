/*
 * Supplies YoutubeServiceImpl, a concrete class rather than an interface, from
 * ServiceModule.providesYoutubeService. Consumers must ask for that exact type to receive it.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesYoutubeServiceFactory implements Factory<YoutubeServiceImpl> {
  private final ServiceModule module;

  public ServiceModule_ProvidesYoutubeServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public YoutubeServiceImpl get() {
    // Delegates to the static method with the stored module, and that method checks the module's
    // result for null.
    return providesYoutubeService(module);
  }

  public static ServiceModule_ProvidesYoutubeServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesYoutubeServiceFactory(module);
  }

  public static YoutubeServiceImpl providesYoutubeService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesYoutubeService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
