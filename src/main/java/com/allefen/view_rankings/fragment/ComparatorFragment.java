/*
 * Shows the athletes a user follows in a race side by side, ordered by their time at one chosen
 * split and filtered by one category. After the views are bound, init loads the event's ranking
 * and selects its last split. It then loads the followed list, fetches each followed athlete, and
 * once every reply is in, builds the split tabs and runs the category filter and sort. The filter
 * and sort run on a background thread, and the results are drawn on the UI thread. The fields
 * rankingData, athleteList, splitSelected and categoryPos are shared across all of these steps.
 * Whenever a started activity returns a result, the followed list is reloaded from the start.
 */
package com.allefen.view_rankings.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.Split;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ComparatorAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vr_fragment_comparator")
public class ComparatorFragment extends Fragment implements InjectableAppUserService, InjectableAppService {
    /**
     * These request codes are passed to startForResult. Only the action-binding code has its own
     * handler, while onActivityResult reloads the followed list for any result.
     */
    protected static final int REQUEST_CODE_SEARCH = 2570;
    protected static final int RESULT_ATHLETE_DETAIL = 2371;
    protected static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 2464;

    @Inject
    protected RankingService rankingService;
    @Inject
    protected AthleteService athleteService;
    @Inject
    protected AnalyticsService analyticsService;

    @FragmentArg
    protected String raceSlug;

    @FragmentArg
    protected String event;

    @FragmentArg
    protected int categoryPos;

    @ViewById
    protected TextView textViewEvent;

    @ViewById
    protected TextView textViewSelection;

    @ViewById
    protected RecyclerView recyclerview;

    @ViewById
    protected View list_empty;

    @ViewById
    protected ProgressBar progressBar;

    @ViewById
    protected TabLayout splitTabs;

    private AppService appService;
    private AppUserService appUserService;
    private OnComparatorFragmentEventListener onComparatorFragmentEventListener;

    /**
     * Synchronized because each per-athlete callback adds to it as its reply arrives. It is later
     * read by the category checks and passed to the category filter.
     */
    private final List<Athlete> athleteList = Collections.synchronizedList(new LinkedList<>());
    private RankingData rankingData;
    private List<AthleteFollowed> athleteFolloweds = new LinkedList<>();
    /**
     * Index into the ranking's splits and into each athlete's points. Tabs are shown in reverse,
     * so tab position p maps to split size-1-p.
     */
    private int splitSelected = 0;
    private ComparatorAdapter comparatorAdapter;
    private GestureDetector gestureDetector;

    /**
     * Remembered while the action-binding screen is open, so that the athlete detail can still be
     * opened once that screen returns RESULT_OK.
     */
    private String wannaSeeId;
    private String wannaSeeIdEvent;

    @SuppressLint("ClickableViewAccessibility")
    @AfterViews
    protected void init(){
        // Both injections must run first, because the services are used straight away below.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        // A missing or not-ok response is routed to onFailure, which does nothing, so in that case
        // no tabs or athletes are loaded.
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse object) {
                if (object != null && object.isOk()) {
                    rankingData = object.getData();
                    if (rankingData != null && rankingData.getSplits() != null && rankingData.getEvent() != null) {
                        // Starts on the last split; with 4 splits splitSelected becomes 3, which
                        // is tab 0 in the reversed tab order.
                        splitSelected = rankingData.getSplits().size() - 1;
                        setEventName(rankingData.getEvent().getName());
                        loadFollowed();
                    }
                } else onFailure(null, 0);
            }

            @Override
            public void onFailure(String message, int code) {

            }
        });

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // A fling only counts as a swipe once it covers at least 50dp horizontally.
            private float delta = DisplayUtils.dpToPx(getContext(), 50);

            @Override
            public boolean onFling(final MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A swipe to the right selects the previous tab and a swipe to the left the next
                // one. Selecting a tab fires the listener added in populateSplits. The gesture is
                // consumed even when already at the first or last tab.
                if (e1 != null && e2 != null && Math.abs(e1.getX() - e2.getX()) >= delta) {
                    if (e1.getX() < e2.getX()) {
                        int tabSelected = splitTabs.getSelectedTabPosition() - 1;
                        if (tabSelected >= 0)
                            Objects.requireNonNull(splitTabs.getTabAt(tabSelected)).select();
                        return true;
                    } else if (e1.getX() > e2.getX()) {
                        int tabSelected = splitTabs.getSelectedTabPosition() + 1;
                        if (tabSelected < splitTabs.getTabCount())
                            Objects.requireNonNull(splitTabs.getTabAt(tabSelected)).select();
                        return true;
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        // Every touch goes to the gesture detector and is still passed on to the list, so vertical
        // scrolling keeps working alongside the swipes.
        recyclerview.setOnTouchListener((view, motionEvent) -> {
            if (gestureDetector != null) gestureDetector.onTouchEvent(motionEvent);
            return recyclerview.onTouchEvent(motionEvent);
        });

        analyticsService.screenRankingComparator(getActivity());
        // The category argument is overwritten with 0 here, so the first category is shown until
        // the user picks another one.
        categoryPos = 0;
    }

    @UiThread
    protected void setEventName(String eventName) {
        if (textViewEvent != null)
            textViewEvent.setText(eventName);
    }

    private void loadFollowed(){
        // A failed request is handled as an empty response through onSuccess(null), so the screen
        // is still populated with no athletes.
        athleteService.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse object) {
                if(object != null && object.isOk())
                    athleteFolloweds = object.getData();
                else athleteFolloweds = new LinkedList<>();
                loadAthletesFollowed();
            }

            @Override
            public void onFailure(String message, int code) {
                onSuccess(null);
            }
        });
    }

    private void loadAthletesFollowed(){
        // With nothing followed, the list is cleared and the tabs and empty category view are
        // built right away, without any athlete requests.
        if(athleteFolloweds.size() == 0){
            athleteList.clear();
            populateSplits();
            populateCategory();
        }
        else {
            athleteList.clear();
            // Counts the requests still outstanding. Each success or failure decrements it, and
            // only the last one triggers the populate step; e.g. 3 followed athletes go 3, 2, 1, 0
            // and populate once. Athletes are added in the order their replies arrive, and the
            // sort fixes the order later.
            AtomicInteger aux = new AtomicInteger(athleteFolloweds.size());
            for (AthleteFollowed athleteFollowed : athleteFolloweds) {
                athleteService.getAthlete(athleteFollowed.getDorsal(), event, getString(R.string.vr_lang), new DefaultCallback<AthleteResponse>() {
                    @Override
                    public void onSuccess(AthleteResponse object) {
                        if (object != null && object.isOk())
                            synchronized (athleteList) {
                                athleteList.add(object.getData());
                            }
                        done();
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        done();
                    }

                    private void done(){
                        if(aux.decrementAndGet() <= 0) {
                            populateSplits();
                            populateCategory();
                        }
                    }
                });
            }
        }
    }

    @UiThread
    protected void populateSplits(){
        // Skips the UI work when the reply arrives after the fragment has left its activity.
        if(isDetached() || isRemoving()) return;
        if(splitTabs != null) {
            // Tabs are rebuilt from scratch on every reload, so their order always matches the
            // current splits.
            splitTabs.removeAllTabs();
            if (rankingData != null && rankingData.getSplits() != null) {
                // Tabs are shown from the last split to the first one
                for (int i = rankingData.getSplits().size() - 1; i >= 0; i--) {
                    TabLayout.Tab tab = splitTabs.newTab();
                    tab.setText(rankingData.getSplits().get(i).getName());
                    splitTabs.addTab(tab);
                }
            }

            splitTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Turns the tab position back into a split index; with 4 splits, tab 0 gives
                    // split 3 and tab 3 gives split 0.
                    splitSelected = rankingData.getSplits().size() - 1 - tab.getPosition();
                    populateCategory();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    @UiThread
    protected void showError(){
        // A toast needs a context, so nothing is shown once the fragment is going away.
        if(isRemoving() || isDetached() || getContext() == null) return;
        Toast.makeText(getContext(), R.string.vr_error_loading, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements the interface. Otherwise,
        // clicks on the event name and category changes are not reported to anyone.
        if(context instanceof OnComparatorFragmentEventListener)
            onComparatorFragmentEventListener = (OnComparatorFragmentEventListener)context;
    }

    @Click
    protected void addAthleteClicked(){
        // When the search screen returns, onActivityResult reloads the followed list, so newly
        // followed athletes appear.
        SearchAndFollowActivity_.intent(this).raceSlug(raceSlug).startForResult(REQUEST_CODE_SEARCH);
        getActivity().overridePendingTransition(R.anim.vr_appear_from_bottom, R.anim.vr_disappear_to_top);
    }

    @Click
    protected void textViewEventClicked(){
        if(onComparatorFragmentEventListener != null)
            onComparatorFragmentEventListener.onChangeEventClicked();
    }

    @Click
    protected void textViewSelectionClicked(){
        BottomList bl = new BottomList();
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        ArrayList<String> data = getCategoryLists();
        // The dialog lists only the available categories, so the current selection is given as a
        // position within that shorter list.
        int initialCategory = getRelativeCategoryPos(data);
        if(data != null && data.size() > 0)
            bl.showBottomListview(dialog, getContext(), data, (title, index) -> {
                // The picked index refers to the filtered list and is mapped back to the full
                // category list. Nothing reloads when the same category is picked again.
                int newCategoryPos = getRealPosition(data, index);
                if(newCategoryPos != categoryPos){
                    categoryPos = newCategoryPos;
                    setProgressBarVisibility(true);
                    populateCategory();
                    if(onComparatorFragmentEventListener != null)
                        onComparatorFragmentEventListener.onChangeCategoryPos(newCategoryPos);
                }
                dialog.cancel();
            }, initialCategory);
    }

    /**
     * Finds the category by its value in the full list; e.g. for categories [All, M, F] with M
     * unavailable, the filtered list is [All, F], so index 1 gives F and returns 2. If no match is
     * found or rankingData is missing, the current categoryPos is kept.
     */
    private int getRealPosition(ArrayList<String> categories, int index){
        String category = categories.get(index);
        try {
            for (int i = 0; i < rankingData.getCategories().size(); i++)
                if (category.equals(rankingData.getCategories().get(i).getValue())) return i;
        }catch (Exception ignored){}
        return categoryPos;
    }

    @UiThread
    protected void populateCategory() {
        if(isDetached() || isRemoving()) return;
        String categoryName = "";
        try {
            // Falls back to the first category when no followed athlete belongs to the current
            // one, and tells the host. Any exception, such as missing data or an index out of
            // range, leaves the label empty.
            if(!isCategoryAvailable(rankingData.getCategories().get(categoryPos))){
                categoryPos = 0;
                if(onComparatorFragmentEventListener != null) onComparatorFragmentEventListener.onChangeCategoryPos(0);
            }
            categoryName = rankingData.getCategories().get(categoryPos).getValue();
        }catch (Exception ignored){}
        if(textViewSelection != null) textViewSelection.setText(categoryName);
        setProgressBarVisibility(true);
        sortDataAndShow();
    }

    private int compareSplits(AthleteSplit o1, AthleteSplit o2){
        // Only the literal "-" marks a missing time, and missing times sort after every real time.
        // Real times are compared as strings, e.g. "00:45:10" sorts before "01:02:00".
        boolean o1Null = o1.getSplitTime() != null && o1.getSplitTime().equals("-");
        boolean o2Null = o2.getSplitTime() != null && o2.getSplitTime().equals("-");
        if(o1Null && o2Null) return  0;
        if(o1Null) return  1;
        if(o2Null) return -1;
        return o1.getSplitTime().compareTo(o2.getSplitTime());
    }

    @Background
    protected void sortDataAndShow() {
        // The bounds check keeps categoryPos valid for the get call; without data or with an
        // out-of-range position, only an error is shown.
        if (rankingData != null && rankingData.getCategories() != null && rankingData.getCategories().size() > categoryPos) {
            athleteService.filterAthletesByCategory(rankingData.getCategories().get(categoryPos), athleteList, rankingData.getRankings(), new DefaultCallback<List<Athlete>>() {
                @Override
                public void onSuccess(List<Athlete> object) {
                    // Sorts by the time at the selected split. An athlete without points for that
                    // split, or a comparison that throws, is treated as equal.
                    Collections.sort(object, (o1, o2) -> {
                        try {
                            return compareSplits(o1.getPoints().get(splitSelected), o2.getPoints().get(splitSelected));
                        } catch (Exception e) {
                            return 0;
                        }
                    });
                    showDataSorted(object);
                }

                @Override
                public void onFailure(String message, int code) {
                    showError();
                }
            });
        }
        else showError();

    }

    @UiThread
    protected void showDataSorted(List<Athlete> athleteList) {
        if(isDetached() || isRemoving()) return;
        if(list_empty != null)
            list_empty.setVisibility(athleteList == null || athleteList.size() == 0 ? View.VISIBLE : View.GONE);

        if (recyclerview != null) {
            // The adapter is created only once; later calls hand it the new list and the new split
            // through setAthletes.
            if (comparatorAdapter == null) {
                comparatorAdapter = new ComparatorAdapter(getContext(), athleteList, splitSelected);
                comparatorAdapter.setOnComparatorItemActionListener(new ComparatorAdapter.OnComparatorItemActionListener() {
                    @Override
                    public void onComparatorItemClick(Athlete athlete) {
                        goToAthleteDetail(athlete.getDorsal(), event);
                    }

                    @Override
                    public void onRemoveItemClick(Athlete athlete, int position) {
                        removeAthlete(athlete, position);
                    }

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Touches on rows are forwarded so that swipes made over list items still
                        // change tabs.
                        return gestureDetector.onTouchEvent(motionEvent);
                    }
                });
                recyclerview.setAdapter(comparatorAdapter);
            } else comparatorAdapter.setAthletes(athleteList, splitSelected);
        }

        setProgressBarVisibility(false);
    }

    private void removeAthlete(Athlete athlete, int position){
        setProgressBarVisibility(true);
        // Unfollows by dorsal, and the row is removed only after the service reports success.
        AthleteFollowed followed = new AthleteFollowed(athlete.getDorsal());
        athleteService.setAthleteUnfollowed(raceSlug, followed, new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                removeAthleteAux(position);
            }

            @Override
            public void onFailure(String message, int code) {
                showError();
                setProgressBarVisibility(false);
            }
        });
    }

    @UiThread
    protected void removeAthleteAux(int position){
        // The athlete is removed from the adapter's list by position and from athleteList by
        // object. This keeps the category availability checks in step with what is shown.
        Athlete removed = comparatorAdapter.getAthletes().remove(position);
        athleteList.remove(removed);
        comparatorAdapter.notifyItemRemoved(position);
        setProgressBarVisibility(false);
        if(comparatorAdapter.getItemCount() == 0 && list_empty != null) list_empty.setVisibility(View.VISIBLE);
    }

    private void goToAthleteDetail(final String id, final String id_event) {
        // A null binding means the detail may be opened at once. Otherwise, the binding screen is
        // opened with the target remembered, and the detail opens only if that screen returns OK.
        appService.havePermission(getActivity(), appUserService, "athlete_detail", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding object, String message, int code) {
                if (object == null)
                    goToAthleteDetailAux(id, id_event);
                else {
                    wannaSeeId = id;
                    wannaSeeIdEvent = id_event;
                    ActivityActionBinding_.intent(ComparatorFragment.this)
                            .actionBinding(object)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int result, Intent data) {
        // Any other result leaves the detail closed, though onActivityResult still reloads the
        // followed list.
        if (result == Activity.RESULT_OK)
            goToAthleteDetailAux(wannaSeeId, wannaSeeIdEvent);
    }

    private void goToAthleteDetailAux(String dorsal, String id_event) {
        AthleteDetailActivity_.intent(this)
                .dorsal(dorsal)
                .event(id_event)
                .race(raceSlug)
                .startForResult(RESULT_ATHLETE_DETAIL);
    }

    /**
     * Collects the values of the categories that pass isCategoryAvailable, in ranking order, for
     * the picker dialog.
     */
    private ArrayList<String> getCategoryLists() {
        ArrayList<String> data = new ArrayList<>();
        if (rankingData != null && rankingData.getCategories() != null) {
            for (Category category : rankingData.getCategories())
                if(isCategoryAvailable(category))
                    data.add(category.getValue());
        }
        return data;
    }

    /**
     * Returns the current category's position within the filtered list, or 0 when it is absent or
     * the data is missing.
     */
    private int getRelativeCategoryPos(List<String> data){
        try {
            String selected = rankingData.getCategories().get(categoryPos).getValue();
            for(int i = 0; i < data.size(); i++)
                if(selected.equals(data.get(i)))
                    return i;
        }catch (Exception ignored){}
        return 0;
    }

    private boolean isCategoryAvailable(Category category){
        // A category with an empty key or a gender_ prefix is always offered. Any other category
        // needs at least one followed athlete whose category id equals its key.
        if ("".equals(category.getKey())) return true;
        if(category.getKey().startsWith("gender_")) return true;
        if(athleteList != null){
            for(Athlete athlete : athleteList)
                if(category.getKey().equals(athlete.getCategory().getId())) return true;
        }

        return false;
    }

    @UiThread
    protected void setProgressBarVisibility(boolean visible) {
        // The same detach guard as above, so late callbacks do not touch the views of a fragment
        // that is leaving.
        if(isDetached() || isRemoving()) return;
        if(progressBar != null)
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning activity, whether search, detail or binding, so the comparison
        // always reflects the current followed list.
        loadFollowed();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * Implemented by the host activity to react to a tap on the event name and to category changes
     * made here or by the fallback to 0.
     */
    public interface OnComparatorFragmentEventListener{
        void onChangeEventClicked();
        void onChangeCategoryPos(int categoryPos);
    }
}
