/*
 * Shows, for one event, how participants split across categories as an animated pie chart plus
 * either two caption/percentage pairs or a list of rows. On start it injects its services and asks
 * RankingService for the event's summaries, keeping only those of the PieChart type. It selects
 * the first of these and loads its rows, which feed the adapter, the pie values, the row list and
 * the two-value panel. Tapping the selection text reopens that list in a bottom sheet so another
 * summary can be loaded. The pie's height is derived from the adapter's item count, so it is
 * recomputed after every rebuild of the rows. Delayed posts on a shared Handler time the reveal of
 * views after the preview image fades out.
 */
package com.allefen.view_rankings.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ParticipantsRowsAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.util.ViewUtils;
import com.allefen.view_rankings.widget.PieView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vr_activity_stats_participants")
public class ActivityStatsParticipants extends AppCompatActivity {

    private static final String TAG = ActivityStatsParticipants.class.toString();

    /**
     * Only summaries whose type equals this, ignoring case, are offered and loaded.
     */
    private static final String CHART_TYPE = "PieChart";

    @ViewById
    protected LinearLayout linearLayoutTwo;

    @ViewById
    protected View viewSeparator;

    @ViewById
    protected ProgressBar progressBar;

    @ViewById
    protected LinearLayout linearLayoutData;

    @ViewById
    protected TextView textViewTwoFirstCaption;

    @ViewById
    protected TextView textViewTwoFirstValue;

    @ViewById
    protected TextView textViewTwoSecondCaption;

    @ViewById
    protected TextView textViewTwoSecondValue;

    @ViewById
    protected PieView pieView;

    @ViewById
    protected ImageView imageViewPreview;

    @ViewById
    protected ScrollView scrollView;

    @ViewById
    protected View toolbar_bg;

    @ViewById
    protected TextView textViewSelection;

    /**
     * Event id from the launching intent; both ranking requests use it.
     */
    @Extra
    protected String event;

    @ViewById
    protected FrameLayout close;

    @Inject
    protected RankingService rankingService;

    @Inject
    protected AnalyticsService analyticsService;

    /**
     * Holds the current summary's rows and colours; its item count sizes the pie and its value sum
     * is the denominator of the percentages.
     */
    private ParticipantsRowsAdapter adapter;
    /**
     * Id of the summary on screen; starts empty and is compared with equals, so it is never null.
     */
    private String filterSelected = "";
    private Handler handler;

    /**
     * Makes only the first global layout resize the pie; later layouts just adjust the margins.
     */
    private boolean pieViewFixed = false;

    @AfterViews
    protected void init() {
        // Injection must come first, because the request below uses rankingService.
        ViewRankingsApp.getInstance()
                .getAppComponent()
                .inject(this);
        handler = new Handler();
        fixPadding();
        // Created before any data arrives, so a layout pass that runs first sees zero items and
        // measures the two-value panel instead.
        adapter = new ParticipantsRowsAdapter(this);
        getAvailableParticipants(new DefaultCallback<List<Summary>>() {
            @Override
            public void onSuccess(List<Summary> summaries) {
                // An empty or missing list goes through onFailure, which shows a toast and closes
                // the screen because finish is true.
                if (summaries == null || summaries.size() == 0) {
                    this.onFailure(null, 0);
                } else {
                    filterSelected = summaries.get(0).getId();
                    loadData();
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                showError(R.string.error_occurred, true);
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrollY = scrollView.getScrollY();
            // The toolbar fades in over the first quarter of the scroll height: with a height of
            // 800, factor is 200, so scrollY 100 gives alpha 0.5 and anything past 200 gives 1.
            // Math.max keeps factor at 1 or more, so the division is safe while the height is
            // still 0.
            float factor = scrollView.getHeight() / 4f;
            factor = Math.max(factor, 1);
            toolbar_bg.setAlpha(scrollY > factor ? 1 : (scrollY / factor));
        });

        pieView.setOnActionListener((position) -> blinkElement(position));
    }

    /**
     * Highlights the entry matching a tapped pie slice. In two-value mode slice 0 or 1 maps
     * straight to a child of linearLayoutTwo. In list mode the children alternate separator and
     * row, so slice i is child 2i+1 (slice 2 is child 5), and the list scrolls if that row's
     * bottom lies below the visible area. The background then fades white to aqua and back to
     * white over 500 ms.
     */
    private void blinkElement(int position) {
        View v = null;
        if (linearLayoutTwo.getVisibility() == View.VISIBLE) {
            if (position >= 0 && position < 2) {
                v = linearLayoutTwo.getChildAt(position);
            }
        } else {
            int realPosition = (position * 2) + 1;
            if (realPosition >= 0 && realPosition < linearLayoutData.getChildCount()) {
                v = linearLayoutData.getChildAt(realPosition);

                // value is the row's bottom edge in the scroll content; scrolling to value minus
                // the view height lines that edge up with the bottom of the viewport.
                int value = ViewUtils.getTopOffsetInScrollView(v) + v.getHeight();
                if (scrollView.getHeight() + scrollView.getScrollY() < value) {
                    scrollView.smoothScrollTo(0, value - scrollView.getHeight());
                }
            }
        }
        if (v != null) {
            int colorFrom = ContextCompat.getColor(this, R.color.white);
            int colorTo = ContextCompat.getColor(this, R.color.aqua_blue);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo, colorFrom);
            colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            colorAnimation.setDuration(500);
            View finalV = v;
            colorAnimation.addUpdateListener(animator -> finalV.setBackgroundColor((int) animator.getAnimatedValue()));
            colorAnimation.start();
        }
    }

    /**
     * On every global layout this places the selection text 5dp, and the toolbar background's
     * bottom 49dp, below the close button's top padding.
     */
    private void fixPadding() {
        close.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ((FrameLayout.LayoutParams) textViewSelection.getLayoutParams())
                    .topMargin = (int) (close.getPaddingTop() + DisplayUtils.dpToPx(this, 5));
            ((FrameLayout.LayoutParams) toolbar_bg.getLayoutParams())
                    .height = (int) (close.getPaddingTop() + DisplayUtils.dpToPx(this, 49));
            if (!pieViewFixed) {
                pieViewFixed = true;
                fixPieHeight();
            }
        });
    }

    /**
     * Gives the pie whatever height is left in the close button's parent after the rows and the
     * separator. With more than two items the rows count as 50dp each, capped at six, so 9 items
     * reserve 300dp. Otherwise the two-value panel is measured with an unspecified spec (0) to get
     * its natural height.
     */
    private void fixPieHeight() {
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) pieView.getLayoutParams());
        int realHeight;
        if (adapter != null && adapter.getItemCount() > 2) {
            int count = adapter.getItemCount();
            count = count > 6 ? 6 : count;
            realHeight = (int) DisplayUtils.dpToPx(this, count * 50);
        } else {
            linearLayoutTwo.measure(0, 0);
            realHeight = linearLayoutTwo.getMeasuredHeight();
        }
        params.height = ((ViewGroup) close.getParent()).getHeight() - realHeight - viewSeparator.getMeasuredHeight();

        pieView.setLayoutParams(params);
        pieView.invalidate();
    }

    /**
     * Asks for the selected summary in the language given by the vr_lang string; on success it
     * sets the title and fills the views with animation.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        rankingService.getSummaryById(event, getString(R.string.vr_lang), filterSelected, new DefaultCallback<Summary>() {
            @Override
            public void onSuccess(Summary response) {
                setTextViewSelection(response);
                populateData(response, true);
                hideProgressBar();
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                hideProgressBar();
                showError(R.string.error_occurred, false);
            }
        });
    }

    @UiThread
    protected void setTextViewSelection(Summary response) {
        if (textViewSelection != null) {
            textViewSelection.setText(response.getName());
            // The analytics event fires each time a summary is shown, carrying its name.
            analyticsService.statisticsParticipation(response.getName());
        }
    }

    @UiThread
    protected void showError(int id, boolean finish) {
        // No toast or finish on an activity that is already going away.
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
            if (finish) {
                finish();
            }
        }
    }

    @UiThread
    protected void populateData(Summary response, boolean animation) {
        if (!isFinishing() && !isDestroyed()) {

            // The preview image is hidden with a transition after 500 ms, and again 1000 ms later
            // if it is still visible.
            handler.postDelayed(() -> {
                TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent());
                imageViewPreview.setVisibility(View.GONE);
                handler.postDelayed(() -> {
                    if (imageViewPreview.getVisibility() != View.GONE) {
                        imageViewPreview.setVisibility(View.GONE);
                    }
                }, 1000);

            }, 500);
            progressBar.setVisibility(View.GONE);

            // Failed casts of row values end up here and show a toast without closing the screen.
            try {
                populateForMore(response, animation);
            } catch (Exception e) {
                e.printStackTrace();
                showError(R.string.error_occurred, false);
            }
        }
    }

    /**
     * The pie values are the second cell of each row that has at least two cells, cast to Double,
     * so any other type throws and is caught by populateData. The pie is only updated when at
     * least one value exists. populateMultipleValues must run before populateForTwo, because the
     * latter reads the adapter's sum, which is filled there.
     */
    private void populateForMore(Summary response, boolean animation) {
        double values[];
        List<Double> listData = new LinkedList<Double>();
        for (ArrayList<Object> row : response.getData().getRows()) {
            if (row.size() > 1) {
                listData.add((double) row.get(1));
            }
        }
        int[] colours = ColorUtils.genericChartColours();
        if (listData.size() > 0) {
            values = new double[listData.size()];
            for (int i = 0; i < listData.size(); i++) {
                values[i] = listData.get(i);
            }
            setPieData(values, animation, colours);
        }

        populateMultipleValues(response.getData().getRows(), colours);
        populateForTwo(response.getData().getRows(), colours);
    }

    /**
     * Used when there are at most two rows; otherwise the panel is hidden. A missing or unreadable
     * value stays 0 and is logged. With one row the second pair is hidden and shows dashes. The
     * caption icons are tinted with the first two palette colours, matching the pie's slice order.
     */
    private void populateForTwo(List<SummaryRow> rows, int[] colours) {
        if (rows != null && rows.size() <= 2) {
            linearLayoutTwo.setVisibility(View.VISIBLE);
            long firstValue = 0;
            try {
                firstValue = (long) (double) rows.get(0).get(1);
            } catch (Exception e) {
                Log.e(TAG, "populateForTwo: Error parsing summary first value");
            }
            long secondValue = 0;
            try {
                secondValue = (long) (double) rows.get(1).get(1);
            } catch (Exception e) {
                Log.e(TAG, "populateForTwo: Error parsing summary second value");
            }
            if (rows.size() > 0 && rows.get(0).size() > 0) {
                textViewTwoFirstCaption.setText((String) rows.get(0).get(0));
                // For example, a value of 30 against a sum of 120 gives 25 before rounding.
                textViewTwoFirstValue.setText(calcPercentage(firstValue, (long) adapter.getSumValues()));
            }

            if (rows.size() > 1) {
                ((ViewGroup) textViewTwoSecondCaption.getParent()).setVisibility(View.VISIBLE);
                textViewTwoSecondCaption.setText((String) rows.get(1).get(0));
                textViewTwoSecondValue.setText(calcPercentage(secondValue, (long) adapter.getSumValues()));
            } else {
                ((ViewGroup) textViewTwoSecondCaption.getParent()).setVisibility(View.GONE);
                textViewTwoSecondCaption.setText("-");
                textViewTwoSecondValue.setText("-");
            }


            if (colours.length > 0) {
                for (Drawable d : textViewTwoFirstCaption.getCompoundDrawables()) {
                    if (d != null) {
                        DrawableCompat.setTint(d, colours[0]);
                    }
                }
            }
            if (colours.length > 1) {
                for (Drawable d : textViewTwoSecondCaption.getCompoundDrawables()) {
                    if (d != null) {
                        DrawableCompat.setTint(d, colours[1]);
                    }
                }
            }
        } else {
            linearLayoutTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Uses a stroke of 30 when there are more than two slices and 20 otherwise. The sweep is set
     * to 0 so nothing is drawn yet. After 500 ms the pie becomes visible, and when animating, the
     * sweep grows from 0 to 359.99 degrees over 1500 ms.
     */
    private void setPieData(double[] values, boolean animation, int[] colours) {
        if (values.length > 2) {
            pieView.setStrokeWidth(30);
        } else {
            pieView.setStrokeWidth(20);
        }
        pieView.setDegreeMax(0f);
        pieView.setValues(values, colours);

        handler.postDelayed(() -> {
            pieView.setVisibility(View.VISIBLE);

            // Start the animation
            if (animation) {
                pieView.setDegreeMax(0f);
                ValueAnimator mAnimator = ObjectAnimator.ofFloat(0f, 359.99f);
                mAnimator.addUpdateListener((animation1) -> {
                    if (pieView != null) {
                        pieView.setDegreeMax((Float) animation1.getAnimatedValue());
                    }
                });
                mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimator.setDuration(1500);
                mAnimator.start();
            }
        }, 500);
    }

    private String calcPercentage(long value, long sumValues) {
        double val = value;
        // value is widened to double before dividing, so the result is not cut by integer
        // division.
        val = val / sumValues * 100;
        return DistanceUtils.roundTo(val, 2) + "%";
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    /**
     * Reverses the reveal by hiding the pie and the list and showing the preview over a 125 ms
     * transition. Any exception there is ignored. The real back action is posted 150 ms later so
     * that the transition can finish first.
     */
    @Override
    public void onBackPressed() {
        try {
            TransitionManager.beginDelayedTransition(
                    (ViewGroup) imageViewPreview.getParent(),
                    new AutoTransition().setDuration(125)
            );

            pieView.setVisibility(View.GONE);
            linearLayoutData.setVisibility(View.GONE);
            imageViewPreview.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        if (handler != null) {
            handler.postDelayed(() -> super.onBackPressed(), 150);
        }
    }

    @Click
    protected void textViewSelectionClicked() {
        // A visible progress bar doubles as a busy flag, so repeated taps do not start overlapping
        // requests.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            getAvailableParticipants(new DefaultCallback<List<Summary>>() {
                @Override
                public void onSuccess(List<Summary> response) {
                    hideProgressBar();
                    // An empty list just hides the progress bar; no sheet and no error are shown.
                    if (response != null && response.size() > 0) {
                        showSelectionList(response);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    hideProgressBar();
                    showError(R.string.error_occurred, false);
                }
            });
        }
    }

    /**
     * Lists the summary names in response order and marks the current one as preselected, or -1 if
     * no id matches. Picking a different entry stores its id and reloads; picking the current one
     * only closes the sheet.
     */
    @UiThread
    protected void showSelectionList(List<Summary> response) {
        if (!isDestroyed() && !isFinishing()) {
            BottomList bottomList = new BottomList();
            BottomSheetDialog dialog = new BottomSheetDialog(ActivityStatsParticipants.this);
            ArrayList<String> names = new ArrayList<>();
            int index = -1;
            for (Summary summary : response) {
                names.add(summary.getName());
                if (filterSelected.equals(summary.getId())) {
                    index = names.size() - 1;
                }
            }
            bottomList.showBottomListview(dialog, ActivityStatsParticipants.this,
                    names, (s, position) -> {
                        dialog.cancel();
                        // position indexes response directly because names was built in the same
                        // order.
                        String id = response.get(position).getId();
                        if (!filterSelected.equals(id)) {
                            filterSelected = id;
                            loadData();
                        }
                    }, index);
        }
    }

    @UiThread
    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A null response, a response that is not ok, or a null summary list reaches the caller as
     * onFailure(null, 0). Otherwise the caller gets only the PieChart summaries, which may be an
     * empty list.
     */
    private void getAvailableParticipants(DefaultCallback<List<Summary>> callback) {
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                if (response == null || !response.isOk() || response.getData().getSummary() == null) {
                    this.onFailure(null, 0);
                } else {
                    List<Summary> filteredList = new LinkedList<>();
                    for (Summary summary : response.getData().getSummary()) {
                        if (CHART_TYPE.equalsIgnoreCase(summary.getType())) {
                            filteredList.add(summary);
                        }
                    }
                    callback.onSuccess(filteredList);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    /**
     * Rebuilds the list from scratch. With more than two items, each row is preceded by a
     * separator, giving 2n children with the rows at odd indexes, which blinkElement relies on.
     * Rows are created and bound through the adapter's own methods and added straight to the
     * LinearLayout. With two items or fewer the list stays empty and the two-value panel is used
     * instead.
     */
    private void populateMultipleValues(List<SummaryRow> rows, int[] colours) {
        linearLayoutData.removeAllViews();


        handler.postDelayed(() ->
                        linearLayoutData.setVisibility(View.VISIBLE),
                500);

        adapter.setValues(rows);
        adapter.setColors(colours);

        if (adapter.getItemCount() > 2) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                linearLayoutData.addView(inflater.inflate(
                        R.layout.vr_item_participant_separator, linearLayoutData, false));
                ParticipantsRowsAdapter.ViewHolder holder = adapter.onCreateViewHolder(linearLayoutData, 0);
                adapter.onBindViewHolder(holder, i);
                linearLayoutData.addView(holder.itemView);
            }
        }

        // The item count may have changed, so the pie height is recomputed.
        fixPieHeight();
    }

}
