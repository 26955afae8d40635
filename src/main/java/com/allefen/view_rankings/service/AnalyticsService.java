/*
 * Declares the analytics hooks for the rankings screens. It extends the shared analytics interface
 * and adds screen views, which take the current Activity, and user actions, which take race,
 * event, category, athlete or statistic identifiers where they have them. getToken is redeclared
 * with the same signature as the inherited method.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

public interface AnalyticsService extends com.allefen.view_commons.service.AnalyticsService {

    /**
     * Re-declared from the parent interface with no change, so implementations satisfy both
     * interfaces through one method.
     */
    @Override
    String getToken();

    void currentRaceAndEvent(String raceSlug, String eventID);

    void eventChange(String eventID);

    void categoryChange(String categoryID);

    void eventSeeAthlete(String athleteID);

    void screenRankingHome(Activity activity);

    void screenRankingAthlete(Activity activity, String athlete);

    void screenRankingComparator(Activity activity);

    void screenRankingSearch(Activity activity);

    void screenRankingPhoto(Activity activity);

    void screenRankingGallery(Activity activity);

    void screenRankingProfile(Activity activity);

    void screenRankingEventChanger(Activity activity);

    void screenRankingClub(Activity activity);

    void screenRankingStatistics(Activity activity);

    void statisticsParticipation(String statsName);

    void statisticsAverages(String statsName);

    void statisticsIntervals();

    void tapSearchAthlete(String athleteID);

    void galleryPhotoOpen();

    void detailAthleteTiming();

    void detailAthleteRanking();

    void detailAthleteVideoRep(String athleteID);
}
