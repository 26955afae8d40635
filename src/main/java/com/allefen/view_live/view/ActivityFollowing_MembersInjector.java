/*
 * Sets ActivityFollowing's four injected service fields from providers. injectMembers calls get on
 * each provider once per call, in a fixed order, and hands the values to static per-field setters.
 * These setters can also be called directly. Two different AthleteService types are involved: the
 * imported one from the sportmaniacs package, and the copernico one written with its full package
 * name.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityFollowing_MembersInjector implements MembersInjector<ActivityFollowing> {
    /**
     * Supplies the sportmaniacs AthleteService named by the import, which goes into
     * smAthleteService.
     */
    private final Provider<AthleteService> smAthleteServiceProvider;
    private final Provider<SubscriptionService> subscriptionServiceProvider;
    private final Provider<AnalyticsService> analyticsServiceProvider;
    /**
     * Supplies the copernico AthleteService, which goes into the plain athleteService field.
     */
    private final Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider;

    public ActivityFollowing_MembersInjector(Provider<AthleteService> smAthleteServiceProvider,
            Provider<SubscriptionService> subscriptionServiceProvider,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider) {
        this.smAthleteServiceProvider = smAthleteServiceProvider;
        this.subscriptionServiceProvider = subscriptionServiceProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.athleteServiceProvider = athleteServiceProvider;
    }

    /**
     * Static factory that does the same as the constructor, with arguments in the same order.
     */
    public static MembersInjector<ActivityFollowing> create(Provider<AthleteService> smAthleteServiceProvider,
            Provider<SubscriptionService> subscriptionServiceProvider,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider) {
        return new ActivityFollowing_MembersInjector(smAthleteServiceProvider, subscriptionServiceProvider, analyticsServiceProvider, athleteServiceProvider);
    }

    /**
     * Whether each call gets a fresh or a shared service depends on how the providers are bound,
     * not on this class.
     */
    @Override
    public void injectMembers(ActivityFollowing instance) {
        injectSmAthleteService(instance, smAthleteServiceProvider.get());
        injectSubscriptionService(instance, subscriptionServiceProvider.get());
        injectAnalyticsService(instance, analyticsServiceProvider.get());
        injectAthleteService(instance, athleteServiceProvider.get());
    }

    /**
     * The annotation names the target field. The setter assigns the field directly, which works
     * because ActivityFollowing's injected fields are not private and this class is in the same
     * package.
     */
    @InjectedFieldSignature("com.allefen.view_live.view.ActivityFollowing.smAthleteService")
    public static void injectSmAthleteService(ActivityFollowing instance,
            AthleteService smAthleteService) {
        instance.smAthleteService = smAthleteService;
    }

    @InjectedFieldSignature("com.allefen.view_live.view.ActivityFollowing.subscriptionService")
    public static void injectSubscriptionService(ActivityFollowing instance,
            SubscriptionService subscriptionService) {
        instance.subscriptionService = subscriptionService;
    }

    @InjectedFieldSignature("com.allefen.view_live.view.ActivityFollowing.analyticsService")
    public static void injectAnalyticsService(ActivityFollowing instance,
            AnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }

    @InjectedFieldSignature("com.allefen.view_live.view.ActivityFollowing.athleteService")
    public static void injectAthleteService(ActivityFollowing instance,
            com.allefen.core_copernico.service.athlete.AthleteService athleteService) {
        instance.athleteService = athleteService;
    }
}
