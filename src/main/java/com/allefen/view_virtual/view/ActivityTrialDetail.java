/*
 * Hosts a FragmentEventDetail, passes it the values the activity was launched with, and reports
 * the fragment's "next" action back to the caller as a result.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_virtual.view.fragment.FragmentEventDetail;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(resName = "vv_activity_trial_detail")
public class ActivityTrialDetail extends AppCompatActivity {

    /**
     * Keys of the result intent built in onNext. They differ from the launch extra names, which
     * match the field names below.
     */
    public static final String EXTRA_EVENT_ID = "activitytrialdetail:eventId";
    public static final String EXTRA_GO = "activitytrialdetail:go";

    @Extra
    protected String appId;
    @Extra
    protected String eventId;
    @Extra
    protected String raceId;
    @Extra
    protected String raceSlug;
    /**
     * Stays false when the launch intent carries no forTraining extra.
     */
    @Extra
    protected boolean forTraining = false;
    @Extra
    protected HashMap<String, String> inscriptionMap;

    @FragmentById
    protected FragmentEventDetail fragmentEventDetail;

    @AfterViews
    protected void init() {
        // Listeners are registered before configure and load, so the fragment can already reach
        // them once loading begins.
        fragmentEventDetail.setOnBackRequestedListener(this::onBackPressed);
        fragmentEventDetail.setOnNextListener(this::onNext);
        fragmentEventDetail.configure(appId, eventId, raceId, raceSlug, forTraining, inscriptionMap);
        // Loading is deferred until the fragment reports that its view exists, so it does not
        // start before the fragment has a view to fill.
        fragmentEventDetail.afterViewCreated(() -> fragmentEventDetail.load());
    }

    /**
     * Returns RESULT_OK with the go flag set to true and the current eventId, then closes. For
     * example, if eventId was "e1", the caller reads true under EXTRA_GO and "e1" under
     * EXTRA_EVENT_ID.
     */
    private void onNext() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_GO, true);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        setResult(RESULT_OK, intent);
        finish();
    }

}
