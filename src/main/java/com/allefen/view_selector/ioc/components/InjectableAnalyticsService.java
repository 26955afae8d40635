/*
 * Lets a component receive an AnalyticsService through a setter.
 */
package com.allefen.view_selector.ioc.components;

import com.allefen.view_selector.service.analytics.AnalyticsService;

public interface InjectableAnalyticsService {

    void setAnalyticsService(AnalyticsService analyticsService);

}
