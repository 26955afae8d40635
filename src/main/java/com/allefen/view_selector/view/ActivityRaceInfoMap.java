/*
 * Shows a list of coordinates on a full-screen map under a title. init sets the header text,
 * builds a RaceInfoMapFull, adds it to the main layout so it fills it, hands it the support
 * fragment manager and then passes it the points from the content extra; the close view finishes
 * the activity.
 */
package com.allefen.view_selector.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.view_selector.view.widget.RaceInfoMapFull;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vs_activity_race_info_map")
public class ActivityRaceInfoMap extends AppCompatActivity {
    private RaceInfoMapFull raceInfoMapFull;

    @ViewById
    protected LinearLayout mainLayout;

    @ViewById
    protected TextView textViewTitle;

    @Extra
    protected String title;

    /**
     * The points to draw come from the intent extra of this name.
     */
    @Extra
    protected ArrayList<LatLng> content;

    @AfterViews
    protected void init() {
        textViewTitle.setText(title);

        // The map widget is created in code and appended as the last child of mainLayout, so it
        // appears below whatever the layout already holds.
        raceInfoMapFull = new RaceInfoMapFull(this);
        mainLayout.addView(raceInfoMapFull);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        raceInfoMapFull.setLayoutParams(layoutParams);
        // The fragment manager is set before the points, so the widget already has it when
        // setPoints runs.
        raceInfoMapFull.setFragmentManager(getSupportFragmentManager());
        raceInfoMapFull.setPoints(content);
    }

    @Click
    protected void closeClicked() {
        finish();
    }
}
