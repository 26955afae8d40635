/*
 * Satisfies the live AnalyticsService with methods that do nothing, so code can report events
 * whether or not the host app supplied real analytics. The shared view_commons methods, getToken
 * included, come from the view_commons empty superclass. Every live-specific method here ignores
 * its arguments and returns at once.
 */
package com.allefen.view_live.service.analytics;

import android.app.Activity;

/**
 * Empty implementation of {@link AnalyticsService}, used when the app gives none (the view_commons events stay
 * empty as in its own empty implementation).
 */
public class AnalyticsServiceEmpty extends com.allefen.view_commons.service.AnalyticsServiceEmpty implements AnalyticsService {

    /**
     * Drops the race slug and event name and sets no state, so later calls see nothing of this
     * one.
     */
    @Override
    public void currentRaceAndEvent(String raceSlug, String eventName) {
        // Empty
    }

    /**
     * The athlete event methods that follow are no-ops. Calling them in any order or number has no
     * effect.
     */
    @Override
    public void eventAthleteFollow() {
        // Empty
    }

    @Override
    public void eventAthleteMoveInfo() {
        // Empty
    }

    @Override
    public void eventAthleteRanking() {
        // Empty
    }

    @Override
    public void eventAthleteTapPhotos() {
        // Empty
    }

    @Override
    public void eventAthleteTapSplitRanking() {
        // Empty
    }

    @Override
    public void eventAthleteTapUnfollow() {
        // Empty
    }

    @Override
    public void eventAthleteTapVideoMeta() {
        // Empty
    }

    @Override
    public void eventAthleteTapVideoRep() {
        // Empty
    }

    @Override
    public void eventAthleteTiming() {
        // Empty
    }

    @Override
    public void eventAthleteUnfollow() {
        // Empty
    }

    /**
     * The athlete name is accepted and discarded. A null name causes no error because it is never
     * read.
     */
    @Override
    public void eventBuscarAthlete(String athleteName) {
        // Empty
    }

    @Override
    public void eventBuscarFollow() {
        // Empty
    }

    @Override
    public void eventBuscarInfoAthlete() {
        // Empty
    }

    @Override
    public void eventBuscarSearch() {
        // Empty
    }

    @Override
    public void eventBuscarSearchUnfollow() {
        // Empty
    }

    @Override
    public void eventBuscarSuggestedFollow() {
        // Empty
    }

    @Override
    public void eventBuscarSuggestedUnfollow() {
        // Empty
    }

    /**
     * Same as eventBuscarAthlete: the name is ignored.
     */
    @Override
    public void eventFollowAthlete(String athleteName) {
        // Empty
    }

    @Override
    public void eventFotoOpen() {
        // Empty
    }

    /**
     * The new event name is not stored anywhere.
     */
    @Override
    public void eventGeneralChangeEvent(String eventName) {
        // Empty
    }

    @Override
    public void eventInfoCarreraAbrir() {
        // Empty
    }

    @Override
    public void eventInfoCarreraCerrar() {
        // Empty
    }

    @Override
    public void eventList() {
        // Empty
    }

    @Override
    public void eventLiveScreenAbrir() {
        // Empty
    }

    @Override
    public void eventLiveScreenCerrar() {
        // Empty
    }

    /**
     * The results-ranking and results-filter methods are empty too, so switching filters reports
     * nothing through this class.
     */
    @Override
    public void eventResultRankingFollow() {
        // Empty
    }

    @Override
    public void eventResultRankingLeadersAthlete() {
        // Empty
    }

    @Override
    public void eventResultRankingSplitAthlete() {
        // Empty
    }

    @Override
    public void eventResultRankingUnfollow() {
        // Empty
    }

    @Override
    public void eventResultRankingUpdate() {
        // Empty
    }

    @Override
    public void eventResultRankingsInterval() {
        // Empty
    }

    @Override
    public void eventResultRankingsLeaders() {
        // Empty
    }

    @Override
    public void eventResultRankingsSplitLeaders() {
        // Empty
    }

    @Override
    public void eventResultsFilterFav() {
        // Empty
    }

    @Override
    public void eventResultsFilterTop10Fav() {
        // Empty
    }

    @Override
    public void eventResultsFilterFullList() {
        // Empty
    }

    @Override
    public void eventResultsFilterLeaders() {
        // Empty
    }

    @Override
    public void eventResultsFilterSplitLeaders() {
        // Empty
    }

    /**
     * The eventScreen methods below are no-ops as well.
     */
    @Override
    public void eventScreenHomeRaceAthlete() {
        // Empty
    }

    @Override
    public void eventScreenHomeRaceSplit() {
        // Empty
    }

    @Override
    public void eventScreenHomeRaceZoomIn() {
        // Empty
    }

    @Override
    public void eventScreenHomeRaceZoomOut() {
        // Empty
    }

    @Override
    public void eventScreenSplitAthlete() {
        // Empty
    }

    @Override
    public void eventScreenSplitClose() {
        // Empty
    }

    @Override
    public void eventScreenSplitPhotos() {
        // Empty
    }

    @Override
    public void eventScreenSplitRanking() {
        // Empty
    }

    @Override
    public void eventSeguidosInfoAthlete() {
        // Empty
    }

    /**
     * Starting GPS is ignored and needs no matching eventStopGPS call here.
     */
    @Override
    public void eventStartGPS() {
        // Empty
    }

    /**
     * Both counts are ignored, so any value, including zero or a negative number, is accepted
     * without checks.
     */
    @Override
    public void eventStopGPS(int seconds, int signals) {
        // Empty
    }

    /**
     * The Twitter and video-repetition open events below are empty as well.
     */
    @Override
    public void eventTwitterOpen() {
        // Empty
    }

    @Override
    public void eventVideoRepetitionsOpen() {
        // Empty
    }

    /**
     * The participant and GPS-sharing flags are not kept; this class has no fields to keep them
     * in.
     */
    @Override
    public void liveIsParticipant(boolean participant) {
        // Empty
    }

    @Override
    public void liveShareGps(boolean sharing) {
        // Empty
    }

    /**
     * Opening actions from push notifications are ignored.
     */
    @Override
    public void pushNotificationOpenAthlete() {
        // Empty
    }

    @Override
    public void pushNotificationOpenFeaturedPhoto() {
        // Empty
    }

    @Override
    public void pushNotificationOpenPhotos() {
        // Empty
    }

    @Override
    public void pushNotificationOpenSplit() {
        // Empty
    }

    @Override
    public void pushNotificationOpenTwitter() {
        // Empty
    }

    /**
     * Screen methods never touch the Activity, so a finishing or null Activity causes no error
     * here.
     */
    @Override
    public void screenGPS(Activity activity) {
        // Empty
    }

    @Override
    public void screenIdentify(Activity activity) {
        // Empty
    }

    /**
     * The athlete id is ignored.
     */
    @Override
    public void screenLiveAthlete(Activity activity, String athleteId) {
        // Empty
    }

    @Override
    public void screenLiveEvent(Activity activity) {
        // Empty
    }

    @Override
    public void screenLiveFilters(Activity activity) {
        // Empty
    }

    @Override
    public void screenLiveFollows(Activity activity) {
        // Empty
    }

    @Override
    public void screenLiveFullScreen(Activity activity) {
        // Empty
    }

    @Override
    public void screenLiveHome(Activity activity) {
        // Empty
    }

    @Override
    public void screenLiveProfile(Activity activity) {
        // Empty
    }

    @Override
    public void screenLiveResults(Activity activity) {
        // Empty
    }

    @Override
    public void screenLiveSearch(Activity activity) {
        // Empty
    }

    /**
     * The split name is ignored.
     */
    @Override
    public void screenLiveSplit(Activity activity, String splitName) {
        // Empty
    }

    @Override
    public void screenLiveSummary(Activity activity) {
        // Empty
    }

    @Override
    public void screenLiveTrophies(Activity activity) {
        // Empty
    }

    /**
     * The user id is dropped and not stored.
     */
    @Override
    public void sportmaniacsId(String userId) {
        // Empty
    }

    /**
     * The logged-in flag is ignored.
     */
    @Override
    public void sportmaniacsLogged(boolean logged) {
        // Empty
    }

    /**
     * A reported network error is neither logged nor retried.
     */
    @Override
    public void userDataNetworkError() {
        // Empty
    }
}
