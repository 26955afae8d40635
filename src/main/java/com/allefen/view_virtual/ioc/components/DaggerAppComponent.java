/*
 * Implements AppComponent by giving each screen, fragment or view controller the services it needs
 * from one ServiceModule. Construction goes through the nested Builder: builder(), then
 * serviceModule(...), then build(). ViewVirtualApp runs exactly this chain with the factories it
 * received. Every public inject overload delegates to a private helper that calls the target's
 * members injector once per field, and each helper asks the module's provide method for a value
 * right before assigning it. The module reference is the only state; it is fixed at construction
 * and read by every helper.
 */
package com.allefen.view_virtual.ioc.components;

import com.allefen.view_virtual.ioc.modules.ServiceModule;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAppServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAppUserServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAssetsServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCVInscriptionServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCVRaceServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCVTrackingServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCopRaceServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideFeedbackServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideSMRaceServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideSyncServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideVirtualRacesServiceFactory;
import com.allefen.view_virtual.view.ActivityAthleteIdentify;
import com.allefen.view_virtual.view.ActivityAthleteIdentify_MembersInjector;
import com.allefen.view_virtual.view.ActivityInformation;
import com.allefen.view_virtual.view.ActivityInformation_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.ActivityTrackerT3_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrackingDone;
import com.allefen.view_virtual.view.ActivityTrackingDone_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrackingError;
import com.allefen.view_virtual.view.ActivityTrackingError_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrainingDetail;
import com.allefen.view_virtual.view.ActivityTrainingDetail_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrainingList;
import com.allefen.view_virtual.view.ActivityTrainingList_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrialDetail;
import com.allefen.view_virtual.view.ActivityUploading;
import com.allefen.view_virtual.view.ActivityUploading_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS_MembersInjector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector_MembersInjector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker_MembersInjector;

import dagger.internal.Preconditions;

/**
 * Holds no per-service fields or cached providers, so every injection asks the module again.
 * Whether two targets share a service instance depends only on what ServiceModule's provide
 * methods return.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Set once in the constructor. It is never null, because Builder.build refuses to create a
   * component without it.
   */
  private final ServiceModule serviceModule;

  /**
   * Private, so Builder.build is the only way in, and build has already checked the module.
   */
  private DaggerAppComponent(ServiceModule serviceModuleParam) {
    this.serviceModule = serviceModuleParam;
  }

  /**
   * Returns a fresh builder on each call. Builders share nothing, so two builds with different
   * modules give two independent components.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The public overloads pass straight to private helpers that return the same instance. That
   * return value is dropped here, so callers see injection only as changes to the object they
   * passed.
   */
  @Override
  public void inject(ActivityInformation activityInformation) {
    injectActivityInformation(activityInformation);
  }

  @Override
  public void inject(ActivityAthleteIdentify activityAthleteIdentify) {
    injectActivityAthleteIdentify(activityAthleteIdentify);
  }

  @Override
  public void inject(ActivityTrackerT3 activityTrackerT3) {
    injectActivityTrackerT3(activityTrackerT3);
  }

  @Override
  public void inject(ActivityTrackingDone activityTrackingDone) {
    injectActivityTrackingDone(activityTrackingDone);
  }

  @Override
  public void inject(ActivityUploading activityUploading) {
    injectActivityUploading(activityUploading);
  }

  @Override
  public void inject(ActivityTrackingError activity) {
    injectActivityTrackingError(activity);
  }

  @Override
  public void inject(ActivityTrainingDetail activity) {
    injectActivityTrainingDetail(activity);
  }

  @Override
  public void inject(ActivityTrainingList activity) {
    injectActivityTrainingList(activity);
  }

  /**
   * The argument is never read, so this call leaves the ActivityTrialDetail exactly as it was.
   */
  @Override
  public void inject(ActivityTrialDetail activityTrialDetail) {
    // No members to inject.
  }

  @Override
  public void inject(FragmentWarmingGPS fragmentWarmingGPS) {
    injectFragmentWarmingGPS(fragmentWarmingGPS);
  }

  @Override
  public void inject(ViewControllerEventSelector viewControllerEventSelector) {
    injectViewControllerEventSelector(viewControllerEventSelector);
  }

  @Override
  public void inject(FragmentEventDetail fragmentEventDetail) {
    injectFragmentEventDetail(fragmentEventDetail);
  }

  @Override
  public void inject(ViewControllerTracker viewControllerTracker) {
    injectViewControllerTracker(viewControllerTracker);
  }

  /**
   * Sets a single field, the inscription service from the module.
   */
  private ActivityInformation injectActivityInformation(ActivityInformation instance) {
    ActivityInformation_MembersInjector.injectInscriptionService(instance, ServiceModule_ProvideCVInscriptionServiceFactory.provideCVInscriptionService(serviceModule));
    return instance;
  }

  /**
   * Sets four fields in turn: the app, assets, inscription and race services. Each value is
   * requested from the module right before it is assigned.
   */
  private ActivityAthleteIdentify injectActivityAthleteIdentify(
      ActivityAthleteIdentify instance) {
    ActivityAthleteIdentify_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ActivityAthleteIdentify_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ActivityAthleteIdentify_MembersInjector.injectInscriptionService(instance, ServiceModule_ProvideCVInscriptionServiceFactory.provideCVInscriptionService(serviceModule));
    ActivityAthleteIdentify_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    return instance;
  }

  /**
   * The tracker screen receives only the feedback service from this component.
   */
  private ActivityTrackerT3 injectActivityTrackerT3(ActivityTrackerT3 instance) {
    ActivityTrackerT3_MembersInjector.injectFeedbackService(instance, ServiceModule_ProvideFeedbackServiceFactory.provideFeedbackService(serviceModule));
    return instance;
  }

  /**
   * The widest activity injection, with six services including tracking, app-user and feedback. If
   * a module provide method throws, the sequence stops partway: fields assigned before it stay set
   * and the later ones are left unset.
   */
  private ActivityTrackingDone injectActivityTrackingDone(ActivityTrackingDone instance) {
    ActivityTrackingDone_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAppUserService(instance, ServiceModule_ProvideAppUserServiceFactory.provideAppUserService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectFeedbackService(instance, ServiceModule_ProvideFeedbackServiceFactory.provideFeedbackService(serviceModule));
    return instance;
  }

  /**
   * Only the sync service is set. The uploading screen that launchUploader starts receives it
   * here.
   */
  private ActivityUploading injectActivityUploading(ActivityUploading instance) {
    ActivityUploading_MembersInjector.injectSyncService(instance, ServiceModule_ProvideSyncServiceFactory.provideSyncService(serviceModule));
    return instance;
  }

  /**
   * Only the tracking service is set.
   */
  private ActivityTrackingError injectActivityTrackingError(ActivityTrackingError instance) {
    ActivityTrackingError_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    return instance;
  }

  /**
   * Training detail and training list (below) take the same four services in the same order:
   * virtual races, race, app, assets.
   */
  private ActivityTrainingDetail injectActivityTrainingDetail(ActivityTrainingDetail instance) {
    ActivityTrainingDetail_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ActivityTrainingDetail_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityTrainingDetail_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ActivityTrainingDetail_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    return instance;
  }

  /**
   * Mirrors injectActivityTrainingDetail field for field.
   */
  private ActivityTrainingList injectActivityTrainingList(ActivityTrainingList instance) {
    ActivityTrainingList_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ActivityTrainingList_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityTrainingList_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ActivityTrainingList_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    return instance;
  }

  /**
   * Receives the copRace and smRace services plus assets. This fragment is the only target given
   * smRaceService. copRaceService goes only here, to ViewControllerEventSelector and to
   * FragmentEventDetail.
   */
  private FragmentWarmingGPS injectFragmentWarmingGPS(FragmentWarmingGPS instance) {
    FragmentWarmingGPS_MembersInjector.injectCopRaceService(instance, ServiceModule_ProvideCopRaceServiceFactory.provideCopRaceService(serviceModule));
    FragmentWarmingGPS_MembersInjector.injectSmRaceService(instance, ServiceModule_ProvideSMRaceServiceFactory.provideSMRaceService(serviceModule));
    FragmentWarmingGPS_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    return instance;
  }

  /**
   * Gets seven services, the most of any target. It is the only target given both the tracking and
   * the inscription services.
   */
  private ViewControllerEventSelector injectViewControllerEventSelector(
      ViewControllerEventSelector instance) {
    ViewControllerEventSelector_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectCopRaceService(instance, ServiceModule_ProvideCopRaceServiceFactory.provideCopRaceService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectInscriptionService(instance, ServiceModule_ProvideCVInscriptionServiceFactory.provideCVInscriptionService(serviceModule));
    return instance;
  }

  /**
   * Sets five services: virtual races, race, app, assets and copRace. This is the training-detail
   * set plus copRace.
   */
  private FragmentEventDetail injectFragmentEventDetail(FragmentEventDetail instance) {
    FragmentEventDetail_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    FragmentEventDetail_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    FragmentEventDetail_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    FragmentEventDetail_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    FragmentEventDetail_MembersInjector.injectCopRaceService(instance, ServiceModule_ProvideCopRaceServiceFactory.provideCopRaceService(serviceModule));
    return instance;
  }

  /**
   * Sets the tracking, virtual races, app, app-user and feedback services. Only this controller
   * and ActivityTrackingDone receive app-user.
   */
  private ViewControllerTracker injectViewControllerTracker(ViewControllerTracker instance) {
    ViewControllerTracker_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ViewControllerTracker_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ViewControllerTracker_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ViewControllerTracker_MembersInjector.injectAppUserService(instance, ServiceModule_ProvideAppUserServiceFactory.provideAppUserService(serviceModule));
    ViewControllerTracker_MembersInjector.injectFeedbackService(instance, ServiceModule_ProvideFeedbackServiceFactory.provideFeedbackService(serviceModule));
    return instance;
  }

  /**
   * Holds the module until build. Calling serviceModule again replaces the earlier value, and each
   * build call wraps the current module in a new component.
   */
  public static final class Builder {
    private ServiceModule serviceModule;

    private Builder() {
    }

    /**
     * Rejects null at once through checkNotNull, which throws NullPointerException. The error then
     * points at the call that passed null rather than at a later injection.
     */
    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    /**
     * If serviceModule was never called, the field is still null and checkBuilderRequirement
     * throws IllegalStateException naming ServiceModule. Otherwise a new component is returned.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      return new DaggerAppComponent(serviceModule);
    }
  }
}
