/*
 * Callback for the race request: on success it takes the intervals of the event at
 * GlobalVariables.posEvent, builds their string list and then requests the leaders; on failure it
 * shows the error state.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Race;
import com.allefen.view_live.util.GlobalVariables;

class FragmentResultsRaceCallback implements DefaultCallback<Race> {
    FragmentResultsRaceCallback(FragmentResults fragmentResults) {
        this.parent = fragmentResults;
    }
    final FragmentResults parent;
    @Override
    public void onSuccess(Race dataEvents) {
        // Skipped when the fragment is detached or the race has no data, in which case no leader
        // request follows.
        if (parent.getActivity() != null && dataEvents.getDataRace() != null) {
            parent.arrayInterval = dataEvents.getDataRace().getEvents().get(GlobalVariables.posEvent).getIntervals();
            parent.createArrayIntervalsString();

            parent.getLeaders();
        }
    }
    @Override
    public void onFailure(String message, int code) {
        parent.showError();
    }
}
