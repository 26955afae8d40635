// Stand-in for the old android-youtube-player (7.x) view: YouTube (its IFrame player in a WebView) is a
// remote host that can't be reached here, so the view is an empty frame whose player is ready as soon
// as it is initialized and only keeps the state the app sets (see YouTubePlayer).
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.youtubeplayer.ui.PlayerUIController;

public class YouTubePlayerView extends FrameLayout {

    private final PlayerUIController playerUIController = new PlayerUIController();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private YouTubePlayer youTubePlayer;
    private boolean released;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        released = false;
        youTubePlayer = new YouTubePlayer();
        initListener.onInitSuccess(youTubePlayer);
        final YouTubePlayer player = youTubePlayer;
        handler.post(() -> {
            if (!released && player == youTubePlayer) {
                for (YouTubePlayerListener listener : player.getListeners()) {
                    listener.onReady();
                }
            }
        });
    }

    public YouTubePlayer getPlayer() {
        return youTubePlayer;
    }

    public void release() {
        released = true;
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }
}
