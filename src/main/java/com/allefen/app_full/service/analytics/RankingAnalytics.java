/*
 * Maps the rankings module's analytics callbacks onto the shared AnalyticsService inherited
 * through CommonsAnalytics. User actions become Matomo events in the "Rankings" category, with the
 * action and name telling them apart. Screen views become paths of the form
 * "ranking/<race>/<event>/<screen>". Those paths read the ids stored by currentRaceAndEvent, so
 * that call must come before screen logging for the paths to name the race and event.
 */
package com.allefen.app_full.service.analytics;

import android.app.Activity;

import com.allefen.view_rankings.service.AnalyticsService;

public class RankingAnalytics extends CommonsAnalytics implements AnalyticsService{

    public RankingAnalytics(com.allefen.app_full.service.AnalyticsService analyticsService) {
        super(analyticsService);
    }

    @Override
    public void currentRaceAndEvent(String race_id, String event_id) {
        // Stores the ids in the shared service rather than here, so every facade and later screen
        // path sees the same values.
        analyticsService.currentRaceAndEvent(race_id, event_id);
    }

    @Override
    public void eventChange(String eventName) {
        // Sent as category "Rankings", action "eventChange", with the chosen event name as the
        // Matomo event name.
        analyticsService.logEvent("Screen_Rankings", "Rankings", "eventChange", eventName);
    }

    @Override
    public void categoryChange(String categoryName) {
        analyticsService.logEvent("Screen_Rankings", "Rankings", "categoryChange", categoryName);
    }

    @Override
    public void eventSeeAthlete(String athleteName) {
        analyticsService.logEvent("Screen_Rankings", "Rankings", "Athlete", athleteName);
    }

    @Override
    public void leadModeChosen(String action, String detail) {

    }

    @Override
    public void tapSearchAthlete(String athleteName) {
        analyticsService.logEvent("Screen_Search", "Rankings", "Tap", "Search");
    }

    @Override
    public void detailAthleteTiming() {
        // Empty mark names are sent as empty strings, so these events are told apart only by their
        // action.
        analyticsService.logEvent("Detail athlete timing", "Rankings", "Athlete_timing", "");
    }

    @Override
    public void detailAthleteRanking() {
        analyticsService.logEvent("Detail athlete ranking", "Rankings", "Athlete_detail", "");
    }

    @Override
    public void detailAthleteVideoRep(String name) {
        analyticsService.logEvent("Video_rep", "Rankings", "Video_rep", name);
    }

    @Override
    public void statisticsParticipation(String race) {
        analyticsService.logEvent("Statistics Participation", "Rankings", "Statistics_participation", race);
    }

    @Override
    public void statisticsAverages(String average) {
        analyticsService.logEvent("Statistics Participation", "Rankings", "Statistics_averages", average);
    }

    @Override
    public void statisticsIntervals() {
        analyticsService.logEvent("Statistics Participation", "Rankings", "Statistics_intervals", "");
    }

    @Override
    public void galleryPhotoOpen() {
        // The photo events share action "Photo" and differ by name: Open, Taken, Use, Cancel,
        // Upload_KO or Upload_OK.
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Open");
    }

    @Override
    public void eventPhotoTake() {
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Taken");
    }

    @Override
    public void eventPhotoUse() {
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Use");
    }

    @Override
    public void eventPhotoCancel() {
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Cancel");
    }

    @Override
    public void eventPhotoUploadKO() {
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Upload_KO");
    }

    @Override
    public void eventPhotoUploadOK() {
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Upload_OK");
    }

    @Override
    public void leadLoginStarted(String registrationSelector, String registrationType) {
        // Logs three events whose category carries the detail, and whose action and name are
        // empty. E.g. selector "email" and type "free" give the categories LeadProcess_start,
        // LeadProcess_email_start and LeadProcess_type_free_start.
        this.analyticsService.logEvent("LeadProcess_start", "LeadProcess_start", "", "");
        this.analyticsService.logEvent("LeadProcess_{{acción}}_start", "LeadProcess_" + registrationSelector + "_start", "", "");
        this.analyticsService.logEvent("LeadProcess_type_{{type}}_start", "LeadProcess_type_" + registrationType + "_start", "", "");
    }

    @Override
    public void leadLoginEnded(String registrationSelector, String registrationType) {
        // Mirrors leadLoginStarted with "_end" categories, so start and end counts can be paired
        // per selector and per type.
        this.analyticsService.logEvent("LeadProcess_end", "LeadProcess_end", "", "");
        this.analyticsService.logEvent("LeadProcess_{{acción}}_end", "LeadProcess_" + registrationSelector + "_end", "", "");
        this.analyticsService.logEvent("LeadProcess_type_{{type}}_end", "LeadProcess_type_" + registrationType + "_end", "", "");
    }

    @Override
    public void screenRankingHome(Activity activity) {
        // E.g. race "12" and event "34" give "ranking/12/34/rankings", which logScreen appends to
        // the tracker's base URL.
        analyticsService.logScreen(activity, "ranking/"+ this.analyticsService.getRace_id() +"/"+ this.analyticsService.getEvent_id() +"/rankings");
    }

    @Override
    public void screenRankingClub(Activity activity) {
        analyticsService.logScreen(activity, "ranking/"+ this.analyticsService.getRace_id() +"/"+ this.analyticsService.getEvent_id() +"/club");
    }

    @Override
    public void screenRankingEventChanger(Activity activity) {
        // Uses the bare race and event path with no screen suffix.
        analyticsService.logScreen(activity, "ranking/"+ this.analyticsService.getRace_id() +"/"+ this.analyticsService.getEvent_id());
    }

    @Override
    public void screenRankingSearch(Activity activity) {
        analyticsService.logScreen(activity, "ranking/"+ this.analyticsService.getRace_id() +"/"+ this.analyticsService.getEvent_id()+"/search");
    }

    @Override
    public void screenRankingStatistics(Activity activity) {
        analyticsService.logScreen(activity, "ranking/"+ this.analyticsService.getRace_id() +"/"+ this.analyticsService.getEvent_id()+"/statistics");
    }

    @Override
    public void screenRankingComparator(Activity activity) {
        analyticsService.logScreen(activity, "ranking/"+ this.analyticsService.getRace_id() +"/"+ this.analyticsService.getEvent_id()+"/comparator");
    }

    @Override
    public void screenRankingGallery(Activity activity) {
        analyticsService.logScreen(activity, "ranking/"+ this.analyticsService.getRace_id() +"/"+ this.analyticsService.getEvent_id()+"/gallery");
    }

    @Override
    public void screenRankingPhoto(Activity activity) {
        analyticsService.logScreen(activity, "ranking/"+ this.analyticsService.getRace_id() +"/"+ this.analyticsService.getEvent_id()+"/photo");
    }

    @Override
    public void screenRankingProfile(Activity activity) {
        analyticsService.logScreen(activity, "ranking/"+ this.analyticsService.getRace_id() +"/"+ this.analyticsService.getEvent_id()+"/profile");
    }

    @Override
    public void eventBrand(String placeLocation, String brandName) {
        // The location becomes part of the action: "header" gives action "brand_header", with the
        // brand as the event name.
        this.analyticsService.logEvent("brand_[Location]", "Rankings", "brand_" + placeLocation, brandName);
    }

    @Override
    public void screenRankingAthlete(Activity activity, String athleteName) {
        // The athlete name is inserted without escaping, so a "/" in it adds an extra path
        // segment.
        analyticsService.logScreen(activity, "ranking/"+ this.analyticsService.getRace_id() +"/"+ this.analyticsService.getEvent_id() +"/athlete/"+ athleteName);
    }
}
