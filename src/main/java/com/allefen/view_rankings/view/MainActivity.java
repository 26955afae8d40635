/*
 * Shows one race's results: it loads the race, picks an event, loads that event's ranking summary,
 * and swaps rankings, comparator, statistics and gallery fragments in one container. Control runs
 * from init through initStep01 and initStep02 to the getRace callback, then populateRace,
 * selectedEvent, loadSummary in the background, and populateEvent on the UI thread. The fields
 * race, eventPos, categoryPos, rankingData, mainFragment and tabPos hold the shared state, and
 * tabPos survives activity recreation. A notification extra can replace the race id and, after the
 * first event load, open the gallery tab or an athlete's detail once.
 */
package com.allefen.view_rankings.view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.fragment.ComparatorFragment;
import com.allefen.view_rankings.fragment.ComparatorFragment_;
import com.allefen.view_rankings.fragment.GalleryFragment_;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.RankingFragment_;
import com.allefen.view_rankings.fragment.StatisticsFragment_;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.widget.PodiumLoading;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vr_activity_main")
public class MainActivity extends FragmentActivity implements ComparatorFragment.OnComparatorFragmentEventListener,
        InjectableAssetsService, InjectableAppService {

    /**
     * Same key as the literal written by finishOnDemand, whose result intent carries id_race under
     * it.
     */
    public static final String EXTRA_RACE_SLUG = "mainActivity:raceSlug";
    /**
     * Request code that routes the switch-event result to onRequestSwitchEvent.
     */
    protected static final int REQUEST_SWITCH_EVENT = 44234;
    /**
     * TAB_POS_UNDEFINED means no tab has been shown yet; populateEvent uses it to tell a first
     * load from a reload that must restore a tab.
     */
    private static final int TAB_POS_UNDEFINED = -1;
    private static final int TAB_POS_RANKINGS = 0;
    private static final int TAB_POS_COMPARATOR = 1;
    private static final int TAB_POS_STATISTICS = 2;
    private static final int TAB_POS_GALLERY = 3;
    @ViewById
    protected PodiumLoading podiumLoading;
    @ViewById
    protected ImageView imageViewBackground;
    @ViewById
    protected TextView backButtonText, resultsText, galleryText, comparatorText, statisticsText;
    @ViewById
    protected ImageView results, gallery, comparator, statistics;
    @ViewById
    protected View mainContainer, tab, tab_statistics;

    /**
     * Saved with the instance state, so after recreation populateEvent rebuilds this tab instead
     * of starting on rankings.
     */
    @InstanceState
    protected int tabPos = TAB_POS_UNDEFINED;

    /**
     * Consumed once by processNotifications and then set to null, so later event switches do not
     * repeat the notification's action.
     */
    @Extra
    protected NotificationData notificationData;
    @Extra
    protected String id_race;
    @Extra
    protected String race_group;
    @Extra
    protected Boolean hasGroup;
    @Extra
    protected AppAssets appAssets;
    @Extra
    protected String eventId;



    /**
     * Filled by the component injection in init; they are null before init runs.
     */
    @Inject
    protected RankingService rankingService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected AnalyticsService analyticsService;

    /**
     * Assigned only through setAssetsService and setAppService.
     */
    protected AssetsService assetsService;
    protected AppService appService;

    /**
     * Last fragment put into the container; showCategorySelector checks whether it is a
     * RankingFragment before updating it in place.
     */
    protected Fragment mainFragment;

    //race
    private Race race;
    /**
     * Index into race.getEvents(); categoryPos indexes rankingData.getCategories() and goes back
     * to 0 whenever the event changes.
     */
    private int eventPos = 0;
    private int categoryPos = 0;
    private RankingData rankingData;

    @AfterViews
    protected void init() {
        // Injection must come before initStep02, which calls raceService.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        showLoading(false);
        fixStatisticsButton();
        // Must run before initStep02 so that getRace uses the notification's race id.
        fixRaceFromNotification();
        initStep01();
    }

    private void fixStatisticsButton() {
        // Boolean.TRUE.equals treats a null flag as "show statistics".
        if (appAssets != null && Boolean.TRUE.equals(appAssets.getHide_statistics())) {
            tab_statistics.setVisibility(View.GONE);
        }
    }

    private void initStep01() {
        // Without assets, null image and null color are passed to the podium view.
        String splashImage = appAssets == null ? null : appAssets.getSplash();
        String mainColor = appAssets != null ? appAssets.getMainColor() : null;
        updateSplashImageAndMainColor(splashImage, mainColor);
        initStep02();
    }

    private void initStep02() {
        showControls();
        // A response counts as success only when it is ok and has at least one event; anything
        // else goes to onFailure, which shows an error and closes the activity.
        raceService.getRace(id_race, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse response) {
                if (response != null && response.isOk() && response.getData().getEvents() != null
                        && response.getData().getEvents().size() != 0) {
                    race = response.getData();
                    populateRace(race);
                } else {
                    // Sends an unusable response down the same error-and-exit path as a network
                    // failure.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int status) {
                showErrorAndExit();
            }
        });
    }

    /**
     * Replaces eventPos with the index of the event whose id equals the eventId extra; e.g. events
     * [a, b, c] with eventId "c" gives eventPos 2. If no event matches, the extra is empty, or any
     * exception occurs, eventPos keeps its earlier value.
     */
    private void fixEventPos(Race race) {
        if (eventId == null || eventId.length() <= 0) return;
        try {
            for (int i=0; i<race.getEvents().size(); i++) {
                if (StringUtils.isEqual(race.getEvents().get(i).getId(), eventId)) {
                    eventPos = i;
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    @UiThread
    protected void showControls() {
        // Each view is null-checked before use.
        if (tab != null) tab.setVisibility(View.VISIBLE);
        if (podiumLoading != null) podiumLoading.setVisibility(View.VISIBLE);
        if (mainContainer != null) mainContainer.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @UiThread
    protected void updateSplashImageAndMainColor(String image, String mainColor) {
        podiumLoading.setBackgroundAndColor(image, mainColor);
    }

    /**
     * Returns the first event that has a ranking and whose status is not 10, or 0 when none
     * qualifies; e.g. [no ranking, ranking with status 10, ranking with null status] gives 2.
     */
    private int getFirstRankingEvent() {
        if (race != null && race.getEvents() != null) {
            for (int i = 0; i < race.getEvents().size(); i++) {
                if (race.getEvents().get(i).hasRanking()
                        && (race.getEvents().get(i).getStatus() == null
                        || race.getEvents().get(i).getStatus() != 10
                )) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void showSearchAndFollow() {
        SearchAndFollowActivity_.intent(this)
                .raceSlug(race.getSlug())
                .start();
        overridePendingTransition(R.anim.vr_appear_from_bottom, R.anim.vr_disappear_to_top);
    }

    /**
     * Builds the rankings fragment from the current eventPos and categoryPos; showAnimation is
     * passed on as firstAnimation.
     */
    private void showRankingFragment(boolean showAnimation) {
        mainFragment = RankingFragment_.builder()
                .id_race(id_race)
                .eventPos(eventPos)
                .categoryPos(categoryPos)
                .firstAnimation(showAnimation)
                .build();
        replaceFragment(mainFragment, TAB_POS_UNDEFINED);
    }

    private void replaceFragment(Fragment fragment, int fragmentClicked) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The tag "mainFragment" is reused, so each call replaces whatever fragment the container
        // holds.
        ft.replace(R.id.mainFragment, fragment, "mainFragment");
        // Used because this can run from network callbacks after the state is saved; the change
        // may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void showGalleryFragment() {
        // The gallery needs the race slug and name, so nothing is shown before the race is loaded.
        if (race == null) return;
        mainFragment = GalleryFragment_.builder()
                .raceId(id_race)
                .raceSlug(race.getSlug())
                .hashtag(race.getName())
                .notificationData(notificationData)
                .build();
        replaceFragment(mainFragment, TAB_POS_UNDEFINED);
    }

    private void showStatisticsFragment() {
        // The bounds check keeps a stale eventPos from indexing past the event list.
        if (race != null && race.getEvents() != null && race.getEvents().size() > eventPos) {
            mainFragment = StatisticsFragment_.builder()
                    .event(race.getEvents().get(eventPos).getId())
                    .raceSlug(race.getSlug())
                    .build();
            replaceFragment(mainFragment, TAB_POS_UNDEFINED);
        }
    }

    private void showComparatorFragment() {
        if (race != null && race.getEvents() != null && race.getEvents().size() > eventPos) {
            mainFragment = ComparatorFragment_.builder()
                    .event(race.getEvents().get(eventPos).getId())
                    .raceSlug(race.getSlug())
                    .categoryPos(categoryPos)
                    .build();
            replaceFragment(mainFragment, TAB_POS_UNDEFINED);
        }
    }

    /**
     * Fills two parallel lists: the names of events that have a ranking, and their indices in
     * race.getEvents(); e.g. [A ranked, B unranked, C ranked] gives [A, C] and [0, 2].
     */
    private void getEventLists(ArrayList<String> events, ArrayList<Integer> results) {
        events.clear();
        results.clear();
        if (race != null && race.getEvents() != null) {
            for (int i = 0; i < race.getEvents().size(); i++) {
                Event event = race.getEvents().get(i);
                if (event.hasRanking()) {
                    events.add(event.getName());
                    results.add(i);
                }
            }
        }
    }

    /**
     * Opens the event switcher with the current event and group data; its answer comes back
     * through onRequestSwitchEvent.
     */
    public void showEventListSelector() {
        ActivitySwitchEvent_.intent(this)
                .currentEvent(eventPos)
                .raceId(id_race)
                .racesGroup(race_group)
                .hasGroup(hasGroup)
                .startForResult(REQUEST_SWITCH_EVENT);
    }

    @OnActivityResult(REQUEST_SWITCH_EVENT)
    protected void onRequestSwitchEvent(int result, Intent data) {
        // A cancel that carries a non-zero changeRace flag closes this activity. Otherwise a
        // non-zero changeEvent flag reloads only when the returned position differs from eventPos.
        // The category resets to 0, because category indices belong to the old event.
        if (result == RESULT_CANCELED) {
            if (data.getExtras().getInt("activitySwitchEvent:changeRace", 0) != 0) {
                finish();
            }
        } else if (data.getExtras().getInt("activitySwitchEvent:changeEvent", 0) != 0) {
            int changeEventPos = data.getIntExtra("activitySwitchEvent:changePos", eventPos);
            if (changeEventPos != eventPos) {
                eventPos = changeEventPos;
                categoryPos = 0;
                podiumLoading.setVisibility(View.VISIBLE);
                showLoading(true);
                selectedEvent(eventPos);
            }
        }
    }

    /**
     * Keeps the categories' order, so a list position equals a categoryPos index.
     */
    private ArrayList<String> getCategoryLists() {
        ArrayList<String> results = new ArrayList<>();
        if (rankingData != null && rankingData.getCategories() != null) {
            for (Category category : rankingData.getCategories()) {
                results.add(category.getValue());
            }
        }
        return results;
    }

    /**
     * Shows nothing when no categories are loaded. When the user picks a different category, it
     * logs the change, updates the podium label, and then updates the current RankingFragment in
     * place or rebuilds the rankings fragment with animation. The dialog is closed after every
     * pick.
     */
    public void showCategorySelector() {
        BottomList bottomList = new BottomList();
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        final ArrayList<String> categories = getCategoryLists();
        if (categories.size() > 0) {
            bottomList.showBottomListview(dialog, this, categories, (item, position) -> {
                if (position != categoryPos) {
                    categoryPos = position;
                    analyticsService.categoryChange(categories.get(position));
                    populateCategory(rankingData, categoryPos);
                    if (mainFragment instanceof RankingFragment) {
                        ((RankingFragment)mainFragment).updateCategoryPos(categoryPos);
                    } else {
                        showRankingFragment(true);
                    }
                }
                dialog.cancel();
            }, categoryPos);
        }
    }

    /**
     * Reached from the getRace callback. The order matters: start from the first ranked event,
     * then let the eventId extra override it.
     */
    @UiThread
    protected void populateRace(Race response) {

        eventPos = getFirstRankingEvent();
        fixEventPos(response);

        categoryPos = 0;
        selectedEvent(eventPos);
    }

    /**
     * Clears the category label until the new summary arrives. loadSummary runs in the background
     * and does not wait for the summary, so processNotifications runs right after the request
     * starts.
     */
    private void selectedEvent(int eventPos) {
        podiumLoading.setVisibility(View.VISIBLE);
        podiumLoading.setCategoryName("");
        backButtonText.setText(race.getName());
        loadSummary(eventPos);
        processNotifications();
    }

    private void fixRaceFromNotification() {
        if (notificationData != null && !StringUtils.isEmpty(notificationData.getRace())) {
            // The notification's race takes priority over the id_race extra.
            id_race = notificationData.getRace();
        }
    }

    /**
     * Photo types switch to the gallery tab and athlete types open athlete detail; other types are
     * ignored. The field is cleared only after the dispatch, so the gallery fragment built by
     * tabGalleryClicked still receives the notification data.
     */
    private void processNotifications() {
        if (notificationData != null) {
            if (!StringUtils.isEmpty(notificationData.getType())) {
                switch (notificationData.getType()) {
                    case "upload_photo":
                    case "photo":
                    case "photos":
                        tabGalleryClicked();
                        break;
                    case "athlete":
                    case "athlete_video":
                        showAthleteDetail(notificationData.getAthlete());
                        break;
                }
            }
            notificationData = null;
        }
    }

    /**
     * Uses the event at the current eventPos, which must be a valid index into race.getEvents().
     */
    private void showAthleteDetail(String athleteDorsal) {
        AthleteDetailActivity_.intent(this)
                .dorsal(athleteDorsal)
                .event(race.getEvents().get(eventPos).getId())
                .race(race.getSlug())
                .start();
    }

    @Background
    protected void loadSummary(int eventPos) {
        rankingService.getSummary(race.getEvents().get(eventPos).getId(), getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                if (response != null && response.isOk()) {
                    // Waits for the podium animation to finish before filling the screen, then
                    // collapses the podium through hideLoading.
                    podiumLoading.whenAnimationEnds(() -> populateEvent(response.getData(), () -> hideLoading()));
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int status) {
                showErrorAndExit();
            }
        });
    }

    /**
     * On the first load, tabPos is set to rankings before tabResultsClicked, so its setTabPos call
     * does nothing and the fragment is built only once. On a reload, tabPos is set to undefined
     * before clickTabPos so that setTabPos sees a change and rebuilds the tab for the new event;
     * e.g. tabPos 2 becomes -1, then clickTabPos(2) rebuilds statistics.
     */
    @UiThread
    protected void populateEvent(RankingData response, Runnable postDelegate) {

        rankingData = response;

        populateCategory(response, categoryPos);

        if (tabPos == TAB_POS_UNDEFINED) {
            showRankingFragment(true);
            tabPos = TAB_POS_RANKINGS;
            tabResultsClicked();
            postDelegate.run();
        } else {
            postDelegate.run();

            if (tabPos != TAB_POS_RANKINGS) {
                // Tabs other than rankings do not show the podium, so it is hidden once its
                // animation ends.
                podiumLoading.whenAnimationEnds(() -> hidePodium());
            }
            int tabClicked = tabPos;
            tabPos = TAB_POS_UNDEFINED;
            clickTabPos(tabClicked);
        }
    }

    @UiThread
    protected void hidePodium() {
        podiumLoading.setVisibility(View.GONE);
    }

    private void populateCategory(RankingData response, int categoryPos) {
        String categoryName = "";
        // A null response, null categories or an out-of-range position leaves the label empty
        // instead of failing.
        try {
            categoryName = response.getCategories().get(categoryPos).getValue();
        } catch (Exception e) {
        }
        podiumLoading.setCategoryName(categoryName);
    }

    @UiThread
    protected void showLoading(boolean showAnimation) {
        podiumLoading.expandAndInit(showAnimation);
    }

    protected void hideLoading() {
        podiumLoading.collapse();
    }

    @UiThread
    protected void showErrorAndExit() {
        // Skips the toast and the finish when the activity is already going away, for example
        // after a second failing callback. finishOnDemand still returns RESULT_OK.
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, R.string.vr_error_loading, Toast.LENGTH_SHORT).show();
            finishOnDemand();
        }
    }

    /**
     * Highlights exactly the matching tab; TAB_POS_UNDEFINED highlights none.
     */
    private void setTabsHighlighted(int highlightTab) {
        setTabResultHighlighted(highlightTab == TAB_POS_RANKINGS);
        setTabStatisticsHighlighted(highlightTab == TAB_POS_STATISTICS);
        setTabGalleryHighlighted(highlightTab == TAB_POS_GALLERY);
        setTabComparatorHighlighted(highlightTab == TAB_POS_COMPARATOR);
    }

    @Click
    protected void tabResultsClicked() {
        // Only the rankings tab shows the podium; the other tabs hide it.
        podiumLoading.setVisibility(View.VISIBLE);
        setTabsHighlighted(TAB_POS_RANKINGS);
        setTabPos(TAB_POS_RANKINGS);
    }

    @Click
    protected void tabGalleryClicked() {
        podiumLoading.setVisibility(View.GONE);
        setTabsHighlighted(TAB_POS_GALLERY);
        setTabPos(TAB_POS_GALLERY);
    }

    @Click
    protected void tabStatisticsClicked() {
        podiumLoading.setVisibility(View.GONE);
        setTabPos(TAB_POS_STATISTICS);
        setTabsHighlighted(TAB_POS_STATISTICS);
    }

    @Click
    protected void tabComparatorClicked() {
        podiumLoading.setVisibility(View.GONE);
        setTabPos(TAB_POS_COMPARATOR);
        setTabsHighlighted(TAB_POS_COMPARATOR);
    }

    private void clickTabPos(int tabClicked) {
        setTabsHighlighted(tabClicked);
        setTabPos(tabClicked);
    }
    
    /**
     * Does nothing when the tab is already selected, so a repeated click does not rebuild the
     * fragment. An unknown value still updates tabPos but shows no fragment.
     */
    private void setTabPos(int selectedTabPos) {
        if (tabPos != selectedTabPos) {
            tabPos = selectedTabPos;
            switch (selectedTabPos) {
                case TAB_POS_RANKINGS:
                    showRankingFragment(false);
                    break;
                case TAB_POS_GALLERY:
                    showGalleryFragment();
                    break;
                case TAB_POS_STATISTICS:
                    showStatisticsFragment();
                    break;
                case TAB_POS_COMPARATOR:
                    showComparatorFragment();
                    break;
            }
        }
    }
    
    private void setTabResultHighlighted(boolean highlighted) {
        setTabHighlighted(highlighted, results, resultsText);
    }

    private void setTabGalleryHighlighted(boolean highlighted) {
        setTabHighlighted(highlighted, gallery, galleryText);
    }

    private void setTabComparatorHighlighted(boolean highlighted) {
        setTabHighlighted(highlighted, comparator, comparatorText);
    }

    private void setTabStatisticsHighlighted(boolean highlighted) {
        setTabHighlighted(highlighted, statistics, statisticsText);
    }

    private void setTabHighlighted(boolean highlighted, ImageView imageTab, TextView textTab) {
        // White for the selected tab, grannySmith for the rest; MULTIPLY tints the icon with the
        // same color as its label.
        int color = ContextCompat.getColor(this, highlighted ? android.R.color.white : R.color.grannySmith);
        imageTab.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        textTab.setTextColor(color);
    }

    @Override
    public void onBackPressed() {
        // Back from any other tab returns to rankings; back from rankings closes the activity with
        // its result.
        if (tabPos != TAB_POS_RANKINGS) {
            tabResultsClicked();
        } else {
            finishOnDemand();
        }
    }

    private void finishOnDemand() {
        // Always reports RESULT_OK with id_race, whether the user left or loading failed.
        Intent intent=new Intent();
        intent.putExtra("mainActivity:raceSlug", id_race);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called by the comparator: it stores the new category and refreshes the podium label without
     * rebuilding any fragment.
     */
    @Override
    public void onChangeCategoryPos(int categoryPos) {
        this.categoryPos = categoryPos;
        populateCategory(rankingData, this.categoryPos);
    }

    /**
     * The comparator's request to change the event opens the same switcher as the main screen.
     */
    @Override
    public void onChangeEventClicked() {
        showEventListSelector();
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Click
    protected void backButtonClicked() {
        finishOnDemand();
    }
}
