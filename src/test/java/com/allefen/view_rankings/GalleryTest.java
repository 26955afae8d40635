/*
 * Checks the race gallery against the server's photo list. Two photos are first posted to the
 * server as a user would upload them, and the list is read back afterwards so it includes them.
 * The gallery tab must show exactly as many items as the server lists. Tapping the first cell
 * opens the full-screen viewer, which must show that photo's uploader name and finish loading
 * without closing.
 */
package com.allefen.view_rankings;

import static com.allefen.view_rankings.RankingsTestSupport.EVENT;
import static com.allefen.view_rankings.RankingsTestSupport.RACE;
import static com.allefen.view_rankings.RankingsTestSupport.openMain;
import static com.allefen.view_rankings.RankingsTestSupport.serverJson;
import static com.allefen.view_rankings.RankingsTestSupport.startNext;
import static com.allefen.view_rankings.RankingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.stubserver.StubServer;
import com.allefen.view_rankings.view.ImageViewerActivity_;
import com.allefen.view_rankings.view.MainActivity_;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The race's photo gallery; a photo opens full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryTest {

    /** A runner of the data set uploads a photo of the race, as the upload screen does. */
    private static void uploadPhoto(String user) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encodes a blank 64 by 48 image as JPEG; the RGB type has no alpha channel, which the
        // JPEG writer accepts.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        JsonObject body = new JsonObject();
        // The image is sent as a data URI, a media type prefix followed by the Base64 of the JPEG
        // bytes.
        body.addProperty("image", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        body.addProperty("race", RACE);
        body.addProperty("event", EVENT);
        body.addProperty("type", "race");
        // The user id is sent as the authorization header value, so the photo is attributed to
        // that user.
        Request request = new Request.Builder().url(StubServer.get().url(StubServer.SPORTMANIACS) + "userphotos")
                .header("authorization", user)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // try-with-resources closes the response body; any non-success status fails the test here.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    @Test
    public void galleryListsTheRacePhotosAndOpensOneFullScreen() throws Exception {
        // Two uploads by the same user make sure the gallery has at least two photos, whatever
        // else the server already holds.
        uploadPhoto("u1001");
        uploadPhoto("u1001");
        // Read after the uploads, so the expected count includes both new photos.
        JsonArray photos = serverJson("userphotos?idRace=" + RACE + "&lang=en").getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("photos");
        MainActivity_ main = openMain();
        main.findViewById(R.id.tabGallery).performClick();
        waitFor("the photos", () -> {
            RecyclerView grid = main.findViewById(R.id.recyclerview);
            // Requires both the full item count and at least one laid-out child, because the first
            // cell is clicked right after the wait.
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == photos.size()
                    && grid.getChildCount() > 0;
        });

        RecyclerView grid = main.findViewById(R.id.recyclerview);
        grid.getChildAt(0).findViewById(R.id.view).performClick();
        ImageViewerActivity_ viewer = startNext(main, ImageViewerActivity_.class);
        // The first server photo is expected in the first grid cell, so the gallery must keep the
        // server's order.
        JsonObject first = photos.get(0).getAsJsonObject();
        assertEquals(first.get("user_name").getAsString(), ((TextView) viewer.findViewById(R.id.name)).getText().toString());
        // Stops when the progress bar is hidden or the viewer closes, so a failed load ends the
        // wait instead of stalling it.
        waitFor("the photo", () -> viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE || viewer.isFinishing());
        // Distinguishes the two ways the wait can end: the viewer must still be open, meaning the
        // photo loaded.
        assertFalse(viewer.isFinishing());
    }
}
