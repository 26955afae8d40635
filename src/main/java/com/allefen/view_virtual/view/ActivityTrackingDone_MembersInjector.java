/*
 * Fills the six injectable service fields of an ActivityTrackingDone from Dagger providers. The
 * constructor or create stores one Provider per field. injectMembers then asks each provider for a
 * value and passes it to the matching static inject method, which writes it straight into the
 * activity's field. The static methods can also be called on their own to set a single field. They
 * work only because the target fields are visible from this package.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityTrackingDone_MembersInjector implements MembersInjector<ActivityTrackingDone> {
    /**
     * One provider per injected field. get is called on each one every time injectMembers runs, so
     * whether the same service object is reused depends on the provider's own scoping.
     */
    private final Provider<CVRaceService> raceServiceProvider;

    private final Provider<AppService> appServiceProvider;

    private final Provider<AssetsService> assetsServiceProvider;

    private final Provider<CVTrackingService> trackingServiceProvider;

    private final Provider<AppUserService> appUserServiceProvider;

    private final Provider<CVFeedbackService> feedbackServiceProvider;

    /**
     * Stores the six providers as given without calling them, so no service is obtained until
     * injectMembers runs.
     */
    public ActivityTrackingDone_MembersInjector(Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider, Provider<AssetsService> assetsServiceProvider, Provider<CVTrackingService> trackingServiceProvider, Provider<AppUserService> appUserServiceProvider, Provider<CVFeedbackService> feedbackServiceProvider) {
        this.raceServiceProvider = raceServiceProvider;
        this.appServiceProvider = appServiceProvider;
        this.assetsServiceProvider = assetsServiceProvider;
        this.trackingServiceProvider = trackingServiceProvider;
        this.appUserServiceProvider = appUserServiceProvider;
        this.feedbackServiceProvider = feedbackServiceProvider;
    }

    /**
     * Static factory that returns the same object the constructor builds, with the providers in
     * the same order as the constructor's parameters.
     */
    public static MembersInjector<ActivityTrackingDone> create(Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider, Provider<AssetsService> assetsServiceProvider, Provider<CVTrackingService> trackingServiceProvider, Provider<AppUserService> appUserServiceProvider, Provider<CVFeedbackService> feedbackServiceProvider) {
        return new ActivityTrackingDone_MembersInjector(raceServiceProvider, appServiceProvider, assetsServiceProvider, trackingServiceProvider, appUserServiceProvider, feedbackServiceProvider);
    }

    /**
     * Assigns all six fields in a fixed order, race service first and feedback service last. If a
     * provider throws, the fields after it stay unset while the earlier ones keep their new
     * values.
     */
    @Override
    public void injectMembers(ActivityTrackingDone instance) {
        injectRaceService(instance, raceServiceProvider.get());
        injectAppService(instance, appServiceProvider.get());
        injectAssetsService(instance, assetsServiceProvider.get());
        injectTrackingService(instance, trackingServiceProvider.get());
        injectAppUserService(instance, appUserServiceProvider.get());
        injectFeedbackService(instance, feedbackServiceProvider.get());
    }

    /**
     * The annotation names the field this method writes. The method does a plain assignment with
     * no null check, so a null argument clears the field.
     */
    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrackingDone.raceService")
    public static void injectRaceService(ActivityTrackingDone instance, CVRaceService raceService) {
        instance.raceService = raceService;
    }

    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrackingDone.appService")
    public static void injectAppService(ActivityTrackingDone instance, AppService appService) {
        instance.appService = appService;
    }

    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrackingDone.assetsService")
    public static void injectAssetsService(ActivityTrackingDone instance, AssetsService assetsService) {
        instance.assetsService = assetsService;
    }

    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrackingDone.trackingService")
    public static void injectTrackingService(ActivityTrackingDone instance, CVTrackingService trackingService) {
        instance.trackingService = trackingService;
    }

    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrackingDone.appUserService")
    public static void injectAppUserService(ActivityTrackingDone instance, AppUserService appUserService) {
        instance.appUserService = appUserService;
    }

    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrackingDone.feedbackService")
    public static void injectFeedbackService(ActivityTrackingDone instance, CVFeedbackService feedbackService) {
        instance.feedbackService = feedbackService;
    }
}
