/*
 * Logs a new account in, opens the camera screen for a race, and takes a photo. The camera screen
 * then starts the upload screen, which uploads the photo and finishes with OK. After the result is
 * returned, the test asks the stub server over HTTP for two listings, the Sportmaniacs one
 * filtered by race and dorsal and the Copernico one filtered by race and user, and expects the
 * photo in each with the owner's name.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.CommonsTestSupport.host;
import static com.allefen.view_commons.CommonsTestSupport.returnResult;
import static com.allefen.view_commons.CommonsTestSupport.startedForResult;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.allefen.stubserver.StubServer;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A photo taken with the camera screen is uploaded to the race gallery and the server lists it, on Live too. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    @Test
    public void takenPhotoUploadsAndIsListed() throws Exception {
        CommonsTestSupport.build();
        Application app = RuntimeEnvironment.getApplication();
        // Granting these permissions up front lets the camera and upload screens run without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = host();
        // The upload runs as the logged user, whose id the Copernico listing is filtered by later.
        CommonsTestSupport.newLoggedUser(host);

        // The dorsal=1234 listing below matches the value after the semicolon in the comment, and
        // "Marta Gil" is the owner name checked in both listings.
        ActivityTakePhotoCamera_ camera = startedForResult(host, ActivityTakePhotoCamera_.class,
                () -> ActivityTakePhotoCamera_.intent(host).race("valencia-10k").hashtag("#Valencia10K")
                        .owner("Marta Gil").comment("a77;1234").startForResult(5));
        camera.findViewById(R.id.button_camera).performClick();
        // The camera screen starts the upload screen for a result, and startedForResult builds it
        // from that intent.
        ActivityUploadPhoto_ upload = startedForResult(camera, ActivityUploadPhoto_.class);
        upload.findViewById(R.id.upload_photo).performClick();

        // The upload is asynchronous; finishing is the sign that it is done.
        waitFor("the upload", upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertTrue(CommonsTestSupport.analytics.has("photoUploadOK"));
        // The camera screen passes the upload's OK on as its own result.
        returnResult(camera, upload);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        // The server is queried directly, outside the app, so the test checks what was stored
        // rather than what the screens show.
        JsonArray photos = listed(StubServer.get().url(StubServer.SPORTMANIACS) + "userphotos?idRace=valencia-10k&dorsal=1234");
        assertEquals(1, photos.size());
        assertEquals("Marta Gil", photos.get(0).getAsJsonObject().get("user_name").getAsString());
        // the race's photos on Live (its gallery, and the user's own in the profile) hold it too
        String user = CommonsTestSupport.loggedUser().getId();
        // The same single photo must also appear in the race's Copernico photos for this user.
        photos = listed(StubServer.get().url(StubServer.COPERNICO) + "races/valencia-10k/photos?user=" + user);
        assertEquals(1, photos.size());
        assertEquals("Marta Gil", photos.get(0).getAsJsonObject().get("user_name").getAsString());
    }

    private static JsonArray listed(String url) throws java.io.IOException {
        // Reads the body and takes the photos array from the data object.
        String list = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        return StubServer.GSON.fromJson(list, JsonObject.class).getAsJsonObject("data").getAsJsonArray("photos");
    }
}
