/*
 * Contract through which screens report photo-flow steps, lead mode and login progress, brand
 * events and user feedback to the app's analytics implementation, and obtain its token.
 */
package com.allefen.view_commons.service;

import com.allefen.view_commons.model.FeedbackReport;

public interface AnalyticsService {

    String getToken();

    void eventPhotoTake();

    void eventPhotoCancel();

    void eventPhotoUse();

    void eventPhotoUploadOK();

    void eventPhotoUploadKO();

    void leadModeChosen(String mode, String cta);

    void leadLoginStarted(String mode, String name);

    void leadLoginEnded(String mode, String name);

    void eventBrand(String id, String screenTarget);

    void feedbackReport(FeedbackReport feedbackReport);
}
