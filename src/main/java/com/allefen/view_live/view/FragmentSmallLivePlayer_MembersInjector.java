/*
 * Dagger members injector for FragmentSmallLivePlayer. injectMembers takes one instance from each
 * of three providers and writes them into the youtubeService, analyticsService and raceService
 * fields, in that order. Each static inject method writes one field directly, and its signature
 * annotation names the target field. create is a factory over the constructor.
 */
package com.allefen.view_live.view;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentSmallLivePlayer_MembersInjector implements MembersInjector<FragmentSmallLivePlayer> {
  private final Provider<YoutubeServiceImpl> youtubeServiceProvider;
  private final Provider<AnalyticsService> analyticsServiceProvider;
  private final Provider<RaceService> raceServiceProvider;

  /**
   * The providers are only stored here; they are resolved when injectMembers runs.
   */
  public FragmentSmallLivePlayer_MembersInjector(Provider<YoutubeServiceImpl> youtubeServiceProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<RaceService> raceServiceProvider) {
    this.youtubeServiceProvider = youtubeServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
  }

  public static MembersInjector<FragmentSmallLivePlayer> create(Provider<YoutubeServiceImpl> youtubeServiceProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<RaceService> raceServiceProvider) {
    return new FragmentSmallLivePlayer_MembersInjector(youtubeServiceProvider, analyticsServiceProvider, raceServiceProvider);
  }

  @Override
  public void injectMembers(FragmentSmallLivePlayer instance) {
    // get() is called on each injection; whether it returns a new or a shared instance depends on
    // the provider's scope.
    injectYoutubeService(instance, youtubeServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
  }

  @InjectedFieldSignature("com.allefen.view_live.view.FragmentSmallLivePlayer.youtubeService")
  public static void injectYoutubeService(FragmentSmallLivePlayer instance, YoutubeServiceImpl youtubeService) {
    instance.youtubeService = youtubeService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.FragmentSmallLivePlayer.analyticsService")
  public static void injectAnalyticsService(FragmentSmallLivePlayer instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.FragmentSmallLivePlayer.raceService")
  public static void injectRaceService(FragmentSmallLivePlayer instance, RaceService raceService) {
    instance.raceService = raceService;
  }
}
