/*
 * Lets the user pick an event of a race, or ask to switch race, and returns the choice to the
 * launching activity as a result. After AndroidAnnotations binds the views, init injects the
 * Dagger services, loads the race by raceId and fills the list, or shows a toast and closes when
 * loading fails or the race lacks valid data. Each exit path writes EXTRA_CHANGE_EVENT and
 * EXTRA_CHANGE_RACE as 0 or 1 flags onto the launching intent and passes it to setResult before
 * finishing; back press takes the close path.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.EventListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vl_activity_switch_event")
public class ActivitySwitchEvent extends AppCompatActivity {

    /**
     * Result keys; the caller reads these 1 or 0 flags and, for a picked event, its list position.
     */
    public static final String EXTRA_CHANGE_EVENT = "activitySwitchEvent:changeEvent";
    public static final String EXTRA_CHANGE_RACE = "activitySwitchEvent:changeRace";
    public static final String EXTRA_EVENT_POS = "activitySwitchEvent:changePos";

    @Inject protected RaceService raceService;
    @Inject protected AnalyticsService analyticsService;
    @ViewById protected TextView textViewTitle;
    @ViewById protected RecyclerView recyclerview;
    @ViewById protected TextView list_empty;
    @ViewById protected TextView change;

    /**
     * Race id to load; filled from the launch extras before init runs.
     */
    @Extra protected String raceId;

    @AfterViews
    protected void init(){
        // Dagger injection happens here rather than in onCreate, so raceService and
        // analyticsService are null until init runs.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        // INVISIBLE rather than GONE keeps the button's space in the layout when no race group is
        // set.
        change.setVisibility(StringUtils.isEmpty(Constants.RACE.RACES_GROUP) ? View.INVISIBLE : View.VISIBLE);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        raceService.get(raceId, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                // A null race or one whose hasValidData is false goes through onFailure, so both
                // cases end in the same toast-and-close path.
                if (race != null && race.hasValidData()) {
                    populate(race.getDataRace());
                }
                else onFailure(null, 0);
            }

            @Override
            public void onFailure(String error, int code) {
                showError(R.string.error_occurred, true);
            }
        });

        analyticsService.screenLiveEvent(this);
    }

    private void populate(DataRace race) {
        textViewTitle.setText(race.getName());
        setAdapter(race.getEvents());
    }

    private void setAdapter(ArrayList<Event> eventList) {
        // A null or empty list shows the empty text, hides the list and skips adapter setup.
        if (eventList == null || eventList.size() == 0) {
            list_empty.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            return;
        }

        recyclerview.setVisibility(View.VISIBLE);
        list_empty.setVisibility(View.GONE);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.vl_layout_fall_down);
        recyclerview.setLayoutAnimation(controller);

        // GlobalVariables.posEvent is passed to the adapter together with the list; how it is used
        // lives in EventListAdapter.
        EventListAdapter adapter = new EventListAdapter(eventList, GlobalVariables.posEvent);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> ActivitySwitchEvent.this.pickedEvent(position));
        // Run after the adapter is set so the fall-down animation plays over the new rows.
        recyclerview.scheduleLayoutAnimation();
    }

    @UiThread
    protected void showError(int message, boolean finish) {
        // The call reaches the main thread later, so the activity may already be ending; the check
        // avoids showing a toast on, or closing, an activity that is going away.
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            if (finish) closeClicked();
        }
    }

    private void pickedEvent(int position) {
        // Reuses the launching intent, so the result also carries its original extras such as
        // raceId next to the new flags; picking row 3 returns RESULT_OK with change-event 1,
        // change-race 0 and position 3.
        Intent intent = getIntent();
        intent.putExtra(EXTRA_CHANGE_EVENT, 1);
        intent.putExtra(EXTRA_CHANGE_RACE, 0);
        intent.putExtra(EXTRA_EVENT_POS, position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Click
    protected void closeClicked(){
        Intent intent = getIntent();
        intent.putExtra(EXTRA_CHANGE_EVENT, 0);
        intent.putExtra(EXTRA_CHANGE_RACE, 0);
        setResult(RESULT_CANCELED, intent);
        finish();
        // Called after finish so the activity leaves with these transitions instead of the
        // default.
        overridePendingTransition(R.anim.vl_fade_in, R.anim.vl_exit_bottom);
    }

    @Click
    protected void changeClicked() {
        Intent intent = getIntent();
        intent.putExtra(EXTRA_CHANGE_EVENT, 0);
        intent.putExtra(EXTRA_CHANGE_RACE, 1);
        // Switching race is reported as RESULT_CANCELED with change-race 1, so the caller must
        // read the flag rather than the result code.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        closeClicked();
    }
}
