package com.allefen.view_virtual.service;

import com.allefen.view_commons.service.AnalyticsService;

/**
 * Specific Analytics Service for view_virtual
 */
public interface VVAnalyticsService extends AnalyticsService {
    /**
     * Metric for timing : timing start
     */
    public void startTiming();
    /**
     * Metric for timing : timing aborted
     */
    public void timingAborted();
    /**
     * Metric for timing : timing end
     */
    public void endTiming();

    /**
     * Metric for start of training
     */
    public void startTraining();

    /**
     * Metric for warming up GPS
     */
    public void startWarmingUpGPS();

    /**
     * Metric for timing : training end
     */
    public void endTraining();
}
