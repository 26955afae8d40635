/*
 * Asks the photo service for photos near a coordinate of the stub race and checks which photo ids
 * come back, and in what order.
 */
package com.allefen.core_copernico.service.photo;

import static com.allefen.core_copernico.CopernicoTestSupport.RACE;
import static com.allefen.core_copernico.CopernicoTestSupport.call;
import static com.allefen.core_copernico.CopernicoTestSupport.factory;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.allefen.core_copernico.CopernicoTestSupport;
import com.allefen.core_copernico.CopernicoTestSupport.Result;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoServiceTest {

    /**
     * The server is reset, so each test sees the same data.
     */
    @Before
    public void resetServer() {
        CopernicoTestSupport.copernico().reset();
    }

    @Test
    public void photosTakenNearASplit() {
        // the 2.5K split of the 10K
        Result<PhotosResponse> near = call(cb -> factory().providePhotoService().getPhotosOfLocation(RACE, 39.4699, -0.347208, cb));
        // The ids are collected in the order the response lists them.
        List<String> ids = new ArrayList<>();
        for (Photo photo : near.data.getData().getPhotos()) {
            ids.add(photo.getId());
        }
        // Exactly two photos match, p2 and then p3, so the order of the response is checked as
        // well as its contents.
        assertEquals(2, ids.size());
        assertEquals("p2", ids.get(0));
        assertEquals("p3", ids.get(1));
    }
}
