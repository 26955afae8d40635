/*
 * Screen that hosts the athlete detail fragment and hands it the athlete's dorsal, event and race
 * taken from the launching intent once its views exist.
 */
package com.allefen.view_rankings.view;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.allefen.view_rankings.fragment.AthleteDetailFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(resName = "vr_activity_athlete_detail")
public class AthleteDetailActivity extends AppCompatActivity {

    @Extra
    protected String dorsal;

    @Extra
    protected String event;

    @Extra
    protected String race;

    @FragmentById
    protected Fragment athelteFragment;

    @AfterViews
    protected void init() {
        // The extras go on only when the layout's fragment is an AthleteDetailFragment. Any of the
        // three may be null if the intent did not carry it.
        if(athelteFragment != null && athelteFragment instanceof AthleteDetailFragment) {
            ((AthleteDetailFragment) athelteFragment).setAthlete(dorsal, event, race);
        }
    }
}
