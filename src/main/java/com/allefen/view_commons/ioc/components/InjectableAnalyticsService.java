/*
 * Marks a component that receives its AnalyticsService through a setter.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.AnalyticsService;

public interface InjectableAnalyticsService {
    void setAnalyticsService(AnalyticsService analyticsService);
}
