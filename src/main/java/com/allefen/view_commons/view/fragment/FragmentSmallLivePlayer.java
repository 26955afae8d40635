/*
 * Shows a small embedded YouTube player for one of a race's videos, with an overlay of play, pause
 * and fullscreen buttons that fades out by itself. Callers either pass race data to init(DataRace,
 * LivePlayerInfo) or call getRace, which fetches the race through the injected RaceService and
 * then calls init. init picks the video in correctVideoPos and starts the player in
 * setYoutubePlayer. Once the player reports ready, the video loads and the OnLivePlayerListener
 * hears show, hide, pause, resume, video-change and error events. The current LivePlayerInfo, the
 * player reference and the mute flag are shared by these calls, and the lifecycle methods mute on
 * pause, request view counts on resume and release the player when the view goes.
 */
package com.allefen.view_commons.view.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.EncodingUtils;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_commons.base.utils.YoutubeUtils;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Video;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableCopernicoRaceService;
import com.allefen.view_commons.ioc.components.InjectableYoutubeService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vc_fragment_small_live_player")
public class FragmentSmallLivePlayer extends Fragment implements InjectableCopernicoRaceService, InjectableYoutubeService {
    @ViewById
    protected View backgroundStreaming;
    @ViewById
    protected RelativeLayout smallStreamingMenu;
    @ViewById
    protected YouTubePlayerView youtubePlayerView;
    @ViewById
    protected ImageView pause;
    @ViewById
    protected ImageView play;
    @ViewById
    protected ImageView fullscreen;
    @ViewById
    protected ImageView videoPlaceholder;
    @ViewById
    protected TextView currentViews;
    @ViewById
    protected View layoutFullscreen;
    @ViewById
    protected RelativeLayout layoutPlay;
    @ViewById
    protected LinearLayout layoutVideoIcons;
    /**
     * Whether the overlay menu is shown; the delayed auto-close in showMenu checks it before
     * closing.
     */
    private boolean isStreamingMenuShowing = false;
    /**
     * Set at the start of setYoutubePlayer and cleared by releaseVideo; playVideo uses it to
     * choose between starting the player and calling play on it.
     */
    private boolean isInitialized = false;
    /**
     * Remembered so that every loadVideo applies the same mute state to the newly loaded video.
     */
    private boolean isMuted = false;
    /**
     * Kept so that setYoutubePlayer can apply the choice even when setHasFullscreenButton ran
     * before the views existed.
     */
    private boolean hasFullscreenButton = true;
    private DataRace mDataRace;
    private String youtubeKey;
    /**
     * Changed in place by correctVideoPos; a videoPos of -1 means no visible video was found.
     */
    private LivePlayerInfo currentVideoInfo;
    private OnLivePlayerListener onLivePlayerListener;
    /**
     * Assigned only in onReady, so until then play, pause and mute skip the player and only update
     * flags and the listener.
     */
    private YouTubePlayer initializedYouTubePlayer;
    private Handler handlerStreamingMenu;
    private Handler handlerViews;
    private RaceService raceService;
    private YoutubeServiceImpl youtubeService;

    @AfterViews
    protected void init() {
        // Supplies raceService and youtubeService through the setters at the end of the class;
        // getRace and onResume need them.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        // Used by showMenu and closeMenu to schedule and cancel the automatic close.
        handlerStreamingMenu = new Handler();
        videoPlaceholder.setVisibility(View.VISIBLE);
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    /**
     * If the race has no DataRace, the previously stored mDataRace is kept and passed to init. On
     * failure nothing happens and no video loads.
     */
    public void getRace(String raceId, LivePlayerInfo videoInfo) {
        raceService.get(raceId, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                if (race.getDataRace() != null) {
                    mDataRace = race.getDataRace();
                }
                init(mDataRace, videoInfo);
            }

            @Override
            public void onFailure(String message, int httpCode) {
            }
        });
    }

    /**
     * Can run before the views are bound; the null checks skip the views then, and
     * setYoutubePlayer applies the stored flag later.
     */
    public void setHasFullscreenButton(boolean hasFullscreenButton) {
        this.hasFullscreenButton = hasFullscreenButton;
        if (youtubePlayerView != null)
            youtubePlayerView.getPlayerUIController().showFullscreenButton(hasFullscreenButton);
        if (layoutFullscreen != null)
            layoutFullscreen.setVisibility(hasFullscreenButton ? View.VISIBLE : View.GONE);
    }

    /**
     * A null videoInfo keeps the earlier selection. If there is none, a placeholder with position
     * -1 is used, and correctVideoPos turns it into position 0 when the race has videos.
     */
    public void init(DataRace dataRace, LivePlayerInfo videoInfo) {
        mDataRace = dataRace;

        if (videoInfo != null) {
            currentVideoInfo = videoInfo;
        }

        if (currentVideoInfo == null) {
            currentVideoInfo = new LivePlayerInfo(-1, "", "");
        }

        // The player is set up only while the fragment is attached; otherwise the data stays
        // stored for initOnDemand.
        if (!isDetached())
            setYoutubePlayer();
    }

    /**
     * Starts the player with whatever race data and selection are already stored.
     */
    public void initOnDemand() {
        if (!isDetached())
            setYoutubePlayer();
    }

    public void setOnLivePlayerListener(OnLivePlayerListener onLivePlayerListener) {
        this.onLivePlayerListener = onLivePlayerListener;
    }

    /**
     * Annotated to run on the main thread, because it touches views and the player.
     */
    @UiThread
    protected void setYoutubePlayer() {
        try {
            // This is set before the activity checks, so a call that skips setup still counts as
            // initialized for playVideo.
            isInitialized = true;
            if (!isDetached() && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                correctVideoPos();
                // A position of -1 left by correctVideoPos means the race has no visible video, so
                // the listener gets onHide and the player is not set up.
                if (currentVideoInfo == null || currentVideoInfo.videoPos != -1) {
                    youtubePlayerView.getPlayerUIController().showUI(false);
                    youtubePlayerView.getPlayerUIController().showFullscreenButton(hasFullscreenButton);
                    youtubePlayerView.initialize(new YouTubePlayerInitListener() {
                        @Override
                        public void onInitSuccess(YouTubePlayer initializedYouTubePlayer) {
                            initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                @Override
                                public void onReady() {
                                    // The player reference is stored only once it is ready, not on
                                    // init success.
                                    FragmentSmallLivePlayer.this.initializedYouTubePlayer = initializedYouTubePlayer;
                                    // If the fragment is not visible at this point, the player is
                                    // kept but no video is loaded and onShow is not sent.
                                    if (isVisible() && getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // releaseVideo may have cleared the view before this
                                                // runnable runs; that case is reported as an error.
                                                if (youtubePlayerView != null) {
                                                    youtubePlayerView.getPlayerUIController().showUI(false);
                                                    loadVideo();

                                                    if (onLivePlayerListener != null) {
                                                        onLivePlayerListener.onShow();
                                                    }
                                                } else {
                                                    if (onLivePlayerListener != null) {
                                                        onLivePlayerListener.onError();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }, true);

                    // Disable clicks on the player and its controls
                    fullscreen.setClickable(false);
                    // showMenu makes these three buttons clickable again when the overlay appears.
                    pause.setClickable(false);
                    play.setClickable(false);
                    youtubePlayerView.setClickable(false);
                    youtubePlayerView.setOnClickListener(null);
                } else {
                    if (onLivePlayerListener != null) {
                        onLivePlayerListener.onHide();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onLivePlayerListener != null) {
                onLivePlayerListener.onError();
            }
        }
    }

    /**
     * With no videos in the race, nothing changes and the listener is not told. Example: videos [A
     * visible, B hidden, C visible] and selection {1, "C"}. Position 1 is in range, so the id
     * search finds C at 2, and C's id and url are stored. With {1, "B"}, B is hidden, so the
     * position falls back to getPosFirstVideoVisible. If that returns -1, the id and url stay
     * empty.
     */
    private void correctVideoPos() {
        if (mDataRace != null && mDataRace.getVideos() != null && mDataRace.getVideos().size() > 0) {
            // The id search runs only for an in-range position. An out-of-range one, such as -1,
            // goes straight to 0 without matching by id.
            boolean isVideoPositionPosible = currentVideoInfo.videoPos >= 0 && currentVideoInfo.videoPos < mDataRace.getVideos().size();

            if (isVideoPositionPosible) {
                boolean isVideoFound = false;

                for (int i = 0; i < mDataRace.getVideos().size() && !isVideoFound; i++) {
                    if (StringUtils.isEqual(((Video) mDataRace.getVideos().get(i)).getId(), currentVideoInfo.videoId)) {
                        currentVideoInfo.videoPos = i;
                        isVideoFound = true;
                    }
                }

                if (!isVideoFound) {
                    currentVideoInfo.videoPos = 0;
                }
            } else {
                currentVideoInfo.videoPos = 0;
            }

            // The id and url are copied from the chosen video, so a caller's stale values are
            // replaced.
            currentVideoInfo.videoId = ((Video) mDataRace.getVideos().get(currentVideoInfo.videoPos)).getId();
            currentVideoInfo.videoUrl = ((Video) mDataRace.getVideos().get(currentVideoInfo.videoPos)).getUrl();

            if (!Boolean.TRUE.equals(((Video) mDataRace.getVideos().get(currentVideoInfo.videoPos)).getVisible())) {
                currentVideoInfo.videoPos = -1;
                currentVideoInfo.videoId = "";
                currentVideoInfo.videoUrl = "";

                currentVideoInfo.videoPos = mDataRace.getPosFirstVideoVisible();
                if (currentVideoInfo.videoPos != -1) {
                    currentVideoInfo.videoId = ((Video) mDataRace.getVideos().get(currentVideoInfo.videoPos)).getId();
                    currentVideoInfo.videoUrl = ((Video) mDataRace.getVideos().get(currentVideoInfo.videoPos)).getUrl();
                }
            }

            // The listener receives the same object that this fragment keeps and changes,
            // including when the position is -1.
            if (onLivePlayerListener != null) {
                onLivePlayerListener.onVideoItemChanged(currentVideoInfo);
            }
        }
    }

    /**
     * The start time comes from the video URL through YoutubeUtils.getTimingVideo. An empty id
     * shows the placeholder image, and any other id hides it and briefly shows the overlay. The
     * mute state is applied again after each load.
     */
    private void loadVideo() {
        if (currentVideoInfo != null) {
            if (initializedYouTubePlayer != null) {
                int startTime = YoutubeUtils.getTimingVideo(currentVideoInfo.videoUrl);
                initializedYouTubePlayer.loadVideo(currentVideoInfo.videoId, startTime);
            }

            if ("".equals(currentVideoInfo.videoId)) {
                videoPlaceholder.setVisibility(View.VISIBLE);
            } else {
                videoPlaceholder.setVisibility(View.INVISIBLE);
                showMenu();
            }

            if (isMuted) {
                mute();
            } else {
                unMute();
            }
        }
    }

    /**
     * Same steps as the private loadVideo, but for the given info. That info is not stored in
     * currentVideoInfo, so a later initOnDemand still uses the earlier selection.
     */
    public void loadVideo(LivePlayerInfo livePlayerInfo) {
        if (livePlayerInfo != null) {
            if (initializedYouTubePlayer != null) {
                int startTime = YoutubeUtils.getTimingVideo(livePlayerInfo.videoUrl);
                initializedYouTubePlayer.loadVideo(livePlayerInfo.videoId, startTime);
            }

            if ("".equals(livePlayerInfo.videoId)) {
                videoPlaceholder.setVisibility(View.VISIBLE);
            } else {
                videoPlaceholder.setVisibility(View.INVISIBLE);
                showMenu();
            }

            if (isMuted) {
                mute();
            } else {
                unMute();
            }
        }
    }

    /**
     * The handler is created once and reused, so onPause can cancel everything posted on it.
     * Nothing is requested while youtubeKey is empty. The key is stored in Base64 and decoded
     * before use, and failed requests are ignored.
     */
    private void getCurrentViews() {
        if (handlerViews == null) {
            handlerViews = new Handler();
        }

        if (!StringUtils.isEmpty(youtubeKey)) {
            youtubeService.getViewsEveryXSeconds(currentVideoInfo.videoId, EncodingUtils.fromBase64(youtubeKey), handlerViews, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    responseReceived(response);
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            });
        }
    }

    /**
     * Responses that arrive while the fragment is not visible are dropped.
     */
    private void responseReceived(Response response) {
        if (isVisible()) {
            youtubeService.setViewsInTextView(response, getActivity(), currentViews);
        }
    }

    @Click
    void fullscreenClicked() {
        if (onLivePlayerListener != null) {
            onLivePlayerListener.onFullscreenClicked();
        }
    }

    /**
     * Swaps the icon row for the play layout, so only the play button shows while paused.
     */
    @Click
    void pauseClicked() {
        pauseVideo();
        layoutPlay.setVisibility(View.VISIBLE);
        layoutVideoIcons.setVisibility(View.GONE);
        closeMenu();
    }

    /**
     * Hides the play layout and shows the icon row again, the reverse of pauseClicked.
     */
    @Click
    void playClicked() {
        playVideo();
        layoutPlay.setVisibility(View.GONE);
        layoutVideoIcons.setVisibility(View.VISIBLE);
        closeMenu();
    }

    /**
     * Toggles the overlay. Opening it also schedules the automatic close.
     */
    @Click
    void smallStreamingMenuClicked() {
        if (isStreamingMenuShowing) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    /**
     * The listener gets onPause even when no player is ready yet.
     */
    public void pauseVideo() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.pause();
        }

        if (onLivePlayerListener != null) {
            onLivePlayerListener.onPause();
        }
    }

    /**
     * The first call starts player setup instead of playing. onResume is sent at once, before the
     * player is ready.
     */
    public void playVideo() {
        if (!isInitialized) {
            setYoutubePlayer();
        } else if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.play();
        }

        if (onLivePlayerListener != null) {
            onLivePlayerListener.onResume();
        }
    }

    /**
     * Clearing the view and the flag means the next playVideo runs setYoutubePlayer again.
     */
    public void releaseVideo() {
        if (youtubePlayerView != null) {
            youtubePlayerView.release();
            youtubePlayerView = null;
            isInitialized = false;
        }
    }

    /**
     * Cancels any pending auto-close, makes the buttons unclickable and fades the overlay out over
     * 300 ms. It does nothing while the fragment is not visible.
     */
    private void closeMenu() {
        if (isVisible()) {
            handlerStreamingMenu.removeCallbacksAndMessages(null);
            isStreamingMenuShowing = false;

            pause.setClickable(false);
            play.setClickable(false);
            fullscreen.setClickable(false);

            smallStreamingMenu.animate().alpha(0).setDuration(300);
        }
    }

    /**
     * Each call posts a close 2500 ms later without removing earlier ones; closeMenu clears all
     * pending closes at once.
     */
    private void showMenu() {
        if (isVisible()) {
            fullscreen.setClickable(true);
            pause.setClickable(true);
            play.setClickable(true);

            isStreamingMenuShowing = true;
            smallStreamingMenu.animate().alpha(1f).setDuration(300);
            handlerStreamingMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isStreamingMenuShowing) {
                        closeMenu();
                    }
                }
            }, 2500);
        }
    }

    /**
     * Unmutes only a video that is playing, undoing the mute that onPause applied. A paused video
     * stays as it is.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (youtubePlayerView != null &&
                initializedYouTubePlayer != null) {
            if (!initializedYouTubePlayer.isPaused()) {
                initializedYouTubePlayer.unMute();
            }
        }

        // Starts the view-count requests again after onPause cancelled them.
        getCurrentViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A playing video is muted rather than paused, so it keeps running silently in the
        // background. The isMuted flag is not changed.
        if (initializedYouTubePlayer != null) {
            if (!initializedYouTubePlayer.isPaused()) {
                initializedYouTubePlayer.mute();
            }
        }

        // Cancels the pending view-count requests posted on this handler.
        if (handlerViews != null) {
            handlerViews.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onDestroyView() {
        // Releases the player before the base class tears down the view.
        releaseVideo();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void mute() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.mute();
        }

        isMuted = true;
    }

    public void unMute() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.unMute();
        }

        isMuted = false;
    }

    /**
     * Reports paused when no player is ready yet.
     */
    public boolean isPaused() {
        return initializedYouTubePlayer == null || initializedYouTubePlayer.isPaused();
    }

    @Override
    public void setCopernicoRaceService(RaceService raceService) {
        this.raceService = raceService;
    }

    @Override
    public void setYoutubeService(YoutubeServiceImpl youtubeService) {
        this.youtubeService = youtubeService;
    }

    /**
     * Events the fragment reports to its host. They are sent from the player's ready callback, the
     * click handlers, correctVideoPos and error handling.
     */
    public interface OnLivePlayerListener {
        void onFullscreenClicked();

        void onHide();

        void onShow();

        void onPause();

        void onResume();

        void onVideoItemChanged(LivePlayerInfo livePlayerInfo);

        void onError();
    }

    /**
     * A no-op implementation, so a caller can subclass it and override only the callbacks it
     * needs.
     */
    public static class OnLivePlayerListenerEmpty implements OnLivePlayerListener {
        @Override
        public void onFullscreenClicked() {

        }

        @Override
        public void onHide() {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onVideoItemChanged(LivePlayerInfo livePlayerInfo) {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * Fields are package-visible so that correctVideoPos can change them in place; a videoPos of
     * -1 means no video is selected.
     */
    public static class LivePlayerInfo {
        int videoPos;
        String videoId;
        String videoUrl;

        public LivePlayerInfo(int videoPos, String videoId, String videoUrl) {
            this.videoPos = videoPos;
            this.videoId = videoId;
            this.videoUrl = videoUrl;
        }

        /**
         * Leaves videoId and videoUrl null, unlike the placeholder that init creates with empty
         * strings.
         */
        public LivePlayerInfo() {
            videoPos = -1;
        }
    }
}
