// Stand-in for the old android-youtube-player (7.x) API, which is not served: YouTube is a remote host
// that can't be reached here, so this player only keeps the state the app asks for (video, position,
// playing or paused, muted). Written from the calls the app makes.
package com.pierfrancescosoffritti.youtubeplayer.player;

import java.util.LinkedHashSet;
import java.util.Set;

public class YouTubePlayer {

    private final Set<YouTubePlayerListener> listeners = new LinkedHashSet<>();
    private String videoId;
    private float startSeconds;
    private boolean paused = true;
    private boolean muted;

    public boolean addListener(YouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    public boolean removeListener(YouTubePlayerListener listener) {
        return listeners.remove(listener);
    }

    Set<YouTubePlayerListener> getListeners() {
        return listeners;
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        this.startSeconds = startSeconds;
        paused = false;
    }

    public void play() {
        if (videoId != null) {
            paused = false;
        }
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void mute() {
        muted = true;
    }

    public void unMute() {
        muted = false;
    }

    public boolean isMuted() {
        return muted;
    }

    public String getVideoId() {
        return videoId;
    }

    public float getStartSeconds() {
        return startSeconds;
    }
}
