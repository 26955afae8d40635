/*
 * Gathers the Live module's services in one object for the host app. Every field is filled by
 * javax.inject field injection and exposed through a plain getter. Nothing here creates the
 * services, so each getter returns null until an injector has filled this instance, and the object
 * returned is whatever that injector supplies.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * Services of the Live module that the host app uses.
 */
public class SharedComponents {

    /**
     * Field injection cannot write private fields, so these stay package-private.
     */
    @Inject
    RaceService sportManiacsRaceService;

    /**
     * Fully qualified because the RaceService imported above comes from another package; both race
     * services are offered.
     */
    @Inject
    com.allefen.core_copernico.service.race.RaceService copernicoRaceService;

    @Inject
    OkHttpClient okHttpClient;

    @Inject
    AppUserService appUserService;

    @Inject
    AthleteService athleteService;

    @Inject
    InscriptionService inscriptionService;

    @Inject
    TwitterService twitterService;

    @Inject
    SubscriptionService subscriptionService;

    @Inject
    AnalyticsService analyticsService;

    @Inject
    PhotoService photoService;

    @Inject
    NotificationService notificationService;

    @Inject
    VirtualRacesService virtualRacesService;

    /**
     * The race service from core_sportmaniacs; getCopernicoRaceService returns the core_copernico
     * one.
     */
    public RaceService getSportManiacsRaceService() {
        return sportManiacsRaceService;
    }

    public com.allefen.core_copernico.service.race.RaceService getCopernicoRaceService() {
        return copernicoRaceService;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public AppUserService getAppUserService() {
        return appUserService;
    }

    /**
     * The athlete service of core_copernico, as imported.
     */
    public AthleteService getAthleteService() {
        return athleteService;
    }

    public InscriptionService getInscriptionService() {
        return inscriptionService;
    }

    public TwitterService getTwitterService() {
        return twitterService;
    }

    public SubscriptionService getSubscriptionService() {
        return subscriptionService;
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }

    public PhotoService getPhotoService() {
        return photoService;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public VirtualRacesService getVirtualRacesService() {
        return virtualRacesService;
    }
}
