/*
 * Checks that athlete subscriptions made through the socket service from factory() deliver pushed
 * updates to the listener they registered. Each test subscribes, polls the server's socket room
 * named race:athlete:id until a client has joined, triggers a push through copernico(), then waits
 * for the listener's list to fill. The room join has to be confirmed first, or the push could be
 * sent before anyone is in the room. Each test ends by unsubscribing and calling idleService.
 */
package com.allefen.core_copernico.service.socket;

import static com.allefen.core_copernico.CopernicoTestSupport.RACE;
import static com.allefen.core_copernico.CopernicoTestSupport.copernico;
import static com.allefen.core_copernico.CopernicoTestSupport.factory;
import static com.allefen.core_copernico.CopernicoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.allefen.core_copernico.CopernicoTestSupport;
import com.allefen.stubserver.StubServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    @Before
    public void resetServer() {
        CopernicoTestSupport.copernico().reset();
    }

    @Test
    public void athleteUpdateReachesTheAthletesListener() {
        SocketService socketService = factory().provideSocketService();
        // A copy-on-write list is used because the listener may add from the socket's thread while
        // the test thread polls and reads it.
        List<String> updates = new CopyOnWriteArrayList<>();
        SocketService.OnSubscriptionListener listener = updates::add;

        socketService.subscribeAthlete(RACE, "107", listener);
        // The wait is on the room's client list rather than on subscribeAthlete, because the call
        // can return before the server has put the socket in the room.
        waitFor("the subscription on the server", () -> !StubServer.get().socket()
                .getRoomOperations(RACE + ":athlete:107").getClients().isEmpty());

        copernico().pushAthleteUpdate(RACE, "1007");
        waitFor("the update", () -> !updates.isEmpty());
        // The push names "1007", while the listener is expected to receive "107", the id it
        // subscribed with.
        assertEquals("107", updates.get(0));

        socketService.unsubscribeAthlete(RACE, "107", listener);
        socketService.idleService();
    }

    @Test
    public void athleteStillGetsUpdatesAfterAnotherFollowedAthleteIsUnsubscribed() {
        SocketService socketService = factory().provideSocketService();
        List<String> updates = new CopyOnWriteArrayList<>();
        // The two listeners are distinct objects although both append to one list, so removing the
        // first can be checked not to remove the second.
        SocketService.OnSubscriptionListener first = updates::add;
        SocketService.OnSubscriptionListener second = updates::add;

        socketService.subscribeAthlete(RACE, "107", first);
        socketService.subscribeAthlete(RACE, "108", second);
        waitFor("the subscriptions on the server", () -> !StubServer.get().socket()
                .getRoomOperations(RACE + ":athlete:108").getClients().isEmpty());

        socketService.unsubscribeAthlete(RACE, "107", first);
        // Waiting for the 107 room to empty means the later push is sent only after the server has
        // handled the unsubscription.
        waitFor("the unsubscription on the server", () -> StubServer.get().socket()
                .getRoomOperations(RACE + ":athlete:107").getClients().isEmpty());

        copernico().pushAthleteUpdate(RACE, "1008");
        // Here contains is used rather than get(0), since only the arrival of "108" is checked.
        waitFor("the update of the athlete still followed", () -> updates.contains("108"));

        socketService.unsubscribeAthlete(RACE, "108", second);
        socketService.idleService();
    }
}
