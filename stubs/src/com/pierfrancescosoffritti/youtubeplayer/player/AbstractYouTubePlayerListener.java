// Stand-in for the old android-youtube-player (7.x) listener base class (see YouTubePlayer): no-op events.
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onError(int error) {
    }
}
