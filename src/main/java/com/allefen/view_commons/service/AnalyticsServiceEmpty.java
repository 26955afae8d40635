/*
 * No-op AnalyticsService: every event method returns without doing anything, so callers can report
 * events unconditionally, with no null checks on the service.
 */
package com.allefen.view_commons.service;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * Empty implementation of {@link AnalyticsService}, used when the app gives none
 */
public class AnalyticsServiceEmpty implements AnalyticsService {

    @Override
    public String getToken() {
        // An empty string rather than null, so callers that concatenate or compare the token do
        // not fail with a NullPointerException.
        return "";
    }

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

    @Override
    public void leadModeChosen(String mode, String cta) {
    }

    @Override
    public void leadLoginStarted(String mode, String name) {
    }

    @Override
    public void leadLoginEnded(String mode, String name) {
    }

    @Override
    public void eventBrand(String id, String screenTarget) {
    }

    @Override
    public void feedbackReport(FeedbackReport feedbackReport) {
    }
}
