/*
 * Variant of the basic athlete table with its own layout and its own times header,
 * vr_header_table_times_non_competitive, whose video cell is hidden when no split has a video.
 */
package com.allefen.view_rankings.fragment;

import android.view.View;

import com.allefen.view_rankings.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(resName = "vr_fragment_athlete_data_non_competitive")
public class AthleteDataNonCompetitiveFragment extends AthleteDataBasicFragment {

    @AfterViews
    @Override
    protected void init() {

        // The switch is hidden before super.init builds the table; populateTimes then sets its
        // visibility again from isRaceCompetitive.
        switch_button.setVisibility(View.GONE);

        super.init();
    }

    @Override
    protected void populateTimesHeader(boolean hasSplitWithVideo) {

        View rowHeader = layoutInflater.inflate(R.layout.vr_header_table_times_non_competitive, tableLayout, false);

        if (!hasSplitWithVideo) {

            View videoHead = rowHeader.findViewById(R.id.video);
            videoHead.setVisibility(View.GONE);
        }

        tableLayout.addView(rowHeader);
    }
}
