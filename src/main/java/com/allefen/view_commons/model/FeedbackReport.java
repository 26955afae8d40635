/*
 * Serializable record of one user feedback submission: a bundle string, the user's message and
 * rate (both kept as text), and a nested ReportDeviceInfo; this is the object that
 * AnalyticsService.feedbackReport receives.
 */
package com.allefen.view_commons.model;

import java.io.Serializable;

public class FeedbackReport implements Serializable {
    private String bundle;
    /**
     * ReportDeviceInfo is also Serializable, so serializing a report writes this nested object
     * too.
     */
    private ReportDeviceInfo device_info;
    private String user_message;
    private String user_rate;

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public ReportDeviceInfo getDevice_info() {
        return device_info;
    }

    public void setDevice_info(ReportDeviceInfo device_info) {
        this.device_info = device_info;
    }

    public String getUser_message() {
        return user_message;
    }

    public void setUser_message(String user_message) {
        this.user_message = user_message;
    }

    public String getUser_rate() {
        return user_rate;
    }

    public void setUser_rate(String user_rate) {
        this.user_rate = user_rate;
    }
}
