/*
 * Fills ActivityViewImage's injected service fields from Dagger Providers. The constructor, or the
 * equivalent create factory, stores nine providers. injectMembers pulls one instance from each:
 * the first seven go to inherited fields through LiveParentActivity_MembersInjector's static
 * setters, and the last two go to this class's own twitterService and facebookService through the
 * static setters below.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityViewImage_MembersInjector implements MembersInjector<ActivityViewImage> {
  /**
   * Each field holds the constructor argument in the same position; order matters because two
   * providers share the TwitterService type.
   */
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Feeds ActivityViewImage's own twitterService field, while twitterServiceProvider feeds the
   * inherited one; swapping the two arguments would swap which field receives which instance
   * without any type error.
   */
  private final Provider<TwitterService> twitterServiceProvider2;

  private final Provider<FacebookService> facebookServiceProvider;

  public ActivityViewImage_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<FacebookService> facebookServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.twitterServiceProvider2 = twitterServiceProvider2;
    this.facebookServiceProvider = facebookServiceProvider;
  }

  /**
   * Same as calling the constructor, with the arguments in the same order.
   */
  public static MembersInjector<ActivityViewImage> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<FacebookService> facebookServiceProvider) {
    return new ActivityViewImage_MembersInjector(
        analyticsServiceProvider,
        athleteLocationServiceProvider,
        twitterServiceProvider,
        raceServiceProvider,
        photoServiceProvider,
        athleteServiceProvider,
        assetsServiceProvider,
        twitterServiceProvider2,
        facebookServiceProvider);
  }

  @Override
  public void injectMembers(ActivityViewImage instance) {
    // get() is called on every provider at each injection, so whether instances are shared or
    // fresh depends on each provider's binding. Inherited fields are set before this class's own
    // fields. A null instance throws NullPointerException at the first assignment.
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    // The second TwitterService provider goes to the field declared on ActivityViewImage, not the
    // inherited one set three lines above.
    injectTwitterService(instance, twitterServiceProvider2.get());
    injectFacebookService(instance, facebookServiceProvider.get());
  }

  /**
   * The annotation names the target field; the setter is static and public so other injectors can
   * set this field directly, as this class does with LiveParentActivity_MembersInjector's setters.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityViewImage.twitterService")
  public static void injectTwitterService(ActivityViewImage instance,
      TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  /**
   * Assigns directly to the field, so the field must be accessible from this package.
   */
  @InjectedFieldSignature("com.allefen.view_live.view.ActivityViewImage.facebookService")
  public static void injectFacebookService(ActivityViewImage instance,
      FacebookService facebookService) {
    instance.facebookService = facebookService;
  }
}
