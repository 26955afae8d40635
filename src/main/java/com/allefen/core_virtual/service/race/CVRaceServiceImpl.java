/*
 * Works out race, event and training statuses for virtual races, and passes list, detail and
 * cache-invalidation calls straight to the race repository. The status methods compute their
 * result locally and answer through the callback before returning: race status from its start and
 * end dates against the current time, event status from its finished and started flags, and
 * training status from its trainingStarted and trainingFinished flags. The overall methods combine
 * per-event results across a race's event list. A private nested helper rewrites event lists in
 * place to force chosen states.
 */
package com.allefen.core_virtual.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVEventsStatus;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.race.CVRaceStatus;
import com.allefen.core_virtual.model.race.CVRacesResponse;
import com.allefen.core_virtual.repository.race.IRaceRepository;
import com.allefen.core_virtual.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public class CVRaceServiceImpl implements CVRaceService {
    /**
     * Receives list, detail and cache calls unchanged; the status methods never touch it.
     */
    private final IRaceRepository repository;

    public CVRaceServiceImpl(IRaceRepository repository){
        this.repository = repository;
    }

    @Override
    public void getRacesListByGroup(String listId, String lang, DefaultCallback<CVRacesResponse> callback) {
        repository.getRacesListByGroup(listId, lang, callback);
    }

    @Override
    public void getRace(String raceId, String lang, DefaultCallback<CVRaceResponse> callback) {
        repository.getRace(raceId, lang, callback);
    }

    @Override
    public void invalidateCaches() {
        repository.invalidateCaches();
    }

    @Override
    public void getRaceStatus(CVRace race, DefaultCallback<CVRaceStatus> callback) {
       // The checks run in order: a start after now gives NOT_STARTED; otherwise STARTED, which
       // becomes FINISHED only when a non-empty end date lies before now. For example, a start
       // yesterday with no end date gives STARTED. A null race goes to onFailure(null, 0).
       CVRaceStatus status = null;
       if(race != null) {
           //Se compara con la fecha actual en UTC (end solo si existe)
           Calendar paceDate =  DateTimeUtils.dateToCalendar(race.getDate(), null);
           Calendar nowDate = Calendar.getInstance();
           nowDate.setTimeZone(TimeZone.getTimeZone("UTC"));

           // Calendar.after and before compare the millisecond instants of the two Calendars.
           if (paceDate.after(nowDate)) {
               status = CVRaceStatus.NOT_STARTED;
           } else {
               status = CVRaceStatus.STARTED;

               // A null or empty end date leaves the race STARTED with no end.
               if (race.getEnd_date() != null && race.getEnd_date().length() > 0) {
                   Calendar endPaceDate = DateTimeUtils.dateToCalendar(race.getEnd_date(), null);
                   if (endPaceDate.before(nowDate)) {
                       status = CVRaceStatus.FINISHED;
                   }
               }
           }

           callback.onSuccess(status);
       }
       else{
           callback.onFailure(null, 0);
       }
    }

    @Override
    public void getRaceEventStatus(CVEvent event, DefaultCallback<CVRaceStatus> callback) {
        // The private overload returns null only for a null event, so onFailure is reached only in
        // that case.
        CVRaceStatus status = getRaceEventStatus(event);
        if(status != null){
            callback.onSuccess(status);
        }
        else{
            callback.onFailure(null, 0);
        }
    }

    private CVRaceStatus getRaceEventStatus(CVEvent event){
        CVRaceStatus status = null;
        if(event != null){
            // Finished is checked first, so an event flagged both finished and started reports
            // FINISHED.
            if(event.isFinished()){
                status = CVRaceStatus.FINISHED;
            }
            //Dado que no hay finished se mira si empezó o no
            else if(event.isStarted()){
                status = CVRaceStatus.STARTED;
            }
            else{
                status = CVRaceStatus.NOT_STARTED;
            }
        }
        return status;
    }

    /**
     * Si se puede hacer entrenamiento: el entrenamiento ha empezado y aún no ha terminado.
     * @param event buscar su chance de entrenamiento
     * @return true si se puede hacer entrenamiento
     */
    private boolean canDoTraining(CVEvent event){
        // Example: trainingStarted true and trainingFinished true gives false, and so does
        // trainingStarted false.
        return event != null && event.isTrainingStarted() && !event.isTrainingFinished();
    }

    @Override
    public void getRaceEventTrainingStatus(CVEvent event, DefaultCallback<CVRaceStatus> callback) {
        if(event != null) {
            // There are only two answers, so an event whose training has not started yet also
            // reports FINISHED.
            if(!canDoTraining(event)){
                callback.onSuccess(CVRaceStatus.FINISHED);
            }
            else{
                callback.onSuccess(CVRaceStatus.STARTED);
            }
        }
        else{
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getOverallEventsStatus(CVRace race, DefaultCallback<CVEventsStatus> callback) {
        // A null race or a null or empty event list stays ALL_EVENTS_FINISHED.
        CVEventsStatus status = CVEventsStatus.ALL_EVENTS_FINISHED;

        if(race != null && race.getEvents() != null && race.getEvents().size() > 0){
            // Kept when no branch below matches, for example a mix of not-started and finished
            // events with no ranking.
            status = CVEventsStatus.ALL_EVENTS_NOT_STARTED;

            int notStarted = 0;
            int started = 0;
            int finished = 0;
            int withRanking = 0;
            for(int i = 0; i < race.getEvents().size(); i++){
                CVRaceStatus eventStatus = getRaceEventStatus(race.getEvents().get(i));//Pedir al evento estado
                switch(eventStatus){
                    case NOT_STARTED: notStarted++;break;
                    case STARTED: started++;break;
                    case FINISHED: finished++;break;
                }

                // hasRanking is read through Boolean.TRUE.equals, so a null value counts as false;
                // a status value of 5 also counts the event.
                if(Boolean.TRUE.equals(race.getEvents().get(i).hasRanking()) || 5 == race.getEvents().get(i).getStatus().intValue()){
                    withRanking++;
                }
            }

            // Branch order decides the result. With 3 events: 1 started and 2 finished gives
            // AT_LEAST_ON_EVENT_STARTED; 0 started, 2 finished, 1 not started and one with ranking
            // gives AT_LEAST_ON_EVENT_WITH_RANKINGS; the same case with no ranking keeps
            // ALL_EVENTS_NOT_STARTED.
            if(notStarted == race.getEvents().size()){
                status = CVEventsStatus.ALL_EVENTS_NOT_STARTED;//Todos por empezar
            }
            else if(started == race.getEvents().size()){
                status = CVEventsStatus.ALL_EVENTS_STARTED;// Todos los eventos empezados
            }
            else if(started > 0){
                status = CVEventsStatus.AT_LEAST_ON_EVENT_STARTED;//Al menos un evento empezado
            }
            else if(finished == race.getEvents().size()){
                status = CVEventsStatus.ALL_EVENTS_FINISHED;//Todos los eventos acabados
            }
            else if(withRanking > 0){
                status = CVEventsStatus.AT_LEAST_ON_EVENT_WITH_RANKINGS;//Algún evento(aún no acaban todos pero) con ranking
            }
        }
        callback.onSuccess(status);
    }

    @Override
    public void getOverallEventsTrainingStatus(CVRace race, DefaultCallback<CVRaceStatus> callback) {
        // Unlike the overall events status, an empty list gives FINISHED here. The loop stops at
        // the first event that allows training.
        CVRaceStatus status = CVRaceStatus.FINISHED;
        if(race != null && race.getEvents() != null){
            //Si existe al menos uno que permite entrenar se marca como permitido
            for(CVEvent event : race.getEvents()){
                if(canDoTraining(event)){
                    status = CVRaceStatus.STARTED;
                    break;
                }
            }
        }
        callback.onSuccess(status);
    }

    /**
     * Algunos mockers. Ojo, siempre sobreescribiendo
     */
    private static class MockerEvents {
        /**
         * MockerEvent changes one event; MockFunction chooses which events of a list receive that
         * change.
         */
        private interface MockerEvent {
            void mock(CVEvent event);
        }

        private interface MockFunction {
            void mock(ArrayList<CVEvent> events, MockerEvent lambda);
        }

        /**
         * Removes every event after the first, in place, then changes the one left, if any.
         */
        private static void mockOnlyOne(ArrayList<CVEvent> events, MockerEvent lambda) {
            while(events.size() > 1){
                events.remove(1);
            }

            if(events.size() > 0){
                lambda.mock(events.get(0));
            }
        }

        /**
         * Keeps only the first event with virtual mode 2. It is passed to the lambda and then put
         * back as the only element of the list.
         */
        private static void mockOnlyOneMap(ArrayList<CVEvent> events, MockerEvent lambda) {
            CVEvent mod = null;
            for(CVEvent event : events){
                if(event.hasVirtualMode(2)){
                    mod = event;
                    break;
                }
            }
            events.clear();

            lambda.mock(mod);
            events.add(mod);
        }

        /**
         * Same as the mode-2 selection, but matches virtual mode 3.
         */
        private static void mockOnlyFree(ArrayList<CVEvent> events, MockerEvent lambda) {
            CVEvent mod = null;
            for(CVEvent event : events){
                if(event.hasVirtualMode(3)){
                    mod = event;
                    break;
                }
            }
            events.clear();
            lambda.mock(mod);
            events.add(mod);
        }

        /**
         * Applies the change to every event, in list order.
         */
        private static void mockAll(ArrayList<CVEvent> events, MockerEvent lambda) {
            for(CVEvent event: events){
                lambda.mock(event);
            }
        }

        private static void mockFirst(ArrayList<CVEvent> events, MockerEvent lambda) {
            if(events.size() > 0) {
                lambda.mock(events.get(0));
            }
        }

        /**
         * Formato UTC
         */
        private static void mockEventNotStarted(CVEvent event) {
            // Overwrites the start time with a fixed value, whatever it was before.
            event.setUtc_time(1605944239L);
        }

        /**
         * Formato UTC
         */
        private static void mockEventFinished(CVEvent event) {
            // Overwrites the end time with a fixed value, whatever it was before.
            event.setUtc_endtime(1605598401L);
        }

        /**
         * Hands the list and the per-event change to the chosen selection function.
         */
        private static void mock(ArrayList<CVEvent> events, MockFunction mock, MockerEvent lambda){
            mock.mock(events, lambda);
        }

        /**
         * Marca el primer evento como no empezado
         */
        public static void mockEvents(ArrayList<CVEvent> events) {
            // Applies the not-started change only to the first event; an empty list is left
            // unchanged.
            mock(events, (temp, lambda) -> MockerEvents.mockFirst(temp, lambda), (event) -> {
                MockerEvents.mockEventNotStarted(event);
            });
        }
    }
}
