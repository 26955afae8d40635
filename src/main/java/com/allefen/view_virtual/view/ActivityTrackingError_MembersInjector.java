/*
 * Fills the single tracking service field of an ActivityTrackingError from a Dagger provider. This
 * happens either through injectMembers, which calls the provider once per use, or by calling the
 * static inject method directly.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.tracking.CVTrackingService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityTrackingError_MembersInjector implements MembersInjector<ActivityTrackingError> {
    private final Provider<CVTrackingService> trackingServiceProvider;

    public ActivityTrackingError_MembersInjector(Provider<CVTrackingService> trackingServiceProvider) {
        this.trackingServiceProvider = trackingServiceProvider;
    }

    public static MembersInjector<ActivityTrackingError> create(Provider<CVTrackingService> trackingServiceProvider) {
        return new ActivityTrackingError_MembersInjector(trackingServiceProvider);
    }

    @Override
    public void injectMembers(ActivityTrackingError instance) {
        injectTrackingService(instance, trackingServiceProvider.get());
    }

    @InjectedFieldSignature("com.allefen.view_virtual.view.ActivityTrackingError.trackingService")
    public static void injectTrackingService(ActivityTrackingError instance, CVTrackingService trackingService) {
        instance.trackingService = trackingService;
    }
}
