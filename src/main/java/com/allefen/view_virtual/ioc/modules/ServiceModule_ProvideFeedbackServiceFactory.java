/*
 * Wraps ServiceModule.provideFeedbackService as a Dagger Factory of CVFeedbackService and checks
 * that the module returns a value.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.feedback.CVFeedbackService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideFeedbackServiceFactory implements Factory<CVFeedbackService> {
  private final ServiceModule module;

  public ServiceModule_ProvideFeedbackServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVFeedbackService get() {
    // Forwards every call, so whether one CVFeedbackService is reused is up to the module method.
    return provideFeedbackService(module);
  }

  public static ServiceModule_ProvideFeedbackServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideFeedbackServiceFactory(module);
  }

  /**
   * Static form of the provision; checkNotNull makes a null result fail immediately with a
   * NullPointerException carrying this message.
   */
  public static CVFeedbackService provideFeedbackService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideFeedbackService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
