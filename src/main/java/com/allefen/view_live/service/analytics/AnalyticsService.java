/*
 * Extends the shared view_commons analytics contract with one method per screen view, user action
 * and push-notification open of the live module. Callers only report events, and the
 * implementation decides where they go; AnalyticsServiceEmpty drops them all.
 */
package com.allefen.view_live.service.analytics;

import android.app.Activity;

/**
 * Usage analytics of the Live module, implemented by the host app.
 */
public interface AnalyticsService extends com.allefen.view_commons.service.AnalyticsService {

    /**
     * Same signature as in the parent contract, so an implementation may take it from a
     * superclass, as AnalyticsServiceEmpty does.
     */
    @Override
    String getToken();

    /**
     * Reports the race slug and event name currently shown.
     */
    void currentRaceAndEvent(String raceSlug, String eventName);

    void eventAthleteFollow();

    void eventAthleteMoveInfo();

    void eventAthleteRanking();

    void eventAthleteTapPhotos();

    void eventAthleteTapSplitRanking();

    void eventAthleteTapUnfollow();

    void eventAthleteTapVideoMeta();

    void eventAthleteTapVideoRep();

    void eventAthleteTiming();

    void eventAthleteUnfollow();

    /**
     * Carries the athlete name with the event, as eventFollowAthlete does.
     */
    void eventBuscarAthlete(String athleteName);

    void eventBuscarFollow();

    void eventBuscarInfoAthlete();

    void eventBuscarSearch();

    void eventBuscarSearchUnfollow();

    void eventBuscarSuggestedFollow();

    void eventBuscarSuggestedUnfollow();

    void eventFollowAthlete(String athleteName);

    void eventFotoOpen();

    /**
     * Takes the name of the event switched to.
     */
    void eventGeneralChangeEvent(String eventName);

    void eventInfoCarreraAbrir();

    void eventInfoCarreraCerrar();

    void eventList();

    void eventLiveScreenAbrir();

    void eventLiveScreenCerrar();

    void eventResultRankingFollow();

    void eventResultRankingLeadersAthlete();

    void eventResultRankingSplitAthlete();

    void eventResultRankingUnfollow();

    void eventResultRankingUpdate();

    void eventResultRankingsInterval();

    void eventResultRankingsLeaders();

    void eventResultRankingsSplitLeaders();

    void eventResultsFilterFav();

    void eventResultsFilterTop10Fav();

    void eventResultsFilterFullList();

    void eventResultsFilterLeaders();

    void eventResultsFilterSplitLeaders();

    void eventScreenHomeRaceAthlete();

    void eventScreenHomeRaceSplit();

    void eventScreenHomeRaceZoomIn();

    void eventScreenHomeRaceZoomOut();

    void eventScreenSplitAthlete();

    void eventScreenSplitClose();

    void eventScreenSplitPhotos();

    void eventScreenSplitRanking();

    void eventSeguidosInfoAthlete();

    void eventStartGPS();

    /**
     * Receives two ints, seconds and signals, when GPS stops.
     */
    void eventStopGPS(int seconds, int signals);

    void eventTwitterOpen();

    void eventVideoRepetitionsOpen();

    /**
     * Boolean state reports: whether the user is a participant here, and in liveShareGps below,
     * whether GPS is being shared.
     */
    void liveIsParticipant(boolean participant);

    void liveShareGps(boolean sharing);

    void pushNotificationOpenAthlete();

    void pushNotificationOpenFeaturedPhoto();

    void pushNotificationOpenPhotos();

    void pushNotificationOpenSplit();

    void pushNotificationOpenTwitter();

    /**
     * Each screen method takes the Activity being shown. screenLiveAthlete and screenLiveSplit
     * also take an athlete id or a split name.
     */
    void screenGPS(Activity activity);

    void screenIdentify(Activity activity);

    void screenLiveAthlete(Activity activity, String athleteId);

    void screenLiveEvent(Activity activity);

    void screenLiveFilters(Activity activity);

    void screenLiveFollows(Activity activity);

    void screenLiveFullScreen(Activity activity);

    void screenLiveHome(Activity activity);

    void screenLiveProfile(Activity activity);

    void screenLiveResults(Activity activity);

    void screenLiveSearch(Activity activity);

    void screenLiveSplit(Activity activity, String splitName);

    void screenLiveSummary(Activity activity);

    void screenLiveTrophies(Activity activity);

    /**
     * Reports a user id, and sportmaniacsLogged below reports a logged-in flag.
     */
    void sportmaniacsId(String userId);

    void sportmaniacsLogged(boolean logged);

    /**
     * Carries no details of the network error.
     */
    void userDataNetworkError();
}
