/*
 * Opens the video player on an athlete's replay URL, with free space registered for the cache
 * directory where clips are kept. It waits for the first clip to play, then taps download and
 * waits for the completion toast. The saved file is checked under the app label's Videos folder. A
 * second test gives a replay the server cannot load and expects the player to close with an error
 * toast.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.CommonsTestSupport.host;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.TextView;
import android.widget.VideoView;

import com.allefen.stubserver.StubServer;
import com.allefen.view_commons.view.ActivityVideoPlayer_;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** An athlete's video replay (an m3u list of clips) plays and is saved as one video. */
@RunWith(RobolectricTestRunner.class)
public class VideoReplayTest {

    /** the replay of Ana García (athlete 1001) at the 5 km split of the data set's race */
    private static String replayUrl() {
        // The last three path segments (k5, 1001, 1325) reappear in the saved file name
        // k5_1001_1325.mp4.
        return StubServer.get().url(StubServer.COPERNICO) + "races/valencia-10k/video/k5/1001/1325";
    }

    private static ActivityVideoPlayer_ play(String url) {
        // a device with free space where the clips are kept
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 100000, 50000, 50000);
        // The intent is built with a fresh host activity as its context, then the player is built
        // from it.
        return Robolectric.buildActivity(ActivityVideoPlayer_.class,
                ActivityVideoPlayer_.intent(host()).url(url).athleteFullName("Ana García Vidal").get()).setup().get();
    }

    @Test
    public void replayPlaysFromItsListAndIsSaved() {
        CommonsTestSupport.build();
        // Write access is granted only in this test, which saves the video.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityVideoPlayer_ player = play(replayUrl());
        VideoView video = player.findViewById(R.id.video_view);

        // Playback counts as started once the VideoView has a path set.
        waitFor("the first clip to play", () -> shadowOf(video).getVideoPath() != null);
        assertTrue(video.isPlaying());
        assertEquals("Ana García Vidal", ((TextView) player.findViewById(R.id.athlete_name)).getText().toString());

        player.findViewById(R.id.download).performClick();
        // The download finishes asynchronously; the completion toast is the only sign the test
        // waits on.
        waitFor("the saved video", () -> player.getString(R.string.vc_download_video_completed).equals(ShadowToast.getTextOfLatestToast()));
        // The expected file sits at the external storage root, in a folder named after the app's
        // label, under Videos.
        File saved = new File(Environment.getExternalStorageDirectory(),
                player.getApplicationInfo().loadLabel(player.getPackageManager()) + "/Videos/k5_1001_1325.mp4");
        assertTrue(saved + " saved", saved.length() > 0);
    }

    @Test
    public void aReplayThatCannotBeLoadedClosesThePlayer() {
        CommonsTestSupport.build();
        // Athlete 9999 is not in the replay data, so loading this URL fails.
        ActivityVideoPlayer_ player = play(StubServer.get().url(StubServer.COPERNICO) + "races/valencia-10k/video/k5/9999/1");
        // play, tapped before there is a list to play
        player.findViewById(R.id.play_pause).performClick();

        // Loading fails, so the player finishes and shows the generic error toast.
        waitFor("the player to close", player::isFinishing);
        assertEquals(player.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
    }
}
