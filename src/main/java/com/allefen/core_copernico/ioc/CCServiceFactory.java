/*
 * Declares how the Copernico module obtains each of its services and its preference storage.
 * Callers depend on this interface, and the implementation decides how each object is built.
 */
package com.allefen.core_copernico.ioc;

import android.content.SharedPreferences;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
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

/**
 * Services of the Copernico module.
 */
public interface CCServiceFactory {

    AthleteService provideAthleteService();

    AthleteLocationService provideAthleteLocationService();

    FacebookService provideFacebookService();

    IMapService provideIMapService();

    PhotoService providePhotoService();

    RaceService provideRaceService();

    RankingService provideRankingService();

    SocketService provideSocketService();

    SubscriptionService provideSubscriptionService();

    VirtualRacesService provideVirtualRacesService();

    /**
     * Returns the concrete YouTube implementation class from the commons module rather than an
     * interface, so callers are bound to that class.
     */
    YoutubeServiceImpl provideYoutubeServiceImpl();

    /**
     * Returns the typed preference helper. The next method exposes the underlying
     * SharedPreferences for code that reads or writes keys directly.
     */
    CopernicoPrefs_ provideCopernicoPrefs();

    SharedPreferences provideSharedPreferences();

}
