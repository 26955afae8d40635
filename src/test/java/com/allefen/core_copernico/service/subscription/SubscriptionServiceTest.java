/*
 * Drives the subscription service from factory() through a full follow and unfollow cycle,
 * checking each callback result against the server state read back through copernico(). A
 * subscription is created first and its id is threaded through every later call, so the order
 * post, put, get, delete matters. A second test checks that an unknown subscription id still ends
 * in onSuccess but with null data. The @Before reset gives each test an empty server.
 */
package com.allefen.core_copernico.service.subscription;

import static com.allefen.core_copernico.CopernicoTestSupport.RACE;
import static com.allefen.core_copernico.CopernicoTestSupport.call;
import static com.allefen.core_copernico.CopernicoTestSupport.copernico;
import static com.allefen.core_copernico.CopernicoTestSupport.factory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.allefen.core_copernico.CopernicoTestSupport;
import com.allefen.core_copernico.CopernicoTestSupport.Result;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionServiceTest {

    @Before
    public void resetServer() {
        CopernicoTestSupport.copernico().reset();
    }

    @Test
    public void followAndUnfollowAnAthlete() {
        SubscriptionService subscriptionService = factory().provideSubscriptionService();

        // The new subscription's id comes from the response data and starts with no athletes on
        // the server.
        Result<SubscriptionPostResponse> created = call(cb -> subscriptionService.postSubscription(RACE, cb));
        String id = created.data.getData();
        assertEquals(Collections.emptySet(), copernico().subscription(id));

        // as the screens call it: race, subscription, athlete, push token, package name, language
        Result<SubscriptionResponse> followed = call(cb -> subscriptionService.putAthleteToSubscription(RACE, id, "1002",
                "fcm-token", "com.allefen.app_full", "es", cb));
        assertTrue(followed.success);
        assertEquals("Javier", followed.data.getData().get(0).getName());
        assertEquals(Collections.singleton("1002"), copernico().subscription(id));
        // The put call's language and package name arguments are stored on the server as the
        // device's lang and app_name fields.
        assertEquals("es", copernico().subscriptionDevice(id).get("lang").getAsString());
        assertEquals("com.allefen.app_full", copernico().subscriptionDevice(id).get("app_name").getAsString());

        // A new service from a fresh factory() does the read, so it does not go through the
        // instance that made the change.
        Result<SubscriptionResponse> read = call(cb -> factory().provideSubscriptionService().getSubscription(RACE, "10K", id, cb));
        assertEquals("1002", read.data.getData().get(0).getId());
        assertEquals("finished", read.data.getData().get(0).getStatus());

        Result<SubscriptionResponse> unfollowed = call(cb -> subscriptionService.deleteAthleteFromSubscription(RACE, id, "1002",
                "fcm-token", "com.allefen.app_full", "es", cb));
        assertTrue(unfollowed.success);
        // After the delete, the response lists zero athletes and the server set for the id is
        // empty again.
        assertEquals(0, unfollowed.data.getData().size());
        assertEquals(Collections.emptySet(), copernico().subscription(id));
    }

    @Test
    public void unknownSubscriptionAnswersALoopbackErrorReadAsNoAthletes() {
        Result<SubscriptionResponse> read = call(cb -> factory().provideSubscriptionService().getSubscription(RACE, "10K", "sub-unknown", cb));
        // For an id the server does not know, the callback still arrives as a success, with a null
        // list rather than an empty one.
        assertTrue(read.success);
        assertNull(read.data.getData());
    }
}
