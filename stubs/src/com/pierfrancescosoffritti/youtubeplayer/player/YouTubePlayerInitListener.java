// Stand-in for the old android-youtube-player (7.x) init callback (see YouTubePlayer).
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
