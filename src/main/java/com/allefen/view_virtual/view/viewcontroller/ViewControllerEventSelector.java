/*
 * Drives an event-selection screen for one virtual race, reporting every outcome through
 * ViewListener. configure and setViewListener must run before init. init shows the inscription,
 * loads the race, may validate the inscription against the race form, then loads the DataRace
 * model. It then lists events or shows one fixed event, reports the workout count and starts the
 * banner. Picking an event runs navigateToEvent, the geo prompt, the battery prompt and then
 * startTracking, which resolves a map and hands a tracking payload to CVTrackingService. The
 * fields hold all state between these async steps and are saved to and restored from a Bundle.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.MapDetail;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.race.CVRaceStatus;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.utils.ViewInstanceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.androidannotations.annotations.EBean;

@EBean
public abstract class ViewControllerEventSelector {

    //region LAYER
    ///Attributes
    private final String lang;
    /**
     * Taken from the loaded CVRace and reused for the DataRace lookup, the banner, the workout
     * count and the tracking payload, so it is null until loadSMRace succeeds.
     */
    private String raceSlug;
    protected String raceId;
    private String appId;
    private String eventId;
    private String eventName;
    private String eventDistance;
    /**
     * When true, validateInscription skips the server check and goes straight to loadCopRace.
     */
    private boolean inscriptionInjected;
    /**
     * Starts as the map given to configure; after a successful validation it points to the
     * validated CVInscription, so checkWorkouts then sends validated values.
     */
    private HashMap<String, String> inscriptionMap;
    private CVInscription inscription;
    /**
     * Set only by navigateToEvent, and read by startTracking and generateTrackingPayload, which
     * dereference it.
     */
    private CVEvent goEvent;

    private CVRace currentRace;
    /**
     * Stays null when the RaceService lookup fails; startTracking then falls back to goEvent's own
     * map.
     */
    private DataRace copRace;
    //endregion

    //region DEPENDENCIES
    @Inject
    protected RaceService copRaceService;
    @Inject
    protected CVRaceService raceService;
    @Inject
    protected CVInscriptionService inscriptionService;
    @Inject
    protected CVTrackingService trackingService;
    @Inject
    protected VirtualRacesService virtualRacesService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected AppService appService;
    //endregion

    //region LISTENER
    protected ViewListener viewListener;

    /**
     * Callbacks into the screen; every async step below ends by calling one or more of these.
     */
    public interface ViewListener {
        void openEventDetail(CVEvent cvEvent);

        void openCountDown(CVEvent finalEvent);

        void populateEvents(List<CVEvent> eventsAvailable, List<CVEvent> eventsClosed);

        void onLoadingEvents();

        void openProfile();

        void populateRace(String name);

        void failAndExit();

        void populateFixedEvent(CVEvent singleVirtualEvent);

        void populateInscription(String fullName, String dorsal);

        void checkWorkouts(int size);

        void openTracking();

        void initBanner(AppService appService, AssetsService assetsService, String raceSlug);

        void openGeoPermissions();

        void openBatteryPermissions();

        void showModalTrainings();
    }

    public void setViewListener(ViewListener listener) {
        this.viewListener = listener;
    }
    //endregion

    public ViewControllerEventSelector(Context context) {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        lang = context.getString(R.string.display_language);
    }

    /**
     * populateInscription runs synchronously and does not stop loadSMRace from being called
     * afterwards.
     */
    public void init() {
        populateInscription();
        loadSMRace();
    }

    //region INSCRIPTION
    private void populateInscription() {
        // inscription is built by configure or by onRestoreInstanceState, so it is null only when
        // neither has run.
        if (inscription == null) {
            viewListener.failAndExit();
            return;
        }
        viewListener.populateInscription(inscription.fullName(), inscription.getDorsal());
    }
    //endregion


    //region SM RACE BEGIN REGION
    private void loadSMRace() {
        raceService.getRace(raceId, lang, new DefaultCallback<CVRaceResponse>() {
            @Override
            public void onSuccess(CVRaceResponse response) {
                // A null or not-ok response goes through onFailure, which ends the screen with
                // failAndExit.
                if (response == null || !response.isOk(true)) {
                    onFailure(null, 0);
                    return;
                }

                CVRace race = response.getData();
                raceSlug = race.getSlug();
                currentRace = race;
                viewListener.populateRace(currentRace.getName());

                // Validation waits for the race because the form it checks against comes from the
                // race.
                validateInscription();
            }

            @Override
            public void onFailure(String message, int errorCode) {
                viewListener.failAndExit();
            }
        });
    }

    private void validateInscription() {
        // With an injected inscription, or no race or form to check against, the chain continues
        // without validation.
        if (inscriptionInjected || currentRace == null || currentRace.getVirtualRace() == null || currentRace.getVirtualRace().getForm() == null) {
            loadCopRace();
            return;
        }

        // Even when validation fails, onFailure still continues to loadCopRace with the
        // unvalidated inscription; only a successful but null result ends the screen.
        inscriptionService.validateInscription(raceId, inscription, currentRace.getVirtualRace().getForm(), new DefaultCallback<CVInscription>() {
            @Override
            public void onSuccess(CVInscription inscriptionValidated) {
                if (inscriptionValidated == null) {
                    viewListener.failAndExit();
                    return;
                }
                inscription = inscriptionValidated;
                // Both fields now refer to the same validated object.
                inscriptionMap = inscriptionValidated;
                loadCopRace();
            }

            @Override
            public void onFailure(String message, int errorCode) {
                loadCopRace();
            }
        });
    }

    private void loadCopRace() {
        // The lookup is keyed by raceSlug, and all three steps in onResult run whether or not it
        // succeeds.
        copRaceService.get(raceSlug, new UnifiedDefaultCallback<Race>() {
            @Override
            public void onResult(boolean isOk, Race response, String error, int errorCode) {
                if (isOk && response != null && response.hasValidData()) {
                    copRace = response.getDataRace();
                }
                populateRace();
                checkWorkouts();
                viewListener.initBanner(appService, assetsService, raceSlug);
            }
        });
    }

    /**
     * True only when at least one filter is set and it actually matches an event. For example,
     * eventName "10K" with no event of that name gives false, and the full list is shown instead.
     */
    protected boolean hasEventFixed() {
        return (!StringUtils.isEmpty(eventId) || !StringUtils.isEmpty(eventName) || !StringUtils.isEmpty(eventDistance)) && getCurrentEvent() != null;
    }

    /**
     * Filters are tried in priority order: exact id, then name ignoring case, then distance
     * ignoring case, each returning the first match in race order. For example, an eventId with no
     * match plus an eventName "Marathon" that matches returns the Marathon event.
     */
    public CVEvent getCurrentEvent() {
        if (currentRace == null || currentRace.getEvents() == null) {
            return null;
        }

        if (eventId != null) {
            for (CVEvent candidate : currentRace.getEvents()) {
                if (candidate.getId().equals(eventId)) {
                    return candidate;
                }
            }
        }

        if (eventName != null) {
            for (CVEvent candidate : currentRace.getEvents()) {
                if (candidate.getName().equalsIgnoreCase(eventName)) {
                    return candidate;
                }
            }
        }

        if (eventDistance != null) {
            for (CVEvent candidate : currentRace.getEvents()) {
                if (candidate.getDistance().equalsIgnoreCase(eventDistance)) {
                    return candidate;
                }
            }
        }

        return null;
    }

    /**
     * name must be non-null; startTracking guarantees this by falling back to "_".
     */
    private Event getCurrentEvent(DataRace dataRace, String name) {
        if (dataRace == null || dataRace.getEvents() == null) {
            return null;
        }

        for (Event candidate : dataRace.getEvents()) {
            if (name.equalsIgnoreCase(candidate.getName())) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * With a non-empty maps list, this returns the first entry flagged main, or null if none is
     * flagged. Otherwise it wraps the event's single map as a main MapDetail; a null currentEvent
     * reaches that branch and throws, which startTracking catches.
     */
    private MapDetail getMapDetail(Event currentEvent) throws NullPointerException {
        if (currentEvent != null && currentEvent.getMaps() != null && currentEvent.getMaps().size() > 0) {
            for (MapDetail mapDetail : currentEvent.getMaps()) {
                if (Boolean.TRUE.equals(mapDetail.getMain())) {
                    return mapDetail;
                }
            }
        } else {
            MapDetail mapDetail = new MapDetail();
            mapDetail.setPoints(currentEvent.getMap().getPoints());
            mapDetail.setMain(true);
            return mapDetail;
        }
        return null;
    }
    //endregion


    //region GO EVENT BEGIN REGION
    public void navigateToEvent(String selectedEventId) {
        // Cleared first so an id that matches nothing leaves no earlier selection behind, and then
        // no permission prompt opens.
        goEvent = null;

        if (currentRace != null && currentRace.getEvents() != null && selectedEventId != null) {
            for (CVEvent candidate : currentRace.getEvents()) {
                if (candidate.getId().equals(selectedEventId)) {
                    goEvent = candidate;
                    break;
                }
            }
        }

        if (goEvent != null) {
            // Starts the chain that continues in onDoneGeoPermissions, then
            // onDoneBatteryPermissions, then startTracking.
            viewListener.openGeoPermissions();
        }
    }

    protected abstract boolean isTraining();

    /**
     * eventIndex receives the event name that startTracking resolved, which may differ from
     * goEvent's own name.
     */
    private CVTrackingPayload generateTrackingPayload(String eventIndex) {
        // Read once and used both for the payload flag and to force live tracking off for training
        // runs.
        boolean isTraining = isTraining();
        CVTrackingPayload trackingPayload = new CVTrackingPayload();
        trackingPayload.setEventIndex(eventIndex);
        trackingPayload.setEvent(goEvent);
        trackingPayload.setRaceSlug(raceSlug);
        trackingPayload.setEventId(goEvent.getId());
        trackingPayload.setRaceId(raceId);
        trackingPayload.setAppId(appId);
        trackingPayload.setInscription(inscription);
        trackingPayload.setIsTraining(isTraining);
        // Live tracking needs virtual mode 2 and a route to follow
        boolean finalLiveTracking = !isTraining && goEvent != null &&
                goEvent.hasVirtualMode(2) &&
                goEvent.getMap() != null && goEvent.getMap().getRoute() != null &&
                goEvent.getMap().getRoute().size() > 0;
        trackingPayload.setLiveTracking(finalLiveTracking);
        return trackingPayload;
    }

    public void onDoneGeoPermissions(boolean isOk) {
        if (isOk) {
            // A refused geo permission ends the chain here with no further callback.
            viewListener.openBatteryPermissions();
        }
    }

    public void onDoneBatteryPermissions() {
        startTracking();
    }

    private void startTracking() {
        // Sends goEvent's distance as a float together with its name, the inscription and an empty
        // Point; goEvent must have been set by navigateToEvent.
        virtualRacesService.calculateEvent(appId,
                raceSlug,
                goEvent.getDistanceInMeters().floatValue(),
                goEvent.getName(),
                new Inscription(inscription),
                new Point(),
                new UnifiedDefaultCallback<CalculatedEventResponse>() {
                    @Override
                    public void onResult(boolean isOk, CalculatedEventResponse response, String error, int errorCode) {
                        // The server's non-empty answer wins; otherwise goEvent's name is used.
                        // For example, an ok response with data "10k-a" gives "10k-a", and a
                        // failed call gives goEvent's own name such as "10K". An empty result
                        // becomes "_" so the lookup below never gets null.
                        String copEventName = (isOk && response != null && response.getData() != null && response.getData().length() > 0) ? response.getData() : goEvent.getName();
                        if (copEventName == null || copEventName.length() == 0)
                            copEventName = "_";

                        // Returns null when copRace was not loaded or no DataRace event has that
                        // name.
                        Event currentEvent = getCurrentEvent(copRace, copEventName);

                        CVMap cvMap = null;
                        // Any exception while building the map, such as a null event or a null
                        // main map, leaves cvMap null so that the fallback below applies.
                        try {
                            MapDetail mapDetail = getMapDetail(currentEvent);
                            List<Point> currentPoints = mapDetail.getPoints();
                            cvMap = MapUtils.toCVMap(currentPoints);
                        } catch (Exception e) {
                            Log.d(ViewControllerEventSelector.class.toString(), "No map, no matching event names", e);
                        }
                        // The CVEvent's own map is used when nothing was derived or the derived
                        // route is empty.
                        if (cvMap == null || cvMap.getRoute().size() == 0) {
                            cvMap = goEvent.getMap();
                        }
                        // goEvent is the same object as the entry in currentRace's events, so the
                        // race's copy is updated too.
                        goEvent.setMap(cvMap);
                        // The payload is stored before openTracking so the tracking screen can
                        // read it.
                        trackingService.setTrackingPayload(generateTrackingPayload(copEventName));
                        viewListener.openTracking();
                    }
                });
    }
    //endregion


    //region POPULATE RACE BEGIN REGION
    private void populateRace() {
        if (hasEventFixed()) {
            // A fixed event is shown on its own and no status requests are made.
            viewListener.populateFixedEvent(getCurrentEvent());
        } else {

            List<CVEvent> events = new ArrayList<>();
            if (currentRace != null && currentRace.getEvents() != null) {
                for (CVEvent cvEvent : currentRace.getEvents()) {
                    if (Boolean.TRUE.equals(cvEvent.getVirtual())) {
                        events.add(cvEvent);
                    }
                }
            }

            List<CVEvent> eventsAvailable = new ArrayList<>();
            List<CVEvent> eventsClosed = new ArrayList<>();

            // Called before any status request; with exactly one virtual event that event is shown
            // directly without checking its status.
            viewListener.onLoadingEvents();

            if (events.size() == 1) {
                viewListener.populateFixedEvent(events.get(0));
            } else {
                // With zero virtual events the recursion ends at once and populateEventsAux
                // receives two empty lists.
                populateEvents(events, 0, eventsAvailable, eventsClosed);
            }
        }
    }

    /**
     * Statuses are requested one at a time, each starting only after the previous callback, so
     * both lists keep the race's event order. A failed request or a null status leaves that event
     * out of both lists.
     */
    protected void populateEvents(final List<CVEvent> events, final int index, final List<CVEvent> eventsAvailable, final List<CVEvent> eventsClosed) {
        if (index < events.size()) {
            raceService.getRaceEventStatus(events.get(index), new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean isOk, CVRaceStatus response, String error, int errorCode) {
                    if (isOk && response != null) {
                        switch (response) {
                            case NOT_STARTED:
                            case STARTED:
                                eventsAvailable.add(events.get(index));
                                break;
                            case FINISHED:
                                eventsClosed.add(events.get(index));
                                break;
                        }
                    }
                    populateEvents(events, index + 1, eventsAvailable, eventsClosed);
                }
            });
        } else {
            populateEventsAux(eventsAvailable, eventsClosed);
        }
    }

    protected void populateEventsAux(List<CVEvent> eventsAvailable, List<CVEvent> eventsClosed) {
        // Exactly one classified event is shown as fixed. For example, 0 available and 1 closed
        // shows the closed one, and 0 in total falls through to populateEvents with two empty
        // lists.
        if (eventsAvailable.size() + eventsClosed.size() == 1) {
            if (eventsAvailable.size() == 1) {
                viewListener.populateFixedEvent(eventsAvailable.get(0));
            } else {
                viewListener.populateFixedEvent(eventsClosed.get(0));
            }
        } else {
            viewListener.populateEvents(eventsAvailable, eventsClosed);
        }
    }
    //endregion


    //region CONFIGURE BEGIN REGION
    public void configure(String raceId, boolean inscriptionInjected, HashMap<String, String> inscriptionMap, String appId, String eventId, String eventName, String eventDistance) {
        this.raceId = raceId;
        this.inscriptionInjected = inscriptionInjected;
        this.inscriptionMap = inscriptionMap;
        this.appId = appId;
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventDistance = eventDistance;
        this.inscription = new CVInscription(inscriptionMap);
    }
    //endregion

    //region LOAD TRAINING BEGIN REGION
    private void checkWorkouts() {
        // Sends the current inscriptionMap, which is the validated one if validation succeeded. An
        // ok result with null data reports 0, as does a failed call.
        trackingService.getTrainings(appId, raceSlug, new Inscription(inscriptionMap), new UnifiedDefaultCallback<TrainingResult>() {
            @Override
            public void onResult(boolean isOk, TrainingResult response, String error, int errorCode) {
                if (isOk) {
                    int size = response.getData() != null ? response.getData().size() : 0;
                    viewListener.checkWorkouts(size);
                } else {
                    viewListener.checkWorkouts(0);
                }
            }
        });
    }


    //endregion

    public String getRaceSlug() {
        return raceSlug;
    }

    public void invalidateLocalInscription() {
        // Delegates to the inscription service using only raceId.
        inscriptionService.invalidateInscription(raceId);
    }

    public HashMap<String, String> getInscriptionMap() {
        return inscriptionMap;
    }

    public void onDoneTracking(boolean showProfile) {
        // Refreshes the workout count after a run, before the profile optionally opens.
        checkWorkouts();
        if (showProfile) {
            viewListener.openProfile();
        }
    }

    /**
     * Does nothing in the base class; the training variant uses it to resume init.
     */
    public void dismissTrainingsModal(boolean showNext) {
        // Override
    }

    //region PERSISTENCE REGION
    protected abstract void onSaveInstanceState(Bundle outState);

    /**
     * Every field goes under a "VC_ES:" key, then the subclass hook runs, then the bundle is
     * stored under the base class's simple name, which is shared by both subclasses.
     */
    public void onSaveInstanceState(Context context, Bundle outState) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VC_ES:inscription", inscription);
        bundle.putString("VC_ES:raceSlug", raceSlug);
        bundle.putSerializable("VC_ES:currentRace", currentRace);
        bundle.putSerializable("VC_ES:copRace", copRace);
        bundle.putString("VC_ES:raceId", raceId);
        bundle.putBoolean("VC_ES:inscriptionInjected", inscriptionInjected);
        bundle.putSerializable("VC_ES:inscriptionMap", inscriptionMap);
        bundle.putString("VC_ES:appId", appId);
        bundle.putString("VC_ES:eventId", eventId);
        bundle.putString("VC_ES:eventName", eventName);
        bundle.putString("VC_ES:eventDistance", eventDistance);
        bundle.putSerializable("VC_ES:goEvent", goEvent);
        onSaveInstanceState(bundle);
        ViewInstanceUtils.onSaveInstanceState(context, ViewControllerEventSelector.class.getSimpleName(), bundle);
    }

    public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
        // Runs first, using the same class-name key that the save used, before the keys below are
        // read.
        ViewInstanceUtils.onRestoreInstanceState(context, ViewControllerEventSelector.class.getSimpleName(), savedInstanceState, true);
        try {
            // If rebuilding fails, the exception is swallowed and inscription keeps its prior
            // value; the same holds for inscriptionMap below.
            inscription = new CVInscription((Map) savedInstanceState.getSerializable("VC_ES:inscription"));
        } catch (Exception e) {
            // Do nothing
        }
        raceSlug = savedInstanceState.getString("VC_ES:raceSlug");
        currentRace = (CVRace) savedInstanceState.getSerializable("VC_ES:currentRace");
        copRace = (DataRace) savedInstanceState.getSerializable("VC_ES:copRace");
        raceId = savedInstanceState.getString("VC_ES:raceId");
        inscriptionInjected = savedInstanceState.getBoolean("VC_ES:inscriptionInjected");
        try {
            inscriptionMap = (HashMap<String, String>) savedInstanceState.getSerializable("VC_ES:inscriptionMap");
        } catch (Exception e) {
            // Do nothing
        }
        appId = savedInstanceState.getString("VC_ES:appId");
        eventId = savedInstanceState.getString("VC_ES:eventId");
        eventName = savedInstanceState.getString("VC_ES:eventName");
        eventDistance = savedInstanceState.getString("VC_ES:eventDistance");
        goEvent = (CVEvent) savedInstanceState.getSerializable("VC_ES:goEvent");
    }
    //endregion

    //region MODAL EVENT
    public abstract void onItemClicked(CVEvent cvEvent);
    //endregion
}
