/*
 * Analytics contract with a single method that returns a token string.
 */
package com.allefen.view_selector.service.analytics;

public interface AnalyticsService {

    String getToken();

}
