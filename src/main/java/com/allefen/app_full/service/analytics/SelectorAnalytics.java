/*
 * Adds nothing to CommonsAnalytics; the selector module's analytics interface is met by the
 * inherited methods alone.
 */
package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;

public class SelectorAnalytics extends CommonsAnalytics implements com.allefen.view_selector.service.analytics.AnalyticsService {

    public SelectorAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }
}
