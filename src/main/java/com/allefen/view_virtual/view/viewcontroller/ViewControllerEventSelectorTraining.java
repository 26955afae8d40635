/*
 * Training-mode selector, which may show a training-info modal once before the normal loading
 * sequence. skipAsk makes sure the question is asked only once and survives save and restore.
 * Either the modal's dismissal or a negative server answer resumes the base init. Fixed events are
 * never used, and only events whose training status is not started or started are listed, so the
 * closed list stays empty.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;
import android.os.Bundle;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVRaceStatus;

import java.util.List;

public class ViewControllerEventSelectorTraining extends ViewControllerEventSelector {

    /**
     * Set before the server is asked, so a later init call does nothing even while the answer is
     * pending.
     */
    private boolean skipAsk = false;


    public ViewControllerEventSelectorTraining(Context context) {
        super(context);
    }

    @Override
    public void init() {
        if (!this.skipAsk) {
            this.skipAsk = true;
            // A true answer shows the modal and leaves loading to dismissTrainingsModal; any other
            // result, including failure, loads immediately.
            this.virtualRacesService.shouldShowTrainingInfo(this.raceId, new UnifiedDefaultCallback<Boolean>() {
                @Override
                public void onResult(boolean isOk, Boolean response, String error, int errorCode) {
                    if (isOk && Boolean.TRUE.equals(response)) {
                        viewListener.showModalTrainings();
                    } else {
                        ViewControllerEventSelectorTraining.super.init();
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds the flag to the base bundle through the hook, so it is stored with the other
        // fields.
        outState.putBoolean("skipAsk", this.skipAsk);
    }

    @Override
    public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
        super.onRestoreInstanceState(context, savedInstanceState);
        this.skipAsk = savedInstanceState.getBoolean("skipAsk");
    }

    @Override
    public void dismissTrainingsModal(boolean dontShowAgain) {
        if (dontShowAgain) {
            // Asks the service to stop offering the modal for this race, then loads the screen
            // either way.
            this.virtualRacesService.doNotShowTrainingInfo(this.raceId);
        }
        super.init();
    }

    @Override
    protected boolean isTraining() {
        return true;
    }

    @Override
    protected boolean hasEventFixed() {
        // The eventId, eventName and eventDistance filters are ignored, so the list is always
        // built unless the race has exactly one virtual event.
        return false;
    }

    @Override
    protected void populateEvents(final List<CVEvent> events, final int index, final List<CVEvent> eventsAvailable, final List<CVEvent> eventsClosed) {
        if (index < events.size()) {
            // Uses the training status request; FINISHED and any other value add the event to
            // neither list.
            raceService.getRaceEventTrainingStatus(events.get(index), new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean isOk, CVRaceStatus response, String error, int errorCode) {
                    if (isOk && response != null) {
                        switch (response) {
                            case NOT_STARTED:
                            case STARTED:
                                eventsAvailable.add(events.get(index));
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
        // Every tap opens the event detail, whatever the event's state.
        viewListener.openEventDetail(cvEvent);
    }
}
