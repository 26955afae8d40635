/*
 * Estimates how far along the course an athlete has moved since the leader's last timing read. It
 * adds elapsed time multiplied by a speed to the last known distance. It also keeps one update
 * listener per athlete and race. configure sets the race and event index that key building and the
 * predictive-marker check read, so it has to run before subscribing, notifying or computing.
 * obtainCalculatedDistance fetches the athlete, narrows its data to one event and passes it
 * through obtainCalculatedDistanceFromLeader to the caller's callback, with speed coming from
 * getSpeedBasedOnSplits, which subclasses override.
 */
package com.allefen.core_copernico.handler.athleteLocation;

import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AthleteLocationHandler implements IAthleteLocationHandler{
    /**
     * Listeners are keyed by athlete id plus race id, with one listener per key, so a second
     * subscribe for the same athlete and race replaces the first.
     */
    protected Map<String, AthleteLocationListener> athleteListeners;
    protected Race race;
    /**
     * Index into the race's event list, set by configure and read by the predictive check and by
     * subclasses.
     */
    protected int event;
    protected String eventName;

    protected OnSectionListener onSectionListener;

    protected AthleteLocationService athleteLocationService;
    protected AthleteService athleteService;

    public AthleteLocationHandler(AthleteLocationService athleteLocationService, AthleteService athleteService) {
        this.athleteLocationService = athleteLocationService;
        this.athleteService = athleteService;

        this.athleteListeners = new HashMap<>();
    }

    /**
     * Joins athlete id and race id with a dot, so athlete "42" in race "R7" gives "42.R7"; this
     * needs race to have been set by configure.
     */
    protected String composeKey(String athleteId){
        return athleteId + "." + race.getDataRace().getId();
    }

    /**
     * Splits at the first dot, so "42.R7" yields {"42", "R7"}.
     */
    protected String[] decomposeKey(String key){
        String[] ret = { null, null };
        int index = key.indexOf(".");
        ret[0] = key.substring(0,index);
        ret[1] = key.substring(index+1);
        return ret;
    }
    @Override
    public void subscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener) {
        String key = composeKey(athleteId);
        athleteListeners.put(key, athleteLocationListener);
    }

    @Override
    public void unsubscribeAthlete(String athleteId, AthleteLocationListener athleteLocationListener) {
        String key = composeKey(athleteId);
        // Removes whatever listener is stored under the key; the listener argument is not
        // compared.
        athleteListeners.remove(key);
    }

    protected void obtainCalculatedDistanceFromLeader(Athlete athlete, final Double distance, final DefaultCallback<Double> callback){
        Double estimatedDistance = distance;
        // A distance is estimated only when the event shows predictive markers and no distance was
        // supplied; otherwise the given value, possibly null, is passed on unchanged.
        if ((this.race.getDataRace().getEvents().get(this.event)).getShowMarkerPredictive()&& distance == null) {
            estimatedDistance = getDistanceAthleteFromLeader(athlete.getData());
        }

        callback.onSuccess(estimatedDistance);
    }

    @Override
    public void obtainCalculatedDistance(final String athleteId, final String eventName, final DefaultCallback<Double> callback) {
        athleteService.getAthlete(this.race.getDataRace().getId(), athleteId,  new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete athlete) {
                if (athlete!=null && athlete.getData()!=null) {
                    // Uses the eventName parameter, not the field set by configure.
                    athlete.getData().flattenEvent(eventName);
                    obtainCalculatedDistanceFromLeader(athlete, null, callback);
                } else {
                    // A missing athlete or missing athlete data reaches the caller as a failure
                    // with a null message and code 0.
                    onFailure(null,0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void setOnSectionListener(OnSectionListener callback) {
        this.onSectionListener = callback;
    }

    @Override
    public void configure(Race race, int dataAthleteEventIndex) {
        this.race = race;
        this.event = dataAthleteEventIndex;
        // An out-of-range index or missing race data leaves eventName null instead of throwing.
        try {
            this.eventName = this.race.getDataRace().getEvents().get(this.event).getName();
        } catch (Exception e){
            eventName = null;
        }
    }

    @Override
    public double getSpeedBasedOnSplits(DataAthlete dataAthlete, String currentSplit) {
        double speed = 0;

        // Only running athletes get a nonzero speed. Predictive and average values are inverted,
        // so they act as time per unit distance, and the speed is distance per second, as
        // calculateDistance expects.
        if("running".equals(dataAthlete.getStatus())) {
            // The per-split predictive value is used only when present and nonzero, which avoids a
            // division by zero.
            if (dataAthlete.getPredictive() != null && (currentSplit != null && dataAthlete.getPredictive().containsKey(currentSplit) && dataAthlete.getPredictive().get(currentSplit)!=null  && dataAthlete.getPredictive().get(currentSplit) != 0)) {
                speed = 1 / dataAthlete.getPredictive().get(currentSplit);
            } else if (dataAthlete.getLeader().getAverage() != 0) {
                speed = 1.0 / (dataAthlete.getLeader().getAverage());

            } else {
                // Fixed fallback when neither a split pace nor a leader average is available.
                speed = 3.7037036418914795D;
            }
        }

        return speed;
    }

    protected double calculatedDistance(DataAthlete dataAthlete, long currentTime){
        return calculatedDistanceSimple(dataAthlete,currentTime);
    }

    protected double calculatedDistanceSimple(DataAthlete dataAthlete, long currentTime) {
        double calculatedDistance = 0;

        // Without a leader raw time there is no starting instant, so the estimate stays 0.
        if (dataAthlete!=null && dataAthlete.getLeader() != null && dataAthlete.getLeader().getRawTime() != null) {
            try {
                // Passes no split, so the base speed skips per-split predictive values, while
                // subclass overrides of getSpeedBasedOnSplits still apply.
                calculatedDistance = calculateDistance(dataAthlete.getDistance(),
                        dataAthlete.getLeader().getRawTime(),
                        currentTime,
                        getSpeedBasedOnSplits(dataAthlete, null));
            } catch (Exception e) {
                // Any exception during the estimate is logged, and 0 is returned.
                Log.e(AthleteLocationHandler.class.toString(), "error calculating athletes distance");
            }
        }

        return calculatedDistance;
    }

    private Double getDistanceAthleteFromLeader(DataAthlete dataAthlete) {
        // Uses the current wall-clock time and the simple estimate, not calculatedDistance.
        double calculatedDistance = calculatedDistanceSimple(dataAthlete,new Date().getTime());

        Log.d(this.getClass().toString(),"Athelte: "+dataAthlete.getName()+ " = "+calculatedDistance);

        return calculatedDistance;
    }

    protected void notifyListeners(String athleteId) {
        String key = composeKey(athleteId);
        AthleteLocationListener athleteLocationListener = athleteListeners.get(key);

        if(athleteLocationListener != null) {
            // Listeners receive only the athlete id.
            athleteLocationListener.onUpdate(athleteId);
        }
    }

    /**
     * dT is in milliseconds and is converted to seconds: distance 500, last read at 10,000 ms, now
     * 40,000 ms and velocity 3 give 30 s × 3 = 90, so 590.
     */
    protected double calculateDistance(double distance, long lastRawTime, long currentTimeMillis, double velocity){
        long dT = currentTimeMillis - lastRawTime;
        double dS = (dT / 1000D) * velocity;
        return distance + dS;
    }
}
