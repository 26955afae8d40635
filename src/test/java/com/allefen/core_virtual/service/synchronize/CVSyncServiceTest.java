/*
 * Follows a finished training from the device to the server. An inscription is got by validating
 * an athlete's birthdate and document for race 101. A three point track is turned into GPX and
 * archived with its payload by the tracking data store, and the sync service then uploads it.
 * hasPendingTracksToSync is asked before archiving, after it and after the sync, so it must go
 * from false to true and back to false. The athlete's trainings on the server are then checked
 * against the distance and time worked out from the same points.
 */
package com.allefen.core_virtual.service.synchronize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.allefen.core_copernico.CopernicoTestSupport;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_virtual.CVTestSupport;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.util.GpxUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A finished track waits on disk until the sync uploads it.
 */
@RunWith(RobolectricTestRunner.class)
public class CVSyncServiceTest {

    @Test
    public void archivedTrainingIsPendingUntilTheSyncUploadsIt() {
        CVServiceFactory factory = CVTestSupport.factory();
        // The race response is unwrapped twice: data of the call result, then getData of the
        // response.
        CVRace race = CopernicoTestSupport.<CVRaceResponse>call(cb -> factory.provideRaceService().getRace("101", "en", cb)).data.getData();
        // The second event of the race, so race 101 needs at least two events.
        CVEvent event = race.getEvents().get(1);
        CVInscription form = new CVInscription();
        form.put("birthdate", "1979-11-02");
        form.put("document", "20987654L");
        // The athlete must be in the inscription storage of race 101, since this inscription goes
        // into the payload and into the trainings query at the end.
        CVInscription inscription = CopernicoTestSupport.<CVInscription>call(cb ->
                factory.provideInscriptionService().validateInscription("101", form, race.getVirtualRace().getForm(), cb)).data;

        CVTrackingPayload payload = new CVTrackingPayload();
        payload.setAppId(CVTestSupport.APP_ID);
        payload.setRaceId(race.getId());
        payload.setRaceSlug(race.getSlug());
        payload.setEvent(event);
        payload.setInscription(inscription);
        // Marked as a training, so the upload is looked for among the athlete's trainings below.
        payload.setIsTraining(true);

        // 3 points 60 s apart, as the tracking stores them
        double[][] points = {{39.470539, -0.389172}, {39.471539, -0.389172}, {39.472539, -0.388172}};
        CVTrackList track = new CVTrackList();
        track.setItems(new ArrayList<>());
        // Each point i gets start + i * 60000 ms, so the times are 0, 60000 and 120000 ms after
        // start, the 120000 ms total checked at the end.
        long start = 1796000000000L;
        for (int i = 0; i < points.length; i++) {
            track.getItems().add(new CVTrackItem(points[i][0], points[i][1], 12, start + i * 60000L, 5));
        }
        String gpx = GpxUtils.fromTrackList(track, RuntimeEnvironment.getApplication());

        TrackingDataStore store = factory.provideTrackingDataStore();
        CVSyncService sync = factory.provideSyncService();
        // Nothing may be pending before the archive, so the store from the factory must start
        // empty.
        assertFalse(CopernicoTestSupport.<Boolean>call(sync::hasPendingTracksToSync).data);

        // The archive reports its result through the callback, and only its success is checked.
        assertTrue(CopernicoTestSupport.<Long>call(cb -> store.archive(payload, gpx, cb)).success);
        assertTrue(CopernicoTestSupport.<Boolean>call(sync::hasPendingTracksToSync).data);

        AtomicBoolean done = new AtomicBoolean();
        // The second argument runs when the sync is over, and waitFor polls the flag until then.
        sync.syncPendingTracks(null, () -> done.set(true));
        CopernicoTestSupport.waitFor("the sync", done::get);
        assertFalse(CopernicoTestSupport.<Boolean>call(sync::hasPendingTracksToSync).data);

        // the server has the training of this athlete, with the distance and time of the track
        TrainingResult trainings = CopernicoTestSupport.<TrainingResult>call(cb -> factory.provideVirtualRacesService()
                .getTrainings(CVTestSupport.APP_ID, race.getSlug(), new Inscription(inscription), cb)).data;
        // Exactly one training, so the server must hold no earlier upload for this athlete.
        assertEquals(1, trainings.getData().size());
        TrainingRegister register = (TrainingRegister) trainings.getData().get(0);
        float[] leg1 = new float[1];
        float[] leg2 = new float[1];
        // The expected distance is the sum of the two legs by the same Android formula, with 1 m
        // of tolerance at the assertion.
        Location.distanceBetween(points[0][0], points[0][1], points[1][0], points[1][1], leg1);
        Location.distanceBetween(points[1][0], points[1][1], points[2][0], points[2][1], leg2);
        assertEquals(leg1[0] + leg2[0], register.getTotalDistance(), 1.0);
        // Two gaps of 60000 ms each give 120000 ms from the first point to the last.
        assertEquals(120000L, register.getTotalTime().longValue());
    }
}
