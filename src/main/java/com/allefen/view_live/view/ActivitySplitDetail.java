/*
 * Shows the detail screen for one checkpoint of a race: its name, an optional YouTube video, a
 * ranking-times tab, an optional photos tab and two banners. After the views bind, the race is
 * fetched and the checkpoint is found by matching splitId against split names. The video and name
 * are then shown, the checkpoint coordinates are resolved, rankings are fetched, photos near those
 * coordinates are fetched, and finally the tabbed pager is built. Each step starts the next from
 * its service callback, and an empty or missing result stops the chain with the empty-state text.
 * A non-null type extra makes the screen reload the global race when needed, and makes back
 * navigation return to the map.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.map.MarkerSplitInfo;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.fragments.FragmentPhotosSplit_;
import com.allefen.view_live.view.fragments.FragmentSplitTimes_;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vl_activity_split_detail")
public class ActivitySplitDetail extends AppCompatActivity implements InjectableAppService {

    @Inject
    protected IMapService mapService;
    @Inject
    PhotoService photoService;
    @Inject
    YoutubeServiceImpl youtubeService;
    /**
     * The race and event strings are passed to the service calls; they are not checked for null
     * here.
     */
    @Extra
    String event;
    @Extra
    String race;
    /**
     * Matched against split names, not split ids, in getSplit and against marker splitName in
     * getPoints.
     */
    @Extra
    String splitId;
    /**
     * Only tested for null: a non-null value turns on the race reload in processExtras and the map
     * navigation in onBackPressed.
     */
    @Extra
    String type;
    @ViewById
    TextView splitName;
    @ViewById
    YouTubePlayerView youtubePlayerView;
    @ViewById
    FrameLayout videoPlaceholder;
    @ViewById
    LinearLayout content;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    TextView textEmptySplit;
    @ViewById
    ViewPager splitViewpager;
    @ViewById
    ImageView close;
    @ViewById
    TabLayout splitTabs;
    @Inject
    RaceService raceService;

    /**
     * Stays null until getSplit finds a split whose name equals splitId; when nothing matches, the
     * empty state is shown instead of the video and rankings.
     */
    Split split;
    private boolean splitWithoutVideo = true;//Variable que indica si el punto de control actual tiene video(valor inicial a true) cada vez que tiene video pasa a valor false;
    /**
     * getSplit sets this to true for any matched split, whether or not it has a video; the value
     * is passed to the ranking-times fragment under "splitWithoutVideo".
     */
    private boolean splitWithoutVideoRepeat = false;// Variable que recuerda si el punto de control tiene video

    /**
     * Filled from the split's own lat/lng, or else from a map marker; while it is null, no photos
     * are requested and the pager gets a single tab.
     */
    private LatLng splitCoordenates;
    private ArrayList<RankingSplit> rankings;
    private ArrayList<Photo> photos;
    @Inject
    protected AssetsService assetsService;

    @ViewById
    protected FrameLayout bannerViewSmallContainer;

    @ViewById
    protected BannerView bannerViewSmall;

    @ViewById
    protected BannerView bannerViewBig;

    protected AppService appService;

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Inject
    AnalyticsService analyticsService;

    @AfterViews
    void init() {
        // Both components must inject before any @Inject field is read, because processExtras and
        // initBanners use raceService, analyticsService and assetsService straight after this.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        processExtras();
        initBanners();
    }

    @UiThread
    protected void initBanners() {
        if (bannerViewBig != null) {
            bannerViewBig.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    // Returning false leaves click handling to the banner itself.
                    return false;
                }

                @Override
                public void onInitFinished(boolean hasAssetsToShow, Brand brand) {
                    // The brand analytics event is sent only when the banner actually found assets
                    // to show.
                    if (hasAssetsToShow) {
                        analyticsService.eventBrand("split_detail", brand.getType_data());
                    }
                }
            });
            bannerViewBig.init(this, appService, getPackageName(), assetsService, GlobalVariables.race, "split_detail");
        }
        if (bannerViewSmall != null) {
            bannerViewSmall.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean hasAssetsToShow, Brand brand) {
                    if (hasAssetsToShow) {
                        analyticsService.eventBrand("split_detail", brand.getType_data());
                    }
                }
            });
            bannerViewSmall.init(this, appService, getPackageName(), assetsService, GlobalVariables.race, "split_detail");
        }
    }

    protected void processExtras() {


        // With a type extra the race may differ from the global one, so it is fetched, stored as
        // the global race at event position 0, and getRace and initBanners run again so that both
        // use the new race.
        if (type != null) {
            if (!GlobalVariables.race.equals(race)) {
                raceService.get(race, new DefaultCallback<Race>() {
                    @Override
                    public void onSuccess(Race data) {
                        GlobalVariables.setRace(data, 0);
                        getRace();
                        initBanners();
                    }

                    @Override
                    public void onFailure(String err, int code) {

                    }
                });
            }

            // Logged once per creation whenever type is set, whether or not the race had to be
            // reloaded.
            analyticsService.pushNotificationOpenSplit();
        }
    }


    //Method to show the split video
    private void setVideo() {
        // Placeholder and spinner show first; the placeholder is hidden only once the player is
        // ready or has failed, and without a video it stays visible while only the spinner is
        // hidden.
        videoPlaceholder.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        youtubePlayerView.getPlayerUIController().showUI(false);
        if (!splitWithoutVideo) {
            youtubePlayerView.initialize(player -> player.addListener(new AbstractYouTubePlayerListener() {
                private boolean giveTry=false;
                @Override
                public void onReady() {
                    // Kept so that onResume can resume playback; it stays null until the player
                    // reports ready.
                    initializedYouTubePlayer = player;
                    if (!isDestroyed()){
                        try {
                            runOnUiThread(() -> {

                                Log.d(ActivitySplitDetail.class.toString(), split.getVideo().getUrl() + "");
                                if (split.getVideo().getUrl() != null && split.getVideo().getUrl().length() > 0) {
                                    // Treats the text after the first "=" as the video id, so
                                    // "watch?v=abc123" loads "abc123"; a value without "=" is
                                    // passed to loadVideo as it is.
                                    if (split.getVideo().getUrl().contains("=")) {
                                        player.loadVideo(split.getVideo().getUrl().split("=")[1], 0);
                                    } else {
                                        player.loadVideo(split.getVideo().getUrl(), 0);
                                    }
                                }
                                videoPlaceholder.setVisibility(View.GONE);
                                // Once the video area is in use, the big banner is hidden and the
                                // small banner's container takes the small banner's visibility.
                                bannerViewBig.setVisibility(View.GONE);
                                bannerViewSmallContainer.setVisibility(bannerViewSmall.getVisibility());
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int error) {
                    super.onError(error);
                    // giveTry allows a single retry per listener; the retry loads the video by its
                    // id instead of by the URL-derived value.
                    if (!isDestroyed() && !giveTry){
                        giveTry=true;
                        try {
                            runOnUiThread(() -> {

                                Log.d(ActivitySplitDetail.class.toString(), split.getVideo().getUrl() + "");
                                if (split.getVideo().getUrl() != null && split.getVideo().getUrl().length() > 0) {
                                    player.loadVideo(split.getVideo().getId(), 0);
                                }
                                videoPlaceholder.setVisibility(View.GONE);
                                bannerViewBig.setVisibility(View.GONE);
                                bannerViewSmallContainer.setVisibility(bannerViewSmall.getVisibility());
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }), true);
            // Removes click handling from the player view.
            youtubePlayerView.setClickable(false);
            youtubePlayerView.setOnClickListener(null);
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    YouTubePlayer initializedYouTubePlayer;

    /**
     * Callers run inside service callbacks, so the view changes are posted to the UI thread;
     * content becomes INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void showEmptySplit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textEmptySplit.setVisibility(View.VISIBLE);
                content.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Used as the analytics screen name: a split of type "start" reports "Salida", one of type
     * "finish" reports "Meta", and any other reports its name.
     */
    private String getCanonicalSplitName() {
        if ("start".equals(split.getType())) {
            return "Salida";
        } else if ("finish".equals(split.getType())) {
            return "Meta";
        }
        return split.getName();
    }

    /**
     * Runs after the views bind and again from processExtras after a race reload; a race without
     * data, or with no split matching splitId, ends in the empty state.
     */
    @AfterViews
    void getRace() {
        raceService.get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race data) {
                if (data.getDataRace() != null) {
                    mDataRace=data.getDataRace();
                    // The event position is captured now so that the ranking tab reads its start
                    // time from the same event that getSplit searched.
                    eventPosition = GlobalVariables.posEvent;
                    mapService.setRace(data, GlobalVariables.posEvent);
                    getSplit(data);
                    if (split == null) {
                        showEmptySplit();
                        return;
                    }
                    analyticsService.screenLiveSplit(ActivitySplitDetail.this, getCanonicalSplitName());
                    // setVideo and setData touch views, so they are posted to the UI thread, while
                    // the ranking chain continues from this callback.
                    runOnUiThread(() -> {
                        setVideo();
                        setData();

                    });
                    // The split's own coordinates take priority; the map markers are only searched
                    // when the split has no lat/lng.
                    if (splitCoordenates == null) {
                        getPoints();
                    } else {
                        getRankings();
                    }
                } else {
                    showEmptySplit();
                }
            }

            @Override
            public void onFailure(String err, int code) {
                showError(err);
            }
        });
    }

    private void getPoints() {
        // Markers come from the race given to mapService.setRace in getRace; the first marker
        // whose splitName equals splitId supplies the position.
        List<MarkerSplitInfo> points = mapService.getMarkersSplitInfo();
        if (points != null) {
            for (MarkerSplitInfo point : points) {
                if (splitId.equals(point.splitName)) {
                    splitCoordenates = point.position;
                    break;
                }
            }
        }
        // Rankings are requested even when no marker matched, and photos are then skipped because
        // the coordinates are still null.
        getRankings();
    }

    private void setData() {
        // Any exception while setting the name is printed and ignored, so the rest of the screen
        // still loads.
        try {
            splitName.setText(split.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DataRace mDataRace;

    private int eventPosition;

    private void getSplit(Race races) {
        // Searches only the splits of the event at GlobalVariables.posEvent and stops at the first
        // name equal to splitId.
        for(int i=0;i < races.getDataRace().getEvents().get(GlobalVariables.posEvent).getSplits().size();i++){
            Split split = races.getDataRace().getEvents().get(GlobalVariables.posEvent).getSplits().get(i);
            if (split.getName().equals(splitId)) {
                this.split = split;
                splitWithoutVideo = this.split.getVideo() == null;
                splitWithoutVideoRepeat = true;
                // Coordinates are set only when both latitude and longitude are present.
                if (split.getLng() != null && split.getLat() != null) {
                    splitCoordenates = new LatLng(split.getLat(), split.getLng());
                }
                break;
            }
        }
    }

    /**
     * Does nothing while split is null; an ordered ranking that is non-empty leads on to photos,
     * while a null or empty one shows the empty state and no pager is built.
     */
    @UiThread
    protected void getRankings() {
        if (split != null) {
            raceService.getSplitTimes(race, event, split.getName(), new DefaultCallback<RankingResponse>() {
                @Override
                public void onSuccess(RankingResponse data) {
                    // The ranking is reordered by raceService before being stored, and that stored
                    // list is what the times fragment receives.
                    rankings = raceService.orderRanking(data.getData());
                    if (rankings != null && !rankings.isEmpty()) {
                        getPhotos();
                    } else {
                        showEmptySplit();
                    }
                }

                @Override
                public void onFailure(String err, int code) {
                    showError(err);
                }
            });
        }
    }

    private void showError(String err) {
        // Service failures only stop the spinner; whatever is already on screen is left as it is.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void getPhotos() {
        // Without coordinates the photo request is skipped and an empty list is stored, so
        // setViewPager builds a single ranking tab.
        if (splitCoordenates == null) {
            photos = new ArrayList<>();
            runOnUiThread(() -> setViewPager());
            return;
        }
        photoService.getPhotosOfLocation(race, splitCoordenates.latitude, splitCoordenates.longitude, new DefaultCallback<PhotosResponse>() {
            @Override
            public void onSuccess(PhotosResponse data) {
                photos = data.getData().getPhotos();
                runOnUiThread(() -> setViewPager());
            }

            @Override
            public void onFailure(String err, int code) {
                showError(err);
            }
        });
    }

    private void setViewPager() {
        // The adapter is created only after rankings and photos are both stored, because getItem
        // reads both lists and split.
        MyAdapter myPageAdapter = new MyAdapter(getSupportFragmentManager());
        myPageAdapter.setHasPhotos(photos.size() > 0);
        splitViewpager.setAdapter(myPageAdapter);
        splitTabs.setupWithViewPager(splitViewpager);
        AppAssets appAssets = GlobalVariables.appAssets;
        // The tab indicator takes the app's primary color when one is set; a string that
        // Color.parseColor rejects throws, and the default color is kept.
        if (appAssets != null && !StringUtils.isEmpty(appAssets.getPrimaryColor())) {
            try {
                splitTabs.setSelectedTabIndicatorColor(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor()));
            } catch (Exception ex) {

            }
        }
        // With a single page the tab strip is hidden, leaving only the ranking page.
        splitTabs.setVisibility(!myPageAdapter.hasPhotos ? View.GONE : View.VISIBLE);
        splitViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (photos.size() > 0 && position == 0) {
                    analyticsService.eventScreenSplitPhotos();
                } else {
                    analyticsService.eventScreenSplitRanking();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Click
    void closeClicked() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (youtubePlayerView != null && initializedYouTubePlayer != null && !initializedYouTubePlayer.isPaused()) {
            initializedYouTubePlayer.play();
        }
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including when the app is only sent to the background, not just
        // when the screen closes.
        analyticsService.eventScreenSplitClose();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the player view's resources before the activity is destroyed.
        youtubePlayerView.release();
        super.onDestroy();
    }

    /**
     * Serves one or two pages: ranking times always, and photos only when the photo list is not
     * empty.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        private boolean hasPhotos = true;

        public MyAdapter(FragmentManager fm) {
            // With this behavior only the visible fragment reaches the resumed state, and
            // neighbouring pages stop at started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Position 0 carries the ordered rankings, the split's name and physical
                    // location, the video flag, and the start time of the event at eventPosition.
                    Fragment fragmentRankingSplit = new FragmentSplitTimes_();
                    Bundle reciverRankingSplit = new Bundle();
                    reciverRankingSplit.putSerializable("rankings", rankings);
                    reciverRankingSplit.putSerializable("splitName", split.getName());
                    reciverRankingSplit.putSerializable("splitWithoutVideo", splitWithoutVideoRepeat);
                    reciverRankingSplit.putSerializable("splitPhysicalLocation", split.getPhysicalLocation());
                    reciverRankingSplit.putString("startTime",mDataRace.getEvents().get(eventPosition).getStartTime());
                    fragmentRankingSplit.setArguments(reciverRankingSplit);
                    return fragmentRankingSplit;
                case 1:
                    // Position 1 receives the photo list, and it exists only when getCount returns
                    // 2.
                    Fragment fragment = new FragmentPhotosSplit_();
                    Bundle reciver = new Bundle();
                    reciver.putSerializable("photos", photos);
                    fragment.setArguments(reciver);
                    return fragment;
            }
            // getCount never exceeds 2, so this return is reached only for positions outside 0 and
            // 1.
            return null;
        }

        @Override
        public int getCount() {
            // hasPhotos starts true, and setViewPager sets it from the photo count before the
            // adapter is attached.
            if (hasPhotos) {
                return 2;

            } else {
                return 1;

            }

        }

        public void setHasPhotos(boolean hasPhotos) {

            this.hasPhotos = hasPhotos;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from string resources; any other position gets an empty title.
            switch (position) {
                case 0:
                    return getString(R.string.control_point_tab1);
                case 1:
                    return getString(R.string.control_point_tab2);
            }
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // With a type extra, back opens the map and clears the activities above it in the task;
        // otherwise the screen just finishes, and both paths use the bottom exit animation.
        if (type != null) {
            Intent intent = new Intent(ActivitySplitDetail.this, ActivityMap_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
        overridePendingTransition(0, R.anim.vl_exit_bottom);
    }
}
