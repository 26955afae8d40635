/*
 * Dagger module binding this module's services. The ranking, race, athlete and photo services come
 * from the given factory, analytics is the instance passed in, and notifications get a new
 * instance. Each provider is @Singleton, so a component calls it at most once and reuses the
 * result.
 */
package com.allefen.view_rankings.ioc.modules;

import androidx.annotation.NonNull;

import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.service.NotificationService;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ServiceModule {

    private final AnalyticsService analyticsService;
    private final CSServiceFactory csServiceFactory;

    /**
     * Both arguments are fixed at construction; the factory is asked for a service only when the
     * component first needs it.
     */
    public ServiceModule(AnalyticsService analyticsService, CSServiceFactory csServiceFactory) {
        this.analyticsService = analyticsService;
        this.csServiceFactory = csServiceFactory;
    }

    @Provides
    @Singleton
    @NonNull
    public RankingService providesRankingService() {
        return csServiceFactory.provideRankingService();
    }

    @Provides
    @Singleton
    @NonNull
    public RaceService providesRaceService() {
        return csServiceFactory.provideRaceService();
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
    public AthleteService providesAthleteService() {
        return csServiceFactory.provideAthleteService();
    }

    @Provides
    @Singleton
    @NonNull
    public PhotoService providesPhotoService() {
        return csServiceFactory.providePhotoService();
    }

    @Provides
    @Singleton
    @NonNull
    public NotificationService providesNotificationService() {
        // Created here rather than by the factory; the singleton scope keeps one instance per
        // component.
        return new NotificationService();
    }
}
