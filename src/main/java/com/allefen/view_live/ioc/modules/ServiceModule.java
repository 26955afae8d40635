/*
 * Dagger module that hands service singletons to the view layer. Most of them come from two
 * factories passed in at construction: csServiceFactory supplies the core_sportmaniacs services
 * and ccServiceFactory the core_copernico ones, plus the YouTube service and SharedPreferences.
 * TwitterService and NotificationService are the two built here. AnalyticsService is the
 * constructor argument, returned unchanged. Both core libraries define a RaceService and an
 * AthleteService, so each pair is bound under its own fully qualified type, and callers choose one
 * by which type they import. @Singleton scoping means each factory method runs at most once per
 * component.
 */
package com.allefen.view_live.ioc.modules;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.service.twitter.TwitterServiceImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ServiceModule {

    /**
     * Used only to build NotificationService.
     */
    private final Context context;
    /**
     * A prebuilt instance from the caller; this module never creates one.
     */
    private final AnalyticsService analyticsService;
    private final CSServiceFactory csServiceFactory;
    private final CCServiceFactory ccServiceFactory;

    public ServiceModule(Context context, AnalyticsService analyticsService,
                         CSServiceFactory csServiceFactory, CCServiceFactory ccServiceFactory) {
        this.context = context;
        this.analyticsService = analyticsService;
        this.csServiceFactory = csServiceFactory;
        this.ccServiceFactory = ccServiceFactory;
    }

    @Provides
    @Singleton
    @NonNull
    TwitterService providesTwitterService(TwitterRepository twitterRepository) {
        // Completes the chain ApiModule (TwitterApiDao) to RepositoryModule (TwitterRepository) to
        // this service.
        return new TwitterServiceImpl(twitterRepository);
    }

    @Provides
    @Singleton
    @NonNull
    public YoutubeServiceImpl providesYoutubeService() {
        // Bound under the concrete class rather than an interface, so injection points must
        // request YoutubeServiceImpl itself.
        return ccServiceFactory.provideYoutubeServiceImpl();
    }

    @Provides
    @Singleton
    @NonNull
    public AppUserService providesAppUserService() {
        return csServiceFactory.provideAppUserService();
    }

    @Provides
    @Singleton
    @NonNull
    public RaceService providesCopernicoRaceService() {
        // This is the core_copernico RaceService; the sportmaniacs one below has a distinct method
        // name and return type.
        return ccServiceFactory.provideRaceService();
    }

    @Provides
    @Singleton
    @NonNull
    public com.allefen.core_sportmaniacs.service.race.RaceService providesSportmaniacsRaceService() {
        // Spelled out in full because the imported RaceService already names the copernico type.
        return csServiceFactory.provideRaceService();
    }

    @Provides
    @Singleton
    @NonNull
    public PhotoService providesPhotoService() {
        return ccServiceFactory.providePhotoService();
    }

    @Provides
    @Singleton
    @NonNull
    public FacebookService providesFacebookService() {
        return ccServiceFactory.provideFacebookService();
    }

    @Provides
    @Singleton
    @NonNull
    public AthleteService providesAthleteService() {
        return ccServiceFactory.provideAthleteService();
    }

    @Provides
    @Singleton
    @NonNull
    public AthleteLocationService providesAthleteLocationService() {
        return ccServiceFactory.provideAthleteLocationService();
    }

    @Provides
    @Singleton
    @NonNull
    public SubscriptionService providesSubscriptionService() {
        return ccServiceFactory.provideSubscriptionService();
    }

    @Provides
    @Singleton
    @NonNull
    public SocketService providesSocketService() {
        return ccServiceFactory.provideSocketService();
    }

    @Provides
    @Singleton
    @NonNull
    public IMapService providesMapService() {
        return ccServiceFactory.provideIMapService();
    }

    @Provides
    @Singleton
    @NonNull
    public AnalyticsService providesAnalyticsService() {
        return analyticsService;
    }

    @Provides
    @Singleton
    @NonNull
    public com.allefen.core_sportmaniacs.service.athlete.AthleteService provideAthleteService() {
        // The method name differs from providesAthleteService above because Java cannot overload
        // two parameterless methods on return type alone.
        return csServiceFactory.provideAthleteService();
    }

    @Provides
    @Singleton
    @NonNull
    public RankingService provideRankingService() {
        return ccServiceFactory.provideRankingService();
    }

    @Provides
    @Singleton
    @NonNull
    public InscriptionService providesInscriptionService() {
        return csServiceFactory.provideInscriptionService();
    }

    @Provides
    @Singleton
    @NonNull
    public NotificationService provideNotificationService() {
        // Fully qualified to build this app's class, which shares its simple name with the
        // view_commons interface it implements.
        return new com.allefen.view_live.service.NotificationService(context);
    }

    @Provides
    @Singleton
    @NonNull
    public VirtualRacesService provideVirtualRacesService() {
        return ccServiceFactory.provideVirtualRacesService();
    }

    @Provides
    @Singleton
    @NonNull
    public SharedPreferences providesSharedPreferences() {
        // Feeds the SharedPreferences parameter of the DAO providers in ApiModule.
        return ccServiceFactory.provideSharedPreferences();
    }
}
