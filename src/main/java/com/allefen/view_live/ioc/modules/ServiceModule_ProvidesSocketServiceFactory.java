/*
 * Supplies the core_copernico SocketService from ServiceModule.providesSocketService. get()
 * forwards the stored module to the static method of the same name.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.socket.SocketService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesSocketServiceFactory implements Factory<SocketService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSocketServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public SocketService get() {
    return providesSocketService(module);
  }

  public static ServiceModule_ProvidesSocketServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSocketServiceFactory(module);
  }

  public static SocketService providesSocketService(ServiceModule instance) {
    // The module's result is returned as is unless it is null, which throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(instance.providesSocketService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
