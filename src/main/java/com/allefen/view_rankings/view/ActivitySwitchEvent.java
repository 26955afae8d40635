/*
 * Screen that lists the events of one race so the user can switch to another event, and returns
 * the choice to its caller through result extras. init() injects the services, shows the change
 * control only for grouped races, and loads the race by id and language. populate() then fills the
 * title and the list. Only some events are listed, but a tap is mapped back to the event's index
 * in the full list. There are three exits: picking an event returns RESULT_OK, while close, back
 * and change return RESULT_CANCELED with different flags.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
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
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.EventListAdapter;
import com.allefen.view_rankings.service.AnalyticsService;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vr_activity_switch_event")
public class ActivitySwitchEvent extends AppCompatActivity {

    /**
     * Each result key holds an int flag, 1 or 0, that tells the caller which action ended the
     * screen.
     */
    public static final String EXTRA_CHANGE_EVENT = "activitySwitchEvent:changeEvent";
    public static final String EXTRA_CHANGE_RACE = "activitySwitchEvent:changeRace";
    public static final String EXTRA_EVENT_POS = "activitySwitchEvent:changePos";

    @Extra
    protected String raceId;
    @Extra
    protected String racesGroup;
    @Extra
    protected Boolean hasGroup;
    @Extra
    protected Integer currentEvent;

    @ViewById
    protected TextView textViewTitle;
    @ViewById
    protected RecyclerView recyclerview;
    @ViewById
    protected TextView list_empty;
    @ViewById
    protected TextView change;

    @Inject
    protected RaceService raceService;
    @Inject
    protected AnalyticsService analyticsService;

    @AfterViews
    protected void init(){
        // Must run before raceService and analyticsService are used below, since both are filled
        // only by this call.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);

        // INVISIBLE hides the change control but keeps its space in the layout.
        change.setVisibility(isRaceGroup() ? View.VISIBLE : View.INVISIBLE);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        raceService.getRace(raceId, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {

            @Override
            public void onSuccess(RaceResponse response) {
                // A reply with no data is routed to onFailure, so the toast appears and the screen
                // closes just as on a network error.
                if (response == null || response.getData() == null){
                    onFailure(null, 0);
                    return;
                }

                populate(response.getData());
            }

            @Override
            public void onFailure(String messageError, int code) {
                showError(R.string.vr_error_loading, true);
            }

        });

        // Logged when init() runs, whatever the outcome of the race request.
        analyticsService.screenRankingEventChanger(this);
    }

    private boolean isRaceGroup(){
        // A null hasGroup counts as false. For example, hasGroup null with a non-empty racesGroup
        // still gives true.
        return Boolean.TRUE.equals(hasGroup) || (!StringUtils.isEmpty(racesGroup));
    }

    @UiThread
    protected void populate(Race race){
        // The race reply can arrive after the user has left, so nothing is touched on a finishing
        // or destroyed activity.
        if (isDestroyed() || isFinishing()){
            return;
        }

        textViewTitle.setText(race.getName());

        setAdapter(race.getEvents());
    }

    /**
     * Fills two parallel lists: indexList.get(k) is the position in eventList of
     * filteredList.get(k). For example, events 0 (no ranking), 1 (ranking, status 10) and 2
     * (ranking, status null) give filteredList [event 2] and indexList [2].
     */
    private void getEventLists(ArrayList<Event> eventList, ArrayList<Event> filteredList, ArrayList<Integer> indexList){
        // Both lists are cleared first, so a null eventList leaves them empty.
        filteredList.clear();
        indexList.clear();

        if (eventList != null){
            for (int i = 0; i < eventList.size(); i++) {
                Event event = eventList.get(i);

                // Only events with a ranking and a status other than 10 are listed
                if (event.hasRanking() && (event.getStatus() == null || event.getStatus() != 10)) {
                    filteredList.add(event);
                    indexList.add(i);
                }
            }

        }
    }

    @UiThread
    protected void setAdapter(final ArrayList<Event> eventList){
        final ArrayList<Event> filteredList = new ArrayList<>();
        final ArrayList<Integer> indexList = new ArrayList<>();

        getEventLists(eventList, filteredList, indexList);

        // The empty message depends on the full event list, not on the filtered one.
        if (eventList == null || eventList.size() == 0){
            list_empty.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        }
        else{
            recyclerview.setVisibility(View.VISIBLE);
            list_empty.setVisibility(View.GONE);
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.vr_layout_fall_down);
            recyclerview.setLayoutAnimation(controller);

            final EventListAdapter adapter = new EventListAdapter(filteredList, currentEvent);
            recyclerview.setAdapter(adapter);
            adapter.setOnItemClickListener(position -> {
                try {
                    // The tapped position counts rows in the filtered list. indexList turns it
                    // back into the event's position in the race's full list before it is
                    // returned.
                    pickedEvent(indexList.get(position), filteredList.get(position).getName());
                }
                catch (Exception ex){
                    //In case of error just close the activity
                    closeClicked();
                }
            });

            recyclerview.scheduleLayoutAnimation();
        }
    }

    @UiThread
    protected void showError(int message, boolean closeActivity){
        if (isDestroyed() || isFinishing()){
            return;
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        // With closeActivity false only the toast is shown, and the user stays on the screen.
        if (closeActivity){
            closeClicked();
        }
    }

    private void pickedEvent(int resource, String eventName){
        analyticsService.eventChange(eventName);
        // The result is the launching intent with the result extras added, so the original extras
        // also go back to the caller.
        Intent returns = getIntent();
        returns.putExtra(EXTRA_CHANGE_EVENT, 1);
        returns.putExtra(EXTRA_CHANGE_RACE, 0);
        // The position is the event's index in the race's full event list, taken from indexList.
        returns.putExtra(EXTRA_EVENT_POS, resource);
        setResult(Activity.RESULT_OK, returns);
        finish();
    }

    @Click
    protected void closeClicked(){
        Intent returns = getIntent();
        returns.putExtra(EXTRA_CHANGE_EVENT, 0);
        returns.putExtra(EXTRA_CHANGE_RACE, 0);
        // Both flags are 0, and no event position is added.
        setResult(Activity.RESULT_CANCELED, returns);
        finish();
    }

    @Click
    protected void changeClicked(){
        Intent returns = getIntent();
        returns.putExtra(EXTRA_CHANGE_EVENT, 0);
        // A race change is reported with RESULT_CANCELED, so the caller must check
        // EXTRA_CHANGE_RACE and not only the result code.
        returns.putExtra(EXTRA_CHANGE_RACE, 1);
        setResult(Activity.RESULT_CANCELED, returns);
        finish();
    }

    @Override
    public void onBackPressed(){
        // Back goes through closeClicked, so the caller always gets the same cancelled result as
        // from the close button.
        closeClicked();
    }
}
