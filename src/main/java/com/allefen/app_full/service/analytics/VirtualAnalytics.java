/*
 * Connects the virtual-run module's analytics interface to the shared AnalyticsService through
 * CommonsAnalytics. Its six GPS warm-up, timing and training callbacks have empty bodies and send
 * nothing to the tracker.
 */
package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

public class VirtualAnalytics extends CommonsAnalytics implements VVAnalyticsService {

    public VirtualAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    @Override
    public void startWarmingUpGPS() {

    }

    @Override
    public void startTiming() {

    }

    @Override
    public void endTiming() {

    }

    @Override
    public void startTraining() {

    }

    @Override
    public void endTraining() {

    }

    @Override
    public void timingAborted() {

    }
}
