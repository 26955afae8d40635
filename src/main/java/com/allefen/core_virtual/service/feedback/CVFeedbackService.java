package com.allefen.core_virtual.service.feedback;

import java.util.List;

/**
 * Audio feedback given to the athlete while tracking.
 */
public interface CVFeedbackService {

    /** The GPS is ready: the athlete can start. */
    void ready();

    /** The tracking has started. */
    void go();

    /** The tracking has ended ok. */
    void finish();

    /** Something is wrong (GPS signal, out of the route...). */
    void warning();

    /** The 3-2-1-go countdown before the start. */
    void launchGo();

    /**
     * The athlete has covered this distance: plays the announcements reached.
     *
     * @param distance meters covered
     */
    void distanceHit(double distance);

    /** Enables or mutes the sounds. */
    void setSound(boolean enabled);

    /** Stops what is playing. */
    void stopSound();

    /** Announcements to play at given distances (and at the end). */
    void setAudioDistanceList(List<AudioDistance> audioDistances);

    class AudioDistance {
        public final double distance;
        public final String announcement;
        /** played when the tracking ends instead of at a distance */
        public boolean finish = false;

        public AudioDistance(double distance, String announcement) {
            this.distance = distance;
            this.announcement = announcement;
        }
    }
}
