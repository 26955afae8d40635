/*
 * Shows an elevation chart for the current race event and moves a marker along it for each
 * followed athlete who is running. Once the views are bound, getElevations injects the services,
 * loads the race and passes it to the chart, then getFollowing loads the subscription, filters the
 * athletes and opens one socket subscription per charted athlete. Socket notifications and a
 * 5-second timer both go through getAthlete or updateHighLightAthlete, which turn a distance along
 * the course into a chart index. mRace and the two athlete lists are shared state filled by these
 * callbacks. The timer starts on resume once the race is loaded and stops on pause, and onDestroy
 * removes the socket listeners.
 */
package com.allefen.view_live.view;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.ElevationCustomView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(resName = "vl_fragment_graph_elevation")
public class FragmentGraphElevation extends Fragment {

    @Inject
    protected SocketService socketService;

    @Inject
    protected IMapService mapService;

    @Inject
    RaceService raceService;

    @Inject
    AthleteService athleteService;

    @Inject
    SubscriptionService subscriptionService;

    @Pref
    CopernicoPrefs_ myPrefs;

    /**
     * Bound by field name from the layout before getElevations runs, but still null-checked in
     * callbacks that may arrive after the view is gone.
     */
    @ViewById
    protected ElevationCustomView elevationGraph;

    /**
     * Null until raceService returns valid data; every distance and chart-index calculation reads
     * the event at GlobalVariables.posEvent from it.
     */
    private DataRace mRace;

    /**
     * Followed running athletes of the current event that get a marker; kept empty when the event
     * distance is not positive. getAthlete replaces entries in place by id.
     */
    private ArrayList<DataAthlete> athletesInRace;

    /**
     * Followed running athletes of the current event, handed to the chart as marker info and used
     * in onDestroy to remove socket listeners.
     */
    private ArrayList<DataAthlete> followingAthletes;

    //Timer that periodically refreshes the athletes' positions in the chart
    private Timer timerAthletes = null;

    /**
     * Start subscription to movements of an id athlete and get the initial point
     */
    private void subscribeSocketAthleteId(String idAthlete) {
        // Fetches the athlete once right away so its marker is placed before the first socket
        // notification arrives.
        getAthlete(idAthlete);
        socketService.subscribeAthlete(GlobalVariables.race, idAthlete, onAthleteSubscription);
    }


    /**
     * Callback for athlete subscription updates
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = (idAthlete) -> {
        // The listener receives only an id, so full athlete data is fetched again on each
        // notification.
        getAthlete(idAthlete);
    };


    // Unsubscribe socket from data updates of the athletes in asParam
    protected void unsubscribeAthletes(ArrayList<DataAthlete> asParam) {
        // Passes the same onAthleteSubscription instance that was used when subscribing, so each
        // listener can be matched and removed.
        if (asParam != null) {
            for (DataAthlete dataAthlete : asParam) {
                if (dataAthlete != null) {
                    socketService.unsubscribeAthlete(GlobalVariables.race, String.valueOf(dataAthlete.getId()), onAthleteSubscription);
                }
            }
        }
    }

    /**
     * Callbacks may arrive after the fragment is hidden, so results are dropped unless it is
     * visible; failures are ignored and the marker keeps its last position.
     */
    private void getAthlete(String idAthlete) {
        athleteService.getAthlete(GlobalVariables.race, idAthlete, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete data) {
                if (!isVisible()) {
                    return;
                }
                //Update Athlete in the list
                for (int i = 0; i < athletesInRace.size(); i++) {
                    // Only the first entry with a matching id is replaced; an athlete not in the
                    // list is still drawn but not stored.
                    if (athletesInRace.get(i).getId().equals(data.getData().getId())) {
                        athletesInRace.set(i, data.getData());
                        break;
                    }
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> updateHighLightAthlete(data.getData()));
                }
            }

            @Override
            public void onFailure(String errorMessage, int statusCode) {
            }
        });
    }

    /**
     * Asks the map service how far along the course the athlete is, then moves its marker on the
     * UI thread.
     */
    private void updateHighLightAthlete(DataAthlete dataAthlete) {
        if (dataAthlete != null && getActivity() != null) {
            mapService.getCurrentDistanceOfAthleteFollowed(dataAthlete.getId(), GlobalVariables.event, new DefaultCallback<Double>() {
                @Override
                public void onSuccess(Double data) {
                    if (elevationGraph != null) {
                        Double nearestDistance = data;
                        // Caps the distance at the event length so the index cannot pass the end
                        // of the profile; 21.5 on a 21.1 event becomes 21.1, i.e. 100 percent.
                        if (data != null && data > mRace.getEvents().get(GlobalVariables.posEvent).getDistance()) {
                            nearestDistance = mRace.getEvents().get(GlobalVariables.posEvent).getDistance();
                        }
                        Double finalNearestDistance = nearestDistance;
                        getActivity().runOnUiThread(() -> {
                            if (elevationGraph != null) {
                                // The marker is shown only when the event enables markers, the
                                // status is exactly "running" and a distance was returned; a null
                                // distance also gives index -1.
                                elevationGraph.updateAthletePosition(dataAthlete.getId(), getChartPositionOf(finalNearestDistance), mRace.getEvents().get(GlobalVariables.posEvent).getShowMarkers() &&
                                        "running".equals(dataAthlete.getStatus()) && finalNearestDistance != null);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String errorMessage, int statusCode) {
                    Log.e(FragmentGraphElevation.class.toString(), "Error setting athlete distance");
                }
            });
        }
    }

    /**
     * Simulate movement of athlete every 5 seconds moving the beacon to the current point
     */
    private void simulateMovementAthlete() {
        //Just one Timer updating athletes
        if (timerAthletes != null) {
            // Cancelling the old timer keeps a single timer running when onResume and the race
            // callback both call this.
            timerAthletes.cancel();
        }
        timerAthletes = new Timer("FragmentGraphElevation::Timer");
        // Runs immediately and then every 5000 ms on the Timer's own thread; onPause cancels it.
        timerAthletes.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                //only if visible show in graph
                if (isVisible()) {
                    // Views may only be touched on the main thread, so the work is posted there;
                    // exceptions are swallowed so one bad update cannot crash the UI.
                    getActivity().runOnUiThread(() -> {
                        try {
                            if (getActivity() != null && !getActivity().isDestroyed()) {
                                // Re-reads every charted athlete's distance on each tick, in
                                // addition to the socket-driven updates.
                                for (DataAthlete athlete : athletesInRace) {
                                    updateHighLightAthlete(athlete);
                                }
                                elevationGraph.invalidate();
                            }
                        } catch (Exception ignored) {
                        }
                    });
                }
            }

        }, 0, 5000);
    }

    @AfterViews
    void getElevations() {
        // The @Inject services stay null until this runs, so it must come before the raceService
        // call below.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        if(elevationGraph != null && GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())){
            elevationGraph.setGraphColor(GlobalVariables.appAssets.getPrimaryColor());
        }

        // Invalid data, a missing activity or a destroyed activity falls through to onFailure,
        // which shows a toast.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                //Check response
                if (race != null && race.hasValidData() && getActivity() != null && !getActivity().isDestroyed()) {
                    mRace = race.getDataRace();
                    // Both lists are created before getFollowing because later callbacks iterate
                    // athletesInRace and would fail on null.
                    followingAthletes = new ArrayList<>();
                    athletesInRace = new ArrayList<>();
                    if(getActivity() != null && !isDetached()) {
                        getActivity().runOnUiThread(() -> {
                            if (elevationGraph != null && !isDetached()) {
                                elevationGraph.setRaceAndEvent(race, GlobalVariables.posEvent);
                            }
                        });
                    }
                    //get following athletes
                    getFollowing();
                    // If the fragment is not yet resumed, onResume starts the timer later because
                    // mRace is now set.
                    if (isResumed()) {
                        simulateMovementAthlete();
                    }
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int statusCode) {
                if(getActivity() != null){
                    getActivity().runOnUiThread(() -> {
                        if(getActivity() != null) {
                            Toast.makeText(getContext(), com.allefen.view_live.R.string.error_occurred, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void getFollowing() {
        // Uses the subscription id stored in preferences to find which athletes the user follows
        // for this race and event.
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse data) {
                try {
                    if (!isVisible()) {
                        return;
                    }
                    //Creating arrayList of running athletes following
                    followingAthletes = createArrayFollowingAthletesRunning(data.getData());
                    //subscribe for updates of every athlete registered
                    for (int i = 0; i < athletesInRace.size(); i++) {
                        // Only athletes that get a marker are subscribed;
                        // createArrayFollowingAthletesRunning has just rebuilt athletesInRace.
                        subscribeSocketAthleteId(String.valueOf(athletesInRace.get(i).getId()));
                    }

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            if (getContext() != null) {
                                try {
                                    // Gives the chart the athlete list, the athlete service and
                                    // the marker layout it uses to draw each followed athlete.
                                    elevationGraph.setAthleteInfo(followingAthletes, athleteService, R.layout.vl_marker_athlete);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage, int statusCode) {
                // An empty list lets onDestroy iterate without unsubscribing anything.
                followingAthletes = new ArrayList<>();
            }
        });
    }

    /**
     * Returns the list of followed athletes that are running
     */
    private ArrayList<DataAthlete> createArrayFollowingAthletesRunning(ArrayList<DataAthlete> allFolAth) {
        ArrayList<DataAthlete> followingArray = new ArrayList<>();
        // Side effect: athletesInRace is rebuilt here and, like the returned list, holds only
        // running athletes of GlobalVariables.event.
        athletesInRace = new ArrayList<>();

        if (allFolAth != null) {
            for (DataAthlete followingAthlete : allFolAth) {
                if ("running".equals(followingAthlete.getStatus().toLowerCase()) && followingAthlete.getEvent().equals(GlobalVariables.event)) {
                    //Only add to active ones in graph if the event has a distance
                    if (0 < mRace.getEvents().get(GlobalVariables.posEvent).getDistance()) {
                        // With a zero event distance, getChartPositionOf would divide by zero, so
                        // such athletes are listed but get no marker.
                        athletesInRace.add(followingAthlete);
                    }
                    followingArray.add(followingAthlete);
                }
            }
        }

        return followingArray;
    }

    /**
     * The generated subclass posts this call to the main thread, so it can be called from any
     * thread.
     */
    @UiThread
    protected void invalidateGraph() {
        try {
            elevationGraph.invalidate();
        } catch (Exception ex) {
            Log.e(getClass().toString(), "Error invalidating graph");
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts tracking after a pause, but only once the race has loaded; before that,
        // getElevations starts the timer.
        if (mRace != null) {
            simulateMovementAthlete();
        }
    }

    private int getChartPositionOf(Double distance) {
        int selectedPosition = -1;
        if (distance != null) {
            // Maps a distance to an index in the elevation samples by percentage: 5.0 on a 20.0
            // event gives 25 percent, and with 400 samples round(4.0 × 25) gives index 100.
            int porcentage = (int) Math.round((distance * 100) / mRace.getEvents().get(GlobalVariables.posEvent).getDistance());

            selectedPosition = Math.round((mRace.getEvents().get(GlobalVariables.posEvent).getMap().getElevations().size() / 100f) * porcentage);
        }

        return selectedPosition;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (timerAthletes != null) {
            // purge drops the cancelled tasks from the timer's queue; a new timer is built on
            // resume.
            timerAthletes.cancel();
            timerAthletes.purge();
        }
    }


    /**
     * followingAthletes contains every athlete in athletesInRace, so every socket subscription
     * made in getFollowing has its listener removed here.
     */
    @Override
    public void onDestroy() {
        //Remove all listeners
        unsubscribeAthletes(followingAthletes);

        super.onDestroy();
    }

}
