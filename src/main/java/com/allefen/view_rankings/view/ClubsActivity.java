/*
 * Shows one club's place in an event's club averages, together with that club's athletes sorted by
 * official time. After the views are bound, init injects the services and sets up the list. If a
 * club extra is present, it loads the event summary. The club is then matched by name in the
 * averages, and its index becomes the displayed position. The event's athletes are fetched next,
 * filtered to that club and sorted before populate fills the adapter. Opening an athlete or
 * following one first goes through a permission check. If that check returns an action binding,
 * the binding screen is started for a result, and the pending ranking or callback is kept in a
 * field until the result arrives.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ClubAthleteAdapter;
import com.allefen.view_rankings.service.AnalyticsService;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vr_activity_clubs")
public class ClubsActivity extends AppCompatActivity implements InjectableAppUserService, InjectableAppService {

    /**
     * Required for loading. When it is null, loadRanking is never called and the list stays
     * unfilled.
     */
    @Extra
    protected Club club;

    @Extra
    protected String raceSlug;

    @Extra
    protected String event;

    @Inject
    protected AthleteService athleteService;

    @Inject
    protected RankingService rankingService;

    @Inject
    protected AnalyticsService analyticsService;

    @ViewById
    protected RecyclerView clubsList;

    @ViewById
    protected TextView athletesCount;

    @ViewById
    protected TextView clubPosition;

    @ViewById
    protected View list_empty;

    @ViewById
    protected TextView textViewSelection;

    @ViewById
    protected ProgressBar progressBar;

    @ViewById
    protected AppBarLayout app_bar;

    @ViewById
    protected View toolbar_hider;

    /**
     * Request codes separate the follow flow (110) from the detail flow (62), so each result
     * reaches its own handler.
     */
    protected final int REQUEST_CODE_ACTION_BINDING = 110;

    /**
     * Set in init from resources and sent as the language of the summary request.
     */
    private String lang;

    private Runnable canFollowComplete;//Callback to call in case the user can follow an athlete
    private Ranking rankingWannaSee;//Athlete the user wants to see
    protected final int REQUEST_CODE_ACTION_BINDING_DETAIL = 62;//Code for the action binding (when the user wants to see the athlete's detail)
    /**
     * Filled through setAppService and setAppUserService. canSeeAthlete and canFollow need both of
     * them set before any click.
     */
    private AppService appService;
    private AppUserService appUserService;

    /**
     * Runs on the UI thread, so network callbacks can call it. The state check skips the toast and
     * finish once the activity is closing or gone.
     */
    @UiThread
    protected void showError(int msgId, boolean closeActivity) {
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
            if(closeActivity)
                finish();
        }
    }

    @UiThread
    protected void hideProgressBar() {
        if (!isDestroyed() && !isFinishing())
            progressBar.setVisibility(View.GONE);
    }

    @AfterViews
    protected void init() {
        // Both components must inject before the services are used below and in the list
        // callbacks.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        lang = getString(R.string.vr_lang);

        //RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(this);
        clubsList.setLayoutManager(manager);
        clubsList.setItemAnimator(new DefaultItemAnimator());
        // If the divider cannot be set up, the failure is only logged and the list still works
        // without dividers.
        try {// Set the divider between items in the RecyclerView
            DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable divider = ContextCompat.getDrawable(this, R.drawable.vr_following_divider);
            if (divider != null) {
                itemDecorator.setDrawable(divider);
                clubsList.addItemDecoration(itemDecorator);
            }
        } catch(Exception e) {
            Log.e(SearchAndFollowActivity.class.toString(), "Something went wrong.");
        }

        if(club != null) {
            textViewSelection.setText(club.getName());
            loadRanking();
        }

        //Analytics
        analyticsService.screenRankingClub(this);
    }

    /**
     * A null response or one that is not ok is sent to onFailure. Every failure closes the screen
     * with the loading error.
     */
    private void loadRanking() {
        rankingService.getSummary(event,
                lang,
                new DefaultCallback<RankingResponse>() {
                    @Override
                    public void onSuccess(RankingResponse response) {
                        if(response != null && response.isOk()) {
                            filterAndPopulate(response.getData());
                        } else {
                            // this refers to the anonymous callback, so both paths end in the same
                            // showError call.
                            this.onFailure(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(String message, int errorCode) {
                        showError(R.string.vr_error_loading, true);
                    }
                });
    }

    /**
     * Returns the club from the pseudoClubs which has the same name
     * @param name name of the pseudo club
     * @param pseudoClubs clubs we look in
     * @return the club if found, otherwise null
     */
    private Club filterClub(String name, ArrayList<Club> pseudoClubs) {
        // Returns the first club whose name exactly equals name, and null for a null list or no
        // match. name must not be null.
        if(pseudoClubs != null) {
            for(Club club : pseudoClubs)
                if(name.equals(club.getName()))
                    return club;
        }
        return null;
    }

    /**
     * Fetches every ranking of the event and filters on the client. An empty result goes to
     * onSuccess rather than onFailure.
     */
    private void getAthletesByClub(Club club, DefaultCallback<ArrayList<Ranking>> callback) {
        rankingService.getAthletes(event,
                getString(R.string.vr_lang),
                new DefaultCallback<ArrayList<Ranking>>() {
                    @Override
                    public void onSuccess(ArrayList<Ranking> rankings) {
                        ArrayList<Ranking> filtered = new ArrayList<>();
                        if(rankings != null) {
                            for(Ranking ranking : rankings) {
                                // Keeps rankings whose club string equals the club's name and
                                // whose official time is not "00:00:00". For example, a club
                                // member with "00:00:00" is left out. getClub must be non-null for
                                // each ranking.
                                if(ranking.getClub().equals(club.getName()))
                                    if(!"00:00:00".equals(ranking.getOfficialTime()))
                                        filtered.add(ranking);
                            }
                        }

                        callback.onSuccess(filtered);
                    }

                    @Override
                    public void onFailure(String message, int errorCode) {
                        callback.onFailure(message, errorCode);
                    }
                });
    }

    private void filterAndPopulate(RankingData data) {
        // This local variable hides the field; this.club is the club from the intent, and the
        // local one is its match in the averages.
        Club club = null;
        if(data.getAverages() != null) {
            club = filterClub(this.club.getName(), data.getAverages().getClubs());
        }

        // A missing averages block also leaves club null and ends here.
        if(club == null) { //If there is no data for this club we close the activity with an error
            showError(R.string.vr_error_loading, true);
        } else {
            Club finalClub = club;
            // The position is the club's index in the server's averages list; populate shows it
            // 1-based, so index 0 appears as "1".
            int finalPosition = data.getAverages().getClubs().indexOf(club);
            getAthletesByClub(club, new DefaultCallback<ArrayList<Ranking>>() {
                @Override
                public void onSuccess(ArrayList<Ranking> data) {
                    sortAthletes(data);
                    populate(finalClub, finalPosition, data);
                }

                @Override
                public void onFailure(String message, int errorCode) {
                    showError(R.string.vr_error_loading, true);
                }
            });
        }
    }

    private void sortAthletes(ArrayList<Ranking> data) {
        // Sorts the list in place, ordered by DateUtil.compareTimes on each official time.
        Collections.sort(data, (ranking, t1) -> DateUtil.compareTimes(ranking.getOfficialTime(), t1.getOfficialTime()));
    }

    @UiThread
    protected void populate(Club listClub, int position, ArrayList<Ranking> athletes) {
        clubPosition.setText(String.valueOf(position + 1));
        // A null count leaves the text empty; otherwise the count is formatted into the
        // found-athletes string.
        athletesCount.setText(listClub.getCount() == null ? "" : getString(R.string.vr_found_athletes, String.valueOf(listClub.getCount())));

        // A new adapter is built on every populate, replacing any earlier list contents.
        ClubAthleteAdapter adapter = new ClubAthleteAdapter(this, athletes, raceSlug, event, athleteService);
        adapter.setOnRankingClickedListener(new ClubAthleteAdapter.OnRankingClickedListener() {
            @Override
            public void onRankingClicked(Ranking clickedRanking) {
                canSeeAthlete(clickedRanking);
            }

            @Override
            public void canFollowAthlete(Runnable onComplete) {
                canFollow(onComplete);
            }
        });
        clubsList.setAdapter(adapter);
        // The empty view shows only when no athlete passed the club and time filter.
        list_empty.setVisibility(athletes.size() != 0 ? View.GONE : View.VISIBLE);
        hideProgressBar();
    }

    private void canSeeAthlete(Ranking ranking) {
        // Only actionBinding decides the outcome: when it is null, the detail opens at once;
        // otherwise the binding screen is shown and the detail waits for its result.
        appService.havePermission(this, appUserService, "athlete_detail", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean hasPermission, ActionBinding actionBinding, String msg, int errorCode) {
                if(actionBinding == null)
                    canSeeAthleteAux(ranking);
                else {
                    // Only one pending ranking is kept, so a second click before the result comes
                    // back replaces the first.
                    rankingWannaSee = ranking;
                    //See action binding activity
                    ActivityActionBinding_.intent(ClubsActivity.this)
                            .actionBinding(actionBinding)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        // Any result other than RESULT_OK drops the pending request without opening the detail.
        if(resultCode == Activity.RESULT_OK)
            canSeeAthleteAux(rankingWannaSee);
    }

    private void canSeeAthleteAux(Ranking ranking) {
        // The ranking's dorsal, plus this screen's event and raceSlug, become the extras that
        // AthleteDetailActivity_ reads into its fields.
        AthleteDetailActivity_.intent(this)
                .dorsal(ranking.getDorsal())
                .event(event)
                .race(raceSlug)
                .start();
    }

    /**
     * Works like canSeeAthlete, but it runs the adapter's callback instead of opening a screen.
     */
    private void canFollow(Runnable onComplete) {
        appService.havePermission(this,
                appUserService,
                "athlete_follow",
                new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean hasPermission, ActionBinding actionBinding, String msg, int errorCode) {
                if(actionBinding == null)
                    onComplete.run();
                else {
                    canFollowComplete = onComplete;
                    //See action binding activity
                    ActivityActionBinding_.intent(ClubsActivity.this)
                            .actionBinding(actionBinding)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_follow")
                            .startForResult(REQUEST_CODE_ACTION_BINDING); //Callback: onRequestActionBinding
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        // Runs the stored callback only on RESULT_OK, and only when one was stored before the
        // binding screen was started.
        if(resultCode == Activity.RESULT_OK && canFollowComplete != null)
            canFollowComplete.run();
    }

    @AfterViews
    protected void initAppBar() {
        // Alpha is (|offset| / scroll range) squared. With a range of 200, an offset of -100 gives
        // 0.25 and -200 gives 1. The range is set to 1 when it is 0, which avoids dividing by zero
        // when the bar cannot scroll.
        app_bar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
                // The toolbar hider becomes more opaque as the app bar collapses
                int maxOffset = appBarLayout.getTotalScrollRange();
                if(maxOffset == 0)
                    maxOffset = 1;
                float percentage = (float) Math.pow(((float) Math.abs(offset) / maxOffset), 2);
                if(toolbar_hider != null)
                    toolbar_hider.setAlpha(percentage);
            });
    }

    @Click
    protected void closeClicked() {
        finish();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
