/*
 * Shows one event of a virtual race. It fetches the race by raceId, picks the event whose id
 * equals eventId, then fetches race data by slug. For events with virtual mode 2 it asks the
 * server for a name used to find a matching map. Finally it fills the info, map and buttons on the
 * UI thread. Callers must call configure before load, and load only issues the request once init
 * has injected the services, since raceService is null before that. afterViewCreated defers work
 * until init has run, and the back and next actions are delegated to Runnables the caller sets.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.MapDetail;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.widget.ResultMap;
import com.allefen.view_virtual.view.widget.VVEventInfo;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vv_fragment_event_detail")
public class FragmentEventDetail extends Fragment {

    @ViewById
    protected View viewContent;

    @ViewById
    protected BannerView bannerView;

    @ViewById
    protected VVEventInfo eventInfo;

    @ViewById
    protected View progressBar;

    @ViewById
    protected ResultMap resultTrackMap;

    @ViewById
    protected View close;

    @ViewById
    protected View topToolbar;

    @ViewById
    protected TextView buttonGoToDeparture;

    @ViewById
    protected TextView buttonNext;

    @ViewById
    protected View viewDepartureSeparator, textViewNoMap;

    @Inject
    protected CVRaceService raceService;

    @Inject
    protected AssetsService assetsService;

    @Inject
    protected AppService appService;

    @Inject
    protected VirtualRacesService virtualRacesService;

    @Inject
    protected RaceService copRaceService;

    /**
     * appId, eventId, raceId and raceSlug are set only through configure and are passed as-is to
     * the race services.
     */
    protected String appId;

    protected String eventId;

    protected String raceId;

    protected String raceSlug;

    /**
     * In training mode, a failed race-data lookup still shows the event, and the next button's
     * visibility is left untouched.
     */
    protected boolean forTraining = false;

    private Runnable onBackRequested, onNextListener;

    /**
     * Set from a successful getRace response; getCurrentEvent searches its events.
     */
    private CVRace currentRace = null;

    /**
     * First point of the displayed route, read by the go-to-departure button; it stays null when
     * no route was shown.
     */
    private CVLatLng startPosition = null;

    private boolean viewCreated = false;

    /**
     * Holds at most one pending callback from afterViewCreated; a later call replaces an earlier
     * one.
     */
    private Runnable onAfterViewCreatedRunner;

    @AfterViews
    protected void init () {
        // Services are injected here rather than in onCreate, so every injected field is null
        // until the views are bound.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        // The Handler is bound to the looper of the thread running init.
        this.eventInfo.setHandler(new Handler());

        this.viewCreated = true;

        // The pending callback runs once and is cleared, so a repeated init will not run it again.
        if (this.onAfterViewCreatedRunner != null) {
            this.onAfterViewCreatedRunner.run();
            this.onAfterViewCreatedRunner = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only stores values; nothing is loaded until load is called. inscriptionMap is later wrapped
     * in an Inscription for the virtual-mode-2 server call.
     */
    public void configure (String appId, String eventId, String raceId, String raceSlug, boolean forTraining, HashMap<String, String> inscriptionMap) {
        this.appId = appId;
        this.eventId = eventId;
        this.raceId = raceId;
        this.raceSlug = raceSlug;
        this.forTraining = forTraining;
        this.inscriptionMap = inscriptionMap;
    }

    protected HashMap<String, String> inscriptionMap;

    public void load () {
        loadEvent();
    }

    private void loadMap (CVEvent event) {
        this.loadCopRace(event);
    }

    /**
     * race may be null, as in training mode when race data could not be fetched. In that case no
     * event matches, the map lookup throws, and the event keeps its own map.
     */
    private void calculateEvent (final CVEvent event, final DataRace race) {
        // Virtual mode 2: the event name is resolved by the server before looking up its map
        if (event != null && event.hasVirtualMode(2)) {
            this.virtualRacesService.calculateEvent(this.appId, this.raceSlug, event.getDistanceInMeters().floatValue(), event.getName(), new Inscription(this.inscriptionMap), new Point(), new UnifiedDefaultCallback<CalculatedEventResponse>() {
                @Override
                public void onResult(boolean success, CalculatedEventResponse calculatedEventResponse, String error, int code) {
                    // Uses the server's name only on success with non-empty data, otherwise the
                    // event's name. If both are empty, "_" is substituted so getCurrentEvent
                    // always gets a non-null name to compare.
                    String uniqueName = (success && calculatedEventResponse != null && calculatedEventResponse.getData() != null && calculatedEventResponse.getData().length() > 0) ? calculatedEventResponse.getData() : event.getName();
                    if (uniqueName == null || uniqueName.length() == 0) {
                        uniqueName = "_";
                    }
                    Event alleFenEvent = getCurrentEvent(race, uniqueName);
                    CVMap currentMap = null;
                    // A missing event or map detail surfaces here as an exception or a null
                    // result. It is logged and treated the same as no map.
                    try {
                        currentMap = MapUtils.toCVMap(getMapDetail(alleFenEvent).getPoints());
                    } catch (Exception e) {
                        Log.e(FragmentEventDetail.class.toString(), "No map, no matching event names", e);
                    }
                    // Falls back to the event's own map when nothing was resolved or the resolved
                    // route has zero points.
                    if (currentMap == null || currentMap.getRoute().size() == 0) {
                        currentMap = event.getMap();
                    }
                    event.setMap(currentMap);
                    populateEvent(event);
                }
            });
        } else {
            // Any other mode, or a null event, skips the server call and populates directly.
            this.populateEvent(event);
        }
    }

    /**
     * Returns the first map flagged main, or null when maps exist but none is flagged. With no
     * maps, it wraps event.getMap()'s points as a main map. A null event reaches that branch and
     * throws NullPointerException, which calculateEvent catches.
     */
    private MapDetail getMapDetail (Event event) throws NullPointerException {
        if (event != null && event.getMaps() != null && event.getMaps().size() > 0) {
            for (MapDetail mapDetail : event.getMaps()) {
                if (Boolean.TRUE.equals(mapDetail.getMain())) {
                    return mapDetail;
                }
            }
        } else {
            MapDetail mapDetail = new MapDetail();
            mapDetail.setPoints(event.getMap().getPoints());
            mapDetail.setMain(true);
            return mapDetail;
        }
        return null;
    }

    /**
     * Returns the first event whose name matches ignoring case, or null when race or its events
     * are null or nothing matches. eventName must be non-null.
     */
    private Event getCurrentEvent (DataRace race, String eventName) {
        Event alleFenEvent = null;
        if (race != null && race.getEvents() != null) {
            for (Event ev : race.getEvents()) {
                String alleFenEventName = ev.getName();
                if (eventName.equalsIgnoreCase(alleFenEventName)) {
                    alleFenEvent = ev;
                    break;
                }
            }
        }
        return alleFenEvent;
    }

    /**
     * Only a successful, non-null race with valid data passes its data on. Otherwise training mode
     * continues without race data, while a normal view fails and leaves.
     */
    private void loadCopRace (final CVEvent event) {
        this.copRaceService.get(this.raceSlug, new UnifiedDefaultCallback<Race>() {
            @Override
            public void onResult(boolean success, Race race, String error, int code) {
                if (success && race != null && race.hasValidData()) {
                    calculateEvent(event, race.getDataRace());
                } else {
                    if (forTraining) {
                        calculateEvent(event, null);
                    } else {
                        failAndExit();
                    }
                }
            }
        });
    }

    /**
     * Hides the content and shows progress first. No request is made when services are not yet
     * injected or the fragment has no context, leaving progress showing.
     */
    private void loadEvent() {

        if (this.viewContent != null) {
            this.viewContent.setVisibility(View.GONE);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }

        if (this.raceService != null && this.getContext() != null) {
            // The display_language resource string is sent so the race is returned in the app's
            // current language.
            this.raceService.getRace(this.raceId, this.getString(R.string.display_language), new DefaultCallback<CVRaceResponse>() {
                @Override
                public void onSuccess(CVRaceResponse cvRaceResponse) {
                    if (cvRaceResponse != null && cvRaceResponse.isOk(true)) {
                        currentRace = cvRaceResponse.getData();
                        CVEvent event = getCurrentEvent();
                        if (event != null) {
                            loadMap(event);
                        } else {
                            // A race without the configured event is handled like a failed
                            // request, through onFailure and then failAndExit.
                            this.onFailure(null, 0);
                        }
                    } else {
                        this.onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String error, int code) {
                    failAndExit();
                }
            });
        }
    }

    /**
     * Compares event ids with equals, so each event must have a non-null id. Returns null before
     * the race has loaded or when eventId is unset.
     */
    public CVEvent getCurrentEvent () {
        if (this.currentRace != null && this.currentRace.getEvents() != null && this.eventId != null) {
            for (CVEvent event : this.currentRace.getEvents()) {
                if (event.getId().equals(this.eventId)) {
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * The toast is shown only while attached, but the back request runs regardless and does
     * nothing if no listener is set.
     */
    @UiThread
    protected void failAndExit () {
        if (this.getContext() != null) {
            Toast.makeText(this.getContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }

        this.onBackPressed();
    }

    /**
     * Returns early if the fragment is detached or being removed by the time the UI-thread task
     * runs.
     */
    @UiThread
    protected void populateEvent (CVEvent event) {
        if (this.isDetached() || this.isRemoving()) {
            return;
        }

        this.viewContent.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);

        if (event != null) {
            // Event info is bound with the second flag true outside training and the third true in
            // training.
            this.eventInfo.bind(event, !this.forTraining, this.forTraining);

            // A non-empty route shows the map and the departure button; otherwise the no-map text
            // replaces them.
            if (event.getMap() != null && event.getMap().getRoute() != null && event.getMap().getRoute().size() != 0) {
                this.textViewNoMap.setVisibility(View.GONE);
                this.resultTrackMap.setVisibility(View.VISIBLE);
                this.buttonGoToDeparture.setVisibility(View.VISIBLE);
                this.viewDepartureSeparator.setVisibility(View.VISIBLE);

                List<LatLng> latLngs = MapUtils.toLatLng(event.getMap());

                this.resultTrackMap.populateMap(this.getChildFragmentManager(), latLngs);

                if (event.getMap() != null && event.getMap().getRoute().size() > 0) {
                    // The first route point becomes the navigation target, cast to CVLatLng.
                    this.startPosition = (CVLatLng) event.getMap().getRoute().get(0);
                }

            } else {
                this.textViewNoMap.setVisibility(View.VISIBLE);
                this.resultTrackMap.setVisibility(View.GONE);
                this.buttonGoToDeparture.setVisibility(View.GONE);
                this.viewDepartureSeparator.setVisibility(View.GONE);
            }

            // Outside training, next is visible only for an event that has started and not
            // finished. Finished events are checked first, so they hide it even if also started.
            if (!this.forTraining) {
                if (event.isFinished()) {
                    this.buttonNext.setVisibility(View.GONE);
                } else if (event.isStarted()) {
                    this.buttonNext.setVisibility(View.VISIBLE);
                } else {
                    this.buttonNext.setVisibility(View.GONE);
                }
            }
        }
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    private void onBackPressed () {
        if (this.onBackRequested != null) {
            this.onBackRequested.run();
        }
    }

    @Override
    public void onDestroy() {
        if (this.resultTrackMap != null) {
            // The map widget is released before super.onDestroy, and only if its view is still
            // bound.
            this.resultTrackMap.release();
        }
        super.onDestroy();
    }

    @Click
    protected void buttonGoToDepartureClicked() {
        try {
            // Builds a Google Maps navigation URI in walking mode to the start point, e.g.
            // q=lat,lng, and restricts it to the Maps package. A null startPosition or a missing
            // Maps app throws, and the empty catch makes the tap do nothing.
            Uri gmmIntentUri = Uri.parse("google.navigation:mode=w&q=" + this.startPosition.getLat() + "," + this.startPosition.getLng());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception e) {
        }
    }

    @Click
    protected void buttonNextClicked() {
        if (this.onNextListener != null) {
            this.onNextListener.run();
        }
    }

    public void setOnBackRequestedListener (Runnable onBackRequested) {
        this.onBackRequested = onBackRequested;
    }

    public void setOnNextListener (Runnable onNextListener) {
        this.onNextListener = onNextListener;
    }

    public void hideBackButton () {
        if (this.topToolbar != null) {
            this.topToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs immediately once init has set viewCreated; otherwise stores the runnable for init,
     * replacing any earlier pending one.
     */
    public void afterViewCreated (Runnable runnable) {
        if (this.viewCreated) {
            runnable.run();
        } else {
            this.onAfterViewCreatedRunner = runnable;
        }
    }
}
