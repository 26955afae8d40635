/*
 * Plays a race's live video streams full screen in a YouTube player view, lets the user switch
 * between the race's visible videos from a bottom sheet, and shows the current video's view count.
 * The current selection lives in GlobalVariables (videoId, videoUrl, videoPos), which init, the
 * race callback, the stream picker and the player's ready callback all read and write. init starts
 * the player, and only once the player reports ready does it load the selected video and begin
 * fetching view counts through the shared handler, whose pending work onStop clears. getRace loads
 * the race asynchronously, drops hidden videos and builds the stream names that the picker shows.
 */
package com.allefen.view_live.view;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.EncodingUtils;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_commons.base.utils.YoutubeUtils;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Video;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.BottomListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.GlobalVariables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vl_activity_live_player")
public class ActivityYoutubePlayer extends LiveParentActivity {

    @Extra
    String url;
    @Extra
    String type;
    @ViewById
    TextView camera;
    @ViewById
    YouTubePlayerView youtubePlayerView;
    @ViewById
    RelativeLayout controlsVideo;
    @ViewById
    ImageView playPause;
    @ViewById
    View videoLayout;
    @ViewById
    ImageView exitFullscreen;
    @ViewById
    LinearLayout rightMenuButtons;
    @ViewById
    LinearLayout changeStream;
    @ViewById
    LinearLayout createTweet;
    @ViewById
    ImageView videoPlaceholder;
    @ViewById
    LinearLayout streamingMenu;
    @ViewById
    TextView currentViews;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    YoutubeServiceImpl youtubeService;
    @Inject
    TwitterService twitterService;

    Runnable runnable;
    /**
     * Passed to youtubeService for view-count fetching; onStop removes all of its callbacks and
     * messages.
     */
    Handler handler = new Handler();
    int delay = 0;

    private DataRace mRaceData;

    /**
     * Race videos with hidden entries removed; a position picked in the stream sheet is used as an
     * index into this list.
     */
    private ArrayList<Video> videos;
    /**
     * Names shown in the stream picker, built by setStreamsMenu from videos that are non-null and
     * have an id.
     */
    private ArrayList<String> videosStrings;

    /**
     * Assigned only in the player's onReady callback, so it stays null until the player is ready;
     * every use checks for null except onPause, which catches the exception instead.
     */
    private YouTubePlayer initializedYouTubePlayer;

    private boolean secondTime;

    private AtomicBoolean isPhotosListOpen = new AtomicBoolean();

    /**
     * Width of the streaming menu captured just before it collapses, used as the target width when
     * expanding.
     */
    private int topLeftLayoutWidth;
    /**
     * Display density, used to convert dp values into pixels.
     */
    private float scale;
    private int wrapSpec;

    /**
     * Runs once the views are bound; it hides the library's own controls because the activity
     * draws its own overlay.
     */
    @AfterViews
    void init() {
        secondTime = true;

        // Injection has to come first, because the injected twitter and analytics services are
        // used a few lines below.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        //to initialize twitter factory
        twitterService.startTwitter(this);

        youtubePlayerView.getPlayerUIController().showUI(false);
        // The race usually has not loaded yet, so videos is still null and this call only creates
        // an empty list; real filtering happens in getRace's callback.
        removeHiddenVideos();
        startPlayer();

        //get measure spec once to be used multiple times for views
        wrapSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with an unspecified size gives the menu's natural width, which
        // collapseStreamingMenu uses as its starting width.
        streamingMenu.measure(wrapSpec, wrapSpec);

        final Resources resources = getResources();
        scale = resources.getDisplayMetrics().density;

        videoPlaceholder.setVisibility(View.VISIBLE);
        analyticsService.screenLiveFullScreen(this);
        analyticsService.eventLiveScreenAbrir();

        setPhotoVisibility(false);
        setVideoRepeatVisibility(false);
    }

    /**
     * Removes every video whose visible flag is not Boolean.TRUE, so a null flag counts as hidden.
     * If the removed video is the current selection, the global selection is cleared, and an empty
     * selection then falls back to the first remaining video. Example: [A hidden, B visible] with
     * videoUrl equal to A's url clears the globals, removes A and selects B at position 0.
     */
    private void removeHiddenVideos() {
        if(videos == null){
            videos = new ArrayList<>();
        }
        for (int i = 0; i < videos.size(); i++) {
            if (!Boolean.TRUE.equals(videos.get(i).getVisible())) {
                if (StringUtils.isEqual(videos.get(i).getUrl(), GlobalVariables.videoUrl)) {
                    GlobalVariables.videoId = null;
                    GlobalVariables.videoUrl = null;
                    GlobalVariables.videoPos = -1;
                }
                videos.remove(i);
                // Removing shifts the later elements left by one, so the index steps back; without
                // this the element after each removed one would be skipped.
                i--;
            }
        }

        if (GlobalVariables.videoPos == -1 && videos.size() > 0) {
            GlobalVariables.videoId = videos.get(0).getId();
            GlobalVariables.videoUrl = videos.get(0).getUrl();
            GlobalVariables.videoPos = 0;
        }
    }

    @AfterViews
    void getRace() {
        // Loads the race named in GlobalVariables.race; failures are ignored, which leaves the
        // picker empty.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                if (race.getDataRace() != null) {
                    mRaceData = race.getDataRace();
                    // Copying the list keeps the filtering from changing mRaceData's own list,
                    // which showBottomSheet later searches with indexOf.
                    videos = mRaceData.getVideos() == null ? null : new ArrayList<>(mRaceData.getVideos());
                    removeHiddenVideos();
                    setStreamsMenu(videos);
                    enableTwitter(false, twitter);
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {

            }
        });
    }

    /**
     * Builds the picker names in list order and, when the current videoId is non-empty and matches
     * a video's id, labels the camera with that video's name; the label is posted to the UI thread
     * because this runs inside the race callback.
     */
    private void setStreamsMenu(ArrayList<Video> videos) {
        videosStrings = new ArrayList<>();
        if (videos != null) {
            for (Video vid : videos) {
                if (vid != null && vid.getId() != null) {
                    if (!GlobalVariables.videoId.isEmpty()) {
                        if (StringUtils.isEqual(vid.getId(), GlobalVariables.videoId)) {
                            runOnUiThread(() -> {
                                camera.setText(getString(R.string.camera_word) + " " + vid.getName());
                            });
                        }
                    }
                    videosStrings.add(vid.getName());
                }
            }
        }
    }

    /**
     * Requests view counts for the current videoId, passing a Base64-decoded value and the shared
     * handler to the service; responses go to responseReceived and failures are only logged.
     */
    private void getViewsEveryXSeconds() {
        youtubeService.getViewsEveryXSeconds(GlobalVariables.videoId, EncodingUtils.fromBase64("QUl6YVN5RHNRWTVaNFVkVkUxQ2k0aVBPM3dqZkdJR3pmVllDTHI0"), handler, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                responseReceived(response);
            }
        });
    }

    private void responseReceived(Response response) {
        // The service writes the count into currentViews and receives the activity as well as the
        // text view.
        youtubeService.setViewsInTextView(response, this, currentViews);
    }

    /**
     * Toggles the custom controls overlay; any state other than INVISIBLE, including GONE, becomes
     * INVISIBLE.
     */
    @Click
    void videoLayoutClicked() {
        if (controlsVideo.getVisibility() == View.INVISIBLE) {
            controlsVideo.setVisibility(View.VISIBLE);
        } else {
            controlsVideo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Taps before the player is ready are ignored; the icon is switched to the action the next tap
     * will perform.
     */
    @Click
    void playPauseClicked() {
        if (initializedYouTubePlayer != null) {
            if (initializedYouTubePlayer.isPaused()) {
                initializedYouTubePlayer.play();
                playPause.setImageResource(R.drawable.vl_pause);
            } else {
                initializedYouTubePlayer.pause();
                playPause.setImageResource(R.drawable.vl_play_white);
            }
        }
    }

    @Click
    void exitFullscreenClicked() {
        onBackPressed();
    }

    @Click
    @Override
    protected void photosClicked() {
        super.photosClicked();
        collapseStreamingMenu();
    }

    @Click
    @Override
    protected void twitterClicked() {
        super.twitterClicked();
        // Takes the tweet text minus its first five characters as the hashtag, e.g. "Post #race"
        // gives "#race"; text shorter than five characters throws StringIndexOutOfBoundsException.
        hashtag = textCreateTweet.getText().toString().substring(5, textCreateTweet.getText().toString().length());
        getTweetsFromSearch(hashtag, listTweets);
        collapseStreamingMenu();
    }

    @Click
    void uploadPhotoClicked() {
        closeRightMenu();
        onUploadPhotoClicked();
    }

    @Click
    void createTweetClicked() {
        // Tweets only when a stored Twitter session exists; otherwise the user is sent to the
        // enable flow.
        if (ViewLiveApp.getInstance().copernicoPrefs.twitterSession().exists()) {
            twitterService.sendTweet(hashtag, this);
        } else {
            goToEnableTwitter();
        }
    }

    /**
     * Saves the current measured width, then animates the width to 55 dp over 300 ms, rounding to
     * pixels; at density 2.0 the target is (int)(110 + 0.5) = 110 px. Each frame writes the width
     * back into the layout params so the menu lays out again.
     */
    private void collapseStreamingMenu() {
        topLeftLayoutWidth = streamingMenu.getMeasuredWidth();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(streamingMenu.getMeasuredWidth(), (int) (55 * scale + 0.5f));
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = streamingMenu.getLayoutParams();
                layoutParams.width = val;
                streamingMenu.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.setDuration(300);
        widthAnimator.start();
    }

    private void expandStreamingMenu() {
        ValueAnimator widthAnimator = ValueAnimator.ofInt(streamingMenu.getMeasuredWidth(), topLeftLayoutWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = streamingMenu.getLayoutParams();
                layoutParams.width = val;
                streamingMenu.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.setDuration(300);
        widthAnimator.start();
    }

    @Click
    void changeStreamClicked() {
        // Without stream names the picker is not shown at all.
        if ((videosStrings != null) && !videosStrings.isEmpty()) {
            showBottomSheet(videosStrings);
        }
    }

    /**
     * On a pick, the position is checked against videos before use; the menu width is reset to
     * WRAP_CONTENT, which undoes any collapse, then the selection is saved, the video reloaded,
     * the label updated, the placeholder hidden and view-count fetching started.
     */
    private void showBottomSheet(ArrayList<String> elements) {
        BottomList bottomList = new BottomList();
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        bottomList.showBottomListview(dialog, this, elements, new BottomListAdapter.ItemListener() {
            @Override
            public void onItemClick(String name, int position) {
                dialog.cancel();
                if ((videos.size() > position) && (videos.get(position) != null)) {
                    ViewGroup.LayoutParams layoutParams = streamingMenu.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    streamingMenu.setLayoutParams(layoutParams);

                    GlobalVariables.videoId = videos.get(position).getId();
                    GlobalVariables.videoUrl = videos.get(position).getUrl();
                    // Stored as the index in the unfiltered race list found with indexOf, so it
                    // can differ from the picked position and is -1 if the video is not found
                    // there.
                    GlobalVariables.videoPos = mRaceData.getVideos().indexOf(videos.get(position));
                    reloadVideo();
                    camera.setText(getString(R.string.camera_word) + " " + name);
                    videoPlaceholder.setVisibility(View.INVISIBLE);
                    getViewsEveryXSeconds();
                }
            }
        });
    }

    /**
     * Takes the start time from the video URL; this does nothing until the player is ready.
     */
    private void reloadVideo() {
        if (initializedYouTubePlayer != null) {
            int time = YoutubeUtils.getTimingVideo(GlobalVariables.videoUrl);
            initializedYouTubePlayer.loadVideo(GlobalVariables.videoId, time);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (initializedYouTubePlayer != null && !initializedYouTubePlayer.isPaused()) {
            initializedYouTubePlayer.play();
        }
    }

    /**
     * The player reference is stored only in onReady, so loading waits for the ready event. An
     * empty videoId shows the placeholder, while any other value, including null, takes the
     * loading branch on the UI thread.
     */
    private void startPlayer() {
        youtubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        ActivityYoutubePlayer.this.initializedYouTubePlayer = initializedYouTubePlayer;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("".equals(GlobalVariables.videoId)) {
                                    videoPlaceholder.setVisibility(View.VISIBLE);
                                } else {
                                    reloadVideo();
                                    videoPlaceholder.setVisibility(View.INVISIBLE);
                                    getViewsEveryXSeconds();
                                }
                            }
                        });
                    }
                });
            }
        }, true);
    }

    @Override
    protected void onPause() {
        // The player is null until it is ready, so a pause before then throws and is ignored on
        // purpose.
        try {
            initializedYouTubePlayer.pause();
        } catch (Exception e) {
            //Do nothing
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stops all pending handler work, including view-count fetching; onResume does not start
        // it again.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the parent's own teardown.
        youtubePlayerView.release();
    }

    @Override
    protected void hideNoConnectionNotification() {
        // not needed
    }

    @Override
    protected void showNoConnectionNotification() {
        // not needed
    }

    /**
     * Logs the close event; when a type extra was given, opens ActivityMap_ with CLEAR_TOP, which
     * removes any activities above an existing map instance, and in both cases finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        analyticsService.eventLiveScreenCerrar();
        if (type != null) {
            Intent intent = new Intent(this, ActivityMap_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
}
