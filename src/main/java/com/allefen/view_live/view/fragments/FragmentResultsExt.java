/*
 * Shows live rankings for the race and event held in GlobalVariables, lets the user follow or
 * unfollow athletes, and opens athlete detail. The chosen filter is kept per race and event as a
 * JSON list in shared preferences. onResume loads the race, then the subscription's followed
 * athletes, then the rankings. Rankings come either page by page from the ranking service or as a
 * short list built from the top ten and/or followed athletes. Each finished load calls
 * showLoading(false), which queues retardedRefresh on the handler to reload silently 30 seconds
 * later; onPause removes it. Follow and detail actions first pass a permission check that may open
 * an action-binding screen, and its result resumes the action.
 */
package com.allefen.view_live.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Attribute;
import com.allefen.core_copernico.model.AttributeValue;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.Team;
import com.allefen.core_copernico.model.TeamResponse;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.ResultsAdapter;
import com.allefen.view_live.models.ResultFilterMany;
import com.allefen.view_live.models.ResultFilter_Type;
import com.allefen.view_live.models.ResultItem;
import com.allefen.view_live.models.ResultsFilter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityResultsFilter_;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(resName="vl_fragment_results_ext")
public class FragmentResultsExt extends Fragment implements
        InjectableAppService, InjectableAppUserService {

    /**
     * Reads and writes the JSON list of saved ResultsFilter entries in loadResultsFilter and
     * saveResultsFilter.
     */
    @Inject
    protected Gson gson;

    @Inject
    protected RaceService raceService;

    @Inject
    protected SubscriptionService subscriptionService;

    @Inject
    protected RankingService rankingService;

    @Inject
    protected AthleteService athleteService;

    @Inject
    protected AnalyticsService analyticsService;

    private static final int REQUEST_CODE_FILTER = 18;
    private static final int REQUEST_CODE_ATHLETE = 19;
    private static final int REQUEST_CODE_ACTION_BINDING = 175;
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 943;
    /**
     * Derived in updateAdapter from the server total; 0 until the first paged load, which hides
     * the page label and makes the page picker empty.
     */
    private int totalPages;
    /**
     * One-based page shown in paged mode; reset to 1 whenever the filter or the display mode
     * changes.
     */
    private int currentPage = 1;
    /**
     * Rows requested per page in paged mode, and the divisor used for totalPages.
     */
    private int amountPerPage = 50;
    /**
     * Delay in milliseconds (30 seconds) between the end of one load and the next silent reload.
     */
    private static final int REFRESH_PULLING_TIME = 30000;

    /**
     * Current filter; starts as a default ResultsFilter and is replaced by a saved entry or by the
     * filter screen's result.
     */
    private ResultsFilter resultsFilter;

    /**
     * Athletes in the device subscription, refreshed from the subscription service and shared with
     * the adapter so it can mark followed rows.
     */
    private ArrayList<DataAthlete> followingAthletes;

    @Pref
    protected CopernicoPrefs_ myPrefs;

    @ViewById
    protected RecyclerView recyclerview;

    @ViewById
    protected View pageToolbar;

    @ViewById
    protected TextView pagePosition;

    @ViewById
    protected View loading;

    @ViewById
    protected View list_empty;

    @ViewById
    protected TextView title;

    /**
     * Uses the one handler created in init; every delayed or posted UI work here goes through it,
     * so removeCallbacks can cancel the pending refresh.
     */
    private ResultsAdapter resultsAdapter;
    private Handler handler;
    /**
     * Set to false only after returning from athlete detail, so the next onResume skips the full
     * race reload once.
     */
    private boolean reloadOnResume = true;

    /**
     * The queued periodic refresh; passing true keeps the spinner hidden and the list from
     * scrolling back to the top.
     */
    private Runnable retardedRefresh = () -> runRetardedRefresh(true);

    /**
     * Event at GlobalVariables.posEvent in the loaded race; null until loadRace succeeds, which is
     * why the filter-name code checks it.
     */
    private Event event;

    /**
     * Runs once the views are bound: injects services, builds the adapter and its listeners,
     * styles it and restores the saved filter. Loading itself starts in onResume, not here.
     */
    @AfterViews
    protected void init() {
        // Two components inject different sets of fields, so both calls are needed before any
        // service field is used.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // Created here on the UI thread, so posted runnables run on the main looper and may touch
        // views.
        handler = new Handler();

        resultsFilter = new ResultsFilter();

        // The adapter starts with no items; setItems fills it after each load.
        resultsAdapter = new ResultsAdapter(getContext(), null);
        // Switching to show all moves to paged mode from page 1, persists that choice and reloads
        // with the spinner shown.
        resultsAdapter.setOnButtonClickListener(v -> {
            currentPage = 1;
            resultsFilter.many = ResultFilterMany.all;
            saveResultsFilter();
            runRetardedRefresh(false);
        });
        resultsAdapter.setOnAthleteActionListener(new ResultsAdapter.OnAthleteActionListener() {
            @Override
            public void onAthleteClicked(Ranking ranking) {
                goToAthleteDetail(ranking.getId());
            }

            @Override
            public void onAthleteStarClicked(Ranking ranking) {
                followUnFollowAthlete(ranking.getId());
            }
        });

        // Color.parseColor throws on a malformed color string; the catch leaves the adapter's
        // default tint in place.
        try {
            if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getAccentColor())) {
                int mCustomColor = Color.parseColor(GlobalVariables.appAssets.getAccentColor());
                resultsAdapter.setBackgroundTint(mCustomColor);
            }
        } catch (Exception ex) {
        }

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());

        recyclerview.setAdapter(resultsAdapter);

        // Restores the filter before the first onResume load so the first request already uses it.
        loadResultsFilter();
        analyticsService.screenLiveResults(getActivity());
    }

    /**
     * Linear scan by id over the followed list; a null list means nothing is followed yet.
     */
    private boolean isFollowed(String athleteId) {
        if (followingAthletes != null) {
            for (DataAthlete dataAthlete : followingAthletes) {
                if (StringUtils.isEqual(athleteId, dataAthlete.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cancels any queued refresh before loading, so a manual reload is not followed shortly after
     * by a stale timer; the next one is queued again when loading ends.
     */
    private void runRetardedRefresh(boolean silent) {
        handler.removeCallbacks(retardedRefresh);
        loadFilter(silent);
    }

    /**
     * Toggles follow state for one athlete based on the locally cached followed list.
     */
    private void followUnFollowAthlete(String athleteId) {
        if (isFollowed(athleteId)) {
            unFollowAthlete(athleteId);
        } else {
            followAthlete(athleteId);
        }
    }

    /**
     * Holds the athlete id across the action-binding screen so onRequestActionBinding knows whom
     * to follow.
     */
    private String followingId;
    /**
     * Same role as followingId, for the athlete-detail flow.
     */
    private String wannaSeeAthleteId;

    /**
     * Removes an athlete from the subscription. The host's counter is lowered before the request
     * and restored from the list size if the request fails.
     */
    private void unFollowAthlete(String athlete_id) {
        String token = analyticsService.getToken();
        String language = getString(R.string.display_language);
        String packageName = getContext() != null ? getContext().getPackageName() : "";

        // Optimistic count: with 5 followed athletes the host shows 4 right away, before the
        // server answers.
        if (getActivity() != null && getActivity() instanceof ActivityMap) {
            ((ActivityMap) getActivity()).setFollowingNumber(followingAthletes.size() - 1);
        }
        // The subscription is identified by race slug and the stored subscription id; the athlete
        // id is sent as a string.
        subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race,
                myPrefs.subscriptionId().get(), String.valueOf(athlete_id), token, packageName, language,
                new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(SubscriptionResponse response) {
                        // Removes only the first entry with a matching id, then stops.
                        if (followingAthletes != null) {
                            for (int i = 0; i < followingAthletes.size(); i++) {
                                if (StringUtils.isEqual(followingAthletes.get(i).getId(), athlete_id)) {
                                    followingAthletes.remove(i);
                                    break;
                                }
                            }
                        }
                        // The callback may arrive off the UI thread, so the adapter update is
                        // posted to the handler.
                        handler.post(() -> resultsAdapter.setFollowingAthletes(followingAthletes));
                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                        // On failure the list was not changed, so resetting the adapter and
                        // setting the counter to the list size undoes the optimistic decrement.
                        handler.post(() -> {
                            resultsAdapter.setFollowingAthletes(followingAthletes);
                            if (getActivity() != null && getActivity() instanceof ActivityMap) {
                                ((ActivityMap) getActivity()).setFollowingNumber(followingAthletes.size());
                            }
                        });
                    }
                });
    }

    /**
     * A null ActionBinding from the permission check means the action may proceed now; otherwise
     * the binding screen must succeed first.
     */
    private void followAthlete(String athlete_id) {
        appService.havePermission(getActivity(), appUserService, "athlete_follow", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding result, String error, int errorCode) {
                if (result == null) {
                    followAthleteAux(athlete_id);
                } else {
                    // Stored before starting the screen because the result callback receives only
                    // the result code.
                    followingId = athlete_id;
                    ActivityActionBinding_.intent(FragmentResultsExt.this)
                            .actionBinding(result)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_follow")
                            .startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    /**
     * Follows the athlete remembered in followingId only when the binding screen reports
     * RESULT_OK; any other result drops the action.
     */
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            followAthleteAux(followingId);
        }
    }

    /**
     * Adds an athlete to the subscription. It raises the host counter optimistically by one, with
     * a null list counted as 0.
     */
    private void followAthleteAux(String athlete_id) {
        String token = analyticsService.getToken();
        String language = getString(R.string.display_language);
        String packageName = getContext() != null ? getContext().getPackageName() : "";

        if (getActivity() != null && getActivity() instanceof ActivityMap) {
            ((ActivityMap) getActivity()).setFollowingNumber((followingAthletes != null ? followingAthletes.size() : 0) + 1);
        }
        subscriptionService.putAthleteToSubscription(GlobalVariables.race,
                myPrefs.subscriptionId().get(), String.valueOf(athlete_id), token, packageName, language,
                new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(SubscriptionResponse response) {
                        // The response's data is the subscription's full followed list. Each entry
                        // is also marked followed by bib number in the athlete service, with
                        // results ignored.
                        if (response != null && response.getData() != null) {
                            for (DataAthlete dataAthlete : response.getData()) {
                                AthleteFollowed afm = new AthleteFollowed(dataAthlete.getDorsal());
                                athleteService.setAthleteFollowed(GlobalVariables.race, afm, new EmptyDefaultCallback<>());
                            }
                            // Replaces the cache with the server list rather than appending, so it
                            // matches the server after each follow.
                            followingAthletes = response.getData();
                            handler.post(() -> resultsAdapter.setFollowingAthletes(followingAthletes));
                        }
                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                        handler.post(() -> {
                            resultsAdapter.setFollowingAthletes(followingAthletes);
                            if (getActivity() != null && getActivity() instanceof ActivityMap) {
                                ((ActivityMap) getActivity()).setFollowingNumber(followingAthletes != null ? followingAthletes.size() : 0);
                            }
                        });
                    }
                });
    }

    /**
     * Picks the saved filter whose race equals GlobalVariables.race and whose eventPos equals
     * GlobalVariables.posEvent. With no match, or on any parse error, the current filter is left
     * unchanged.
     */
    private void loadResultsFilter() {
        try {
            String resultsPrefs = myPrefs.filterResults().get();
            Type type = new TypeToken<ArrayList<ResultsFilter>>() {
            }.getType();
            // When the stored text does not parse to a list, resultsFilters is null and the loop
            // is skipped.
            ArrayList<ResultsFilter> resultsFilters = gson.fromJson(resultsPrefs, type);

            if (resultsFilters != null) {
                for (ResultsFilter resultsFilter : resultsFilters) {
                    // Calling equals on GlobalVariables.race makes a null race slug throw, and the
                    // catch below ignores it.
                    if (GlobalVariables.race.equals(resultsFilter.race)) {
                        if (GlobalVariables.posEvent == resultsFilter.eventPos) {
                            this.resultsFilter = resultsFilter;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the current filter back into the stored list, keyed by race and event position,
     * creating the list when nothing is stored.
     */
    private void saveResultsFilter() {
        try {
            String resultsPrefs = myPrefs.filterResults().get();

            Type type = new TypeToken<ArrayList<ResultsFilter>>() {
            }.getType();
            ArrayList<ResultsFilter> resultsFilters = gson.fromJson(resultsPrefs, type);

            boolean found = false;
            if (resultsFilters != null) {
                // Every entry matching this race and event is overwritten in place, keeping its
                // position in the list.
                for (int i = 0; i < resultsFilters.size(); i++) {
                    if (GlobalVariables.race.equals(resultsFilters.get(i).race)) {
                        if (GlobalVariables.posEvent == resultsFilters.get(i).eventPos) {
                            resultsFilters.remove(i);
                            resultsFilters.add(i, resultsFilter);
                            found = true;
                        }
                    }
                }
            }
            // No matching entry was found, so the filter is appended as a new one.
            if (!found) {
                if (resultsFilters == null) {
                    resultsFilters = new ArrayList<>();
                }
                resultsFilters.add(resultsFilter);
            }

            // The whole list is written back, so filters for other races and events are kept.
            myPrefs.filterResults().put(gson.toJson(resultsFilters));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each return to the foreground reloads race, subscription and rankings, unless the return
     * came from athlete detail.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            loadRace();
        }
        // Reset after the check so only a single resume is skipped.
        reloadOnResume = true;
    }

    /**
     * Fetches the race to resolve the selected event, which title and filter names need, then
     * chains to loadSubscription.
     */
    private void loadRace() {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                if (race.getDataRace() != null) {
                    // posEvent indexes the race's event list, e.g. 0 selects the first event.
                    event = race.getDataRace().getEvents().get(GlobalVariables.posEvent);
                    loadSubscription();
                } else {
                    // A race without data takes the same path as a failed request.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int errorCode) {
                showError();
            }
        });
    }

    /**
     * Refreshes the followed athletes and then starts a visible rankings load; a failure only
     * hides the spinner and queues the timed retry.
     */
    private void loadSubscription() {
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event,
                myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(SubscriptionResponse response) {
                        if (response != null && response.getData() != null) {
                            followingAthletes = response.getData();
                        } else {
                            followingAthletes = new ArrayList<>();
                        }
                        // Adapter update and reload are posted together so they run in order on
                        // the UI thread.
                        handler.post(() -> {
                            resultsAdapter.setFollowingAthletes(followingAthletes);
                            runRetardedRefresh(false);
                        });
                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                        showError();
                    }
                });
    }

    /**
     * Errors are shown only by hiding the spinner; showLoading also queues the next timed refresh,
     * so the load is retried.
     */
    private void showError() {
        showLoading(false);
    }

    /**
     * Every call queues the next refresh, so both showing and hiding the spinner restart the
     * 30-second timer.
     */
    @UiThread
    protected void showLoading(boolean show) {
        if (loading != null) {
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        scheduleRefresh();
    }

    @UiThread
    protected void showEmptyList(boolean show) {
        if (list_empty != null) {
            list_empty.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Empties the list on load failure so stale rankings are not shown under the empty-state view.
     */
    @UiThread
    protected void clearList() {
        if (resultsAdapter != null) {
            resultsAdapter.setItems(new LinkedList<>());
        }
    }

    /**
     * Opens the filter screen with the current filter; the chosen one comes back through
     * onRequestCodeFilter.
     */
    @Click
    protected void filterClicked() {
        ActivityResultsFilter_.intent(FragmentResultsExt.this)
                .resultsFilter(resultsFilter)
                .startForResult(REQUEST_CODE_FILTER)
                .withAnimation(R.anim.vl_enter_bottom, android.R.anim.fade_out);
    }

    /**
     * Stores the chosen filter and goes back to page 1 without reloading here; the reload comes
     * from onResume, since reloadOnResume is still true.
     */
    @OnActivityResult(REQUEST_CODE_FILTER)
    protected void onRequestCodeFilter(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Reads the extra under the key resultsFilter, as a Serializable.
            resultsFilter = (ResultsFilter) data.getSerializableExtra("resultsFilter");

            saveResultsFilter();

            currentPage = 1;
        }
    }

    /**
     * Dispatches on the filter's many field: all uses paged mode; ten_plus_favorites merges the
     * top ten with followed athletes; any other value shows followed athletes only.
     */
    private void loadFilter(boolean silent) {
        if (!silent) {
            showLoading(true);
        }

        updateTitle();
        if (resultsFilter.many.equals(ResultFilterMany.all)) {
            loadFilterPagedMode(silent);
        } else if (resultsFilter.many.equals(ResultFilterMany.ten_plus_favorites)) {
            loadFilterNonPageMode(true, silent);
        } else {
            loadFilterNonPageMode(false, silent);
        }
    }

    /**
     * Builds the header from the filter. Team mode shows team type and interval. Other modes show
     * a prefix, then " - ", then the division label.
     */
    private void updateTitle() {
        if (getContext() != null) {
            String titleText = "";
            // Team titles never get a division label.
            if (resultsFilter.type.equals(ResultFilter_Type.team)) {
                titleText += resultsFilter.teamType + " - " + resultsFilter.interval;
            } else {
                if (resultsFilter.type.equals(ResultFilter_Type.leaders)) {
                    titleText += getString(R.string.vl_leaders);
                } else if (resultsFilter.type.equals(ResultFilter_Type.interval_firsts)) {
                    titleText += resultsFilter.interval;
                }

                titleText += " - ";

                // filter codes: 0 all, 1 gender (filter_aux 0 male, 1 female), 2 category index, 3
                // attribute index with filter_aux2 as option index.
                switch (resultsFilter.filter) {
                    case 0:
                        titleText += getString(R.string.vl_filter_type_all);
                        break;
                    case 1:
                        // Any other filter_aux adds nothing, leaving the title ending in " - ".
                        if (resultsFilter.filter_aux == 0)
                            titleText += getString(R.string.classification_male);
                        else if (resultsFilter.filter_aux == 1)
                            titleText += getString(R.string.classification_female);
                        break;
                    case 2:
                        // A missing event or an index past the category list throws, and the catch
                        // leaves the title ending in " - ".
                        try {
                            titleText += event.getCategories().get(resultsFilter.filter_aux).getName();
                        } catch (Exception ignored) {
                        }
                        break;
                    case 3:
                        try {
                            Attribute attribute = event.getAttributes().get(resultsFilter.filter_aux);
                            titleText += attribute.getName();
                            // The option is shown only when the attribute has more than one
                            // option, e.g. "Club North" for option North of attribute Club.
                            if (attribute.getOptions() != null && attribute.getOptions().size() > 1) {
                                titleText += " ";
                                titleText += attribute.getOptions().get(resultsFilter.filter_aux2).getValue();
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    // An unknown filter code removes the trailing three-character " - ", so "X - "
                    // becomes "X".
                    default:
                        titleText = titleText.substring(0, titleText.length() - 3);
                        break;
                }
            }
            if (title != null) {
                title.setText(titleText);
            }
        }
    }

    /**
     * Asks the ranking service to turn the followed athletes into rankings matching the current
     * division; leader mode omits the interval, the other modes pass it.
     */
    private List<Ranking> filterFollowingAthletes() {
        if (resultsFilter.type.equals(ResultFilter_Type.leaders)) {
            return rankingService.filterRanking(followingAthletes, getRequestFilterType(), getRequestFilterName()).getData();
        }
        return rankingService.filterRanking(followingAthletes, resultsFilter.interval,
                getRequestFilterType(), getRequestFilterName()).getData();
    }

    /**
     * Builds rows for the short list. An empty row is inserted before index itemFollowed, and a
     * see-full-list row is appended when any rows exist.
     */
    @UiThread
    protected void loadFilterNonPageModeAux(List<Ranking> rankingList, int itemFollowed, boolean silent) {
        final List<ResultItem> items = new LinkedList<>();
        if (rankingList != null) {
            for (int i = 0; i < rankingList.size(); i++) {
                // With itemFollowed 10 and 13 rankings, the empty row sits between the tenth and
                // eleventh ranking; with 10 or fewer, or with -1, no empty row is added.
                if (i == itemFollowed) {
                    items.add(new ResultItem());
                }
                items.add(new ResultItem(rankingList.get(i)));
            }
        }

        // getString needs the fragment attached, so the trailing row is skipped when detached or
        // being removed.
        if (items.size() > 0 && !isDetached() && !isRemoving()) {
            try {
                items.add(new ResultItem(getString(R.string.vl_see_full_list)));
            } catch (Exception ignored) {
            }
        }
        // Posted to the handler so the adapter is updated in one step on the main looper.
        handler.post(() -> {
            if (resultsAdapter != null) {
                resultsAdapter.setFollowingAthletes(followingAthletes);
                resultsAdapter.setShowSplitName(resultsFilter.type.equals(ResultFilter_Type.leaders));
                resultsAdapter.setItems(items);
            }
            if (recyclerview != null && !silent) {
                recyclerview.scheduleLayoutAnimation();
                recyclerview.smoothScrollToPosition(0);
                recyclerview.invalidate();
            }
        });
    }

    /**
     * Fills a missing split with the ranking's location, changing the Ranking objects in place.
     */
    private void fixSplit(List<Ranking> rankingList) {
        if (rankingList != null) {
            for (Ranking ranking : rankingList) {
                if (StringUtils.isEmpty(ranking.getSplit())) {
                    ranking.setSplit(ranking.getLocation());
                }
            }
        }
    }

    /**
     * Joins two ranking lists, dropping favourites whose id is already present, then fills splits
     * and sorts by the given filter type and value.
     */
    private List<Ranking> mergeAndSort(List<Ranking> rankings, List<Ranking> rankingsFav,
                                       String type, String typeValue) {
        List<Ranking> items = new LinkedList<>();
        if (rankings != null) {
            items.addAll(rankings);
        }

        if (rankingsFav != null) {
            for (Ranking rankingFav : rankingsFav) {
                boolean inserted = false;
                // Ids are compared only when the existing entry has an id, so an existing entry
                // with a null id never matches.
                for (Ranking rankingTmp : items) {
                    if (rankingTmp.getId() != null && rankingTmp.getId().equals(rankingFav.getId())) {
                        inserted = true;
                        break;
                    }
                }

                if (!inserted) {
                    items.add(rankingFav);
                }
            }
        }

        // Splits are filled before sorting, so entries that lacked a split are sorted with their
        // location in its place.
        fixSplit(items);

        rankingService.sortRankingList(items, type, typeValue);

        return items;
    }

    /**
     * Keeps only athletes whose event matches after flattenEvent, changing both the athletes and
     * the given list in place.
     */
    private void filterAthletesByEvent(String event, ArrayList<DataAthlete> followingAthletes) {
        if (followingAthletes != null) {
            for (int i = 0; i < followingAthletes.size(); i++) {
                DataAthlete athlete = followingAthletes.get(i);
                athlete.flattenEvent(event);
                // Stepping i back after a removal re-checks the element that moved into slot i;
                // for [A, B, C] with A removed, B is checked next.
                if (!event.equals(athlete.getEvent())) {
                    followingAthletes.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Short-list mode: hides paging, refetches the followed athletes for this event, then shows
     * either the top ten plus favourites or favourites alone.
     */
    private void loadFilterNonPageMode(boolean attachToList10, boolean silent) {
        if (pageToolbar != null) {
            pageToolbar.setVisibility(View.GONE);
        }
        if (list_empty != null) {
            list_empty.setVisibility(View.GONE);
        }
        // Paging does not apply here; the reset means switching back to all starts on page 1.
        currentPage = 1;

        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(),
                new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(SubscriptionResponse response) {
                        if (response != null && response.getData() != null) {
                            followingAthletes = response.getData();
                            filterAthletesByEvent(GlobalVariables.event, followingAthletes);
                        } else {
                            followingAthletes = new ArrayList<>();
                        }

                        final List<Ranking> followingFiltered = filterFollowingAthletes();

                        // Top ten is requested as page 1 with 10 per page; followed athletes
                        // already in it are not repeated.
                        if (attachToList10) {
                            obtainData(1, 10, new PullCallback<List<Ranking>>() {
                                @Override
                                public void onSuccess(List<Ranking> rankingList) {
                                    showLoading(false);

                                    String mType = getRequestFilterType();
                                    String mTypeValue = getRequestFilterName();

                                    rankingList = mergeAndSort(rankingList, followingFiltered, mType, mTypeValue);

                                    // 10 marks where the empty row goes, just after the top-ten
                                    // block once the list is sorted.
                                    loadFilterNonPageModeAux(rankingList, 10, silent);
                                    showEmptyList(rankingList == null || rankingList.size() == 0);
                                }

                                @Override
                                public void onFailure(String error, int errorCode) {
                                    clearList();
                                    showLoading(false);
                                    showEmptyList(true);
                                }
                            });
                        } else {
                            showLoading(false);

                            String mType = getRequestFilterType();
                            String mTypeValue = getRequestFilterName();

                            // With no top list, only followed athletes remain; mergeAndSort never
                            // returns null, so size() is safe.
                            List<Ranking> rankingList = mergeAndSort(null, followingFiltered, mType, mTypeValue);

                            loadFilterNonPageModeAux(rankingList, -1, silent);
                            showEmptyList(rankingList.size() == 0);
                        }
                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                        clearList();
                        showLoading(false);
                        showEmptyList(true);
                    }
                });
    }

    /**
     * Only one refresh is ever queued: any pending one is removed before the new delayed post.
     */
    private void scheduleRefresh() {
        if (handler != null) {
            handler.removeCallbacks(retardedRefresh);
            handler.postDelayed(retardedRefresh, REFRESH_PULLING_TIME);
        }
    }

    /**
     * Stops the periodic refresh while the fragment is not in the foreground; onResume starts
     * loading again.
     */
    @Override
    public void onPause() {
        if (handler != null) {
            handler.removeCallbacks(retardedRefresh);
        }

        super.onPause();
    }

    /**
     * Paged mode: shows the page bar, clears its label until totals arrive, then loads teams or
     * athlete rankings for currentPage.
     */
    private void loadFilterPagedMode(boolean silent) {
        if (pageToolbar != null) {
            pageToolbar.setVisibility(View.VISIBLE);
            pagePosition.setText("");
        }
        if (list_empty != null) {
            list_empty.setVisibility(View.GONE);
        }
        // Team filters need team data; other types go through obtainData.
        if (resultsFilter.type.equals(ResultFilter_Type.team)) {
            obtainTeamData(currentPage, amountPerPage, new PullCallback<List<Team>>() {

                @Override
                public void onSuccess(List<Team> teamsList) {
                    showLoading(false);
                    showEmptyList(teamsList == null || teamsList.size() == 0);
                    // total is the count that the count request stored on this callback before
                    // calling onSuccess.
                    loadFilterPageModeAuxTeam(teamsList, total, silent);
                }

                @Override
                public void onFailure(String error, int errorCode) {
                    clearList();
                    showLoading(false);
                    showEmptyList(true);
                }
            });
        } else {
            obtainData(currentPage, amountPerPage, new PullCallback<List<Ranking>>() {
                @Override
                public void onSuccess(List<Ranking> rankingList) {
                    showLoading(false);
                    showEmptyList(rankingList == null || rankingList.size() == 0);

                    // Splits are filled before rows are built, so rows have a split or location to
                    // show.
                    fixSplit(rankingList);

                    loadFilterPageModeAux(rankingList, total, silent);
                }

                @Override
                public void onFailure(String error, int errorCode) {
                    clearList();
                    showLoading(false);
                    showEmptyList(true);
                }
            });
        }
    }

    /**
     * Puts rows in the adapter and updates the page count from the server total.
     */
    @UiThread
    protected void updateAdapter(final List<ResultItem> items, int total, boolean silent) {
        if (resultsAdapter != null) {
            resultsAdapter.setFollowingAthletes(followingAthletes);
            resultsAdapter.setShowSplitName(resultsFilter.type.equals(ResultFilter_Type.leaders));
            resultsAdapter.setItems(items);
        }
        if (recyclerview != null && !silent) {
            recyclerview.scheduleLayoutAnimation();
            recyclerview.smoothScrollToPosition(0);
            recyclerview.invalidate();
        }

        // For 120 results at 50 per page, 120 / 50 = 2.4, rounded up to 3 pages.
        totalPages = (int) Math.ceil(total / (float) amountPerPage);
        updatePagePosition();
    }

    /**
     * Wraps each team in a row; a null list gives an empty page.
     */
    protected void loadFilterPageModeAuxTeam(List<Team> teamsList, int total, boolean silent) {
        final List<ResultItem> items = new LinkedList<>();
        if (teamsList != null) {
            for (Team team : teamsList) {
                items.add(new ResultItem(team));
            }
        }

        updateAdapter(items, total, silent);
    }

    /**
     * Wraps each ranking in a row; a null list gives an empty page.
     */
    protected void loadFilterPageModeAux(List<Ranking> rankingList, int total, boolean silent) {
        final List<ResultItem> items = new LinkedList<>();
        if (rankingList != null) {
            for (Ranking ranking : rankingList) {
                items.add(new ResultItem(ranking));
            }
        }

        updateAdapter(items, total, silent);
    }

    /**
     * Shows "current/total", e.g. "2/3"; blank when no pages are known.
     */
    @SuppressLint("SetTextI18n")
    @UiThread
    protected void updatePagePosition() {
        if (pagePosition != null) {
            if (totalPages == 0) {
                pagePosition.setText("");
            } else {
                pagePosition.setText(currentPage + "/" + totalPages);
            }
        }
    }

    /**
     * Builds the division value sent to the server. Gender gives male or female, category gives
     * its name, attribute gives "name:option". It is empty for all or out-of-range indexes.
     */
    private String getRequestFilterName() {
        String division = "";
        if (resultsFilter.filter == 1 && resultsFilter.filter_aux == 0) {
            division = "male";
        } else if (resultsFilter.filter == 1 && resultsFilter.filter_aux == 1) {
            division = "female";
        } else if (resultsFilter.filter == 2
                && event != null && event.getCategories() != null &&
                event.getCategories().size() > resultsFilter.filter_aux) {
            division = event.getCategories().get(resultsFilter.filter_aux).getName();
        } else if (resultsFilter.filter == 3
                && event != null && event.getAttributes() != null &&
                event.getAttributes().size() > resultsFilter.filter_aux) {
            Attribute attribute = event.getAttributes().get(resultsFilter.filter_aux);
            division = attribute.getName();
            // The option is added only when filter_aux2 is in range, e.g. "Club:North"; otherwise
            // only the attribute name is sent.
            if (attribute.getOptions() != null && attribute.getOptions().size() > resultsFilter.filter_aux2) {
                division += ":";
                division += attribute.getOptions().get(resultsFilter.filter_aux2).getValue();
            }
        }
        return division;
    }

    /**
     * Maps filter codes 0 to 3 to request type names; any other code gives an empty string.
     */
    private String getRequestFilterType() {
        String type = "";
        if (resultsFilter.filter == 0) {
            type = "all";
        } else if (resultsFilter.filter == 1) {
            type = "gender";
        } else if (resultsFilter.filter == 2) {
            type = "category";
        } else if (resultsFilter.filter == 3) {
            type = "attribute";
        }
        return type;
    }

    /**
     * Joins type and value as "type:value", e.g. "gender:female"; with an empty value only the
     * type is sent, e.g. "all".
     */
    private String getFilterComposed() {
        String filter = getRequestFilterType();
        String filterValue = getRequestFilterName();

        if (filterValue.length() > 0) {
            filter += ":" + filterValue;
        }

        return filter;
    }

    /**
     * Clamps the requested page to 1..ceil(total/pagesAtOnce): total 120, 50 per page, page 5
     * becomes 3. pagesAtOnce is the number of rows per page.
     */
    private int computeCurrentPage(int tmpPage, int total, int pagesAtOnce) {
        int maxPages = (int) Math.ceil((float) total / pagesAtOnce);
        if (tmpPage > maxPages) {
            tmpPage = maxPages;
        }
        if (tmpPage < 1) {
            tmpPage = 1;
        }
        return tmpPage;
    }

    /**
     * Leader rankings in two requests: the count first, to set total and clamp the page, then the
     * page itself.
     */
    private void obtainDataLeaders(int tmpPage, int pagesAtOnce,
                                   final PullCallback<List<Ranking>> pullCallback) {
        final String filter = getFilterComposed();

        rankingService.getRankingAthletesCount(GlobalVariables.race, GlobalVariables.event,
                filter, new DefaultCallback<RankingCountResponse>() {
                    @Override
                    public void onSuccess(RankingCountResponse response) {
                        // Total is stored on the callback so onSuccess handlers can compute the
                        // page count.
                        pullCallback.total = response.getData();

                        // A zero count is reported as failure, which empties the list and shows
                        // the empty state.
                        if (pullCallback.total <= 0) {
                            pullCallback.onFailure(null, 0);
                        } else {
                            int page = computeCurrentPage(tmpPage, pullCallback.total, pagesAtOnce);

                            rankingService.getRankingAthletes(GlobalVariables.race, GlobalVariables.event,
                                    filter, page, pagesAtOnce, new DefaultCallback<RankingResponse>() {

                                        @Override
                                        public void onSuccess(RankingResponse response) {
                                            pullCallback.onSuccess(response.getData());
                                        }

                                        @Override
                                        public void onFailure(String error, int errorCode) {
                                            pullCallback.onFailure(error, errorCode);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                        pullCallback.onFailure(error, errorCode);
                    }
                });
    }

    /**
     * Team rankings by team type and interval, using the same count-then-page sequence as leaders.
     */
    private void obtainDataLeadersByTeam(int tmpPage, int pagesAtOnce,
                                         final PullCallback<List<Team>> pullCallback) {

        rankingService.getTeamAthletesCount(GlobalVariables.race, GlobalVariables.event,
                resultsFilter.teamType, resultsFilter.interval, new DefaultCallback<RankingCountResponse>() {
                    @Override
                    public void onSuccess(RankingCountResponse response) {
                        // A null count response is routed to this callback's own onFailure, which
                        // reports failure with no message.
                        if (response == null) {
                            onFailure(null, 0);
                        } else {
                            pullCallback.total = response.getData();

                            if (pullCallback.total <= 0) {
                                pullCallback.onFailure(null, 0);
                            } else {
                                int page = computeCurrentPage(tmpPage, pullCallback.total, pagesAtOnce);

                                rankingService.getTeamAthletes(GlobalVariables.race, GlobalVariables.event,
                                        resultsFilter.teamType, resultsFilter.interval, page, pagesAtOnce,
                                        new DefaultCallback<TeamResponse>() {
                                            @Override
                                            public void onSuccess(TeamResponse response) {
                                                pullCallback.onSuccess(response.getData());
                                            }

                                            @Override
                                            public void onFailure(String error, int errorCode) {
                                                pullCallback.onFailure(null, 0);
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                        pullCallback.onFailure(error, errorCode);
                    }
                });
    }

    /**
     * Like obtainDataLeaders, but both the count and the page are limited to the filter's
     * interval.
     */
    private void obtainDataLeadersByInterval(int tmpPage, int pagesAtOnce,
                                             final PullCallback<List<Ranking>> pullCallback) {
        final String filter = getFilterComposed();
        rankingService.getRankingAthletesCount(GlobalVariables.race, GlobalVariables.event,
                resultsFilter.interval, filter, new DefaultCallback<RankingCountResponse>() {

                    @Override
                    public void onSuccess(RankingCountResponse response) {
                        pullCallback.total = response.getData();

                        if (pullCallback.total <= 0) {
                            pullCallback.onFailure(null, 0);
                        } else {
                            int page = computeCurrentPage(tmpPage, pullCallback.total, pagesAtOnce);

                            rankingService.getRankingAthletes(GlobalVariables.race,
                                    GlobalVariables.event, resultsFilter.interval, filter, page,
                                    pagesAtOnce, new DefaultCallback<RankingResponse>() {

                                        @Override
                                        public void onSuccess(RankingResponse response) {
                                            pullCallback.onSuccess(response.getData());
                                        }

                                        @Override
                                        public void onFailure(String error, int errorCode) {
                                            pullCallback.onFailure(error, errorCode);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                        pullCallback.onFailure(error, errorCode);
                    }
                });
    }

    /**
     * Entry point for athlete rankings: pages below 1 become 1, and the filter type picks leaders
     * or interval; any other type fails at once.
     */
    private void obtainData(int tmpPage, int pagesAtOnce, final PullCallback<List<Ranking>> pullCallback) {
        if (tmpPage < 1) tmpPage = 1;
        if (resultsFilter.type.equals(ResultFilter_Type.leaders)) {
            obtainDataLeaders(tmpPage, pagesAtOnce, pullCallback);
        } else if (resultsFilter.type.equals(ResultFilter_Type.interval_firsts)) {
            obtainDataLeadersByInterval(tmpPage, pagesAtOnce, pullCallback);
        } else {
            pullCallback.onFailure(null, 0);
        }
    }

    /**
     * Entry point for team rankings; only team filters are served, others fail immediately.
     */
    private void obtainTeamData(int tmpPage, int pagesAtOnce, final PullCallback<List<Team>> pullCallback) {
        if (tmpPage < 1) tmpPage = 1;
        if (resultsFilter.type.equals(ResultFilter_Type.team)) {
            obtainDataLeadersByTeam(tmpPage, pagesAtOnce, pullCallback);
        } else {
            pullCallback.onFailure(null, 0);
        }
    }

    /**
     * Steps back one page, never below 1, and reloads with the spinner.
     */
    @Click
    protected void pageBackClicked() {
        currentPage--;
        if (currentPage < 1) {
            currentPage = 1;
        }
        runRetardedRefresh(false);
    }

    /**
     * Offers pages 1..totalPages in a bottom sheet; with totalPages 0 the list is empty.
     */
    @Click
    protected void pagePositionClicked() {
        BottomList bottomList = new BottomList();
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());

        ArrayList<String> pages = new ArrayList<>();
        for (int i = 1; i <= totalPages; i++) {
            pages.add(String.valueOf(i));
        }

        // which is zero-based, so picking the first entry gives page 1; choosing the current page
        // does not reload. currentPage - 1 marks the current entry.
        bottomList.showBottomListview(dialog, getContext(), pages, (s, which) -> {
            dialog.cancel();
            if (currentPage != which + 1) {
                currentPage = which + 1;
                runRetardedRefresh(false);
            }
        }, currentPage - 1);
    }

    /**
     * Steps forward one page, capped at totalPages. If no paged load has run, totalPages is 0 and
     * currentPage drops to 0; the request then asks for page 1.
     */
    @Click
    protected void pageNextClicked() {
        currentPage++;
        if (currentPage > totalPages) {
            currentPage = totalPages;
        }
        runRetardedRefresh(false);
    }

    /**
     * Opens athlete detail after the same permission check as following, with the id stored while
     * any binding screen is shown.
     */
    private void goToAthleteDetail(String user_id) {
        appService.havePermission(getActivity(), appUserService, "athlete_detail", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding result, String error, int errorCode) {
                if (result == null) {
                    goToAthleteDetailAux(user_id);
                } else {
                    wannaSeeAthleteId = user_id;
                    ActivityActionBinding_.intent(FragmentResultsExt.this)
                            .actionBinding(result)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    /**
     * Opens the remembered athlete only when the binding screen returns RESULT_OK.
     */
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            goToAthleteDetailAux(wannaSeeAthleteId);
        }
    }

    /**
     * Opens athlete detail only in an ActivityMap host that reports a network; otherwise nothing
     * happens.
     */
    private void goToAthleteDetailAux(String user_id) {
        if (getActivity() != null && getActivity() instanceof ActivityMap) {
            if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
                ArrayList<Integer> ids = new ArrayList<>();
                if (followingAthletes != null) {
                    for (DataAthlete followingAthlete : followingAthletes) {
                        try {
                            // Followed ids are passed as integers; ids that do not parse are
                            // skipped.
                            ids.add(Integer.parseInt(followingAthlete.getId()));
                        } catch (Exception ignore) {
                        }
                    }
                }
                ActivityAthleteDetail_.intent(FragmentResultsExt.this)
                        .userId(user_id)
                        .followingAthletesIds(ids)
                        .startForResult(REQUEST_CODE_ATHLETE);
            }
        }
    }

    /**
     * Follow state may have changed in the detail screen, so the subscription is reloaded here,
     * and the full race reload on the next resume is skipped.
     */
    @OnActivityResult(REQUEST_CODE_ATHLETE)
    protected void onRequestCodeAthlete() {
        reloadOnResume = false;
        loadSubscription();
    }

    /**
     * Set through the injectable interfaces and used by the permission checks in followAthlete and
     * goToAthleteDetail.
     */
    private AppUserService appUserService;
    private AppService appService;

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * DefaultCallback that also carries the item count from the count request, so result handlers
     * can read total along with the page data.
     */
    private abstract class PullCallback<T> implements DefaultCallback<T> {
        public int total = 0;
    }
}
