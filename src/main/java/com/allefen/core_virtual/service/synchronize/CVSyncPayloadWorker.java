/*
 * Syncs one tracking session with the virtual races backend as a chain of asynchronous steps:
 * calculateEvent, then createAthlete, then startAthlete, then uploadGPX. Each step either calls
 * the service or skips straight to the next step when its result is already on the payload or the
 * session type does not need it. Results are written into the shared trackingPayload, and
 * registered listeners are told after each write, so setListeners must be called before start to
 * see every change. stop clears the running flag, and the callbacks of the first three steps then
 * drop their result without continuing. The outcome reaches the start callback as onSuccess(null)
 * or as onFailure(null, code), where the code is 0 or 1.
 */
package com.allefen.core_virtual.service.synchronize;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.UploadRaceResponse;
import com.allefen.core_copernico.model.UploadRaceStatus;
import com.allefen.core_copernico.model.UploadTrainingResponse;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

/**
 * Sync a payload by doing the following actions
 * <ol>
 * <li>Calculate the event index (if missing)</li>
 * <li>Create the athlete</li>
 * <li>Start the athlete if live tracking</li>
 * <li>Upload GPS race file (if any)</li>
 * </ol>
 */
public class CVSyncPayloadWorker {

    /**
     * Mutated in place as steps finish: the event index, athlete id and start-time-sent flag are
     * filled in, so a later run on the same payload skips the steps already done.
     */
    private final CVTrackingPayload trackingPayload;
    private final VirtualRacesService virtualRacesService;

    /**
     * Null means there is no track to send; uploadGPX then reports success at once.
     */
    private String gpx = null;
    /**
     * Set by start and cleared by stop; checked by the callbacks of calculateEvent, createAthlete
     * and startAthlete before they act on a result.
     */
    private boolean running = false;

    /**
     * Optional; when null, notifyPayloadModified does nothing.
     */
    private Listeners listeners;
    /**
     * Receives the single final outcome of the chain; every failure path passes a null error
     * string.
     */
    private DefaultCallback<Boolean> callback;

    /**
     * Creates the sync worker.
     *
     * @param trackingPayload payload to sync
     */
    public CVSyncPayloadWorker(CVTrackingPayload trackingPayload, VirtualRacesService virtualRacesService) {
        this.trackingPayload = trackingPayload;
        this.virtualRacesService = virtualRacesService;
    }

    /**
     * Starts the sync process without a track file; no track file is uploaded.
     *
     * @param callback callback
     */
    public void start(DefaultCallback<Boolean> callback) {
        // gpx is not assigned here, so on a fresh worker it stays null and the chain ends with
        // onSuccess after the start-time step, with no upload.
        this.callback = callback;
        running = true;
        calculateEvent();
    }

    /**
     * Starts the sync process.
     *
     * @param gpx      track file recorded
     * @param callback callback
     */
    public void start(String gpx, DefaultCallback<Boolean> callback) {
        this.callback = callback;
        this.gpx = gpx;
        running = true;
        calculateEvent();
    }

    /**
     * If the payload doesn't have an calculated event (eventIndex) it requests
     * the calculation of the index.
     */
    protected void calculateEvent() {
        // Slashes in the birthday become dashes, for example "01/02/1990" becomes "01-02-1990".
        // This runs before the early return so that both branches pass on the dash form.
        if (trackingPayload.getInscription().getBirthday() != null) {
            trackingPayload.getInscription().setBirthday(trackingPayload.getInscription().getBirthday().replace("/", "-"));
        }
        // An event index already on the payload skips the backend calculation.
        if (!StringUtils.isEmpty(trackingPayload.getEventIndex())) {
            createAthlete();
            return;
        }
        // The distance is sent as a float in meters, and an empty Point is sent as the location.
        virtualRacesService.calculateEvent(trackingPayload.getAppId(),
                trackingPayload.getRaceSlug(),
                trackingPayload.getEvent().getDistanceInMeters().floatValue(),
                trackingPayload.getEvent().getName(),
                new Inscription(trackingPayload.getInscription()), new Point(),
                new UnifiedDefaultCallback<CalculatedEventResponse>() {

                    @Override
                    public void onResult(boolean result, CalculatedEventResponse data, String error, int httpCode) {
                        // After stop the result is discarded and the chain ends without calling
                        // the callback.
                        if (running) {
                            if (result && data != null && data.getData() != null) {
                                trackingPayload.setEventIndex(data.getData());
                            } else {
                                // A failed or empty calculation falls back to the event name as
                                // the index, so the chain never stops at this step.
                                trackingPayload.setEventIndex(trackingPayload.getEvent().getName());
                            }
                            notifyPayloadModified();
                            createAthlete();
                        }
                    }
                });
    }

    private void notifyPayloadModified() {
        if (listeners != null) {
            listeners.onTrackingPayloadModified(trackingPayload);
        }
    }

    /**
     * If the payload doesn't have an created athlete (athleteId) it requests
     * the creation of the athlete.
     */
    protected void createAthlete() {
        // Built once from the payload's inscription and passed along to startAthlete and
        // uploadGPX.
        final Inscription inscription = new Inscription(trackingPayload.getInscription());
        // Training sessions never create an athlete, so athleteId may stay empty for them.
        if (trackingPayload.isTraining()) {
            startAthlete(inscription);
            return;
        }
        // A known athlete id means the athlete was created on an earlier run.
        if (!StringUtils.isEmpty(trackingPayload.getAthleteId())) {
            startAthlete(inscription);
            return;
        }
        virtualRacesService.createAthlete(trackingPayload.getAppId(),
                trackingPayload.getRaceId(),
                trackingPayload.getRaceSlug(),
                trackingPayload.getEventIndex(),
                inscription,
                new UnifiedDefaultCallback<com.allefen.core_copernico.model.Athlete>() {

                    @Override
                    public void onResult(boolean result, Athlete data, String error, int httpCode) {
                        if (running) {
                            // Success requires a non-empty id. Anything else, including a positive
                            // result with no id, ends the chain with failure code 0.
                            if (result && data != null && data.getData() != null
                                    && !StringUtils.isEmpty(data.getData().getId())) {
                                trackingPayload.setAthleteId(data.getData().getId());
                                notifyPayloadModified();
                                startAthlete(inscription);
                                return;
                            }
                            callback.onFailure(null, 0);
                        }
                    }
                });
    }

    /**
     * If it's live tracking sync status send the athlete start time and waits until finishes
     * then continues by uploading the GPX track file.
     *
     * @param inscription inscription of the athlete
     */
    protected void startAthlete(final Inscription inscription) {
        // The start time is only sent for live-tracked race sessions that have not sent it yet.
        // The other three cases go straight to the upload.
        if (trackingPayload.isTraining()) {
            uploadGPX(inscription);
            return;
        }
        if (!trackingPayload.isLiveTracking()) {
            uploadGPX(inscription);
            return;
        }
        if (trackingPayload.isAthleteStartTimeSent()) {
            uploadGPX(inscription);
            return;
        }

        // Start athlete
        virtualRacesService.setAthleteStart(trackingPayload.getAppId(),
                trackingPayload.getRaceSlug(),
                trackingPayload.getEventIndex(),
                trackingPayload.getAthleteId(),
                Long.parseLong(trackingPayload.getAthleteStartTime()),
                new DefaultCallback<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                        if (running) {
                            // Recording that the start time was sent lets a later run over this
                            // payload skip the call.
                            trackingPayload.setAthleteStartTimeSent(true);
                            notifyPayloadModified();
                            uploadGPX(inscription);
                        }
                    }

                    @Override
                    public void onFailure(String error, int httpCode) {
                        if (running) {
                            // Code 1 marks a failure at the start-time step, while the other steps
                            // report 0.
                            callback.onFailure(null, 1);
                        }
                    }
                });
    }

    /**
     * Uploads the GPX track file (if any) as a training or to the race.
     */
    protected void uploadGPX(final Inscription inscription) {
        // With no track the chain ends successfully, even for a training session.
        if (gpx == null) {
            callback.onSuccess(null);
            return;
        }

        // A training upload sends the inscription and no athlete id, then returns so that the race
        // branch below is not reached.
        if (trackingPayload.isTraining()) {
            virtualRacesService.uploadTraining(trackingPayload.getAppId(),
                    trackingPayload.getRaceSlug(),
                    trackingPayload.getEventIndex(),
                    inscription,
                    gpx,
                    new UnifiedDefaultCallback<UploadTrainingResponse>() {
                        @Override
                        public void onResult(boolean result, UploadTrainingResponse data, String errorMessage, int httpCode) {
                            if (result) {
                                callback.onSuccess(null);
                            } else {
                                callback.onFailure(null, 0);
                            }
                        }
                    });
            return;
        }

        // Status mapping: a null finish status, or any value other than 0 to 3, keeps OK. Values 0
        // and 1 become RETIRED, 2 becomes OK and 3 becomes QUARANTINE, so for example a finish
        // status of 1 uploads the race as RETIRED.
        UploadRaceStatus status = UploadRaceStatus.OK;
        if (trackingPayload.getAthleteFinishStatus() != null) {
            switch (trackingPayload.getAthleteFinishStatus()) {
                case 0:
                case 1:
                    status = UploadRaceStatus.RETIRED;
                    break;
                case 2:
                    status = UploadRaceStatus.OK;
                    break;
                case 3:
                    status = UploadRaceStatus.QUARANTINE;
                    break;
            }
        }

        // The race upload is tied to the athlete id obtained or confirmed by createAthlete.
        virtualRacesService.uploadRace(trackingPayload.getAppId(),
                trackingPayload.getRaceSlug(),
                trackingPayload.getEventIndex(),
                trackingPayload.getAthleteId(),
                gpx,
                status,
                new UnifiedDefaultCallback<UploadRaceResponse>() {

                    @Override
                    public void onResult(boolean result, UploadRaceResponse data, String errorMessage, int httpCode) {
                        if (result) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(null, 0);
                        }
                    }
                });
    }

    /**
     * Only clears the flag. Requests already sent still finish, but their results are then ignored
     * by the steps that check running.
     */
    public void stop() {
        running = false;
    }

    public void setListeners(Listeners listeners) {
        this.listeners = listeners;
    }

    public CVTrackingPayload getTrackingPayload() {
        return trackingPayload;
    }

    /**
     * Notified with the payload itself each time a step stores a new value in it.
     */
    public interface Listeners {
        void onTrackingPayloadModified(CVTrackingPayload trackingPayload);
    }
}
