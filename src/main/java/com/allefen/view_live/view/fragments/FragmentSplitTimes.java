/*
 * Shows the athletes' times at one split of the current race in a RecyclerView and refreshes them
 * every 10 seconds while the fragment is resumed. The first list comes from fragment arguments;
 * getRankings then fetches the split again and hands the ordered result to setData. setData
 * rebuilds or updates the adapter and schedules the next fetch, so the polling loop runs on the
 * Handler until onPause clears it. Taps on an athlete or a video first go through an app
 * permission check. If that check returns an action binding, the target is stored in a field, and
 * the matching onActivityResult handler opens it once the binding activity returns RESULT_OK.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.SplitTimesListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vl_fragment_split_times")
public class FragmentSplitTimes extends Fragment implements InjectableAppService, InjectableAppUserService {
    /**
     * Bound by view id once the layout is inflated; it is only touched after init has given it a
     * layout manager.
     */
    @ViewById
    RecyclerView recyclerview;
    @Inject
    RaceService raceService;
    @Inject
    protected AnalyticsService analyticsService;

    @FragmentArg
    String splitName;
    @FragmentArg
    ArrayList<RankingSplit> rankings;
    @FragmentArg
    String startTime;
    @FragmentArg
    protected String splitPhysicalLocation;
    @FragmentArg
    boolean splitWithoutVideo;

    private static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 123;
    private SplitTimesListAdapter adapter;
    /**
     * The refresh period in milliseconds, so 10000 means one ranking fetch at most every 10
     * seconds.
     */
    private final static int TIMER_GETRANKING = 10000;
    private Handler handler;
    /**
     * A single Runnable instance, so removeCallbacks in onResume can find and drop an already
     * scheduled fetch before scheduling a new one.
     */
    private Runnable getDataRunnable = () -> getRankings();
    private SocketService.OnSubscriptionListener onCommentatorSubscription = subscription -> {
        getRankings();
    };
    private AppService appService;
    private AppUserService appUserService;

    @AfterViews
    void init() {
        // Both app components inject into this fragment before any service field is used.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The Handler is created here and then used by setData, onResume and onPause; a call to
        // any of them before this line would find it null.
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes any fetch that setData has already queued, so resuming leaves exactly one
        // pending fetch and not two parallel polling loops.
        handler.removeCallbacks(getDataRunnable);
        handler.postDelayed(getDataRunnable, TIMER_GETRANKING);
    }

    @AfterViews
    void setData() {
        // Skips the whole update when the fragment is detached, which also ends the polling loop
        // until onResume schedules it again.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Three cases: with no adapter yet and with rankings, it builds one; with an
                // adapter it swaps in the new list; with neither, only the next fetch is
                // scheduled.
                if (rankings != null && adapter == null) {
                    adapter = new SplitTimesListAdapter(rankings, splitPhysicalLocation, getContext(), startTime, splitWithoutVideo);

                    adapter.setOnAdapterListener(split -> {
                        analyticsService.eventScreenSplitAthlete();
                        showAthlete(split.getId());
                    });

                    adapter.setOnVideoPlayerClickedListener((splitPhysicalLocation, rankingSplit) -> showVideoPlayer(splitPhysicalLocation, rankingSplit));
                    recyclerview.setAdapter(adapter);
                } else if (adapter != null) {
                    // A null list from the server is shown as an empty list, so the adapter is
                    // never handed null.
                    adapter.setRankings(rankings == null ? new ArrayList<>() : rankings);
                    adapter.notifyDataSetChanged();
                }
                // Each update schedules the next fetch, so getRankings and setData call each other
                // every 10 seconds.
                handler.postDelayed(getDataRunnable, TIMER_GETRANKING);
            });
        }
    }

    /**
     * Holds the pending video target while the action-binding activity is open;
     * onRequestActionBindingVideoRep reads it back.
     */
    private String openingVideoRepSplit;
    private RankingSplit openingVideoRepRanking;

    private void showVideoPlayer(String splitPhysicalLocation, RankingSplit ranking) {
        // A null action binding means no extra step is needed and the video opens at once;
        // otherwise the binding screen is started and the video waits for its result.
        appService.havePermission(getActivity(), appUserService, "athlete_videorepetition", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean b, ActionBinding actionBinding, String s, int i) {
                if (actionBinding == null) {
                    showVideoPlayerAux(splitPhysicalLocation, ranking);
                } else {
                    openingVideoRepSplit = splitPhysicalLocation;
                    openingVideoRepRanking = ranking;
                    ActivityActionBinding_.intent(FragmentSplitTimes.this)
                            .actionBinding(actionBinding)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_videorepetition")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user backing out, leaves the video
        // unopened.
        if (resultCode == Activity.RESULT_OK) {
            showVideoPlayerAux(openingVideoRepSplit, openingVideoRepRanking);
        }
    }

    private void showVideoPlayerAux(String splitId, RankingSplit ranking) {

        // The last path segment prefers the raw time and uses the display time only when
        // getRawTime is null. For example, race "r", split "s", athlete "7", raw time null and
        // time "01:02:03" give BASE + "races/r/video/s/7/01:02:03".
        String url = Constants.BASEURL.BASE + "races/" + GlobalVariables.race +
                "/video/" + splitId + "/" +
                ranking.getId() + "/" +
                ((ranking.getRawTime() == null) ? ranking.getTime() : ranking.getRawTime());

        // The share link uses a different base and puts the split last: BASE_SHARING +
        // "video/r/7/s" for the same example.
        String shareUrl = Constants.BASEURL.BASE_SHARING + "video/" +
                GlobalVariables.race + "/" +
                ranking.getId() + "/" +
                splitId;

        ActivityVideoPlayer_.intent(this).url(url).shareUrl(shareUrl).start();

    }

    /**
     * The athlete id kept while the action-binding screen for "athlete_detail" is open.
     */
    private String wannaSeeAthleteId;
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 9;

    private void showAthlete(String athleteId) {
        // Same flow as showVideoPlayer, but with the "athlete_detail" action and its own request
        // code, so the two results go to separate handlers.
        appService.havePermission(getActivity(), appUserService, "athlete_detail", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean b, ActionBinding actionBinding, String s, int i) {
                if (actionBinding == null) {
                    showAthleteAux(athleteId);
                } else {
                    wannaSeeAthleteId = athleteId;
                    ActivityActionBinding_.intent(FragmentSplitTimes.this)
                            .actionBinding(actionBinding)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            showAthleteAux(wannaSeeAthleteId);
        }
    }


    private void showAthleteAux(String athleteId) {
        ActivityAthleteDetail_.intent(this).userId(athleteId).startForResult(1);
    }

    private void getRankings() {
        // Fetches the split for the race and event held in GlobalVariables.
        raceService.getSplitTimes(GlobalVariables.race, GlobalVariables.event, splitName, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse data) {
                // The server list is reordered by raceService before it replaces rankings, and
                // setData then shows it and schedules the next fetch.
                rankings = raceService.orderRanking(data.getData());
                setData();
            }

            @Override
            public void onFailure(String message, int origin) {
                // On failure the list is left as it is and only a retry is scheduled, so polling
                // continues through errors.
                handler.postDelayed(getDataRunnable, TIMER_GETRANKING);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Passing null clears every pending callback and message on this Handler, which stops
            // polling while paused. The catch also covers a Handler that is still null because
            // init never ran.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setAppService(AppService appService) {
        // appService is set only here and is used by showVideoPlayer and showAthlete without a
        // null check, so it must be set before the first list tap.
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
