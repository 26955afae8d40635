/*
 * Race-mode selector: it never counts as training, saves no extra state and opens the detail or
 * countdown screen depending on event state. Its status pass matches the base one, except that
 * events with a null or zero distance land in neither list.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;
import android.os.Bundle;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVRaceStatus;

import java.util.List;

public class ViewControllerEventSelectorRace extends ViewControllerEventSelector {

    public ViewControllerEventSelectorRace(Context context) {
        super(context);
    }

    /**
     * True when the distance is set and non-zero; for example, 0 gives false and 5000 gives true.
     */
    private boolean isGood(CVEvent input) {
        return (input.getDistanceInMeters() != null && input.getDistanceInMeters() != 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // No-op
    }

    @Override
    protected boolean isTraining() {
        return false;
    }

    /**
     * Overrides the base method with the same signature; isGood is checked only after a successful
     * status, and a rejected event is skipped while the recursion continues.
     */
    protected void populateEvents(final List<CVEvent> events, final int index, final List<CVEvent> eventsAvailable, final List<CVEvent> eventsClosed) {
        if (index < events.size()) {
            raceService.getRaceEventStatus(events.get(index), new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean isOk, CVRaceStatus response, String error, int errorCode) {
                    if (isOk && response != null && isGood(events.get(index))) {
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

    @Override
    public void onItemClicked(CVEvent cvEvent) {
        // Finished and started events both open the detail; only events in neither state get the
        // countdown.
        if (cvEvent.isFinished()) {
            viewListener.openEventDetail(cvEvent);
        } else if (cvEvent.isStarted()) {
            // Race already started
            viewListener.openEventDetail(cvEvent);
        } else {
            viewListener.openCountDown(cvEvent);
        }
    }
}
