/*
 * Screen that shows "Pyramid" interval statistics for one event. init() injects the services and
 * sets up the list adapter, then asks the ranking service for the event's summaries. It keeps
 * those whose type is Pyramid and selects the first one's id. loadData() then fetches that
 * summary, sorts its rows, fills the adapter and records an analytics hit. The @UiThread methods
 * are the ones the subclass moves onto the main thread, since service callbacks call them. The
 * handler stages the timing of the preview image, progress bar and list, and back navigation plays
 * a short transition before leaving.
 */
package com.allefen.view_rankings.view;

import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.IntervalsRowAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vr_activity_stats_intervals")
public class ActivityStatsIntervals extends AppCompatActivity {

    /**
     * Compared case-insensitively with each summary's type; only matching summaries are kept.
     */
    private final static String CHART_TYPE = "Pyramid";

    @Inject
    protected RankingService rankingService;

    @Inject
    protected AnalyticsService analyticsService;

    @ViewById
    protected LinearLayout linearLayoutTwo;

    @ViewById
    protected TextView textViewSelection;

    @ViewById
    protected ImageView imageViewPreview;

    @ViewById
    protected ProgressBar progressBar;

    @ViewById
    protected FrameLayout close;

    @ViewById
    protected RecyclerView recyclerViewData;

    /**
     * Filled from the "event" intent extra and passed unchanged to every ranking service call.
     */
    @Extra
    protected String event;

    private Handler handler;
    /**
     * Makes the list margin a one-time computation, while the selection margin is recomputed on
     * every layout pass.
     */
    private boolean listFixed = false;
    private IntervalsRowAdapter adapter;

    /**
     * Id of the summary loadData requests; it stays empty until the first summary list arrives.
     */
    private String filterSelected = "";

    @AfterViews
    protected void init() {
        // Injection happens here, so rankingService and analyticsService are null until the views
        // are bound.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);

        // Created in init; onBackPressed falls back to leaving at once if this is still null.
        handler = new Handler();

        int[] colours = ColorUtils.genericChartColours();
        // The adapter receives the first two generic chart colours.
        adapter = new IntervalsRowAdapter(this, colours[0], colours[1]);
        recyclerViewData.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewData.setAdapter(adapter);
        fixPadding();

        this.getAvailableIntervals(new DefaultCallback<List<Summary>>() {

            @Override
            public void onSuccess(List<Summary> response) {
                // A null or empty list is routed to onFailure, which toasts and finishes the
                // activity.
                if (response != null && response.size() != 0) {

                    // Always selects the first Pyramid summary, in server order.
                    filterSelected = response.get(0).getId();
                    loadData();
                } else {
                    this.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                showError(R.string.error_occurred, true);
            }
        });
    }

    private void fixPadding() {
        // The listener is never removed, so it runs after every layout. Example: with paddingTop
        // 48 px and dpToPx giving 10 px for 5 dp, the selection's top margin is 58 px.
        close.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ((FrameLayout.LayoutParams) textViewSelection.getLayoutParams()).topMargin = (int) (close.getPaddingTop() + DisplayUtils.dpToPx(this, 5));
            // The list margin adds the measured selection height, for example 48 + 40 + 20 = 108
            // px, and is then frozen so later passes do not shift the list.
            if (!listFixed) {
                listFixed = true;
                ((FrameLayout.LayoutParams) recyclerViewData.getLayoutParams()).topMargin = (int) (close.getPaddingTop() + textViewSelection.getHeight() + DisplayUtils.dpToPx(this,10));
            }
        });
    }

    @UiThread
    protected void setTextViewSelection(Summary summary) {
        if (textViewSelection != null) {
            // Only the view is null-checked; a null summary would throw.
            textViewSelection.setText(summary.getName());
        }
    }

    @UiThread
    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void showError(int message, boolean exiting) {
        // Skips the toast and finish once the activity is finishing or destroyed, since callbacks
        // can arrive after the user leaves.
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            if (exiting) {
                finish();
            }
        }
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Hides the list and shows the preview over 125 ms, then leaves after 150 ms so the
        // transition can complete first.
        TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent(), new AutoTransition().setDuration(125));
        recyclerViewData.setVisibility(View.GONE);
        imageViewPreview.setVisibility(View.VISIBLE);

        if (handler != null) {
            handler.postDelayed(() -> {
                try {
                    // Any exception thrown by the delayed super call is swallowed.
                    super.onBackPressed();
                } catch (Exception ex){
                    // Empty and forget
                }
            }, 150);
        } else {
            super.onBackPressed();
        }
    }

    private void getAvailableIntervals(final DefaultCallback<List<Summary>> callback) {
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                // A null response, a not-ok flag and a null summary list all become
                // onFailure(null, 0), which init turns into an error that closes the screen.
                if (response == null || !response.isOk() ||
                        response.getData().getSummary() == null) {
                    this.onFailure(null, 0);
                } else {

                    // Filtering keeps the server's order, so index 0 in init is the first Pyramid
                    // in the response.
                    List<Summary> summary = new LinkedList<>();
                    for (Summary item : response.getData().getSummary()) {
                        if (CHART_TYPE.equalsIgnoreCase(item.getType())) {
                            summary.add(item);
                        }
                    }
                    callback.onSuccess(summary);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    private void loadData() {

        // Shown directly rather than through a @UiThread method.
        progressBar.setVisibility(View.VISIBLE);
        rankingService.getSummaryById(event, getString(R.string.vr_lang),
                filterSelected, new DefaultCallback<Summary>() {
                    @Override
                    public void onSuccess(Summary response) {
                        setTextViewSelection(response);
                        // Sorts the rows list in place before populateData hands the same response
                        // to the adapter.
                        sortData(response);
                        populateData(response);
                        hideProgressBar();
                        // An analytics hit is recorded only on success.
                        analyticsService.statisticsIntervals();
                    }

                    @Override
                    public void onFailure(String errorMessage, int errorCode) {
                        hideProgressBar();
                        // A failed load keeps the screen open (exiting false), unlike a failed
                        // summary list.
                        showError(R.string.error_occurred, false);
                    }
                });
    }

    private void sortData(Summary response) {
        // Sorts rows in descending order by their first cell as text, so "B","A","C" becomes
        // "C","B","A". The comparison is lexicographic, so "9" sorts above "10".
        Collections.sort(response.getData().getRows(),
                (row1, row2) -> {
                    String value1;
                    String value2;
                    // If reading or casting either first cell throws, that pair compares as equal.
                    try {
                        value1 = (String) row1.get(0);
                        value2 = (String) row2.get(0);
                    } catch (Exception ex) {
                        return 0;
                    }
                    return value2.compareTo(value1);
                });
    }

    @UiThread
    protected void populateData(Summary response) {

        // While the preview is still visible, it fades out at 500 ms, the rows are set at 600 ms
        // and the list appears at about 700 ms. Otherwise the rows go in at once.
        boolean animate = false;
        if (imageViewPreview.getVisibility() != View.GONE) {
            animate = true;
            handler.postDelayed(() -> {
                TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent());
                imageViewPreview.setVisibility(View.GONE);
            }, 500);
        }

        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }

        if (animate) {
            handler.postDelayed(() -> populateRows(response), 600);
        } else {
            populateRows(response);
        }
    }

    private void populateRows(Summary response) {
        // The adapter receives the whole Summary, not just its rows.
        adapter.setData(response);

        if (recyclerViewData.getVisibility() != View.VISIBLE) {
            // Revealed 100 ms after the data is set; a list that is already visible is left as is.
            handler.postDelayed(() -> recyclerViewData.setVisibility(View.VISIBLE), 100);
        }
    }
}
