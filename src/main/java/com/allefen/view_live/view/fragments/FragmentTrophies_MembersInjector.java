/*
 * Fills the four @Inject fields of FragmentTrophies under Dagger's MembersInjector contract. Each
 * provider is asked for one instance per injectMembers call, in the order race, subscription,
 * assets and analytics. The static helpers each write a single field directly, which the fields'
 * protected access allows from this package.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentTrophies_MembersInjector implements MembersInjector<FragmentTrophies> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Providers are stored as given and not called until injectMembers runs, so creating the
   * injector builds no services.
   */
  public FragmentTrophies_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<FragmentTrophies> create(
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new FragmentTrophies_MembersInjector(raceServiceProvider, subscriptionServiceProvider, assetsServiceProvider, analyticsServiceProvider);
  }

  /**
   * Each call asks every provider again, so whether the same service instance comes back depends
   * on that provider.
   */
  @Override
  public void injectMembers(FragmentTrophies instance) {
    injectRaceService(instance, raceServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The annotation records the fully qualified field that this helper sets.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentTrophies.raceService")
  public static void injectRaceService(FragmentTrophies instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentTrophies.subscriptionService")
  public static void injectSubscriptionService(FragmentTrophies instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentTrophies.assetsService")
  public static void injectAssetsService(FragmentTrophies instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.fragments.FragmentTrophies.analyticsService")
  public static void injectAnalyticsService(FragmentTrophies instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
