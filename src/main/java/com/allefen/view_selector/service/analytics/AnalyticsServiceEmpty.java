package com.allefen.view_selector.service.analytics;

/**
 * Empty implementation of {@link AnalyticsService}
 */
public class AnalyticsServiceEmpty implements AnalyticsService {

    @Override
    public String getToken() {
        return "";
    }

}
