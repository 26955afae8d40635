/*
 * Shows the ranking for one event of a race, with a three-step podium above a scrolling list of
 * athletes. After the views are bound, the race is fetched by id, and a successful response starts
 * a chain. That chain sets analytics, loads the summary ranking, fills the selectors, podiums and
 * banner, and then loads the full ranking, which replaces the summary. Each ranking pass calls
 * filter, which asks the ranking service for the athletes of the selected category and hands the
 * result to populateRanking. Shared state is race, rankingData, adapter and the two indexes
 * eventPos and categoryPos, which most methods read without rechecking. Category changes come back
 * through updateCategoryPos, and athlete taps pass a permission check before the detail screen
 * opens.
 */
package com.allefen.view_rankings.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.PodiumListAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.MainActivity;
import com.allefen.view_rankings.widget.PodiumStep;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vr_fragment_ranking")
public class RankingFragment extends Fragment implements InjectableAppService, InjectableAppUserService, InjectableAssetsService {

    private AppService appService;
    private AppUserService appUserService;
    private AssetsService assetsService;

    /**
     * Filled by the ViewRankingsApp component in init; loadRaceData needs it before the first
     * request.
     */
    @Inject
    protected RaceService raceService;

    @Inject
    protected RankingService rankingService;

    @Inject
    protected AnalyticsService analyticsService;

    @ViewById
    protected CoordinatorLayout coordinatorLayout;

    @ViewById
    protected Toolbar toolbar;

    /**
     * Overlay whose alpha follows the app bar collapse, set by the listener in initAppBar.
     */
    @ViewById
    protected View toolbar_hider;

    @ViewById
    protected RecyclerView athletes_list;

    @ViewById
    protected ProgressBar progressBar;

    @ViewById
    protected AppBarLayout app_bar;

    @ViewById
    protected TextView textViewEvent;

    @ViewById
    protected TextView textViewSpinnerCategory;

    @ViewById
    protected TextView textViewSearch;

    @ViewById
    protected LinearLayout list_empty;

    /**
     * Race id passed to raceService.getRace.
     */
    @FragmentArg
    protected String id_race;

    /**
     * Index into race.getEvents(); several methods use it without a bounds check.
     */
    @FragmentArg
    protected int eventPos = 0;

    /**
     * Index into rankingData.getCategories(); replaced by updateCategoryPos.
     */
    @FragmentArg
    protected int categoryPos = 0;

    @ViewById
    protected PodiumStep podiumStep1;

    @ViewById
    protected PodiumStep podiumStep2;

    @ViewById
    protected PodiumStep podiumStep3;

    @ViewById
    protected FrameLayout frameLayoutPodiumContainer;

    @ViewById
    protected View viewPodiumPlaceHolder;

    @ViewById
    protected FrameLayout frameLayoutPodiumParent;

    @ViewById
    protected BannerView bannerView;

    /**
     * Stays null until getRace returns an ok response.
     */
    protected Race race;
    /**
     * Created on the first populateRecycleView call; later calls only swap its data.
     */
    private PodiumListAdapter adapter = null;
    private String lang;

    protected final int REQUEST_CODE_ACTION_BINDING = 2678;
    /**
     * Holds the summary response first and is then overwritten by the full ranking response.
     */
    private RankingData rankingData;

    /**
     * Passed to expandCoordinator to decide whether the layout change is animated.
     */
    @FragmentArg
    protected boolean firstAnimation = true;

    @AfterViews
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        lang = getString(R.string.vr_lang);
    }

    @AfterViews
    protected void initAppBar() {

        // Alpha is the squared fraction of the collapse, e.g. range 200 and offset -100 give
        // (100/200)^2 = 0.25, and full collapse gives 1. A zero range is replaced by 1 so the
        // division never sees zero.
        app_bar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int totalScrollRange = appBarLayout.getTotalScrollRange();

            totalScrollRange = (totalScrollRange == 0) ? 1 : totalScrollRange;
            float alpha = (float) Math.pow(Math.abs(verticalOffset) / (float) totalScrollRange, 2);

            if (toolbar_hider != null) {
                toolbar_hider.setAlpha(alpha);
            }
        });
    }

    /**
     * Runs only once race is loaded, because the banner is requested with the race slug and the
     * "ranking" placement.
     */
    private void initBanner() {
        if (bannerView != null && race != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    // Returns false for every banner click.
                    return false;
                }

                @Override
                public void onInitFinished(boolean result, Brand brand) {
                    if (result) {
                        if (getContext() != null) {
                            // Measures with unspecified specs so a height exists even if the
                            // banner has not been laid out yet. The larger of laid-out and
                            // measured height becomes the podium's top margin, pushing it below
                            // the banner. The cast requires frameLayoutPodiumParent to sit in a
                            // FrameLayout.
                            bannerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            int margin = Math.max(bannerView.getHeight(), bannerView.getMeasuredHeight());
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayoutPodiumParent.getLayoutParams();
                            params.topMargin = margin;

                            frameLayoutPodiumParent.setLayoutParams(params);
                        }

                        if (result) {
                            analyticsService.eventBrand("ranking", brand.getType_data());
                        }
                    }
                }

            });
            bannerView.init(getActivity(), appService, getActivity().getPackageName(), assetsService, race.getSlug(), "ranking");
        }
    }

    /**
     * Starts the whole loading chain. The steps after race is set all read race, so it is assigned
     * first.
     */
    @AfterViews
    protected void loadRaceData() {
        raceService.getRace(id_race, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse raceResponse) {
                if (raceResponse != null && raceResponse.isOk()) {
                    race = raceResponse.getData();

                    // Analytics is set before the summary request, so currentRaceAndEvent uses the
                    // eventPos given as argument.
                    initAnalytics();

                    // Being @Background, this returns at once. initSelectors below may run before
                    // rankingData is set, and in that case the category label fails inside its own
                    // try block.
                    loadSummaryData();

                    initSelectors();

                    initPodiums();
                    initBanner();

                } else {
                    // A null or not-ok response goes down the same path as a transport failure,
                    // with no message and code 0.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                showError(R.string.vr_error_loading);

                hideProgressBar();

                // Analytics still runs on failure; with race null it logs only the screen view.
                initAnalytics();
            }
        });
    }

    /**
     * Falls back to empty strings. The event id is used only when eventPos is within the event
     * list, and the race/event pair is sent only when race exists.
     */
    private void initAnalytics() {
        String raceSlug = "";
        String event = "";

        if (race != null) {
            raceSlug = race.getSlug();

            if (race.getEvents() != null && eventPos < race.getEvents().size()) {
                event = race.getEvents().get(eventPos).getId();
            }

            analyticsService.currentRaceAndEvent(raceSlug, event);
        }

        analyticsService.screenRankingHome(getActivity());
    }

    /**
     * Each label sits in its own try block, so a null rankingData or an out-of-range index stops
     * only that label and still lets the other be set.
     */
    @UiThread
    protected void initSelectors() {

        try {
            textViewEvent.setText(race.getEvents().get(eventPos).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            textViewSpinnerCategory.setText(rankingData.getCategories().get(categoryPos).getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs race with events and eventPos in range, or the lookup throws. On success it stores the
     * summary, populates with fullSummary true, and only then requests the full ranking.
     */
    @Background
    protected void loadSummaryData() {

        rankingService.getSummary(race.getEvents().get(eventPos).getId(), lang, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                if (response != null && response.isOk()) {
                    rankingData = response.getData();
                    populate(true);
                    loadRankingData();
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                showError(R.string.vr_error_loading);
                // The progress bar is hidden here on failure; on success it stays up until filter
                // has populated the list.
                hideProgressBar();
            }
        });
    }

    /**
     * Skipped once the fragment has no activity, so late callbacks do not touch a dead view.
     */
    @UiThread
    protected void hideProgressBar() {
        if (!isDetached() && getActivity() != null && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void showProgressBar() {
        if (!isDetached() && getActivity() != null && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Second request of the chain, for the full ranking of the same event. Its result goes through
     * populate(false), whose filter call hides the progress bar again once athletes are shown.
     */
    @Background
    protected void loadRankingData() {

        rankingService.get(race.getEvents().get(eventPos).getId(), lang, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                if (response != null && response.isOk()) {
                    showProgressBar();
                    rankingData = response.getData();
                    populate(false);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                showError(R.string.vr_error_loading);
            }
        });
    }

    /**
     * The toast is shown only while the fragment is attached and not being removed.
     */
    @UiThread
    protected void showError(int error) {
        if (getActivity() != null && !isDetached() && !isRemoving()) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With fullSummary true, the coordinator is first placed below viewScreen. The list is
     * cleared, or the adapter created, and filter is called with fullList and isSummary true, so
     * its success expands the coordinator again. With false, filter runs without expanding.
     */
    @UiThread
    protected void populate(boolean fullSummary) {
        if (!isDetached() && getActivity() != null) {

            if (fullSummary) {
                contract();
            }

            populateRecycleView(null, false, fullSummary);

            filter(false, fullSummary, fullSummary);
        }
    }

    /**
     * Removes the BELOW rule added by contract so the coordinator moves back up. When animated, an
     * AutoTransition of 1200 ms runs on the coordinator, leaving the list out. At its end the
     * podium times are invalidated.
     */
    private void expandCoordinator(boolean animate) {

        if (animate) {
            Transition transition = new AutoTransition()
                    .setDuration(1200)
                    .excludeTarget(athletes_list, true)
                    .addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {

                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            invalidatePodiumSteps();
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {

                        }

                        @Override
                        public void onTransitionPause(Transition transition) {

                        }

                        @Override
                        public void onTransitionResume(Transition transition) {

                        }
                    });

            // TransitionManager.endTransitions exists only from API 23; older devices start the
            // new transition without ending a running one.
            if (Build.VERSION.SDK_INT >= 23) {
                TransitionManager.endTransitions(coordinatorLayout);
            }

            // Must come before the layout params change so the transition records the before and
            // after state.
            TransitionManager.beginDelayedTransition(coordinatorLayout, transition);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        coordinatorLayout.setLayoutParams(params);
    }

    /**
     * Puts the coordinator below R.id.viewScreen; expandCoordinator removes the same rule.
     */
    private void contract() {

        if (coordinatorLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.viewScreen);

            coordinatorLayout.setLayoutParams(params);
        }
    }

    /**
     * Sets colours and the labels 1, 2 and 3 on the steps, and only the first gets a shadow;
     * populatePodium later replaces these labels. A competitive event shows the podium container
     * and hides the placeholder, and any other event does the reverse. Nothing is set when no
     * context is present.
     */
    protected void initPodiums() {
        if (getContext() == null) {
            return;
        }
        podiumStep1.setBackgroundColors(ContextCompat.getColor(getContext(), R.color.podium1_top), ContextCompat.getColor(getContext(), R.color.podium1_bottom));
        podiumStep1.setNumber("1");
        podiumStep1.setShadow(true);

        podiumStep2.setBackgroundColors(ContextCompat.getColor(getContext(), R.color.podium2_top), ContextCompat.getColor(getContext(), R.color.podium2_bottom));
        podiumStep2.setNumber("2");

        podiumStep3.setBackgroundColors(ContextCompat.getColor(getContext(), R.color.podium3_top), ContextCompat.getColor(getContext(), R.color.podium3_bottom));
        podiumStep3.setNumber("3");

        if (race != null && race.getEvents() != null && race.getEvents().size() > eventPos) {
            frameLayoutPodiumContainer.setVisibility(race.getEvents().get(eventPos).isCompetitive() ? View.VISIBLE : View.GONE);
            viewPodiumPlaceHolder.setVisibility(race.getEvents().get(eventPos).isCompetitive() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A null athlete blanks the step and clears its tag. Otherwise the tag holds the Ranking for
     * podiumClicked, and the number is the athlete's position in the current category, which needs
     * categoryPos to be valid in rankingData.
     */
    private void populatePodium(PodiumStep podiumStep, Ranking athlete, boolean visible) {
        if (podiumStep != null) {
            if (athlete == null) {
                podiumStep.setName("");
                podiumStep.setTime("");
                podiumStep.setNumber("");
                podiumStep.setTag(null);
            } else {
                podiumStep.setName(athlete.getName());
                podiumStep.setTime(athlete.getOfficialTime());

                podiumStep.setNumber(athlete.getPositionBasedOnCategory(rankingData.getCategories().get(categoryPos).getKey()));

                podiumStep.setTag(athlete);
            }

            podiumStep.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * For competitive events the first three athletes fill the podium and the rest go to the list.
     * For example, five results put items 0 to 2 on the steps and a two-item subList in the list.
     * Two results blank step 3 but leave all three steps visible, since visibility depends only on
     * a non-empty list. Other events send the whole list to the adapter.
     */
    private void populateRanking(List<Ranking> list, boolean withScheduleAnim, boolean fullList) {

        if (list == null) {
            list = new LinkedList<>();
        }

        if (race.getEvents().get(eventPos).isCompetitive()) {
            populatePodium(podiumStep1, list.size() > 0 ? list.get(0) : null, list.size() > 0);
            populatePodium(podiumStep2, list.size() > 1 ? list.get(1) : null, list.size() > 0);
            populatePodium(podiumStep3, list.size() > 2 ? list.get(2) : null, list.size() > 0);

            if (list.size() > 3) {
                populateRecycleView(list.subList(3, list.size()), withScheduleAnim, fullList);
            } else {
                populateRecycleView(null, withScheduleAnim, fullList);
            }
        } else {
            populateRecycleView(list, withScheduleAnim, fullList);
        }

        //Nested scrolling is only enabled while the list has items

        if (Build.VERSION.SDK_INT >= 21) {
            // Nested scrolling follows the adapter count, not the incoming list. A competitive
            // event with three or fewer athletes leaves the adapter empty and scrolling off.
            coordinatorLayout.setNestedScrollingEnabled(adapter != null && adapter.getItemCount() > 0);
            app_bar.setNestedScrollingEnabled(coordinatorLayout.isNestedScrollingEnabled());
            athletes_list.setNestedScrollingEnabled(coordinatorLayout.isNestedScrollingEnabled());
        }

        // Uses the whole list size, so the empty view stays hidden when athletes appear only on
        // the podium.
        list_empty.setVisibility(list.size() != 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Called at the end of the coordinator transition so each step redraws its time.
     */
    protected void invalidatePodiumSteps() {
        if (podiumStep1 != null) {
            podiumStep1.invalidateTime();
        }
        if (podiumStep2 != null) {
            podiumStep2.invalidateTime();
        }
        if (podiumStep3 != null) {
            podiumStep3.invalidateTime();
        }
    }

    /**
     * Returns an empty string when the ranking data or the selected category is not available.
     */
    private String getCategoryId() {
        if (rankingData != null && rankingData.getCategories() != null && rankingData.getCategories().size() > categoryPos) {
            return rankingData.getCategories().get(categoryPos).getKey();
        } else {
            return "";
        }
    }

    /**
     * Does nothing when detached or without a list view, and sets a layout manager only once. An
     * animator already on the list is replaced by a fresh DefaultItemAnimator, and a null animator
     * stays null.
     */
    private void populateRecycleView(List<Ranking> list, boolean withScheduleAnim, boolean fullList) {

        if (isDetached() || athletes_list == null) {
            return;
        }

        if (athletes_list.getLayoutManager() == null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            athletes_list.setLayoutManager(mLayoutManager);
        }

        if (athletes_list.getItemAnimator() != null) {
            athletes_list.setItemAnimator(new DefaultItemAnimator());
        }

        String categoryCode = getCategoryId();

        // On first creation the adapter starts empty and the list argument is not used. Its
        // showRanking flag is fixed from the event selected at that moment.
        if (adapter == null) {
            boolean showRanking = race.getEvents().get(eventPos).isCompetitive();

            adapter = new PodiumListAdapter(getContext(), new LinkedList<>(), categoryCode, fullList, showRanking);

            adapter.setOnAthleteClickListener(ranking -> showAthleteDetail(ranking));

            athletes_list.setAdapter(adapter);
        } else {

            if (list == null) {
                adapter.setData(new LinkedList<>(), categoryCode, fullList);
            } else {
                adapter.setData(list, categoryCode, fullList);
            }

            // Each data swap expands the app bar with animation so the podium is in view.
            app_bar.setExpanded(true, true);
        }

        // The fall-down layout animation runs only when asked for; otherwise any earlier animation
        // is cleared so it does not replay.
        if (withScheduleAnim) {
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.vr_layout_fall_down);
            athletes_list.setLayoutAnimation(animation);
            athletes_list.scheduleLayoutAnimation();
        } else {
            athletes_list.setLayoutAnimation(null);
        }
    }

    /**
     * Keeps the tapped athlete while the permission activity is open; read back in
     * onRequestActionBinding.
     */
    private Ranking canShowAthleteDetail;

    /**
     * A null actionBinding from the permission check opens the detail at once. Otherwise the
     * athlete is stored and ActivityActionBinding_ is started for a result under
     * REQUEST_CODE_ACTION_BINDING.
     */
    private void showAthleteDetail(Ranking dataAthlete) {

        appService.havePermission(getActivity(), appUserService, "athlete_detail", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean result, ActionBinding actionBinding, String message, int status) {
                if (actionBinding == null) {
                    showAthleteDetailAux(dataAthlete);
                } else {
                    canShowAthleteDetail = dataAthlete;

                    ActivityActionBinding_
                            .intent(RankingFragment.this)
                            .actionBinding(actionBinding)
                            .raceSlug(race != null ? race.getSlug() : "")
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });

    }

    /**
     * Opens the stored athlete only on RESULT_OK; any other result does nothing.
     */
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            showAthleteDetailAux(canShowAthleteDetail);
        }
    }

    /**
     * Logs the athlete name, then opens the detail with dorsal, the selected event id and the race
     * slug, so race must be loaded.
     */
    private void showAthleteDetailAux(Ranking athleteItem) {
        analyticsService.eventSeeAthlete(athleteItem.getName());

        AthleteDetailActivity_.intent(RankingFragment.this)
                .dorsal(athleteItem.getDorsal())
                .event(race.getEvents().get(eventPos).getId())
                .race(race.getSlug())
                .start();
    }

    /**
     * Returns quietly when detached, and shows an error when race or rankingData cannot serve
     * eventPos and categoryPos. animate turns on the list animation, isSummary is sent to the
     * service and becomes the adapter's fullList flag, and fullList makes success expand the
     * coordinator.
     */
    private void filter(boolean animate, boolean fullList, boolean isSummary) {

        if (getActivity() == null || isDetached() || isRemoving()) {
            return;
        }

        if (race == null || race.getEvents() == null || race.getEvents().size() <= eventPos
                || rankingData == null || rankingData.getCategories() == null || rankingData.getCategories().size() <= categoryPos) {
            showError(R.string.vr_error_loading);
            return;
        }

        list_empty.setVisibility(View.GONE);

        rankingService.getAthletesByFilter(race.getEvents().get(eventPos).getId(), getString(R.string.vr_lang), rankingData.getCategories().get(categoryPos).getKey(), isSummary, new DefaultCallback<List<Ranking>>() {
            @Override
            public void onSuccess(List<Ranking> list) {
                if (!isDetached() && getActivity() != null) {
                    // The results are applied on the UI thread, and detachment is checked again
                    // because it can happen between posting and running.
                    getActivity().runOnUiThread(() -> {
                        if (!isDetached()) {
                            try {
                                populateRanking(list, animate, isSummary);
                                if (fullList) {
                                    expandCoordinator(firstAnimation);
                                }

                                hideProgressBar();
                            } catch (Exception e) {
                                Log.e(RankingFragment.class.toString(), "onSuccess: Error populating ranking");
                            }
                        }

                    });
                }
            }

            @Override
            public void onFailure(String message, int code) {
                if (!isDetached()) {
                    showError(R.string.vr_error_loading);
                }
            }

        });
    }

    /**
     * Sets the new category, resets the podium labels and selector texts, clears the list, and
     * filters with animation using the existing rankingData. The coordinator layout is left as it
     * is.
     */
    public void updateCategoryPos(int categoryPos) {
        this.categoryPos = categoryPos;
        initPodiums();

        initSelectors();

        populateRecycleView(null, false, false);

        filter(true, false, false);
    }

    /**
     * Only a step whose tag holds a Ranking opens a detail; steps blanked by populatePodium have a
     * null tag and are ignored.
     */
    private void podiumClicked(PodiumStep podiumStep) {
        if (podiumStep != null && podiumStep.getTag() != null && podiumStep.getTag() instanceof Ranking) {

            Ranking athleteData = (Ranking) podiumStep.getTag();

            showAthleteDetail(athleteData);
        }

    }

    /**
     * AndroidAnnotations binds this to the view id taken from the method name without the Clicked
     * suffix, here podiumStep1.
     */
    @Click
    protected void podiumStep1Clicked() {
        podiumClicked(podiumStep1);
    }

    @Click
    protected void podiumStep2Clicked() {
        podiumClicked(podiumStep2);
    }

    @Click
    protected void podiumStep3Clicked() {
        podiumClicked(podiumStep3);
    }

    /**
     * Setter from InjectableAppService, which fills the field read by initBanner and
     * showAthleteDetail.
     */
    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    /**
     * Event, category and search choices are handled by the host; under any activity other than
     * MainActivity these taps do nothing.
     */
    @Click
    protected void textViewEventClicked() {

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showEventListSelector();
        }
    }

    @Click
    protected void textViewSpinnerCategoryClicked() {

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showCategorySelector();
        }
    }

    @Click
    protected void textViewSearchClicked() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showSearchAndFollow();
        }
    }
}
