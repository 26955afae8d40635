/*
 * Uploads a race photo through the user service and reads it back through the photo service. An
 * anonymous upload is refused first. A login then provides the user id that saveRaceImage needs,
 * and the uploaded photo must appear in the race listing and in the listing for dorsal 13 but not
 * for dorsal 3. Finally the listed URL is fetched to check that the stored bytes match the bytes
 * sent.
 */
package com.allefen.core_sportmaniacs.service.photo;

import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.EVENT;
import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.LANG;
import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.RACE;
import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.allefen.core_sportmaniacs.SportmaniacsTestSupport;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.service.user.AppUserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class PhotoServiceTest {

    @Test
    public void uploadedPhotoIsListedByRaceAndDorsal() throws Exception {
        CSServiceFactory factory = SportmaniacsTestSupport.factory();
        AppUserService users = factory.provideAppUserService();
        PhotoService photos = factory.providePhotoService();
        // Plain text bytes serve as the image, since only a byte-for-byte round trip is checked.
        byte[] image = "jpeg bytes of the selfie".getBytes(StandardCharsets.UTF_8);
        // The same metadata json goes with both upload attempts; the later listings by dorsal
        // depend on what the server reads from it.
        String json = "{\"creationDate\":\"2025-10-26 11:00\",\"owner\":\"Ana\",\"comment\":\"a-13;13\"}";

        // The user id "nobody" and the empty payload make the upload fail, so success is false.
        assertFalse("uploading needs a user", SportmaniacsTestSupport.<ResponseSavePhoto>call(cb -> users.saveRaceImage(new RacePhotoCredentials("race",
                "data:image/jpeg;base64,AAAA", RACE, "", null, null, json), cb, "nobody")).success);

        ResponseLogin login = SportmaniacsTestSupport.<ResponseLogin>call(cb -> users.login(new Credentials("runner@allefen.example",
                "secret1", "android", "", "device-1", "com.allefen.app_full"), cb)).data;
        String userId = login.getData().getUser().getId();
        // The image goes as a base64 data URL, together with latitude and longitude floats and the
        // logged-in user's id.
        ResponseSavePhoto saved = SportmaniacsTestSupport.<ResponseSavePhoto>call(cb -> users.saveRaceImage(new RacePhotoCredentials("race",
                "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(image), RACE, "", 39.47f, -0.37f, json), cb, userId)).data;
        assertEquals("ok", saved.getStatus());

        List<Photo> all = SportmaniacsTestSupport.<PhotosResponse>call(cb -> photos.getAllPhotos(RACE, LANG, cb)).data.getData().getPhotos();
        assertEquals(1, all.size());
        // The listed user name is compared with the account's full name, which differs from the
        // json's owner value.
        assertEquals("Ana García", all.get(0).getUser_name());
        // The URL returned by the save call is the photo's original URL in the listing.
        assertEquals(saved.getData(), all.get(0).getOriginal());
        List<Photo> ofAthlete = SportmaniacsTestSupport.<PhotosResponse>call(cb -> photos.getAthletePhotos(RACE, EVENT, "13", LANG, cb)).data.getData().getPhotos();
        assertEquals(1, ofAthlete.size());
        List<Photo> ofOther = SportmaniacsTestSupport.<PhotosResponse>call(cb -> photos.getAthletePhotos(RACE, EVENT, "3", LANG, cb)).data.getData().getPhotos();
        assertEquals(0, ofOther.size());

        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(all.get(0).getOriginal()).build()).execute()) {
            // The served body must equal the uploaded bytes exactly, so the server is expected to
            // decode the base64 data before storing it.
            assertArrayEquals(image, served.body().bytes());
        }
    }
}
