/*
 * Adds a per-athlete pace from the predictive map to the base speed estimate. When the athlete has
 * no usable value, it falls back to the base handler's leader average or fixed default.
 */
package com.allefen.core_copernico.handler.athleteLocation;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;

public class AthleteLocationPredictiveHandler extends AthleteLocationHandler {
    public AthleteLocationPredictiveHandler(AthleteLocationService athleteLocationService, AthleteService athleteService) {
        super(athleteLocationService, athleteService);
    }

    protected Float getAverage(DataAthlete dataAthlete, String currentSplit) {
        if (dataAthlete != null) {
            if ((dataAthlete.getPredictive() != null) && (currentSplit != null)) {
                // Scans the keys for an equal name and returns its value, or null when the name is
                // absent or either input is null.
                for (String splitName : dataAthlete.getPredictive().keySet()) {
                    if (currentSplit.equals(splitName)) {
                        return dataAthlete.getPredictive().get(splitName);
                    }
                }
            }
        }

        return null;
    }

    @Override
    public double getSpeedBasedOnSplits(DataAthlete dataAthlete, String currentSplit) {
        double speed = 0;

        if("running".equals(dataAthlete.getStatus())) {
            // Reads the pace for the athlete's last split seen; currentSplit only reaches the base
            // fallback.
            Float average = getAverage(dataAthlete, dataAthlete.getLast_split_seen());
            // A null or zero pace switches to the base speed, which avoids dividing by zero.
            if(average == null || average.equals(0f)) {
                speed = super.getSpeedBasedOnSplits(dataAthlete,currentSplit);
            } else {
               speed = 1.0 / average;
            }
        }

        return speed;
    }
}
