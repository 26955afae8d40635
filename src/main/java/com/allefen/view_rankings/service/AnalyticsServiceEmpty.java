/*
 * Implements the whole rankings analytics interface, including every method inherited from the
 * shared interface, with bodies that do nothing. It can be supplied wherever an AnalyticsService
 * is injected, so that screens call their tracking hooks without any event being recorded. The
 * only method that returns a value is getToken.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

import com.allefen.view_commons.model.FeedbackReport;

public class AnalyticsServiceEmpty implements AnalyticsService {

    @Override
    public void screenRankingHome(Activity activity) {
        // Empty
    }

    @Override
    public String getToken() {
        // Returns an empty string rather than null, so callers that read the token get a non-null
        // value without any check.
        return "";
    }

    @Override
    public void currentRaceAndEvent(String raceSlug, String eventID) {
        // Empty
    }

    @Override
    public void eventChange(String eventID) {
        // Empty
    }

    @Override
    public void categoryChange(String categoryID) {
        // Empty
    }

    @Override
    public void eventSeeAthlete(String athleteID) {
        // Empty
    }

    @Override
    public void tapSearchAthlete(String athleteID) {
        // Empty
    }

    @Override
    public void screenRankingAthlete(Activity activity, String athlete) {
        // Empty
    }

    @Override
    public void screenRankingComparator(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingSearch(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingPhoto(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingGallery(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingProfile(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingEventChanger(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingClub(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingStatistics(Activity activity) {
        // Empty
    }

    @Override
    public void eventPhotoTake() {
        // Empty
    }

    @Override
    public void eventPhotoCancel() {
        // Empty
    }

    @Override
    public void eventPhotoUse() {
        // Empty
    }

    @Override
    public void statisticsParticipation(String statsName) {
        // Empty
    }

    @Override
    public void statisticsAverages(String statsName) {
        // Empty
    }

    @Override
    public void statisticsIntervals() {
        // Empty
    }

    @Override
    public void leadModeChosen(String mode, String cta) {
        // Empty
    }

    @Override
    public void leadLoginStarted(String mode, String name) {
        // Empty
    }

    @Override
    public void leadLoginEnded(String mode, String name) {
        // Empty
    }

    @Override
    public void eventPhotoUploadOK() {
        // Empty
    }

    @Override
    public void eventPhotoUploadKO() {
        // Empty
    }

    @Override
    public void eventBrand(String id, String screenTarget) {
        // Empty
    }

    /**
     * Ignores the report entirely, so nothing in it is read or stored.
     */
    @Override
    public void feedbackReport(FeedbackReport feedbackReport) {
        // Empty
    }

    @Override
    public void galleryPhotoOpen() {
        // Empty
    }

    @Override
    public void detailAthleteTiming() {
        // Empty
    }

    @Override
    public void detailAthleteRanking() {
        // Empty
    }

    @Override
    public void detailAthleteVideoRep(String athleteID) {
        // Empty
    }
}
