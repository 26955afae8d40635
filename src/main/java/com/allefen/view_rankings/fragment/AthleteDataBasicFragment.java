/*
 * Shows one athlete's race splits in a TableLayout, switching between a times table and a
 * positions table through a two-state SwitchMultiButton. Each table is rebuilt from scratch from
 * athlete.getPoints(): a header, a divider, then one row per split, or a single row of dashes when
 * the list is null or empty. Rows and the times header come from overridable populateTime,
 * populatePosition and populateTimesHeader hooks, which subclasses replace to change columns or
 * skip splits. The athlete, the inflater and the bound views are shared state. init must run after
 * the views are bound and before any table is built, and setAthleteData only rebuilds once that
 * has happened.
 */
package com.allefen.view_rankings.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vr_fragment_athlete_data_basic")
public class AthleteDataBasicFragment extends Fragment {

    /**
     * Receives the split whose video-repeat icon was tapped; while no listener is set, taps do
     * nothing.
     */
    public interface OnVideoRepeatClickListener {

        void onVideoRepeatClicked(AthleteSplit athleteSplit);
    }

    @Inject
    protected AnalyticsService analyticsService;

    @ViewById
    protected SwitchMultiButton switch_button;

    @ViewById
    protected TableLayout tableLayout;

    /**
     * Created in init; every inflate call in the table builders needs it, so no table can be built
     * before init runs.
     */
    protected LayoutInflater layoutInflater;

    protected Athlete athlete;

    protected OnVideoRepeatClickListener onVideoRepeatClickListener;

    /**
     * Order matters: the inflater is set first because populateTimes inflates the header, and
     * analyticsService is injected before the switch listener can fire. With no athlete yet,
     * populateTimes returns at once and the table stays empty until setAthleteData.
     */
    @AfterViews
    protected void init() {

        layoutInflater = LayoutInflater.from(getContext());

        // Initialize
        ViewRankingsApp.getInstance().getAppComponent().inject(this);

        populateTimes();
    }

    /**
     * Position 0 rebuilds the times table and any other position rebuilds the positions table,
     * each followed by its analytics event.
     */
    @AfterViews
    protected void setSwitchButton() {

        switch_button.setOnSwitchListener((position, tabText) -> {
            if (position == 0) {
                populateTimes();

                analyticsService.detailAthleteTiming();
            } else {
                populatePositions();

                analyticsService.detailAthleteRanking();
            }
        });
    }

    /**
     * The athlete is always stored, but the table is rebuilt only while the fragment is added and
     * its views are bound; otherwise init draws it later. It always draws the times table.
     */
    public void setAthleteData(Athlete athlete) {

        this.athlete = athlete;

        if (isAdded() && switch_button != null && tableLayout != null) {
            populateTimes();
        }
    }

    /**
     * True as soon as one split has a non-empty video-repeat string; this decides whether the
     * video column exists at all in the times table.
     */
    protected boolean hasSplitWithVideo(Athlete athlete) {

        if (athlete != null && athlete.getPoints() != null) {

            for (AthleteSplit athleteSplit : athlete.getPoints()) {

                if (athleteSplit.getVideoRepeat() != null && athleteSplit.getVideoRepeat().length() > 0) {

                    return true;
                }
            }
        }

        return false;
    }

    private void populateTimes() {

        if (athlete == null) {
            return;
        }

        // The switch to the positions table is shown only for competitive races.
        switch_button.setVisibility(athlete.isRaceCompetitive() ? View.VISIBLE : View.GONE);

        // Clearing first matters because setTableColors counts children, so leftover rows would
        // shift the striping.
        tableLayout.removeAllViews();

        boolean hasSplitWithVideo = hasSplitWithVideo(athlete);

        populateTimesHeader(hasSplitWithVideo);

        addRowSeparator(hasSplitWithVideo);

        // With no splits, one placeholder row of dashes stands in for the data.
        if (athlete.getPoints() != null && athlete.getPoints().size() > 0) {

            for (AthleteSplit split : athlete.getPoints()) {

                TableRow rowItem = populateTime(split, hasSplitWithVideo);
                // A null row means a subclass chose to skip this split; it is neither added nor
                // counted for striping.
                if (rowItem != null) {
                    tableLayout.addView(rowItem, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    setTableColors(rowItem);
                }
            }
        } else {

            TableRow rowItem = populateTimeNC(hasSplitWithVideo);

            tableLayout.addView(rowItem, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            setTableColors(rowItem);
        }
    }

    protected void populateTimesHeader(boolean hasSplitWithVideo) {

        View rowHeader = layoutInflater.inflate(R.layout.vr_header_table_times, tableLayout, false);

        if (!hasSplitWithVideo) {

            View videoHead = rowHeader.findViewById(R.id.video);
            videoHead.setVisibility(View.GONE);
        }

        tableLayout.addView(rowHeader);
    }

    /**
     * Fills the times row from the split: the corrected name, split time, net time and average,
     * with the icon shown only when hasVideoRepeat agrees.
     */
    protected TableRow populateTime(AthleteSplit split, boolean hasVideo) {

        return populateTime(
                split,
                correctSplitName(split.getSplit_name()),
                split.getSplitTime(),
                split.getSplitTimeNet(),
                split.getAverage(),
                hasVideoRepeat(split),
                hasVideo);
    }

    /**
     * Stricter than hasSplitWithVideo: a split with a video string but a split time of "-" gets no
     * icon, even though the column may still exist for the other splits.
     */
    protected boolean hasVideoRepeat(AthleteSplit split) {

        return (split != null && split.getVideoRepeat() != null && split.getVideoRepeat().length() > 0 && !"-".equals(split.getSplitTime()));
    }

    /**
     * Builds a row of dashes with no split behind it and the video cell gone, so a tap on it can
     * never report a split.
     */
    private TableRow populateTimeNC(boolean hasVideo) {
        return populateTime(
                null,
                "-",
                "-",
                "-",
                "-",
                false,
                false);
    }

    protected TableRow populateTime(final AthleteSplit athleteSplit, String split, String partial, String net, String average, boolean isVideoRepeat, boolean hasVideo) {

        TableRow rowItem = (TableRow) layoutInflater.inflate(R.layout.vr_item_table_times, tableLayout, false);

        TextView splitText = rowItem.findViewById(R.id.textViewSplitName);
        splitText.setText(split);

        TextView partialText = rowItem.findViewById(R.id.textViewPartial);
        partialText.setText(partial);

        TextView netaText = rowItem.findViewById(R.id.textViewNet);
        netaText.setText(net);

        TextView averageText = rowItem.findViewById(R.id.textViewPace);
        averageText.setText(average);


        View videoRepeat = rowItem.findViewById(R.id.videoRepeat);
        // INVISIBLE keeps the cell's width so columns line up with rows that do have an icon; GONE
        // below removes the column when no split has video.
        videoRepeat.setVisibility(isVideoRepeat ? View.VISIBLE : View.INVISIBLE);

        if (!hasVideo) {
            videoRepeat.setVisibility(View.GONE);
        }

        videoRepeat.setOnClickListener(v -> {

            // Because of the visibility check, hidden icons never report a tap, and the
            // placeholder row, which has no split, never does either.
            if (athleteSplit != null && onVideoRepeatClickListener != null && v.getVisibility() == View.VISIBLE) {
                onVideoRepeatClickListener.onVideoRepeatClicked(athleteSplit);
            }
        });

        return rowItem;
    }

    /**
     * Runs after the row is added, so the count includes the header and divider. The first split
     * row makes the count 3 and stays plain; the second makes it 4 and gets the white_four
     * background, and so on.
     */
    private void setTableColors(TableRow rowItem) {
        if (tableLayout.getChildCount() % 2 == 0) {
            rowItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
    }

    private void addRowSeparator(boolean hasVideo) {

        View divider = layoutInflater.inflate(R.layout.vr_item_table_divider, tableLayout, false);

        // With no video column, the separator's TableRow weight is set to 4. populatePositions
        // passes true, so the ranking divider keeps the weight from its layout.
        if (!hasVideo) {

            View separator = divider.findViewById(R.id.separator);
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) separator.getLayoutParams();
            layoutParams.weight = 4;
            separator.setLayoutParams(layoutParams);
        }

        tableLayout.addView(divider);
    }

    /**
     * Same shape as populateTimes: clear, header, divider, then rows or a dash row, with the same
     * skip rule for null rows. The switch visibility is left as populateTimes set it.
     */
    private void populatePositions() {

        if (athlete == null) {
            return;
        }

        tableLayout.removeAllViews();

        View rowHeader = layoutInflater.inflate(R.layout.vr_header_table_ranking, tableLayout, false);
        tableLayout.addView(rowHeader);

        addRowSeparator(true);

        if (athlete.getPoints() != null && athlete.getPoints().size() > 0) {

            for (AthleteSplit split : athlete.getPoints()) {

                TableRow rowItem = populatePosition(split);
                if (rowItem != null) {
                    tableLayout.addView(rowItem, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    setTableColors(rowItem);
                }
            }
        } else {

            TableRow rowItem = populatePositionNC();

            tableLayout.addView(rowItem, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            setTableColors(rowItem);
        }

    }

    /**
     * The columns are the corrected name and the overall, category and gender positions, passed on
     * as the split returns them.
     */
    protected TableRow populatePosition(AthleteSplit split) {

        return populatePosition(
                correctSplitName(split.getSplit_name()),
                split.getOverallPosition(),
                split.getCategoryPosition(),
                split.getGenderPosition()
        );
    }

    private TableRow populatePositionNC() {

        return populatePosition(
                "-",
                "-",
                "-",
                "-");
    }

    protected TableRow populatePosition(String split, String overallPosition, String categoryPosition, String genderPosition) {
        TableRow rowItem = (TableRow) layoutInflater.inflate(R.layout.vr_item_table_ranking, tableLayout, false);

        TextView splitText = rowItem.findViewById(R.id.textViewSplitName);
        splitText.setText(split);

        TextView generalPos = rowItem.findViewById(R.id.textViewGeneralPos);
        generalPos.setText(overallPosition);

        TextView catPos = rowItem.findViewById(R.id.textViewCategoryPosition);
        catPos.setText(categoryPosition);

        TextView genPos = rowItem.findViewById(R.id.textViewGenderPosition);
        genPos.setText(genderPosition);
        return rowItem;
    }

    /**
     * A null name becomes an empty string; any other name goes through StringUtils.maxSize with a
     * limit of 10.
     */
    protected String correctSplitName(String splitName) {

        if (splitName == null) {
            return "";
        }

        return StringUtils.maxSize(splitName, 10, true);
    }

    public void setOnVideoRepeatClickListener(OnVideoRepeatClickListener onVideoRepeatClickListener) {

        this.onVideoRepeatClickListener = onVideoRepeatClickListener;
    }
}
