/*
 * Dagger members injector for ActivitySplitDetail: it holds one Provider per dependency and, when
 * injectMembers is called on an instance, asks each provider for a value and writes it straight
 * into the matching field. The static inject methods set one field each and can be called without
 * an injector instance; injectMembers calls all six in a fixed order. Fields are assigned
 * directly, so each target field on ActivitySplitDetail must stay visible from this package.
 */
package com.allefen.view_live.view;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivitySplitDetail_MembersInjector implements MembersInjector<ActivitySplitDetail> {
  /**
   * Providers are held rather than values, so get is called anew on every injectMembers call;
   * whether that yields a shared or a fresh object depends on how each provider is scoped.
   */
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<YoutubeServiceImpl> youtubeServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  public ActivitySplitDetail_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.youtubeServiceProvider = youtubeServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
  }

  /**
   * Static factory equivalent to the constructor; the six providers must be passed in the same
   * order as the constructor takes them.
   */
  public static MembersInjector<ActivitySplitDetail> create(
      Provider<RaceService> raceServiceProvider, Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    return new ActivitySplitDetail_MembersInjector(raceServiceProvider, youtubeServiceProvider, analyticsServiceProvider, photoServiceProvider, mapServiceProvider, assetsServiceProvider);
  }

  @Override
  public void injectMembers(ActivitySplitDetail instance) {
    // Each provider is queried once per call, in this order, just before its field is set; if any
    // get throws, the fields later in the list stay unset.
    injectRaceService(instance, raceServiceProvider.get());
    injectYoutubeService(instance, youtubeServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectMapService(instance, mapServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
  }

  /**
   * The annotation records the fully qualified field this method writes, tying the method to that
   * field by name.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySplitDetail.raceService")
  public static void injectRaceService(ActivitySplitDetail instance, RaceService raceService) {
    // Plain assignment overwrites whatever the field held, so calling this again replaces the
    // service.
    instance.raceService = raceService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySplitDetail.youtubeService")
  public static void injectYoutubeService(ActivitySplitDetail instance,
      YoutubeServiceImpl youtubeService) {
    instance.youtubeService = youtubeService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySplitDetail.analyticsService")
  public static void injectAnalyticsService(ActivitySplitDetail instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySplitDetail.photoService")
  public static void injectPhotoService(ActivitySplitDetail instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySplitDetail.mapService")
  public static void injectMapService(ActivitySplitDetail instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  @InjectedFieldSignature("com.allefen.view_live.view.ActivitySplitDetail.assetsService")
  public static void injectAssetsService(ActivitySplitDetail instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }
}
