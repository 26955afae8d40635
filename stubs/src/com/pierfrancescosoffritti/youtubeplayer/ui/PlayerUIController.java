// Stand-in for the old android-youtube-player (7.x) UI controller (see player.YouTubePlayer): keeps the flags.
package com.pierfrancescosoffritti.youtubeplayer.ui;

public class PlayerUIController {
    private boolean uiShown = true;
    private boolean fullscreenButtonShown = true;

    public void showUI(boolean show) {
        uiShown = show;
    }

    public void showFullscreenButton(boolean show) {
        fullscreenButtonShown = show;
    }

    public boolean isUIShown() {
        return uiShown;
    }

    public boolean isFullscreenButtonShown() {
        return fullscreenButtonShown;
    }
}
