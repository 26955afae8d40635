// Stand-in for the old android-youtube-player (7.x) listener (see YouTubePlayer): the events the app listens to.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerListener {
    void onReady();

    void onError(int error);
}
