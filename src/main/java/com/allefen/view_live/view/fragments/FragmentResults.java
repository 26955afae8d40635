/*
 * Shows a race's results in an expandable list, in one of two modes chosen by the switch button:
 * leaders per category (position 0) or leaders per category at a chosen split interval (position
 * 1, with the interval spinner shown). Each load first fetches the user's followed athletes. It
 * then fetches rankings and appends followed athletes who are missing from each ranking, placing a
 * null separator after the first ten entries. Socket pushes never reload data themselves; they
 * only reveal the refresh button, and a click on it reloads the visible mode. Shared fields such
 * as currentPosition, currentInterval, dialogProgress and the followed-athlete lists are read by
 * many callbacks, so view work is posted with runOnUiThread.
 */
package com.allefen.view_live.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.SmartAnimation;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.LeaderGroup;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.ClassificationAdapter;
import com.allefen.view_live.adapter.IntervalLeadersAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(resName = "vl_fragment_results")
public class FragmentResults extends Fragment {

    /**
     * Passed to both adapters through setLeadersCount, and used as the index of the null separator
     * in createLeadersOfIntervals; createLeadersArray uses the literal 10 for the same purpose.
     */
    private static final int LEADERS_COUNT = 10;
    /**
     * Ranking route currently subscribed on the socket; empty or null means none. It is compared
     * before subscribing so an unchanged route is not subscribed twice, unsubscribed in onPause
     * and subscribed again in onResume.
     */
    private String lastRankingRoute = "";

    @ViewById
    ExpandableListView resultsList;

    @ViewById
    SwitchMultiButton switchButton;

    @ViewById
    protected TextView refresh;

    @ViewById
    Spinner categoriesResultsSpinner;

    @Inject
    protected SocketService socketService;

    /**
     * Supplies the subscriptionId sent with every getSubscription request.
     */
    @Pref
    CopernicoPrefs_ myPrefs;

    @Inject
    protected AthleteService smAthleteService;

    @Inject
    AnalyticsService analyticsService;

    @Inject
    RaceService raceService;

    @Inject
    SubscriptionService subscriptionService;

    @ViewById
    RelativeLayout spinnerLayout;

    /**
     * Empty-state view, made visible when a load yields no rows or fails.
     */
    @ViewById
    protected LinearLayout list_empty;

    /**
     * Semaphore to manipulate leadersData.
     */
    final Object leadersDataSemaphore = new Object();

    /**
     * Leaders per category.
     */
    volatile ArrayList<LeaderGroup> leadersData;

    /**
     * Dialog to show progress status.
     */
    Dialog dialogProgress;

    /**
     * Current split interval.
     */
    private String currentInterval = "";

    /**
     * Following athletes data.
     */
    private ArrayList<DataAthlete> followingAthletes;

    /**
     * Ids of following athletes.
     */
    private ArrayList<String> followingAthletesIds;

    /**
     * List of intervals.
     */
    ArrayList<Interval> arrayInterval;

    /**
     * List of categories.
     */
    ArrayList<String> arrayCategories;

    /**
     * Leader adapter.
     */
    ClassificationAdapter adapterLeaders;

    /**
     * Is leaders from race enabled?
     */
    private boolean raceLeadersEnabled;

    /**
     * Number of iterations of categories.
     */
    private int countCategories;

    /**
     * Leaders of each interval.
     */
    private LinkedHashMap<String, ArrayList<Leader>> leadersOfIntervals;

    /**
     * List of intervals.
     */
    private ArrayList<String> arrayIntervalString;

    /**
     * Adapter for splits information.
     */
    private IntervalLeadersAdapter adapterIntervalsLeaders;
    /**
     * Set after a refresh click and cleared once split results for the splits tab have all
     * arrived.
     */
    boolean isRefreshClicked;

    /**
     * Is spinner just setted?
     */
    private boolean isSpinnerJustSetted;

    /**
     * Current position of switch button.
     */
    int currentPosition;
    /**
     * Together with athleteId, records which row opened the detail screen so onActivityResult can
     * toggle that row's star and update followingAthletesIds.
     */
    RelativeLayout starLayoutOfAthleteClicked;
    String athleteId;
    /**
     * Tracks whether the refresh button is shown, so the fade animations run only when the state
     * actually changes.
     */
    private boolean refreshShowed;

    @AfterViews
    void init() {
        // Must run before anything touches socketService, raceService or the other injected
        // services.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        followingAthletesIds = new ArrayList<>();
        // Leaders mode is the default, matching currentPosition starting at 0.
        raceLeadersEnabled = true;

        // The refresh button stays hidden until a socket push arrives for the visible mode.
        refresh.setVisibility(View.GONE);
        followingAthletesIds = new ArrayList<>();
        followingAthletes = new ArrayList<>();

    }

    /**
     * Subscribe to leader data.
     */
    private void subscribeLeaders() {
        socketService.subscribeLeader(GlobalVariables.race, GlobalVariables.event, onLeadersSubscription);
    }

    @Click
    void refreshClicked() {

        // Clearing the cache makes the next leaders fetch go to the server instead of returning
        // the data already shown.
        raceService.invalidateLeadersCache();
        analyticsService.eventResultRankingUpdate();
        hideRefreshButton();
        // Reloads whichever mode is visible: splits when currentPosition is 1, leaders otherwise.
        setAdapters();

        isRefreshClicked = true;
    }

    /**
     * Subscribe to ranking data.
     */
    private void subscribeRankings(String route) {
        socketService.subscribeRanking(GlobalVariables.race, route, onRankingSubscription);
    }

    /**
     * Unsubscribe from leader data.
     */
    private void unsubscribeLeaders() {
        socketService.unsubscribeLeader(GlobalVariables.race, GlobalVariables.event, onLeadersSubscription);
    }

    /**
     * Unsubscribe from rankings data.
     */
    private void unsubscribeRankings(String route) {
        socketService.unsubscribeRanking(GlobalVariables.race, route, onRankingSubscription);
    }

    /**
     * Get leaders by category. Set expandable listview adapter.
     */
    final void getLeaders() {
        // All the work is posted to the UI thread because it touches views and the progress
        // dialog; both the activity and the context are checked, since the fragment may already be
        // detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getContext() != null) {
                    hideRefreshButton();
                    // Dismisses any previous dialog first so only one progress dialog is tracked
                    // in dialogProgress.
                    if (dialogProgress != null) {
                        dialogProgress.dismiss();
                    }
                    dialogProgress = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
                    // Cancelable here, unlike the dialogs for intervals and splits.
                    dialogProgress.setCancelable(true);
                    list_empty.setVisibility(View.GONE);
                    // Followed athletes are fetched first; FragmentResultsSubscriptionCallback
                    // carries the load on from there.
                    subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new FragmentResultsSubscriptionCallback(this));
                }
            });
        }

    }

    /**
     * A leaders push only offers a refresh, and only while the leaders tab (position 0) is
     * visible; pushes on the splits tab are ignored.
     */
    private SocketService.OnSubscriptionListener onLeadersSubscription = response -> {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (currentPosition == 0) {//If switch is on leaders position
                    showRefreshButton();
                }
            });
        }
    };

    /**
     * Fades the button out over 400 ms and sets it to GONE only after the same delay, so it is not
     * removed while the animation plays.
     */
    private void hideRefreshButton() {
        if (refreshShowed) {
            refreshShowed = false;
            SmartAnimation.with(AnimationType.FadeOut)
                    .duration(400)
                    .playOn(refresh);

            new Handler().postDelayed(() -> {
                // The delayed task can run after the views are released, hence the null check.
                if (refresh != null) {
                    refresh.setVisibility(View.GONE);
                }
            }, 400);
        }
    }

    private void showRefreshButton() {
        // Skips the fade-in when the view is gone or the button is already shown, so repeated
        // pushes do not restart the animation.
        if (refresh != null && !refreshShowed) {
            refreshShowed = true;
            refresh.setVisibility(View.VISIBLE);
            SmartAnimation.with(AnimationType.FadeIn)
                    .duration(400)
                    .playOn(refresh);
        }
    }

    /**
     * A ranking push offers a refresh only while the splits tab (position 1) is visible; any
     * exception thrown while posting is caught and printed.
     */
    private SocketService.OnSubscriptionListener onRankingSubscription = response -> {
        try {
            getActivity().runOnUiThread(() -> {
                if (currentPosition == 1) {//If switch is on splits position
                    showRefreshButton();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    };

    /**
     * Create array of strings containing name of intervals.
     */
    final void createArrayIntervalsString() {
        // Requires arrayInterval to be set; the spinner's entries follow the order of its names.
        arrayIntervalString = new ArrayList<>();
        for (Interval interval : arrayInterval) {
            arrayIntervalString.add(interval.getName());
        }
        if (getActivity() != null) {
            // The spinner is a view, so it is set up on the UI thread.
            getActivity().runOnUiThread(() -> setSpinner(arrayIntervalString));
        }
    }

    /**
     * Set listener of interval spinner.
     *
     * @param arrayIntervalString List of intervals.
     */
    private void setSpinner(final ArrayList<String> arrayIntervalString) {
        if (getContext() != null) {
            // With no intervals the spinner gets no new adapter, but the selection listener below
            // is still installed.
            if (!arrayIntervalString.isEmpty()) {
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.vl_item_categories_spinner, arrayIntervalString);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.vl_item_categories_spinner);
                categoriesResultsSpinner.setAdapter(spinnerArrayAdapter);

                // The first interval is used only when none was chosen yet, so a chosen interval
                // survives a repeat of this setup.
                if (currentInterval.isEmpty()) {
                    currentInterval = arrayIntervalString.get(0);
                }
            }
            categoriesResultsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int positionOfCategory, long arg3) {
                    // isSpinnerJustSetted is set when the splits tab opens, and that tab loads its
                    // own results; the next selection callback is skipped once and the flag is
                    // cleared, so one selection does not trigger a second load.
                    if (!isSpinnerJustSetted) {
                        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
                            currentInterval = arrayIntervalString.get(positionOfCategory);
                            // The spinner is reused by both modes, so the reload goes to whichever
                            // mode is active.
                            if (raceLeadersEnabled) {
                                getLeaders();
                            } else {
                                analyticsService.eventResultRankingsInterval();
                                getResultsFromIntervals();
                            }
                        } else {
                            // When offline, the spinner is moved back to the interval that is
                            // still displayed.
                            categoriesResultsSpinner.setSelection(arrayIntervalString.indexOf(currentInterval));
                        }
                    } else {
                        isSpinnerJustSetted = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * Done getting following athletes. Create arrays with ids.
     *
     * @param subscriptionResponse Success data response.
     */
    synchronized final void followingAthletesReceived(SubscriptionResponse subscriptionResponse) {
        // Synchronized so two subscription responses cannot interleave. Both lists are cleared and
        // refilled in place, so the field references handed to the adapters stay the same.
        followingAthletes.clear();
        followingAthletes.addAll(subscriptionResponse.getData());
        followingAthletesIds.clear();
        try {
            for (DataAthlete dataAthlete : followingAthletes) {
                // Null entries stay in followingAthletes but add no id.
                if (dataAthlete != null) {
                    followingAthletesIds.add(dataAthlete.getId());
                }
            }
        } catch (Exception e) {
            Log.e(FragmentResults.class.toString(), "Error adding athletes");
        }
    }

    /**
     * Set global and general classification adapter.
     *
     * @param leadersResponse Leaders by category.
     */
    final void setAdapterLeaders(final ArrayList<LeaderGroup> leadersResponse) {
        // The adapter is built on the UI thread. createLeadersArray modifies leadersResponse in
        // place, so the list shown is the caller's list with followed athletes merged in.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (resultsList != null && getContext() != null) {
                    // leadersData and adapterLeaders are replaced together under the lock, so no
                    // other reader holding leadersDataSemaphore sees one without the other.
                    synchronized (leadersDataSemaphore) {
                        leadersData = createLeadersArray(leadersResponse);
                        adapterLeaders = new ClassificationAdapter(leadersData, getContext(), myPrefs, followingAthletes, subscriptionService, analyticsService, smAthleteService);
                        adapterLeaders.setLeadersCount(LEADERS_COUNT);
                        adapterLeaders.setOnItemClicked(new FragmentResultsLeaderClickListener(this));
                    }

                    resultsList.setAdapter(adapterLeaders);
                    // An empty or null result shows the empty-state view instead of a blank list.
                    if (leadersData == null || leadersData.size() == 0) {
                        list_empty.setVisibility(View.VISIBLE);
                    } else {
                        list_empty.setVisibility(View.GONE);
                    }
                }

                // The dialog is dismissed even when the views are gone, so the spinner never stays
                // on screen.
                dialogProgress.dismiss();
            });
        }
    }

    /**
     * Go to athlete detail.
     */
    final void goToAthleteDetail(String athleteId) {
        // Only opens the detail screen when online. Request code 1 is the code onActivityResult
        // checks to update the star and the followed ids.
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            new ActivityAthleteDetail_();
            Intent intent = new Intent(getActivity(), ActivityAthleteDetail_.class);
            intent.putExtra("userId", athleteId);
            intent.putExtra("followingAthletesIds", followingAthletesIds);

            startActivityForResult(intent, 1);
        }
    }

    /**
     * Create ArrayList of leaders, including following athletes that don't appear in leaders list.
     *
     * @return ArrayList of leaders.
     */
    final ArrayList<LeaderGroup> createLeadersArray(ArrayList<LeaderGroup> leadersList) {
        // Merges followed athletes into each ranking group. Groups are visited from the last index
        // down, so removing an empty group never shifts a group that has not been visited yet. An
        // exception stops the merge and returns the list as far as it got.
        try {
            for (int i = leadersList.size() - 1; i >= 0; i--) {
                ArrayList<String> idLeaders = new ArrayList<>();
                Leader leader;
                LeaderGroup leaderGroup = leadersList.get(i);
                // Collects the followed ids already in this group so those athletes are not added
                // twice.
                for (int k = leaderGroup.getRanking().size() - 1; k >= 0; k--) {
                    leader = leaderGroup.getRanking().get(k);
                    if (!followingAthletesIds.isEmpty() && leader != null && leader.getId() != null && followingAthletesIds.contains(leader.getId())) {
                        idLeaders.add(leader.getId());
                    }
                }

                boolean emptyList = false;
                ArrayList<DataAthlete> orderedFollowingAthletes = createOrderedFollowingAthletes(followingAthletes);
                for (DataAthlete dataAthlete : orderedFollowingAthletes) {
                    // A followed athlete is appended only when they are absent from the group,
                    // have rankings, and their category or gender equals the group name, or the
                    // group is named "all" (any case).
                    if (!idLeaders.contains(dataAthlete.getId()) && dataAthlete.getRankings() != null && !dataAthlete.getRankings().isEmpty() && (dataAthlete.getCategory().equals(leaderGroup.getName()) || "all".equalsIgnoreCase(leaderGroup.getName()) || dataAthlete.getGender().equals(leaderGroup.getName()))) {
                        leader = subscriptionService.convertFollowingAthleteToLeader(dataAthlete);
                        // Before the first append, a ranking with at least 10 entries gets a null
                        // at index 10 as a separator. Example: with 12 entries and 2 missing
                        // followed athletes, null goes to index 10, the old entries 10 and 11 move
                        // to 11 and 12, and the athletes land at 13 and 14, giving 15. With 4
                        // entries there is no null and they land at 4 and 5.
                        if (!emptyList && leadersList.get(i).getRanking().size() >= 10) {
                            leadersList.get(i).getRanking().add(10, null);
                            emptyList = true;
                        }
                        leaderGroup.getRanking().add(leader);
                    }
                }
                // A group still empty after the merge is dropped from the list.
                if (leaderGroup.getRanking().isEmpty()) {
                    leadersList.remove(leaderGroup);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return leadersList;
    }


    /**
     * Init components. Set switch listener.
     * Set adapter and get leaders.
     */
    @AfterViews
    void setSwitchButton() {
        // When offline a switch is ignored and currentPosition keeps its old value. Each branch
        // clears the other mode's adapter reference, so onActivityResult and refreshAdapters act
        // only on the visible mode.
        switchButton.setOnSwitchListener((position, tabText) -> {
            if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
                currentPosition = position;
                if (position == 0) {
                    raceLeadersEnabled = true;
                    adapterIntervalsLeaders = null;

                    YoYo.with(Techniques.ZoomOut).duration(300).playOn(spinnerLayout);
                    // The spinner is hidden only after the 300 ms zoom-out has run.
                    new Handler().postDelayed(new FragmentResultsHideSpinner(this), 300);

                    getLeaders();
                    analyticsService.eventResultRankingsLeaders();
                } else {
                    raceLeadersEnabled = false;
                    adapterLeaders = null;

                    // Set before the spinner appears, so the selection event it fires is not
                    // treated as a user choice.
                    isSpinnerJustSetted = true;
                    spinnerLayout.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.ZoomIn).duration(300).playOn(spinnerLayout);

                    getResultsFromIntervals();
                    analyticsService.eventResultRankingsSplitLeaders();
                }
            }
        });
    }

    /**
     * Get intervals.
     */
    @AfterViews
    void getIntervals() {
        // Shows a non-cancelable dialog while the race is fetched; FragmentResultsRaceCallback
        // handles the reply. Until arrayCategories is set, getResultsFromIntervals returns early.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getContext() != null) {
                    dialogProgress = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
                    dialogProgress.setCancelable(false);
                    raceService.get(GlobalVariables.race, new FragmentResultsRaceCallback(this));
                }
            });
        }
    }

    /**
     * Get leaders of each interval.
     */
    private void getResultsFromIntervals() {
        // Only the view work is posted to the UI thread; the subscription handling and requests
        // below run right away on the calling thread.
        if (getContext() != null) {
            getActivity().runOnUiThread(() -> {
                hideRefreshButton();
                if (dialogProgress != null) {
                    dialogProgress.dismiss();
                }
                dialogProgress = CustomDialog.showDialogTransparent(new ProgressDialogSimple(getContext()), getActivity());
                dialogProgress.setCancelable(false);
                list_empty.setVisibility(View.GONE);
            });
        }
        if (arrayCategories == null) {
            dialogProgress.dismiss();
            return;
        }

        // The route is the event, the current interval and the word official, joined by slashes;
        // for example event E1 at interval K5 gives E1/K5/official.
        String route = GlobalVariables.event + "/" + currentInterval + "/official";


        // On a new interval the old route is unsubscribed before the new one is subscribed, so at
        // most one ranking route is active.
        if (!route.equals(lastRankingRoute)) {
            if (lastRankingRoute != null && lastRankingRoute.length() > 0) {
                unsubscribeRankings(lastRankingRoute);
                lastRankingRoute = null;
            }
            lastRankingRoute = route;
            subscribeRankings(lastRankingRoute);
        }

        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {
                followingAthletesReceived(response);
                // A fresh map per load, filled as each category's split leaders arrive. Replies
                // can come in any order, so its key order is arrival order, not the order of
                // arrayCategories.
                leadersOfIntervals = new LinkedHashMap<>();
                adapterIntervalsLeaders = null;
                // With no categories the loop below never runs, so this is the only place the
                // dialog is dismissed.
                if (arrayCategories.isEmpty() && dialogProgress != null) {
                    dialogProgress.dismiss();
                }
                // One request is sent per category. countCategories counts successful replies on
                // the UI thread, so the adapter is built only when every category has answered.
                countCategories = 0;
                for (final String category : arrayCategories) {
                    raceService.getLeadersOfSplit(GlobalVariables.race, GlobalVariables.event, currentInterval, category, new DefaultCallback<LeadersSplitResponse>() {
                        @Override
                        public void onSuccess(LeadersSplitResponse response) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    leadersOfIntervals.put(category, response.getData());
                                    countCategories++;
                                    if (countCategories == arrayCategories.size()) {
                                        // If the user left the splits tab meanwhile, the dialog is
                                        // dismissed but no adapter is set.
                                        if (currentPosition == 1) {
                                            isRefreshClicked = false;
                                            setAdapterIntervalsLeaders();
                                        } else {
                                            dialogProgress.dismiss();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(String error, int errorCode) {
                            // A failed category never increments countCategories, so that load
                            // never builds the adapter; the empty state is shown instead.
                            showError();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error, int errorCode) {
                showError();
            }
        });
    }


    /**
     * Set intervals adapter.
     */
    private void setAdapterIntervalsLeaders() {
        // Followed athletes must be merged in before the adapter is created, since the adapter
        // receives the merged map.
        leadersOfIntervals = createLeadersOfIntervals(); //Agrega los atletas que no aparecen en los leaders del intervalo
        adapterIntervalsLeaders = new IntervalLeadersAdapter(leadersOfIntervals, getContext(), followingAthletesIds, subscriptionService, myPrefs, arrayCategories, followingAthletes, currentInterval, smAthleteService, analyticsService);
        adapterIntervalsLeaders.setLeadersCount(LEADERS_COUNT);
        if (resultsList != null) {
            resultsList.setAdapter(adapterIntervalsLeaders);
        }

        adapterIntervalsLeaders.setOnItemClicked(new IntervalLeadersAdapter.OnItemClickedListener() {
            @Override
            public void onItemClickedListener(String id, RelativeLayout starLayout) {
                // A click while offline does nothing; otherwise the row is remembered for
                // onActivityResult.
                if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
                    starLayoutOfAthleteClicked = starLayout;
                    athleteId = id;
                    goToAthleteDetail(id);
                    analyticsService.eventResultRankingSplitAthlete();
                }
            }
        });

        if (dialogProgress != null) {
            dialogProgress.dismiss();
        }

        // The list counts as empty only when every category's list has no entries.
        boolean listIsEmpty = true;
        for (String leader : leadersOfIntervals.keySet()) {
            if (leadersOfIntervals.get(leader).size() > 0) {
                listIsEmpty = false;
                break;
            }
        }

        if (list_empty != null) {
            if (listIsEmpty) {
                list_empty.setVisibility(View.VISIBLE);
            } else {
                list_empty.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Create leaders of intervals.
     *
     * @return List of leaders by interval.
     */
    private LinkedHashMap<String, ArrayList<Leader>> createLeadersOfIntervals() {
        // Works like createLeadersArray, but per category and interval. An athlete qualifies only
        // with a ranking entry for currentInterval. The category must match exactly or the gender
        // case-insensitively, or the category must be "all". Empty categories are kept, not
        // removed.
        for (int i = 0; i < arrayCategories.size(); i++) {
            ArrayList<String> idLeaders = new ArrayList<>();
            String currentCategory = arrayCategories.get(i);
            Leader leader;
            if (leadersOfIntervals.get(arrayCategories.get(i)) != null && !leadersOfIntervals.get(arrayCategories.get(i)).isEmpty()) {
                for (int k = leadersOfIntervals.get(arrayCategories.get(i)).size() - 1; k >= 0; k--) {
                    leader = leadersOfIntervals.get(currentCategory).get(k);
                    if (!followingAthletesIds.isEmpty() && leader != null && leader.getId() != null && followingAthletesIds.contains(leader.getId())) {
                        idLeaders.add(leader.getId());
                    }
                }
            }

            boolean listModified = false;

            //Si los atletas de FA pertenecen a esta categoria o al mismo gender y si no estan en los leaders del intervalo
            ArrayList<DataAthlete> orderedFollowingAthletes = createOrderedFollowingAthletes(followingAthletes);
            for (DataAthlete dataAthlete : orderedFollowingAthletes) {
                if (!idLeaders.contains(dataAthlete.getId()))
                    if (dataAthlete.getRankings() != null && !dataAthlete.getRankings().isEmpty()) {
                        if (dataAthlete.getRankings().get(currentInterval) != null &&
                                ((dataAthlete.getCategory() != null && dataAthlete.getCategory().equals(currentCategory)) ||
                                        (dataAthlete.getGender() != null && dataAthlete.getGender().toLowerCase().equals(currentCategory.toLowerCase())) ||
                                        (currentCategory.toLowerCase().equals("all")))) {
                            leader = subscriptionService.convertFollowingAthleteToSplitLeader(dataAthlete, currentCategory, currentInterval);
                            if (!listModified) {
                                // As in createLeadersArray, a list of 10 or more entries gets a
                                // null at index LEADERS_COUNT before the first appended athlete;
                                // shorter lists get no separator.
                                if (leadersOfIntervals.get(currentCategory).size() >= 10) {
                                    leadersOfIntervals.get(currentCategory).add(LEADERS_COUNT, null); //Agregar en la posicion 10 un objeto null
                                    listModified = true;
                                }
                            }

                            //Atletas de FA que se agregaron a la lista de leaders
                            leadersOfIntervals.get(currentCategory).add(leader);
                        }
                    }
            }
        }
        return leadersOfIntervals;
    }

    /**
     * Create ordered ArrayList of following athletes.
     * Based on their leader position.
     *
     * @return Ordered following athletes.
     */
    private ArrayList<DataAthlete> createOrderedFollowingAthletes(ArrayList<DataAthlete> followingAthletes) {

        // Sorts a copy, so the caller's list keeps its order. The sort is ascending by leader
        // position: positions 3, 1, 7 come out as 1, 3, 7, so appended athletes follow ranking
        // order. Every athlete needs a non-null leader.
        ArrayList<DataAthlete> orderedFollowingAthletes = new ArrayList<>(followingAthletes);
        Collections.sort(orderedFollowingAthletes, new Comparator<DataAthlete>() {
            @Override
            public int compare(DataAthlete o1, DataAthlete o2) {
                return Integer.valueOf(o1.getLeader().getPos()).compareTo(Integer.valueOf(o2.getLeader().getPos()));
            }
        });

        return orderedFollowingAthletes;
    }

    /**
     * Handle new followed athlete and unfollowed athlete.
     *
     * @param requestCode Request code.
     * @param resultCode  Result code.
     * @param data        Extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Both branches update the star on the visible mode's adapter and then the shared id
            // list, which does not allow duplicates.
            if ((requestCode == 1) && (resultCode) == 1) { //A new athlete was followed
                if (currentPosition == 0) {
                    adapterLeaders.enableStar(starLayoutOfAthleteClicked);
                } else {
                    adapterIntervalsLeaders.enableStar(starLayoutOfAthleteClicked);
                }

                if (!followingAthletesIds.contains(athleteId)) {
                    followingAthletesIds.add(athleteId);
                }

            } else if ((requestCode == 1) && (resultCode == 2)) { //The athlete stopped being followed
                if (currentPosition == 0) {
                    adapterLeaders.disableStar(starLayoutOfAthleteClicked);
                } else {
                    adapterIntervalsLeaders.disableStar(starLayoutOfAthleteClicked);
                }
                if (followingAthletesIds.contains(athleteId)) {
                    followingAthletesIds.remove(followingAthletesIds.indexOf(athleteId));
                }
            }
            // Only redraws the current adapter; no data is fetched again.
            refreshAdapters();
        } catch (Exception e) {
            // Any exception, such as one from an adapter reference cleared by the switch, is
            // printed and the result is ignored.
            e.printStackTrace();
        }
    }

    /**
     * Refresh adapters.
     */
    private void setAdapters() {
        // Unlike refreshAdapters, this fetches everything again from the services.
        if (currentPosition == 1) {
            getResultsFromIntervals();
        } else {
            getLeaders();
        }
    }

    /**
     * Refresh adapters.
     */
    private void refreshAdapters() {
        if (currentPosition == 0) {
            if (adapterLeaders != null) {
                adapterLeaders.notifyDataSetChanged();
            }

        } else {
            if (adapterIntervalsLeaders != null) {
                adapterIntervalsLeaders.notifyDataSetChanged();
            }
        }
    }

    /**
     * Show error.
     */
    final void showError() {
        // Dismisses the progress dialog and shows the empty state. It posts to the UI thread
        // because service failure callbacks call it.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialogProgress != null) {
                        dialogProgress.dismiss();
                    }
                    if (list_empty != null) {
                        list_empty.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscriptions removed in onPause are restored here, including the last ranking route.
        subscribeLeaders();
        if (lastRankingRoute != null && lastRankingRoute.length() > 0) {
            subscribeRankings(lastRankingRoute);
        }

        // followingAthletes is non-null once init has run, so the visible mode is reloaded on
        // every resume after the views exist.
        if (followingAthletes != null) {
            if (currentPosition == 1) {
                getResultsFromIntervals();
            } else {
                getLeaders();
            }
        }
    }

    @Override
    public void onPause() {
        // Unsubscribes before idleService is called. lastRankingRoute is kept so onResume can
        // subscribe to it again.
        unsubscribeLeaders();
        if (lastRankingRoute != null && lastRankingRoute.length() > 0) {
            unsubscribeRankings(lastRankingRoute);
        }
        socketService.idleService();

        // A dialog still showing is dismissed so it does not outlive the paused screen.
        if (dialogProgress != null && dialogProgress.isShowing()) {
            dialogProgress.dismiss();
        }

        super.onPause();
    }
}
