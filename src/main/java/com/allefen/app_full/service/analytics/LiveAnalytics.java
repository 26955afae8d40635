/*
 * Implements the live module's analytics on top of CommonsAnalytics. Each callback becomes one
 * call on the shared AnalyticsService: logEvent with "Live" as the second string, logScreen with a
 * path, logCustomDimension or logCustomVariable with a fixed index, or logNonFatal. Screen paths
 * are built at each call from the race and event ids the shared service holds, and
 * currentRaceAndEvent hands values to that service. A screen logged before that call carries
 * whatever ids the service held then. Indexes 1 to 3 are used once each for dimensions and once
 * each for custom variables.
 */
package com.allefen.app_full.service.analytics;

import android.app.Activity;

import com.allefen.app_full.service.AnalyticsService;

/**
 * Holds no state of its own; every value it logs comes from the arguments or from the service
 * inherited from CommonsAnalytics.
 */
public class LiveAnalytics extends CommonsAnalytics implements com.allefen.view_live.service.analytics.AnalyticsService {

    public LiveAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    /**
     * Rebuilt on every screen call from the service getters. With race id "r1" and event id "e2"
     * it yields "live/r1/e2", so screenGPS logs "live/r1/e2/gps".
     */
    private String livePath() {
        return "live/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id();
    }

    @Override
    public void currentRaceAndEvent(String raceSlug, String eventName) {
        // The service receives the pair first; the race then goes as dimension 1 and the event
        // name as dimension 2.
        analyticsService.currentRaceAndEvent(raceSlug, eventName);
        analyticsService.logCustomDimension("race", 1, raceSlug);
        analyticsService.logCustomDimension("event", 2, eventName);
    }

    @Override
    public void eventAthleteFollow() {
        // Most fixed events follow one pattern: the first string joins the third and fourth with
        // an underscore, as "Athlete" and "Follow" give "Athlete_Follow".
        analyticsService.logEvent("Athlete_Follow", "Live", "Athlete", "Follow");
    }

    @Override
    public void eventAthleteMoveInfo() {
        analyticsService.logEvent("Athlete_Move_Info", "Live", "Athlete", "Move_Info");
    }

    @Override
    public void eventAthleteRanking() {
        analyticsService.logEvent("Athlete_Ranking", "Live", "Athlete", "Ranking");
    }

    @Override
    public void eventAthleteTapPhotos() {
        analyticsService.logEvent("Athlete_Tap_Photos", "Live", "Athlete", "Tap_Photos");
    }

    @Override
    public void eventAthleteTapSplitRanking() {
        analyticsService.logEvent("Athlete_Tap_Split_Ranking", "Live", "Athlete", "Tap_Split_Ranking");
    }

    @Override
    public void eventAthleteTapUnfollow() {
        analyticsService.logEvent("Athlete_Tap_Unfollow", "Live", "Athlete", "Tap_Unfollow");
    }

    @Override
    public void eventAthleteTapVideoMeta() {
        analyticsService.logEvent("Athlete_Tap_Video_Meta", "Live", "Athlete", "Tap_Video_Meta");
    }

    @Override
    public void eventAthleteTapVideoRep() {
        analyticsService.logEvent("Athlete_Tap_Video_Rep", "Live", "Athlete", "Tap_Video_Rep");
    }

    @Override
    public void eventAthleteTiming() {
        analyticsService.logEvent("Athlete_Timing", "Live", "Athlete", "Timing");
    }

    @Override
    public void eventAthleteUnfollow() {
        // Athlete_Unfollow and Athlete_Tap_Unfollow above are two distinct events with distinct
        // names and labels.
        analyticsService.logEvent("Athlete_Unfollow", "Live", "Athlete", "Unfollow");
    }

    @Override
    public void eventBuscarAthlete(String athleteName) {
        // Here the label is the free-text athlete name rather than a fixed action, so each
        // searched name shows up as its own label.
        analyticsService.logEvent("Buscar_Athlete", "Live", "Buscar_Athlete", athleteName);
    }

    @Override
    public void eventBuscarFollow() {
        // The Buscar events use "Buscar" as the third string and the rest of the name as the
        // label.
        analyticsService.logEvent("Buscar_Follow", "Live", "Buscar", "Follow");
    }

    @Override
    public void eventBuscarInfoAthlete() {
        analyticsService.logEvent("Buscar_Info_Athlete", "Live", "Buscar", "Info_Athlete");
    }

    @Override
    public void eventBuscarSearch() {
        analyticsService.logEvent("Buscar_Search", "Live", "Buscar", "Search");
    }

    @Override
    public void eventBuscarSearchUnfollow() {
        analyticsService.logEvent("Buscar_Search_Unfollow", "Live", "Buscar", "Search_Unfollow");
    }

    @Override
    public void eventBuscarSuggestedFollow() {
        analyticsService.logEvent("Buscar_Suggested_Follow", "Live", "Buscar", "Suggested_Follow");
    }

    @Override
    public void eventBuscarSuggestedUnfollow() {
        analyticsService.logEvent("Buscar_Suggested_Unfollow", "Live", "Buscar", "Suggested_Unfollow");
    }

    @Override
    public void eventFollowAthlete(String athleteName) {
        // Same shape as the athlete search event: the label is the followed athlete's name.
        analyticsService.logEvent("Follow_Athlete", "Live", "Follow_Athlete", athleteName);
    }

    @Override
    public void eventFotoOpen() {
        // Distinct from the commons photo events, which use "Photo open" and "Commons" as their
        // first two strings.
        analyticsService.logEvent("Foto_Open", "Live", "Foto", "Open");
    }

    @Override
    public void eventGeneralChangeEvent(String eventName) {
        // The label is the new event's name, so one event name groups every switch.
        analyticsService.logEvent("General_Change_Event", "Live", "General_Change_Event", eventName);
    }

    @Override
    public void eventInfoCarreraAbrir() {
        analyticsService.logEvent("Info_Carrera_Abrir", "Live", "Info", "Carrera_Abrir");
    }

    @Override
    public void eventInfoCarreraCerrar() {
        analyticsService.logEvent("Info_Carrera_Cerrar", "Live", "Info", "Carrera_Cerrar");
    }

    @Override
    public void eventList() {
        // Logged with an empty label; the first string equals the third.
        analyticsService.logEvent("List", "Live", "List", "");
    }

    @Override
    public void eventLiveScreenAbrir() {
        analyticsService.logEvent("Live_Screen_Abrir", "Live", "Live", "Screen_Abrir");
    }

    @Override
    public void eventLiveScreenCerrar() {
        analyticsService.logEvent("Live_Screen_Cerrar", "Live", "Live", "Screen_Cerrar");
    }

    @Override
    public void eventResultRankingFollow() {
        // The Result events use the singular "Result" as the third string, while the filter events
        // below use the plural "Results".
        analyticsService.logEvent("Result_Ranking_Follow", "Live", "Result", "Ranking_Follow");
    }

    @Override
    public void eventResultRankingLeadersAthlete() {
        analyticsService.logEvent("Result_Ranking_Leaders_Athlete", "Live", "Result", "Ranking_Leaders_Athlete");
    }

    @Override
    public void eventResultRankingSplitAthlete() {
        analyticsService.logEvent("Result_Ranking_Split_Athlete", "Live", "Result", "Ranking_Split_Athlete");
    }

    @Override
    public void eventResultRankingUnfollow() {
        analyticsService.logEvent("Result_Ranking_Unfollow", "Live", "Result", "Ranking_Unfollow");
    }

    @Override
    public void eventResultRankingUpdate() {
        analyticsService.logEvent("Result_Ranking_Update", "Live", "Result", "Ranking_Update");
    }

    @Override
    public void eventResultRankingsInterval() {
        analyticsService.logEvent("Result_Rankings_Interval", "Live", "Result", "Rankings_Interval");
    }

    @Override
    public void eventResultRankingsLeaders() {
        analyticsService.logEvent("Result_Rankings_Leaders", "Live", "Result", "Rankings_Leaders");
    }

    @Override
    public void eventResultRankingsSplitLeaders() {
        analyticsService.logEvent("Result_Rankings_Split_Leaders", "Live", "Result", "Rankings_Split_Leaders");
    }

    @Override
    public void eventResultsFilterFav() {
        // The five result filter events share the "Results" action string and differ only in the
        // label.
        analyticsService.logEvent("Results_Filter_Fav", "Live", "Results", "Filter_Fav");
    }

    @Override
    public void eventResultsFilterTop10Fav() {
        analyticsService.logEvent("Results_Filter_Top10_Fav", "Live", "Results", "Filter_Top10_Fav");
    }

    @Override
    public void eventResultsFilterFullList() {
        analyticsService.logEvent("Results_Filter_Full_List", "Live", "Results", "Filter_Full_List");
    }

    @Override
    public void eventResultsFilterLeaders() {
        analyticsService.logEvent("Results_Filter_Leaders", "Live", "Results", "Filter_Leaders");
    }

    @Override
    public void eventResultsFilterSplitLeaders() {
        analyticsService.logEvent("Results_Filter_Split_Leaders", "Live", "Results", "Filter_Split_Leaders");
    }

    @Override
    public void eventScreenHomeRaceAthlete() {
        // These Screen_ names are events, not screen views; screen views go through the screen
        // methods below.
        analyticsService.logEvent("Screen_Home_Race_Athlete", "Live", "Screen", "Home_Race_Athlete");
    }

    @Override
    public void eventScreenHomeRaceSplit() {
        analyticsService.logEvent("Screen_Home_Race_Split", "Live", "Screen", "Home_Race_Split");
    }

    @Override
    public void eventScreenHomeRaceZoomIn() {
        analyticsService.logEvent("Screen_Home_Race_Zoom_In", "Live", "Screen", "Home_Race_Zoom_In");
    }

    @Override
    public void eventScreenHomeRaceZoomOut() {
        analyticsService.logEvent("Screen_Home_Race_Zoom_Out", "Live", "Screen", "Home_Race_Zoom_Out");
    }

    @Override
    public void eventScreenSplitAthlete() {
        analyticsService.logEvent("Screen_Split_Athlete", "Live", "Screen", "Split_Athlete");
    }

    @Override
    public void eventScreenSplitClose() {
        analyticsService.logEvent("Screen_Split_Close", "Live", "Screen", "Split_Close");
    }

    @Override
    public void eventScreenSplitPhotos() {
        analyticsService.logEvent("Screen_Split_Photos", "Live", "Screen", "Split_Photos");
    }

    @Override
    public void eventScreenSplitRanking() {
        analyticsService.logEvent("Screen_Split_Ranking", "Live", "Screen", "Split_Ranking");
    }

    @Override
    public void eventSeguidosInfoAthlete() {
        analyticsService.logEvent("Seguidos_Info_Athlete", "Live", "Seguidos", "Info_Athlete");
    }

    @Override
    public void eventStartGPS() {
        // Start logs no figures; the matching stop event carries the duration and signal count.
        analyticsService.logEvent("Start_GPS", "Live", "GPS", "Start");
    }

    @Override
    public void eventStopGPS(int seconds, int signals) {
        // Uses the five-argument overload. With 12 signals over 90 seconds the label is
        // "Stop_12_signals" and "90" is passed as the fifth string, so each distinct signal count
        // makes a distinct label.
        analyticsService.logEvent("Stop_GPS", "Live", "GPS", "Stop_" + signals + "_signals", String.valueOf(seconds));
    }

    @Override
    public void eventTwitterOpen() {
        analyticsService.logEvent("Twitter_Open", "Live", "Twitter", "Open");
    }

    @Override
    public void eventVideoRepetitionsOpen() {
        analyticsService.logEvent("Video_Repetitions_Open", "Live", "Video", "Repetitions_Open");
    }

    @Override
    public void liveIsParticipant(boolean participant) {
        // Custom variable slot 1, with the boolean sent as "yes" or "no".
        analyticsService.logCustomVariable("participant", "Participant", 1, participant ? "yes" : "no");
    }

    @Override
    public void liveShareGps(boolean sharing) {
        // Slot 2, with the same yes/no encoding.
        analyticsService.logCustomVariable("share_gps", "Share_GPS", 2, sharing ? "yes" : "no");
    }

    @Override
    public void pushNotificationOpenAthlete() {
        // The five push events share the first three strings; only the label tells which screen
        // the notification opened.
        analyticsService.logEvent("Push_Notification", "Live", "Open", "Athlete");
    }

    @Override
    public void pushNotificationOpenFeaturedPhoto() {
        analyticsService.logEvent("Push_Notification", "Live", "Open", "Featured_Photo");
    }

    @Override
    public void pushNotificationOpenPhotos() {
        analyticsService.logEvent("Push_Notification", "Live", "Open", "Photos");
    }

    @Override
    public void pushNotificationOpenSplit() {
        analyticsService.logEvent("Push_Notification", "Live", "Open", "Split");
    }

    @Override
    public void pushNotificationOpenTwitter() {
        analyticsService.logEvent("Push_Notification", "Live", "Open", "Twitter");
    }

    @Override
    public void screenGPS(Activity activity) {
        // Screen paths append a fixed suffix to livePath(); what is logged here is a screen view,
        // not an event.
        analyticsService.logScreen(activity, livePath() + "/gps");
    }

    @Override
    public void screenIdentify(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/identify");
    }

    @Override
    public void screenLiveAthlete(Activity activity, String athleteId) {
        // The athlete id is appended as given; Java string concatenation turns a null id into the
        // text "null".
        analyticsService.logScreen(activity, livePath() + "/athlete/" + athleteId);
    }

    @Override
    public void screenLiveEvent(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/event");
    }

    @Override
    public void screenLiveFilters(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/filters");
    }

    @Override
    public void screenLiveFollows(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/follows");
    }

    @Override
    public void screenLiveFullScreen(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/full_screen");
    }

    @Override
    public void screenLiveHome(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/home");
    }

    @Override
    public void screenLiveProfile(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/profile");
    }

    @Override
    public void screenLiveResults(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/results");
    }

    @Override
    public void screenLiveSearch(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/search");
    }

    @Override
    public void screenLiveSplit(Activity activity, String splitName) {
        // The split name is appended raw, so a name containing a slash adds a path level.
        analyticsService.logScreen(activity, livePath() + "/split/" + splitName);
    }

    @Override
    public void screenLiveSummary(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/summary");
    }

    @Override
    public void screenLiveTrophies(Activity activity) {
        analyticsService.logScreen(activity, livePath() + "/trophies");
    }

    @Override
    public void sportmaniacsId(String userId) {
        // Dimension 3, after race and event; the id is sent as given.
        analyticsService.logCustomDimension("sportmaniacs_id", 3, userId);
    }

    @Override
    public void sportmaniacsLogged(boolean logged) {
        // Variable slot 3; dimension 3 above goes through the separate logCustomDimension call.
        analyticsService.logCustomVariable("sportmaniacs_logged", "Sportmaniacs_logged", 3, logged ? "yes" : "no");
    }

    @Override
    public void userDataNetworkError() {
        // Reported as a non-fatal error with a fixed key and message, not as an analytics event.
        analyticsService.logNonFatal("user_data_network_error", "The user data couldn't be loaded");
    }
}
