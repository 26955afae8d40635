/*
 * Uploads tracking sessions that are archived in the local TrackingDataStore, one at a time, each
 * through its own CVSyncPayloadWorker with the stored track file. An entry is removed from the
 * archive only after its upload succeeds, so failed entries stay archived for a later pass. While
 * a pass runs an uploading notification is shown. Afterwards the archive is checked again: if
 * entries remain, an error notification is shown and CVSyncSubService is scheduled to retry on an
 * unmetered network. Separately, syncCurrentPayload keeps at most one worker for the live session
 * without a track upload, and sendLocation posts a location without using the result.
 */
package com.allefen.core_virtual.service.synchronize;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.R;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.tracking.CVTrackingServiceImpl;

import java.util.ArrayList;

/**
 * This service syncs tracking sessions archived in the local data store.
 */
public class CVSyncServiceWrapper implements CVSyncService {
    /**
     * Separate ids let the error and uploading notifications be shown and cancelled independently
     * of each other.
     */
    private static final int NOTIFICATION_ERROR_UPLOADING = 153;
    private static final int NOTIFICATION_UPLOADING = 169;
    final Context context;
    private final TrackingDataStore trackingDataStore;
    private final VirtualRacesService virtualRacesService;
    private final AthleteService athleteService;
    /**
     * Holds only the worker started by syncCurrentPayload. Workers for archived uploads are local
     * to uploadRace, so abortSyncCurrentPayload does not stop them.
     */
    private CVSyncPayloadWorker syncPayloadWorker;

    /**
     * Creates the instance
     *
     * @param context context
     */
    public CVSyncServiceWrapper(Context context,
                                TrackingDataStore trackingDataStore,
                                VirtualRacesService virtualRacesService,
                                AthleteService athleteService) {
        this.context = context;
        this.trackingDataStore = trackingDataStore;
        this.virtualRacesService = virtualRacesService;
        this.athleteService = athleteService;
    }

    /**
     * Schedules the sync job
     */
    static void scheduleJob(Context context) {
        ComponentName componentName = new ComponentName(context, CVSyncSubService.class);
        // A fixed job id of 0 means that a new schedule call replaces any pending sync job instead
        // of adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
        // The job waits at least 10 seconds. The override deadline lets it run after 60 seconds
        // even if the unmetered network constraint is still not met.
        builder.setMinimumLatency(10 * 1000);
        builder.setOverrideDeadline(60 * 1000);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getSystemService may return null, and in that case no retry is scheduled.
        if (jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }
    }

    @Override
    public void hasPendingTracksToSync(final DefaultCallback<Boolean> callback) {
        trackingDataStore.archivedList(new UnifiedDefaultCallback<ArrayList<Long>>() {

            @Override
            public void onResult(boolean result, ArrayList<Long> data, String errorMessage, int httpCode) {
                // A store error, a null list or an empty list are all reported as false through
                // onSuccess, so this check never calls onFailure.
                if (!result || data == null || data.size() <= 0) {
                    callback.onSuccess(false);
                    return;
                }
                callback.onSuccess(true);
            }
        });
    }

    @Override
    public void syncPendingTracks(final Long currentId, final Runnable onDone) {
        // First mark that the process has been started
        hideErrorNotification();
        // The error notification from an earlier pass is cleared first, and the uploading
        // notification then stays up until the pass has finished.
        showUploadingNotification();
        checkArchivedAndUpload(currentId, () -> {
            // This runs after all archived entries have been tried, so anything still listed is an
            // entry whose upload failed or could not be loaded.
            hasPendingTracksToSync(new UnifiedDefaultCallback<Boolean>() {

                @Override
                public void onResult(boolean result, Boolean data, String errorMessage, int httpCode) {
                    hideUploadingNotification();
                    // Remaining entries lead to an error notification and a scheduled retry job.
                    // Otherwise the error notification is cleared.
                    if (result && Boolean.TRUE.equals(data)) {
                        showErrorNotification();
                        scheduleJob(context);
                        return;
                    }
                    hideErrorNotification();
                }
            });
            // onDone runs right after the remaining-entries check is requested and does not wait
            // for its result.
            if (onDone != null) {
                onDone.run();
            }
        });
    }

    @Override
    public void syncCurrentPayload(CVTrackingPayload payload, DefaultCallback<Boolean> callback) {
        // Stopping the previous worker first means a late result from its pending requests cannot
        // carry on its chain.
        abortSyncCurrentPayload();
        syncPayloadWorker = new CVSyncPayloadWorker(payload, virtualRacesService);
        // Started without a track file, so for this payload the chain ends after the start-time
        // step.
        syncPayloadWorker.start(callback);
    }

    @Override
    public void abortSyncCurrentPayload() {
        if (syncPayloadWorker != null) {
            syncPayloadWorker.stop();
        }
        syncPayloadWorker = null;
    }

    @Override
    public void sendLocation(String appId, String athleteId, Location location) {
        // EmptyDefaultCallback is used, so the outcome of the post is neither reported nor
        // retried.
        athleteService.postLocation(appId, athleteId, location, new EmptyDefaultCallback<>());
    }

    /**
     * Checks archived non uploaded tracks and sends them to the race.
     *
     * @param currentId current payload (if any) id in the data store. The updated payload of the item with
     *                  this id is also saved as the current payload.
     */
    private void checkArchivedAndUpload(final Long currentId, final Runnable onDone) {
        trackingDataStore.archivedList(new UnifiedDefaultCallback<ArrayList<Long>>() {

            @Override
            public void onResult(boolean result, ArrayList<Long> ids, String errorMessage, int httpCode) {
                // If the archive cannot be listed, the pass ends at once with nothing uploaded.
                if (!result) {
                    if (onDone != null) {
                        onDone.run();
                    }
                    return;
                }
                uploadRaces(ids, currentId, 0, onDone);
            }
        });
    }

    /**
     * Helper to upload in sequential order all the non uploaded races
     */
    private void uploadRaces(final ArrayList<Long> ids,
                             final Long currentId,
                             final int index,
                             final Runnable onDone) {
        // Stops when the index passes the end. For example, with three ids the indices 0 to 2 are
        // processed and index 3 calls onDone. A null list ends the pass at once.
        if (ids == null || ids.size() <= index) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        trackingDataStore.getArchived(ids.get(index), new UnifiedDefaultCallback<Pair<CVTrackingPayload, String>>() {

            @Override
            public void onResult(boolean result, Pair<CVTrackingPayload, String> data, String errorMessage, int httpCode) {
                if (result) {
                    // The entry counts as the current session only when its id equals currentId. A
                    // null currentId, as passed by the job, never matches.
                    uploadRace(ids.get(index),
                            data.first,
                            data.second,
                            ids.get(index).equals(currentId),
                            () -> uploadRaces(ids, currentId, index + 1, onDone));
                } else {
                    // An entry that cannot be loaded is logged and skipped but left in the
                    // archive.
                    Log.e(CVTrackingServiceImpl.class.toString(), "Error loading archived track id " + ids.get(index));
                    uploadRaces(ids, currentId, index + 1, onDone);
                }
            }
        });
    }

    /**
     * Uploads the given race to the backend
     *
     * @param archive_id bd id
     * @param payload    payload to upload
     * @param gpx        track file
     * @param saveNew    if true saves new payload with updated params
     */
    private void uploadRace(final long archive_id,
                            final CVTrackingPayload payload,
                            final String gpx,
                            final boolean saveNew,
                            final Runnable done) {
        // A new worker is used per entry, so payload state from one archived session is never
        // carried into another.
        CVSyncPayloadWorker syncPayloadWorker = new CVSyncPayloadWorker(payload, virtualRacesService);
        syncPayloadWorker.setListeners((CVSyncPayloadWorker.Listeners) trackingPayload -> {
            // Payload changes are saved back only for the current session: its archived entry, the
            // current payload and the track list's athlete id are all updated.
            if (saveNew) {
                trackingDataStore.updateArchived(archive_id, trackingPayload, new EmptyDefaultCallback<>());
                trackingDataStore.setCurrentPayload(trackingPayload);
                CVTrackList currentList = trackingDataStore.getInfo();
                currentList.setAthleteId(trackingPayload.getAthleteId());
                trackingDataStore.setInfo(currentList);
            }
        });
        syncPayloadWorker.start(gpx, new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Removing the entry after success keeps it out of the next archive listing, so it
                // is not uploaded twice.
                trackingDataStore.removeArchived(archive_id, new EmptyDefaultCallback<>());
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onFailure(String error, int httpCode) {
                // On failure the entry stays archived and the pass goes on to the next one. The
                // final check then finds it and schedules a retry.
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    final void showErrorNotification() {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ERROR_UPLOADING, buildErrorNotification());
        }
    }

    private Notification buildErrorNotification() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "CVTrackingService");

        // This notification is not ongoing and cancels itself when tapped, which opens the app
        // through buildErrorIntent.
        notificationBuilder.setOngoing(false)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.vv_tracking_done))
                .setContentText(context.getString(R.string.vv_nosync_tracking_msg))
                .setSmallIcon(R.drawable.ic_warning_black_24dp)
                .setTicker(context.getString(R.string.vv_tracking_done))
                .setContentIntent(buildErrorIntent());

        return notificationBuilder.build();
    }

    /**
     * Navigates to main app
     */
    private PendingIntent buildErrorIntent() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // It should not happen but just in case
        if (intent != null) {
            // These flags reuse the app's existing task and bring it to the front instead of
            // starting a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // The extra flags the launch as coming from the virtual module for the activity that
            // receives it.
            intent.putExtra("MODULE_VIRTUAL", true);
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one pending intent and
        // refresh its extras.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    final void hideErrorNotification() {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ERROR_UPLOADING);
        }
    }

    final void hideUploadingNotification() {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_UPLOADING);
        }
    }

    private Notification buildUploadingNotification() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "CVTrackingService");

        // This notification is marked ongoing and has no content intent, so it is only removed by
        // hideUploadingNotification.
        notificationBuilder.setOngoing(true)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.vv_tracking))
                .setContentText(context.getString(R.string.vv_nosync_tracking_msg))
                .setSmallIcon(R.drawable.ic_warning_black_24dp)
                .setTicker(context.getString(R.string.vv_tracking));

        return notificationBuilder.build();
    }

    private void showUploadingNotification() {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_UPLOADING, buildUploadingNotification());
        }
    }
}
