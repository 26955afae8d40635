/*
 * Shows a small embedded YouTube player for the current race video, with an overlay menu that
 * fades in and out. Once the views are bound, init injects the services and getRace fetches the
 * race named by GlobalVariables.race. On success, setYoutubePlayer initializes the player view;
 * when the player reports ready, correctVideoPos picks a visible video index and loadVideo starts
 * it. The chosen position, id and URL live in the shared GlobalVariables, and ActivityMap's static
 * videoShowed and videoPaused flags are read and written here. onResume starts polling view counts
 * and unmutes a playing video; onPause mutes it and stops the polling.
 */
package com.allefen.view_live.view;

import android.content.Intent;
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
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * FragmentSmallLivePlayer to show the player
 */
@EFragment(resName = "vl_fragment_small_live_player")
public class FragmentSmallLivePlayer extends Fragment {

    @Inject
    protected YoutubeServiceImpl youtubeService;

    @ViewById
    protected YouTubePlayerView youtubePlayerView;

    @ViewById
    protected TextView currentViews;

    @ViewById
    protected View backgroundStreaming;

    @ViewById
    protected LinearLayout layoutVideoIcons;

    @ViewById
    protected ImageView pause;

    @ViewById
    protected ImageView play;

    @ViewById
    protected RelativeLayout layoutPlay;

    @ViewById
    protected ImageView fullscreen;

    @ViewById
    protected RelativeLayout smallStreamingMenu;

    @ViewById
    protected ImageView videoPlaceholder;

    @Inject
    protected AnalyticsService analyticsService;

    @Inject
    protected RaceService raceService;

    /**
     * True while the overlay menu is faded in; the delayed auto-close and the menu toggle both
     * read it.
     */
    private boolean isStreamingMenuShowing = false;

    /**
     * Set at the start of setYoutubePlayer and cleared by releaseVideo; playVideo uses it to
     * choose between setting up the player and resuming it.
     */
    private boolean isInitialized = false;

    private DataRace mDataRace;

    private Handler handlerStreamingMenu;

    private Handler handlerViews;

    /**
     * Stays null until the player's onReady fires, so every player call made before then is
     * skipped by the null checks below.
     */
    private YouTubePlayer initializedYouTubePlayer;

    @AfterViews
    void init() {
        // Must run before getRace, which uses the injected raceService; the binding code calls
        // init first.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        // Handler bound to the calling thread's looper; showMenu and closeMenu need it to be
        // non-null.
        handlerStreamingMenu = new Handler();
        // The placeholder covers the player until loadVideo finds a non-empty video id.
        videoPlaceholder.setVisibility(View.VISIBLE);
    }

    @AfterViews
    void getRace() {
        // A failed fetch is ignored, which leaves mDataRace unchanged and the player not
        // initialized.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race data) {
                // A race with no data keeps the previous mDataRace, so a refresh that returns none
                // still plays the old video list.
                if (data.getDataRace() != null) {
                    mDataRace = data.getDataRace();
                }

                // Skips player setup when the response arrives after the fragment has been
                // detached.
                if (!isDetached())
                    setYoutubePlayer();
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    @UiThread
    protected void setYoutubePlayer() {
        try {
            isInitialized = true;
            // isInitialized is set before this guard, so a call that returns here still counts as
            // initialized for playVideo.
            if (isDetached() || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                return;
            }


            // Hides the library's own controls; this fragment's overlay menu is used instead.
            youtubePlayerView.getPlayerUIController().showUI(false);

            youtubePlayerView.initialize(new YouTubePlayerInitListener() {
                @Override
                public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {
                    initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady() {
                            // The player is stored before the visibility check, so later play,
                            // pause and mute calls reach it even if the fragment was hidden when
                            // it became ready.
                            FragmentSmallLivePlayer.this.initializedYouTubePlayer = initializedYouTubePlayer;
                            if (!isVisible() || getActivity() == null) {
                                return;
                            }

                            // Moves the view and load work onto the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Nothing loads without a video list, and the placeholder
                                    // stays visible.
                                    if (youtubePlayerView != null && mDataRace != null && mDataRace.getVideos() != null) {
                                        correctVideoPos();
                                        youtubePlayerView.getPlayerUIController().showUI(false);
                                        loadVideo();
                                    }
                                }
                            });
                        }
                    });
                }
            }, true);
            // The menu controls start unclickable while the menu is hidden; showMenu makes them
            // clickable again.
            fullscreen.setClickable(false);
            pause.setClickable(false);
            play.setClickable(false);
            youtubePlayerView.setClickable(false);
            youtubePlayerView.setOnClickListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a valid, visible video index and stores it in GlobalVariables. Example with 3
     * videos: videoPos 5 is out of range, and a videoId matching index 1 gives 1. If index 1 is
     * not visible but index 2 is, the result is 2. If none are visible, the result is -1 with an
     * empty id and URL. An empty or null list changes nothing.
     */
    private void correctVideoPos() {
        if (mDataRace != null && mDataRace.getVideos() != null && mDataRace.getVideos().size() > 0) {
            // An in-range position is trusted as is; the search by videoId runs only for an
            // out-of-range position and falls back to 0.
            if (GlobalVariables.videoPos < 0 || GlobalVariables.videoPos >= mDataRace.getVideos().size()) {
                boolean finded = false;
                for (int i = 0; i < mDataRace.getVideos().size(); i++) {
                    if (StringUtils.isEqual(mDataRace.getVideos().get(i).getId(), GlobalVariables.videoId)) {
                        finded = true;
                        GlobalVariables.videoPos = i;
                        break;
                    }
                }
                if (!finded) {
                    GlobalVariables.videoPos = 0;
                }
            }
            GlobalVariables.videoId = mDataRace.getVideos().get(GlobalVariables.videoPos).getId();
            GlobalVariables.videoUrl = mDataRace.getVideos().get(GlobalVariables.videoPos).getUrl();

            // getVisible is a Boolean, so null counts as not visible.
            if (!Boolean.TRUE.equals(mDataRace.getVideos().get(GlobalVariables.videoPos).getVisible())) {
                GlobalVariables.videoPos = -1;
                GlobalVariables.videoId = "";
                GlobalVariables.videoUrl = "";
                for (int i = 0; i < mDataRace.getVideos().size(); i++) {
                    if (Boolean.TRUE.equals(mDataRace.getVideos().get(i).getVisible())) {
                        GlobalVariables.videoPos = i;
                        GlobalVariables.videoId = mDataRace.getVideos().get(GlobalVariables.videoPos).getId();
                        GlobalVariables.videoUrl = mDataRace.getVideos().get(GlobalVariables.videoPos).getUrl();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Fetches the race again; on success setYoutubePlayer runs again and initializes the player
     * view once more.
     */
    public void notifyUpdateRace() {
        getRace();
    }

    /**
     * Load a reproductive video using the current videoId
     */
    private void loadVideo() {
        if (initializedYouTubePlayer != null) {
            // The start offset comes from the stored URL and is passed with the id to loadVideo.
            int timingVideo = YoutubeUtils.getTimingVideo(GlobalVariables.videoUrl);
            initializedYouTubePlayer.loadVideo(GlobalVariables.videoId, timingVideo);
        }

        // An empty id means correctVideoPos found no visible video, so the placeholder stays and
        // the menu is not shown.
        if ("".equals(GlobalVariables.videoId)) {
            videoPlaceholder.setVisibility(View.VISIBLE);
        } else {
            videoPlaceholder.setVisibility(View.INVISIBLE);
            showMenu();
        }

        // Starts muted unless ActivityMap.videoShowed is set.
        if (!ActivityMap.videoShowed) {
            if (initializedYouTubePlayer != null) {
                initializedYouTubePlayer.mute();
            }
        }
    }

    /**
     * get current video views
     */
    private void getCurrentViews() {
        // A fresh Handler is created on each resume; onPause clears this one's pending callbacks.
        handlerViews = new Handler();
        // Polls the view count of the current video id, passing a Base64-decoded string to the
        // service. Failures are ignored.
        youtubeService.getViewsEveryXSeconds(GlobalVariables.videoId, EncodingUtils.fromBase64("QUl6YVN5RHNRWTVaNFVkVkUxQ2k0aVBPM3dqZkdJR3pmVllDTHI0"), handlerViews, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                responseReceived(response);
            }
        });
    }

    /**
     * On youtube api response, set views on textView if the fragment is visible
     *
     * @param response The current response
     */
    private void responseReceived(final Response response) {
        // A response can arrive after the fragment is hidden; the text is written only while it is
        // visible.
        if (isVisible()) {
            youtubeService.setViewsInTextView(response, getActivity(), currentViews);
        }
    }

    //*****************************************************************************************
    //******** Click functions *****************************************************************
    //*****************************************************************************************

    @Click
    void fullscreenClicked() {
        // Casts the host to ActivityMap, so this fragment only works when hosted by that activity;
        // every click handler here does nothing while the network is unavailable.
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            startActivity(new Intent(getActivity(), ActivityYoutubePlayer_.class));
        }
    }

    @Click
    void pauseClicked() {
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            // Swaps the visible controls to the play button and hides the menu.
            pauseVideo();
            layoutPlay.setVisibility(View.VISIBLE);
            layoutVideoIcons.setVisibility(View.GONE);
            closeMenu();
        }
    }

    @Click
    void playClicked() {
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            playVideo();
            layoutPlay.setVisibility(View.GONE);
            layoutVideoIcons.setVisibility(View.VISIBLE);
            closeMenu();
        }
    }

    @Click
    void smallStreamingMenuClicked() {
        // A tap toggles the overlay; showMenu also schedules its own close.
        if (isStreamingMenuShowing) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    //*****************************************************************************************
    //******** Video control functions *********************************************************
    //*****************************************************************************************


    public void pauseVideo() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.pause();
        }
        // The flag is set even when no player exists yet.
        ActivityMap.videoPaused = true;
    }

    public void playVideo() {
        // Playing before setup starts the whole player setup; after that it just resumes.
        if (!isInitialized) {
            setYoutubePlayer();
        } else {
            if (initializedYouTubePlayer != null) {
                initializedYouTubePlayer.play();
            }
        }
        ActivityMap.videoPaused = false;

    }

    public void releaseVideo() {
        // The view is nulled after release, so a second call does nothing; onDestroyView relies on
        // this.
        if (youtubePlayerView != null) {
            youtubePlayerView.release();
            youtubePlayerView = null;
            isInitialized = false;
        }
    }

    //*****************************************************************************************
    //******* Streaming menu functions **********************************************************
    //*****************************************************************************************

    /**
     * Animates to close streaming bottom menu
     */
    private void closeMenu() {
        if (isVisible()) {
            // Drops any pending auto-close before fading out over 300 ms.
            handlerStreamingMenu.removeCallbacksAndMessages(null);
            isStreamingMenuShowing = false;
            pause.setClickable(false);
            play.setClickable(false);
            fullscreen.setClickable(false);
            smallStreamingMenu.animate().alpha(0).setDuration(300);
        }
    }

    /**
     * show the streaming bottom menu
     */
    private void showMenu() {
        // Fades in over 300 ms and schedules a close 2500 ms later; the close runs only if the
        // menu is still showing then.
        if (isVisible()) {
            fullscreen.setClickable(true);
            pause.setClickable(true);
            play.setClickable(true);
            isStreamingMenuShowing = true;
            smallStreamingMenu.animate().alpha(1).setDuration(300);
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

    @Override
    public void onResume() {
        super.onResume();

        if (youtubePlayerView != null) {
            // Unmutes only a video that is playing, undoing the mute applied in onPause.
            if (initializedYouTubePlayer != null && !initializedYouTubePlayer.isPaused()) {
                initializedYouTubePlayer.unMute();
            }
        }
        // View-count polling starts again on each resume.
        getCurrentViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (initializedYouTubePlayer != null && !initializedYouTubePlayer.isPaused())
            initializedYouTubePlayer.mute();
        // Stops the polling started in onResume.
        handlerViews.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Release runs before super, while the view reference is still set.
        releaseVideo();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void mute() {
        if (initializedYouTubePlayer != null)
            initializedYouTubePlayer.mute();
    }

    public void unMute() {
        if (initializedYouTubePlayer != null)
            initializedYouTubePlayer.unMute();
    }

    public boolean isPaused() {
        // A missing player counts as paused.
        return initializedYouTubePlayer == null || initializedYouTubePlayer.isPaused();
    }
}
