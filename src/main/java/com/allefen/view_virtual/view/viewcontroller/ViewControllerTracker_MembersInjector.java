/*
 * Implements Dagger's MembersInjector for ViewControllerTracker. It holds one Provider for each
 * injected field. injectMembers calls get() on each provider in turn and assigns the value
 * directly to the matching protected field: trackingService, virtualRacesService, appService,
 * appUserService, then feedbackService. The static inject methods set a single field, and the
 * direct field writes work because this class shares the tracker's package.
 */
package com.allefen.view_virtual.view.viewcontroller;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.app.AppService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ViewControllerTracker_MembersInjector implements MembersInjector<ViewControllerTracker> {

  /**
   * Each provider is used only inside injectMembers, so a value is fetched at injection time
   * rather than when the injector is built.
   */
  private final Provider<CVTrackingService> trackingServiceProvider;
  private final Provider<VirtualRacesService> virtualRacesServiceProvider;
  private final Provider<AppService> appServiceProvider;
  private final Provider<AppUserService> appUserServiceProvider;
  private final Provider<CVFeedbackService> feedbackServiceProvider;

  public ViewControllerTracker_MembersInjector(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<AppService> appServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<CVFeedbackService> feedbackServiceProvider) {
    this.trackingServiceProvider = trackingServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.feedbackServiceProvider = feedbackServiceProvider;
  }

  /**
   * Equivalent to the constructor. It exposes the result only as the MembersInjector interface.
   */
  public static MembersInjector<ViewControllerTracker> create(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<AppService> appServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<CVFeedbackService> feedbackServiceProvider) {
    return new ViewControllerTracker_MembersInjector(
        trackingServiceProvider,
        virtualRacesServiceProvider,
        appServiceProvider,
        appUserServiceProvider,
        feedbackServiceProvider);
  }

  /**
   * Overwrites all five fields on every call. Injecting the same instance twice asks every
   * provider again.
   */
  @Override
  public void injectMembers(ViewControllerTracker instance) {
    injectTrackingService(instance, trackingServiceProvider.get());
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectFeedbackService(instance, feedbackServiceProvider.get());
  }

  /**
   * The annotation records the fully qualified field name that this method sets.
   */
  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker.trackingService")
  public static void injectTrackingService(
      ViewControllerTracker instance, CVTrackingService trackingService) {
    instance.trackingService = trackingService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker.virtualRacesService")
  public static void injectVirtualRacesService(
      ViewControllerTracker instance, VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker.appService")
  public static void injectAppService(ViewControllerTracker instance, AppService appService) {
    instance.appService = appService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker.appUserService")
  public static void injectAppUserService(
      ViewControllerTracker instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  @InjectedFieldSignature(
      "com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker.feedbackService")
  public static void injectFeedbackService(
      ViewControllerTracker instance, CVFeedbackService feedbackService) {
    instance.feedbackService = feedbackService;
  }
}
