/*
 * Keeps the course distance of subscribed athletes current from their shared GPS positions.
 * Subscribing starts or reuses a daemon timer that loads each subscribed athlete every two minutes
 * and fetches their latest location. Each location is snapped onto the nearest course section to
 * get a distance along the course, which is patched back with a calculated average, and then
 * listeners are notified. One timer serves all subscriptions and is dropped when the last listener
 * leaves or the app is in the background. obtainCalculatedDistance builds on the superclass
 * estimate and returns that estimate on any failure.
 */
package com.allefen.core_copernico.handler.athleteLocation;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.model.Section;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteLocationUpdateListener;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.util.AppUtils;
import com.allefen.core_copernico.util.DistanceUtils;
import com.allefen.core_copernico.util.LocationUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AthleteLocationGPSHandler extends AthleteLocationPredAccurateHandler {
    /**
     * Polling time for retrieving athlete data from server
     */
    private static final int SHARING_PULLING_TIME   = 2 * 60 * 1000;
    /**
     * 30 minutes in milliseconds
     */
    private static final int VALID_GPS_LIFESPAN     = 30 * 60 * 1000;

    /**
     * Null whenever no polling is running; shared between the subscribe/unsubscribe callers and
     * the timer thread, which can null it itself.
     */
    private Timer timer;
    /**
     * Written on every timer run; ensureTimer compares it with the clock to detect a timer that
     * stopped ticking.
     */
    private long lastTimerTick = 0;

    public AthleteLocationGPSHandler(AthleteLocationService athleteLocationService, AthleteService athleteService) {
        super(athleteLocationService, athleteService);
    }

    @Override
    public void subscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener) {
        super.subscribeAthlete(athleteId, athleteLocationListener);
        // A newly created timer runs at once for every subscribed key, this one included, so a
        // direct fetch is only needed when an existing timer was reused.
        if (!ensureTimer()) fetchLocation(athleteId, race.getDataRace().getId());
    }

    @Override
    public void unsubscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener) {
        super.unsubscribeAthlete(athleteId, athleteLocationListener);
        // Polling stops only once no listener of any athlete remains.
        ifNotUsedCancelTimer();
    }

    private boolean ensureTimer(){
        // A timer whose last run is more than one polling period ago is replaced. With a tick at
        // 1,000,000 ms and a current time of 1,150,000 ms, the gap of 150,000 exceeds 120,000, so
        // the timer is cancelled and rebuilt.
        if (timer!=null&&(System.currentTimeMillis()-lastTimerTick)>SHARING_PULLING_TIME) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (timer==null) {
            // Daemon thread, so a running poll does not keep the process alive.
            timer = new Timer("AthleteLocationGPSHandler::Timer",true);
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Recorded before fetching, so a slow or failing round still counts as a tick
                    // for ensureTimer.
                    lastTimerTick = System.currentTimeMillis();
                    // An exception ends the loop for this round, but the background check below
                    // still runs.
                    try {
                        for (String key : athleteListeners.keySet()) {
                            // The first element is passed on as the athlete id and the second as
                            // the race id.
                            String[] decomposed = decomposeKey(key);
                            fetchLocation(decomposed[0], decomposed[1]);
                        }
                    } catch (Exception e){

                    }
                    // In the background the timer cancels itself. The next subscribeAthlete sees a
                    // null timer and starts a new one.
                    if (AppUtils.isAppIsInBackground(DefaultServiceFactory.context)&&timer!=null){
                        timer.purge();
                        timer.cancel();
                        timer = null;
                    }
                }
            }, 0, SHARING_PULLING_TIME);
            // True means the task, scheduled with zero delay, will already fetch every subscribed
            // athlete.
            return true;
        } else {
            return false;
        }
    }

    private void ifNotUsedCancelTimer(){
        // Only drops the timer when no subscription is left; cancel errors are printed and the
        // reference is cleared regardless.
        if (athleteListeners.size()==0) {
            try{
                if (timer!=null) {
                    timer.cancel();
                    timer.purge();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            timer = null;
        }
    }

    /**
     * Any failure while reading the event flag, including a missing race or event, counts as
     * predictive markers being off.
     */
    private boolean hasPred() {
        try {
            return this.race.getDataRace().getEvents().get(this.event).getShowMarkerPredictive();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isObsoleteLocation(Location location) {
        // Locations more than 1,800,000 ms old are rejected. At a current time of 5,000,000 ms the
        // threshold is 3,200,000, so a timestamp of 3,100,000 is obsolete.
        long threshold = new Date().getTime() - VALID_GPS_LIFESPAN;

        return location.getTimestamp() < threshold;
    }

    private boolean isAndOldLocation(DataAthlete dataAthlete, Location location) {
        // True when the leader's raw time is later than the location timestamp; callers guard it
        // with hasValidRawTime so neither value is null.
        return dataAthlete.getLeader().getRawTime() > location.getTimestamp();
    }

    private boolean hasValidRawTime(DataAthlete dataAthlete) {
        // Predictive markers must be on and the leader's raw time present before that time is used
        // to reject locations.
        return hasPred() && dataAthlete.getLeader() != null && dataAthlete.getLeader().getRawTime() != null;
    }

    /**
     * Returns the GPS position of the location if it is recent enough, otherwise null
     */
    private LatLng getValidDataAthleteLocation(DataAthlete dataAthlete, Location location) {
        if (dataAthlete == null || location == null || location.getTimestamp() == null){
            return null;
        }
        // The leader check applies only with predictive markers; without them only the 30-minute
        // age limit filters locations.
        if (hasValidRawTime(dataAthlete)) {
            if (isAndOldLocation(dataAthlete, location)) {
                return null;
            }
        }
        if (isObsoleteLocation(location)) {
            return null;
        }
        LatLng gpsLocation = new LatLng(location.getLatitude(), location.getLongitude());

        return gpsLocation;
    }

    private void calculateGeoDistance(DataAthlete dataAthlete, Location location) {

        LatLng gpsLocation = getValidDataAthleteLocation(dataAthlete,location);

        // Does nothing for invalid locations or ones that already carry a distance, so a stored
        // distance is never recomputed here.
        if (gpsLocation == null || location.getCalculatedDistance() != null)
            return;

        double currentDistance = dataAthlete.getDistance();

        Double gpsDistance = null;
        if(onSectionListener!=null) {
            Float geoDistance = null;

            int size = onSectionListener.getSectionsCount();

            Section section;

            // Only sections whose distance is at least the athlete's current distance are tried,
            // so the result is never placed on a section behind the athlete.
            for (int i = 0; i < size; i++) {
                section = onSectionListener.getSection(i);
                if (section != null && section.getDistance() >= currentDistance) {
                    LatLng geoLocation = section.getClosestPosition(gpsLocation);
                    float gpsGeoDistance = LocationUtil.getDistanceBetweenPoints(gpsLocation, geoLocation);

                    // Keeps the section whose closest point lies nearest the GPS fix. The result
                    // is that section's distance plus the stretch from its start to the snapped
                    // point. With sections at 5000 and 10000 and the nearer snap 800 m from the
                    // start of the first, the result is 5800.
                    if (geoDistance == null || gpsGeoDistance < geoDistance) {
                        geoDistance = gpsGeoDistance;
                        gpsDistance = section.getDistance() + Double.valueOf(LocationUtil.getDistanceBetweenPoints(section.getStartPointLatLng(), geoLocation));
                    }
                }
            }
        }

        // Stays null when there is no section listener or no section qualifies; then nothing is
        // stored or patched.
        if (gpsDistance != null) {
            location.setCalculatedDistance(gpsDistance);
            athleteLocationService.patchLocation(dataAthlete.getId(),
                    race.getDataRace().getId(),
                    location);
        }
    }

    /**
     * Returns null for locations rejected by getValidDataAthleteLocation. When no geo distance can
     * be derived it returns null too, and with an average present it extrapolates the distance
     * from the fix time to now.
     */
    final Double getDistanceAthleteFromGeo(DataAthlete dataAthlete, Location location) {
        if (getValidDataAthleteLocation(dataAthlete,location)!=null) {
            if (location.getCalculatedDistance() == null) {
                calculateGeoDistance(dataAthlete, location);
            }
            Double distance = location.getCalculatedDistance();


            Double estimatedDistance = distance;
            if (distance != null && location.getTimestamp() != null && location.getCalculatedAverage() != null) {
                estimatedDistance = calculateDistance(distance,
                        location.getTimestamp(),
                        new Date().getTime(),
                        location.getCalculatedAverage());
            }

            return estimatedDistance;
        }

        return null;
    }

    @Override
    public void obtainCalculatedDistance(final String athleteId, final String eventName, final DefaultCallback<Double> callback) {
        super.obtainCalculatedDistance( athleteId,  eventName, new DefaultCallback<Double>() {
            @Override
            public void onSuccess(final Double distance) {
                // Without the GPS marker flag the superclass distance is passed through unchanged.
                if (AthleteLocationGPSHandler.this.race.getDataRace().getEvents().get(AthleteLocationGPSHandler.this.event).getShowMarkerGPS()) {
                    athleteLocationService.getLocation(athleteId, AthleteLocationGPSHandler.this.race.getDataRace().getId(), new AthleteLocationUpdateListener() {
                        @Override
                        public void onSuccess(Location locationExpectedRequest, Location locationRealRequest) {
                            // Identical timestamps mean the stored location already covers this
                            // fix, so its distance and average are reused instead of recomputed.
                            if (locationRealRequest != null && locationExpectedRequest != null && locationRealRequest.getTimestamp().equals(locationExpectedRequest.getTimestamp())) {
                                locationExpectedRequest.setCalculatedDistance(locationRealRequest.getCalculatedDistance());
                                locationExpectedRequest.setCalculatedAverage(locationRealRequest.getCalculatedAverage());
                            }

                            athleteService.getAthlete(AthleteLocationGPSHandler.this.race.getDataRace().getId(), athleteId, new DefaultCallback<Athlete>() {
                                @Override
                                public void onSuccess(Athlete athlete) {
                                    if (athlete == null || athlete.getData() == null) {
                                        // Any missing athlete data, lookup failure or location
                                        // failure falls back to the superclass distance, so the
                                        // callback always gets an answer.
                                        callback.onSuccess(distance);
                                        return;
                                    }
                                    if (athlete!=null && athlete.getData()!=null) {
                                        // Reduces the athlete data to this event before its
                                        // distance is read by the geo calculation.
                                        athlete.getData().flattenEvent(eventName);
                                    }

                                    Double distanceFromGeo = AthleteLocationGPSHandler.this.getDistanceAthleteFromGeo(athlete.getData(),locationExpectedRequest);

                                    // The geo distance, possibly null, is combined with the
                                    // athlete's leader data by the superclass method, which
                                    // completes the callback.
                                    obtainCalculatedDistanceFromLeader(athlete, distanceFromGeo, callback);
                                }

                                @Override
                                public void onFailure(String errorMessage, int errorCode) {
                                    callback.onSuccess(distance);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String errorMessage, int errorCode) {
                            callback.onSuccess(distance);
                        }
                    });
                } else {
                    callback.onSuccess(distance);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Only a failure of the superclass estimate reaches the caller as a failure.
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    private void fetchGPSLocation(final String athleteId, final String raceId, Athlete athlete) {
        athleteLocationService.getLocation(athleteId, raceId, new AthleteLocationUpdateListener() {
            @Override
            public void onSuccess(Location locationExpectedRequest, Location locationRealRequest) {
                // Same-timestamp case: the stored values are copied so the check below sees an
                // existing distance and skips recomputation.
                if(locationExpectedRequest!=null&&locationRealRequest!=null&&locationExpectedRequest.getTimestamp()!=null&&locationExpectedRequest.getTimestamp().equals(locationRealRequest.getTimestamp())){
                    locationExpectedRequest.setCalculatedAverage(locationRealRequest.getCalculatedAverage());
                    locationExpectedRequest.setCalculatedDistance(locationRealRequest.getCalculatedDistance());
                }
                if (locationExpectedRequest!=null&&locationExpectedRequest.getTimestamp()!=null) {
                    // Recomputes only for a fix with no distance yet, with no stored location, or
                    // with a different timestamp than the stored one.
                    if (locationExpectedRequest.getCalculatedDistance()==null||locationRealRequest==null||!locationExpectedRequest.getTimestamp().equals(locationRealRequest.getTimestamp())) {
                        // The stored location's values are kept before the new distance is
                        // computed, to measure progress between the two fixes.
                        Double previousDistance = locationRealRequest==null?null:locationRealRequest.getCalculatedDistance();
                        Long previousTimestamp = locationRealRequest==null?null:locationRealRequest.getTimestamp();
                        calculateGeoDistance(athlete.getData(), locationExpectedRequest);
                        if (previousDistance != null && locationExpectedRequest.getCalculatedDistance() != null) {
                            // Progress between fixes. From 3000 m to 3600 m over 300,000 ms,
                            // calculateAverage gets 300,000 and 600.
                            Long delta = locationExpectedRequest.getTimestamp() - previousTimestamp;
                            Double distanceDelta = locationExpectedRequest.getCalculatedDistance() - previousDistance;
                            locationExpectedRequest.setCalculatedAverage(DistanceUtils.calculateAverage(delta, distanceDelta));
                        }

                        // Patched again after calculateGeoDistance so the new average is stored,
                        // then listeners are told the location changed.
                        athleteLocationService.patchLocation(athlete.getData().getId(), race.getDataRace().getId(), locationExpectedRequest);
                        notifyListeners(athleteId);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
            }
        });
    }

    private boolean hasGPS(){
        try {
            // The athlete location sharing flag of the current event; any failure reading it
            // counts as sharing being off.
            return this.race.getDataRace().getEvents().get(this.event).getAthleteSharingLocation();
        } catch (Exception e) {
            return false;
        }
    }

    private void fetchLocation(final String athleteId, final String raceId) {
        athleteService.getAthlete(raceId, athleteId, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete athlete) {
                // Athletes in events without location sharing are loaded but skipped, and no
                // location request is made.
                if (hasGPS()) {
                    if (athlete != null && athlete.getData() != null) {
                        athlete.getData().flattenEvent(eventName);
                        fetchGPSLocation(athleteId,raceId, athlete);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.timer.cancel();
            this.timer.purge();
        } catch (Exception e){
            e.printStackTrace();
        }
        this.timer = null;
        super.finalize();
    }
}
