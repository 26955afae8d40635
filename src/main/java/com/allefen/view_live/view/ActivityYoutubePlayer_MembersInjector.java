/*
 * Fills the injected service fields of an ActivityYoutubePlayer from ten javax.inject Providers,
 * as a Dagger MembersInjector. injectMembers first sets the seven fields declared by
 * LiveParentActivity through that class's injector, then the three declared on
 * ActivityYoutubePlayer itself through the static inject methods here. TwitterService and
 * AnalyticsService each appear twice, once for the parent's field and once for the subclass's.
 * Each field gets its own Provider.get() call, so the two fields of one type are filled
 * independently.
 */
package com.allefen.view_live.view;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityYoutubePlayer_MembersInjector
		implements MembersInjector<ActivityYoutubePlayer> {

	private final Provider<AnalyticsService> analyticsServiceProvider;

	private final Provider<AthleteLocationService> athleteLocationServiceProvider;

	private final Provider<TwitterService> twitterServiceProvider;

	private final Provider<RaceService> raceServiceProvider;

	private final Provider<PhotoService> photoServiceProvider;

	private final Provider<AthleteService> athleteServiceProvider;

	private final Provider<AssetsService> assetsServiceProvider;

	/**
	 * Feeds ActivityYoutubePlayer.twitterService, while twitterServiceProvider feeds the parent's
	 * field of the same type.
	 */
	private final Provider<TwitterService> twitterServiceProvider1;

	private final Provider<YoutubeServiceImpl> youtubeServiceProvider;

	/**
	 * Feeds ActivityYoutubePlayer.analyticsService, while analyticsServiceProvider feeds the
	 * parent's field.
	 */
	private final Provider<AnalyticsService> analyticsServiceProvider1;

	/**
	 * Arguments match only by position; because two pairs share a type, swapping
	 * twitterServiceProvider with twitterServiceProvider1, or the two AnalyticsService providers,
	 * still compiles but fills the wrong field.
	 */
	public ActivityYoutubePlayer_MembersInjector(
			Provider<AnalyticsService> analyticsServiceProvider, Provider
			<AthleteLocationService> athleteLocationServiceProvider,
			Provider<TwitterService> twitterServiceProvider,
			Provider<RaceService> raceServiceProvider,
			Provider<PhotoService> photoServiceProvider,
			Provider<AthleteService> athleteServiceProvider,
			Provider<AssetsService> assetsServiceProvider,
			Provider<TwitterService> twitterServiceProvider1,
			Provider<YoutubeServiceImpl> youtubeServiceProvider,
			Provider<AnalyticsService> analyticsServiceProvider1) {
		this.analyticsServiceProvider = analyticsServiceProvider;
		this.athleteLocationServiceProvider = athleteLocationServiceProvider;
		this.twitterServiceProvider = twitterServiceProvider;
		this.raceServiceProvider = raceServiceProvider;
		this.photoServiceProvider = photoServiceProvider;
		this.athleteServiceProvider = athleteServiceProvider;
		this.assetsServiceProvider = assetsServiceProvider;
		this.twitterServiceProvider1 = twitterServiceProvider1;
		this.youtubeServiceProvider = youtubeServiceProvider;
		this.analyticsServiceProvider1 = analyticsServiceProvider1;
	}

	/**
	 * Takes the same ten providers in the same order as the constructor and forwards them
	 * unchanged.
	 */
	public static MembersInjector<ActivityYoutubePlayer> create(
			Provider<AnalyticsService> analyticsServiceProvider, Provider
			<AthleteLocationService> athleteLocationServiceProvider, Provider
			<TwitterService> twitterServiceProvider, Provider<RaceService> raceServiceProvider,
			Provider<PhotoService> photoServiceProvider, Provider<AthleteService> athleteServiceProvider,
			Provider<AssetsService> assetsServiceProvider, Provider<TwitterService> twitterServiceProvider1,
			Provider<YoutubeServiceImpl> youtubeServiceProvider, Provider<AnalyticsService> analyticsServiceProvider1) {
		return new ActivityYoutubePlayer_MembersInjector(
				analyticsServiceProvider
		, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider
		, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, twitterServiceProvider1
		, youtubeServiceProvider, analyticsServiceProvider1 );
	}

	/**
	 * get() is called on every provider at each injection, so whether two activities share an
	 * instance depends on how each provider is scoped.
	 */
	@Override
	public void injectMembers(ActivityYoutubePlayer instance) {
		// Parent-class fields go through LiveParentActivity_MembersInjector and are all set before
		// the three fields declared on ActivityYoutubePlayer.
		LiveParentActivity_MembersInjector.injectAnalyticsService(instance,
				analyticsServiceProvider.get());
		LiveParentActivity_MembersInjector.injectAthleteLocationService(instance,
				athleteLocationServiceProvider.get());
		LiveParentActivity_MembersInjector.injectTwitterService(instance,
				twitterServiceProvider.get());
		LiveParentActivity_MembersInjector.injectRaceService(instance,
				raceServiceProvider.get());
		LiveParentActivity_MembersInjector.injectPhotoService(instance,
				photoServiceProvider.get());
		LiveParentActivity_MembersInjector.injectAthleteService(instance,
				athleteServiceProvider.get());
		LiveParentActivity_MembersInjector.injectAssetsService(instance,
				assetsServiceProvider.get());
		injectTwitterService(instance, twitterServiceProvider1.get());
		injectYoutubeService(instance, youtubeServiceProvider.get());
		injectAnalyticsService(instance, analyticsServiceProvider1.get());
	}

	/**
	 * Static, so one field can be set without building a full injector; the annotation records the
	 * target field by its fully qualified name.
	 */
	@InjectedFieldSignature("com.allefen.view_live.view.ActivityYoutubePlayer.twitterService")
	public static void injectTwitterService(ActivityYoutubePlayer instance, TwitterService twitterService) {
		instance.twitterService = twitterService;
	}

	@InjectedFieldSignature("com.allefen.view_live.view.ActivityYoutubePlayer.youtubeService")
	public static void injectYoutubeService(ActivityYoutubePlayer instance, YoutubeServiceImpl youtubeService) {
		instance.youtubeService = youtubeService;
	}

	@InjectedFieldSignature("com.allefen.view_live.view.ActivityYoutubePlayer.analyticsService")
	public static void injectAnalyticsService(ActivityYoutubePlayer instance, AnalyticsService analyticsService) {
		instance.analyticsService = analyticsService;
	}

}
