/*
 * Variant of the basic athlete table that leaves the last split out of both the times and
 * positions tables, under its own times header. Where the basic table shows net time, it shows the
 * split's leg time. Returning null from the row hooks is what skips the split; the base class then
 * neither adds nor stripes that row.
 */
package com.allefen.view_rankings.fragment;

import android.view.View;
import android.widget.TableRow;

import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.view_rankings.R;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "vr_fragment_athlete_data_basic")
public class AthleteDataMultiDisciplineFragment extends AthleteDataBasicFragment {

    /**
     * Matches by split id against the last entry of athlete.getPoints(). With three splits only
     * the third is skipped. With a single split the table has only a header and divider, since the
     * list is not empty and so no dash row is added.
     */
    private boolean isLastAthleteSplit(AthleteSplit split) {

        if (athlete.getPoints() != null && athlete.getPoints().size() > 0) {

            String lastSplitId = athlete.getPoints().get(athlete.getPoints().size() - 1).getSplit_id();

            if (split.getSplit_id().equals(lastSplitId)) {

                return true;
            }
        }

        return false;
    }

    @Override
    protected TableRow populateTime(AthleteSplit split, boolean hasVideo) {

        if (isLastAthleteSplit(split)) {
            return null;
        }

        return super.populateTime(
                split,
                correctSplitName(split.getSplit_name()),
                split.getSplitTime(),
                split.getSplitTimeLeg(),
                split.getAverage(),
                hasVideoRepeat(split),
                hasVideo);
    }

    @Override
    protected TableRow populatePosition(AthleteSplit split) {

        if (isLastAthleteSplit(split)) {
            return null;
        }

        return super.populatePosition(split);
    }

    @Override
    protected void populateTimesHeader(boolean hasSplitWithVideo) {

        View rowHeader = layoutInflater.inflate(R.layout.vr_header_table_times_multidiscipline, tableLayout, false);

        if (!hasSplitWithVideo) {

            View videoHead = rowHeader.findViewById(R.id.video);
            videoHead.setVisibility(View.GONE);
        }

        tableLayout.addView(rowHeader);
    }
}
