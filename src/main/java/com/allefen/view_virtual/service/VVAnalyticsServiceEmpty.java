/*
 * No-op analytics implementation that satisfies VVAnalyticsService and its parent interface, so
 * code needing analytics can run without recording anything: every event method has an empty body
 * and getToken returns an empty string.
 */
package com.allefen.view_virtual.service;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * Empty implementation of {@link VVAnalyticsService}
 */
public class VVAnalyticsServiceEmpty implements VVAnalyticsService {

    /*
    Login metrics
     */

    @Override
    public void leadLoginStarted(String login, String mode) {

    }

    @Override
    public void leadLoginEnded(String login, String mode) {

    }

    /*
    Lead mode metrics
     */

    @Override
    public void leadModeChosen(String login, String mode) {

    }

    /*
    Brand metrics
     */
    @Override
    public void eventBrand(String brand, String model) {

    }


    /*
    Photo and feedback metrics
     */

    @Override
    public void eventPhotoTake() {

    }

    @Override
    public void eventPhotoCancel() {

    }

    @Override
    public void eventPhotoUse() {

    }

    @Override
    public void eventPhotoUploadOK() {

    }

    @Override
    public void eventPhotoUploadKO() {

    }

    /**
     * The report is dropped; nothing is sent or stored.
     */
    @Override
    public void feedbackReport(FeedbackReport report) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getToken(){
        // Returns an empty string instead of null, so callers always get a non-null token.
        return "";
    }

    @Override
    public void startTiming() {

    }

    @Override
    public void timingAborted() {

    }

    @Override
    public void endTiming() {

    }

    @Override
    public void startTraining() {

    }

    @Override
    public void startWarmingUpGPS() {

    }

    @Override
    public void endTraining() {

    }
}
