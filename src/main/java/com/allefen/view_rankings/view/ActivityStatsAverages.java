/*
 * Shows one averages statistic of an event as a list of rows and lets the user switch between the
 * event's bar-chart summaries. Loading is a chain of rankingService callbacks: the available
 * summaries are fetched and filtered, the first becomes filterSelected, and then that summary and
 * its participant counts are requested before the rows are sorted and handed to the adapter.
 * filterSelected and countParticipants are the state shared by the requests, the adapter and the
 * selection dialog. One Handler staggers the visibility changes of the preview image and the list.
 * Tapping a row opens a club only for the club-average summary.
 */
package com.allefen.view_rankings.view;

import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.AveragesRowAdapter;
import com.allefen.view_rankings.model.ClubExt;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vr_activity_stats_averages")
public class ActivityStatsAverages extends AppCompatActivity {

    /**
     * Only summaries whose type matches this, ignoring case, are offered as selectable averages.
     */
    private static final String CHART_TYPE = "BarChart";

    private AveragesRowAdapter adapter;
    /**
     * Participant counts keyed by row id. loadCounts stores the map before it populates rows, and
     * the adapter reads it through getParticipants.
     */
    private Map<String, Integer> countParticipants;

    private Handler handler;
    /**
     * Makes the list margin in fixPadding apply only once, while the selection text margin is
     * recomputed on every layout pass.
     */
    private boolean listFixed = false;
    /**
     * Id of the chosen summary, used by every request. It starts empty, is set to the first
     * available summary in init, and changes only through the selection dialog.
     */
    private String filterSelected = "";

    @Inject
    protected RankingService rankingService;

    @Inject
    protected AnalyticsService analyticsService;

    @Extra
    protected String raceSlug;

    @Extra
    protected String event;

    @ViewById
    protected FrameLayout close;

    @ViewById
    protected ImageView imageViewPreview;

    @ViewById
    protected RecyclerView recyclerViewData;

    @ViewById
    protected TextView textViewSelection;

    @ViewById
    protected ProgressBar progressBar;

    /**
     * Injection must come first because both services are null until it runs. The handler is
     * created here too, before any delayed UI step. The chain then fetches the available averages,
     * takes the first as filterSelected and calls loadData.
     */
    @AfterViews
    protected void init() {
        // Inject fields.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);

        // Create handler.
        handler = new Handler();

        // Fix top margins.
        fixPadding();

        // Initialize recycler view
        recyclerViewData.setLayoutManager(new LinearLayoutManager(this));
        // Each row's element 0 is its id. That id is the key into countParticipants, so counts
        // must be stored before the adapter receives rows, which loadCounts does.
        adapter = new AveragesRowAdapter(this) {
            @Override
            public int getParticipants(int position) {
                String id = (String) adapter.getItem(position).get(0);
                return countParticipants.get(id);
            }
        };

        // When click item...
        adapter.setOnItemClickListener(position -> {

            // Pick action based on ranking.
            if ("ClubAverage".equals(filterSelected)) {

                // Open club details.
                loadClub((String) adapter.getItem(position).get(0), new DefaultCallback<Club>() {
                    // A tap acts only while the ClubAverage summary is selected. The row's element
                    // 0 is treated as a club name, resolved through loadClub and opened. A failed
                    // lookup is ignored without any message.
                    @Override
                    public void onSuccess(Club club) {
                        openClub(club);
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        // Empty
                    }
                });
            }
        });
        recyclerViewData.setAdapter(adapter);

        // Get available averages ranking.
        getAvailableAverages(new DefaultCallback<List<Summary>>() {
            @Override
            public void onSuccess(List<Summary> entities) {

                // If no data, finish.
                if (entities == null || entities.size() == 0) {
                    // A null or empty list takes the failure path, so the user gets a toast and
                    // the activity closes.
                    onFailure(null, 0);
                    return;
                }

                // Get first as selected.
                filterSelected = entities.get(0).getId();

                // Load available ranking.
                loadData();
            }

            // Passes true because nothing can be shown without a summary, so the activity
            // finishes.
            @Override
            public void onFailure(String error, int code) {

                // Error message and close.
                showError(R.string.error_occurred, true);
            }
        });
    }

    @UiThread
    protected void openClub(Club club) {
        // The club lookup answers asynchronously, so the activity may already be leaving. In that
        // case no club screen is started.
        if (!isDestroyed() && !isFinishing()) {
            ClubsActivity_.intent(this)
                    .event(event)
                    .raceSlug(raceSlug)
                    .club(club)
                    .start();
        }
    }

    /**
     * Requests the event summary in the app language and scans its averages clubs for an exact
     * name match. Each match is wrapped with the current event in a ClubExt and passed to the
     * callback. A bad response or no match is routed to this callback's own onFailure, which
     * forwards null and 0.
     */
    private void loadClub(String clubName, DefaultCallback<Club> callback) {
        rankingService.getSummary(event, getString(R.string.vr_lang),
                new DefaultCallback<RankingResponse>() {
                    @Override
                    public void onSuccess(RankingResponse response) {

                        // Analyze response.
                        boolean emit = false;
                        if (response != null && response.isOk() &&
                                response.getData().getAverages() != null) {

                            // When Ok, get averages and obtain clubs.
                            for (Club club : response.getData().getAverages().getClubs()) {

                                // If club found, emit.
                                if (clubName.equals(club.getName())) {
                                    // Records that a club was found, so the fallback failure below
                                    // does not fire.
                                    emit = true;
                                    callback.onSuccess(new ClubExt(club, event));
                                }
                            }
                        }

                        // Check if emit or not.
                        if (!emit) {
                            onFailure(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        callback.onFailure(error, code);
                    }
                });
    }

    /**
     * The listener runs on every global layout pass. Each time, the selection text's top margin
     * follows the close button's top padding plus 5dp. The list margin is set only on the first
     * pass, below the text. Example: with padding 24 px, text height 48 px and 10dp = 30 px at 3x
     * density, the list top margin is 24 + 48 + 30 = 102 px.
     */
    private void fixPadding() {

        // Get close button and check for padding messes on layout render.
        close.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            // Change margin of selection text.
            FrameLayout.LayoutParams radioParams = (FrameLayout.LayoutParams)
                    textViewSelection.getLayoutParams();

            // That require change margin.
            radioParams.topMargin = (int) (close.getPaddingTop() + DisplayUtils.dpToPx(this, 5));

            // If list was not fixed...
            if (!listFixed) {

                // Mark as fixed.
                listFixed = true;

                // Change margin for recycler view.
                FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams)
                        recyclerViewData.getLayoutParams();

                // Change margin for list.
                listParams.topMargin = (int) (close.getPaddingTop() +
                        textViewSelection.getHeight() + DisplayUtils.dpToPx(this, 10));
            }
        });
    }

    /**
     * Does nothing once the activity is finishing or destroyed. When close is true, the toast is
     * followed by finish. Errors from loading later data pass false, so the current list stays.
     */
    @UiThread
    protected void showError(int message, boolean close) {
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            if (close) {
                finish();
            }
        }
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    /**
     * Swaps the list for the preview image with a 125 ms transition and calls the default back
     * handling 150 ms later, so the animation can finish first. The handler is null only if init
     * has not run, and then back is handled at once.
     */
    @Override
    public void onBackPressed() {

        // Schedule transition.
        TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent(),
                new AutoTransition().setDuration(125));

        // Show image.
        recyclerViewData.setVisibility(View.INVISIBLE);
        imageViewPreview.setVisibility(View.VISIBLE);

        // Go back after a delay when a handler exists.
        if (handler != null) {
            handler.postDelayed(() -> super.onBackPressed(), 150);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks rankingService for the event's ranking in the app language and keeps the bar-chart
     * summaries in response order. It can succeed with an empty list. A null, not-ok or
     * summary-less response goes to onFailure with null and 0.
     */
    private void getAvailableAverages(DefaultCallback<List<Summary>> callback) {
        rankingService.get(event, getString(R.string.vr_lang),
                new DefaultCallback<RankingResponse>() {
                    @Override
                    public void onSuccess(RankingResponse response) {

                        // Analyze response.
                        if (response != null && response.isOk() &&
                                response.getData().getSummary() != null) {

                            // Parse list with ranking chart that can be shown.
                            List<Summary> result = new LinkedList<>();
                            for (Summary summary : response.getData().getSummary()) {

                                // Can be shown?
                                if (CHART_TYPE.equalsIgnoreCase(summary.getType())) {
                                    result.add(summary);
                                }
                            }
                            callback.onSuccess(result);
                        } else {
                            onFailure(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        callback.onFailure(error, code);
                    }
                });
    }

    /**
     * Sorts the rows in place. Element 1 of each row must be a list of doubles.
     */
    private void sortData(Summary entity) {
        if (entity != null && entity.getData() != null && entity.getData().getRows() != null) {
            // Null rows go last. Otherwise rows are compared value by value in ascending order,
            // because Double.compare(o2, o1) negated equals Double.compare(o1, o2). Example: for
            // [3.0, 9.0] against [3.0, 5.0], index 0 gives 0, and index 1 gives compare(5, 9) =
            // -1, negated to 1, so [3.0, 5.0] comes first. If one list is a prefix of the other,
            // or a cast or null value throws, the result is 0, and Collections.sort keeps such
            // rows in their existing order.
            Collections.sort(entity.getData().getRows(), (o1, o2) -> {

                // Same object.
                if (o1 == null && o2 == null) {
                    return 0;
                }

                // Not valid sorting.
                if (o1 == null) {
                    return 1;
                }

                // Not valid sorting.
                if (o2 == null) {
                    return -1;
                }

                // Trigger sort and compare.
                try {
                    List<Double> o1Values = (List<Double>) o1.get(1);
                    List<Double> o2Values = (List<Double>) o2.get(1);

                    int sort = 0;
                    for (int i = 0; i < Math.min(o1Values.size(), o2Values.size()); i++) {

                        // Compare each value.
                        sort = Double.compare(o2Values.get(i), o1Values.get(i)) * -1;

                        // If not equals, return compare.
                        if (sort != 0) {
                            return sort;
                        }
                    }
                    return sort;
                } catch (Exception e) {
                    return 0;
                }
            });
        }
    }

    /**
     * Fetches the participant counts for filterSelected. On success the order matters: the map is
     * stored before populateData, so the adapter can read counts. After the map, the label is
     * updated, the rows are sorted, the data is populated, the loader is hidden and the statistic
     * view is logged. Failure hides the loader and keeps the activity open.
     */
    private void loadCounts(Summary summary) {

        // Request data counts.
        rankingService.getSummaryCounts(event, getString(R.string.vr_lang), filterSelected,
                new DefaultCallback<Map<String, Integer>>() {
                    @Override
                    public void onSuccess(Map<String, Integer> map) {
                        countParticipants = map;
                        setTextViewSelection(summary);
                        sortData(summary);
                        populateData(summary);
                        hideProgressBar();
                        analyticsService.statisticsAverages(summary.getName());
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        hideProgressBar();
                        showError(R.string.error_occurred, false);
                    }
                });
    }

    /**
     * Runs two requests in series, first the summary for filterSelected and then its counts. The
     * loader stays visible until loadCounts ends either way.
     */
    private void loadData() {

        // Show loader.
        progressBar.setVisibility(View.VISIBLE);

        // Get initial ranking data.
        rankingService.getSummaryById(event, getString(R.string.vr_lang), filterSelected,
                new DefaultCallback<Summary>() {
                    @Override
                    public void onSuccess(Summary entity) {
                        loadCounts(entity);
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        hideProgressBar();
                        showError(R.string.error_occurred, false);
                    }
                });
    }

    @UiThread
    protected void setTextViewSelection(Summary summary) {
        if (textViewSelection != null) {
            textViewSelection.setText(summary.getName());
        }
    }

    @UiThread
    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * On the first load the preview image is still showing. It is hidden after 500 ms and the rows
     * are filled at 600 ms, so the image leaves before the list appears. On later loads the image
     * is already GONE and the rows are filled at once.
     */
    @UiThread
    protected void populateData(Summary summary) {

        // Track if have to wait.
        boolean wait = false;

        // If image was visible, trigger delay.
        if (imageViewPreview.getVisibility() != View.GONE) {

            // Change wait
            wait = true;

            // Change visibility.
            handler.postDelayed(() -> {

                // Schedule transition.
                TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent());

                // Change visibility.
                imageViewPreview.setVisibility(View.GONE);
            }, 500);
        }

        // Remove loader if have to.
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }

        // Populate chart on wait.
        if (wait) {
            handler.postDelayed(() -> populateRows(summary), 600);
        }

        // To populate rows.
        else {
            populateRows(summary);
        }
    }

    private void populateRows(Summary summary) {

        // Get default colours.
        int[] colours = ColorUtils.genericChartColours();

        // Set data and colours into recycler view.
        adapter.setValues(summary);
        adapter.setColours(colours);

        // Show recycler view when is not shown.
        if (recyclerViewData.getVisibility() != View.VISIBLE) {
            // Reveals the list 100 ms after the values are set when it is still hidden. On the
            // first load the list therefore appears about 700 ms after the counts arrive.
            handler.postDelayed(() -> recyclerViewData.setVisibility(View.VISIBLE), 100);
        }
    }

    /**
     * Ignored while the loader is visible, so a second summary request cannot start on top of a
     * load. The list of summaries is fetched again and the dialog opens only if it is non-empty.
     */
    @Click
    protected void textViewSelectionClicked() {

        // If progress bar is not shown...
        if (progressBar.getVisibility() != View.VISIBLE) {

            // Show progress bar.
            progressBar.setVisibility(View.VISIBLE);

            // Get rankings to chose new ranking.
            getAvailableAverages(new DefaultCallback<List<Summary>>() {
                @Override
                public void onSuccess(List<Summary> entities) {

                    // Show list dialog.
                    hideProgressBar();
                    if (entities != null && entities.size() > 0) {
                        showSelectionList(entities);
                    }
                }

                @Override
                public void onFailure(String error, int code) {
                    hideProgressBar();
                    showError(R.string.error_occurred, false);
                }
            });
        }
    }

    /**
     * Lists the summary names in response order and pre-selects the one matching filterSelected,
     * or -1 if none matches. Choosing the current entry only closes the dialog. Choosing another
     * entry updates filterSelected and reloads.
     */
    @UiThread
    protected void showSelectionList(List<Summary> entities) {

        // Check context.
        if (!isDestroyed() && !isFinishing()) {
            // Create list dialog.
            BottomList selectList = new BottomList();
            BottomSheetDialog dialog = new BottomSheetDialog(this);

            // Get data.
            ArrayList<String> data = new ArrayList<>();

            // Check selected index.
            int selected = -1;

            // Get data list and selected index.
            for (Summary entity : entities) {
                data.add(entity.getName());
                if (filterSelected.equals(entity.getId())) {
                    // If ids repeat, the last match is the one pre-selected.
                    selected = data.size() - 1;
                }
            }

            // Show list dialog.
            selectList.showBottomListview(dialog, this, data, (selection, index) -> {

                // Hide dialog.
                dialog.cancel();

                // Get selected filter.
                String newFilter = entities.get(index).getId();

                // When already selected, skip changes.
                if (!filterSelected.equals(newFilter)) {

                    // Change.
                    filterSelected = newFilter;

                    // Update data.
                    loadData();
                }
            }, selected);
        }
    }
}
