/*
 * Refines the predictive estimate by walking forward through the event's splits. The athlete
 * advances at one split's pace up to that split's end distance, then continues from there at the
 * next split's pace. Split order comes from each split's order number in the event configured on
 * the base handler. The speed for each split comes from the athlete's predictive map, falling back
 * to the parent handlers when there is no usable value.
 */
package com.allefen.core_copernico.handler.athleteLocation;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;

public class AthleteLocationPredAccurateHandler extends AthleteLocationPredictiveHandler {

    public AthleteLocationPredAccurateHandler(AthleteLocationService athleteLocationService, AthleteService athleteService) {
        super(athleteLocationService, athleteService);
    }

    @Override
    public double getSpeedBasedOnSplits(DataAthlete dataAthlete, String currentSplit) {
        double speed = 0;

        if("running".equals(dataAthlete.getStatus())) {
           // Looks up the pace for the split passed in, unlike the parent, which always uses the
           // last split seen.
           Float average = getAverage(dataAthlete,currentSplit);

           if(average == null || average == 0) {
               // With no pace for this split, the parent is used, which tries the last split seen
               // and then the leader average.
               speed = super.getSpeedBasedOnSplits(dataAthlete,currentSplit);
           } else {
               speed = 1.0 / average;
           }
        }

        return speed;
    }

    private Split getNextSplit(String currentSplit){
        Split nextSplit = null;
        // Returns null unless the race has valid data and the configured event index exists.
        if (currentSplit!=null&&this.race!=null&&this.race.hasValidData()&&this.race.getDataRace().getEvents()!=null&&this.race.getDataRace().getEvents().size()>this.event) {
            Integer order = -1;
            for (Split split : this.race.getDataRace().getEvents().get(this.event).getSplits()) {
                if (currentSplit.equals(split.getName())) {
                    order = split.getOrder();
                    break;
                }
            }

            // The next split is the one whose order is exactly one higher, so a gap in the
            // numbering yields null.
            if (order!=null&&order != -1) {
                order++;

                for (Split split : this.race.getDataRace().getEvents().get(this.event).getSplits()) {
                    if (order.equals(split.getOrder())) {
                        nextSplit = split;
                        break;
                    }
                }
            }
        }

        return nextSplit;
    }

    private double getSplitEndDistance(String currentSplit) {
        Split split = getNextSplit(currentSplit);
        // Stays 0 when there is no next split, which ends the walk in calculatedDistance once the
        // estimate is positive.
        double distance = 0;
        if (split != null) {
            distance = split.getSomeDistance();
        }
        return distance;
    }

    private String getNextSplitName(String currentSplit){
        String splitName = null;

        Split nextSplit = getNextSplit(currentSplit);

        if (nextSplit!=null) splitName = nextSplit.getName();

        return splitName;
    }

    @Override
    protected double calculatedDistance(DataAthlete dataAthlete, long currentTime) {
        double calculatedDistance = 0;
        if (dataAthlete!=null&&dataAthlete.getLeader() != null && dataAthlete.getLeader().getRawTime() != null) {
            String currentSplit = dataAthlete.getLast_split_seen();
            long lastIterationAthletes = dataAthlete.getLeader().getRawTime();
            double currentSpeed;
            double splitDistance;
            double distance = dataAthlete.getDistance();
            calculatedDistance = distance;
            // Example: distance 1000, split end 2000, speed 4 and 400 s since the raw time give
            // 2600. Covering the 1000 to the split end takes 250 s, so the start moves 250,000 ms
            // later and the next split restarts at 2000. With an end of 5000 and speed 5, the
            // remaining 150 s give 2750, which is below the end, so the loop stops.
            do {
                splitDistance = getSplitEndDistance(currentSplit);
                currentSpeed = getSpeedBasedOnSplits(dataAthlete, currentSplit);
                calculatedDistance = calculateDistance(distance,lastIterationAthletes,currentTime,currentSpeed);
                if (calculatedDistance > splitDistance) {
                    //Cambio de split.
                    if(currentSpeed != 0) {
                        double dT = (splitDistance - distance) / currentSpeed;
                        lastIterationAthletes = (long) (lastIterationAthletes + (dT * 1000L));//ms
                    }

                    currentSplit = getNextSplitName(currentSplit);
                    // With no later split, the last estimate is kept even though it passes the
                    // split end.
                    if (currentSplit == null) {
                        break;
                    }
                    // The next pass starts from the split boundary at the shifted start time.
                    distance = splitDistance;
                }

            } while (calculatedDistance > splitDistance);
        }

        return calculatedDistance;
    }
}
