/*
 * Maps each view_commons analytics callback onto the shared AnalyticsService, mostly as one
 * logEvent of four strings whose first two name the event and its group. Subclasses reach the same
 * service through the protected field.
 */
package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.view_commons.model.FeedbackReport;

/**
 * Analytics of the screens shared by every module (view_commons), the base of the module analytics.
 */
public class CommonsAnalytics implements com.allefen.view_commons.service.AnalyticsService {

    protected final AnalyticsService analyticsService;

    public CommonsAnalytics(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public String getToken() {
        // Returns whatever the static token field holds at call time; nothing here requests or
        // refreshes a token.
        return AppFirebaseMessagingService.LAST_TOKEN;
    }

    @Override
    public void eventPhotoTake() {
        // The five photo events differ only in the last string.
        analyticsService.logEvent("Photo open", "Commons", "Photo", "Taken");
    }

    @Override
    public void eventPhotoCancel() {
        analyticsService.logEvent("Photo open", "Commons", "Photo", "Cancel");
    }

    @Override
    public void eventPhotoUse() {
        analyticsService.logEvent("Photo open", "Commons", "Photo", "Use");
    }

    @Override
    public void eventPhotoUploadOK() {
        analyticsService.logEvent("Photo open", "Commons", "Photo", "Upload_OK");
    }

    @Override
    public void eventPhotoUploadKO() {
        analyticsService.logEvent("Photo open", "Commons", "Photo", "Upload_KO");
    }

    @Override
    public void leadModeChosen(String mode, String cta) {
        // Only the second string is built: mode "email" gives "LeadProcess_mode_email", with the
        // cta as the third string.
        this.analyticsService.logEvent("LeadProcess_mode", "LeadProcess_mode_" + mode, cta, "");
    }

    @Override
    public void leadLoginStarted(String mode, String name) {
        // Logs three events per call: a generic one, one keyed by mode and one keyed by name. The
        // braced first strings are literal; with mode "signup" the second string becomes
        // "LeadProcess_signup_start".
        this.analyticsService.logEvent("LeadProcess_start", "LeadProcess_start", "", "");
        this.analyticsService.logEvent("LeadProcess_{{acción}}_start", "LeadProcess_" + mode + "_start", "", "");
        this.analyticsService.logEvent("LeadProcess_type_{{type}}_start", "LeadProcess_type_" + name + "_start", "", "");
    }

    @Override
    public void leadLoginEnded(String mode, String name) {
        // Mirrors leadLoginStarted with the "_end" suffix, so every start has a matching set of
        // three end events.
        this.analyticsService.logEvent("LeadProcess_end", "LeadProcess_end", "", "");
        this.analyticsService.logEvent("LeadProcess_{{acción}}_end", "LeadProcess_" + mode + "_end", "", "");
        this.analyticsService.logEvent("LeadProcess_type_{{type}}_end", "LeadProcess_type_" + name + "_end", "", "");
    }

    @Override
    public void eventBrand(String id, String screenTarget) {
        this.analyticsService.logEvent("brand_[Location]", "Commons", "brand_" + id, screenTarget);
    }

    @Override
    public void feedbackReport(FeedbackReport feedbackReport) {
        // Rate and message go as the third and fourth strings; a null report throws
        // NullPointerException.
        analyticsService.logEvent("Feedback", "Feedback", feedbackReport.getUser_rate(), feedbackReport.getUser_message());
    }
}
