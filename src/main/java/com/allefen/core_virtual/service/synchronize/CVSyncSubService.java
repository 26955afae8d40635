/*
 * JobService run by the job that CVSyncServiceWrapper.scheduleJob sets up. It gets its
 * dependencies from the last CVServiceFactory instance and runs one full pass over archived
 * tracks, with no current session id.
 */
package com.allefen.core_virtual.service.synchronize;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.ioc.CVServiceFactory;

public class CVSyncSubService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        TrackingDataStore trackingDataStore = CVServiceFactory.getLastInstance().provideTrackingDataStore();
        VirtualRacesService virtualRacesService = CVServiceFactory.getLastInstance().provideVirtualRacesService();
        AthleteService athleteService = CVServiceFactory.getLastInstance().provideCCAthleteService();

        CVSyncServiceWrapper syncService = new CVSyncServiceWrapper(this, trackingDataStore, virtualRacesService, athleteService);
        // Returning true tells the system that work continues asynchronously. jobFinished is
        // called with no reschedule when the pass ends, because any retry is scheduled by
        // syncPendingTracks itself.
        syncService.syncPendingTracks(null, () -> jobFinished(params, false));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the system not to reschedule the job if it stops the job early.
        return false;
    }
}
