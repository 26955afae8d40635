/*
 * Drives the whole app through AppHost, starting from the launcher or a notification, against the
 * server that useStandInServer configures, and asserts which screens are reached and what they
 * show. Most tests go through pick, which waits for the selector's list, taps the named row and
 * then an option on the race home. The module opened is left with back, and backAtTheSelectorFrom
 * checks that the selector returned carrying the slug of the race just left. Other tests seed app
 * state through the app's own services via call, deliver push messages through the messaging
 * service, or read Matomo's recorded hits.
 */
package com.allefen.app_full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.app_full.view.SplashActivity;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.util.GpxUtils;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;
import com.allefen.view_virtual.view.ActivityInformation_;
import com.allefen.view_virtual.view.ActivityUploading_;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.matomo.sdk.Matomo;
import org.matomo.sdk.QueryParams;
import org.matomo.sdk.TrackMe;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app from its start (the launcher's SplashActivity, or a notification's tap) against the stand-in server:
 * the race selector of the group "allefen" (Valencia 10K live, Valencia Half Marathon 2025 with rankings,
 * Valencia Virtual Run), each module opened from it and back, the virtual upload, push and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Slug of the live race, used both to check the selector's last-race extra and as the topic
     * and race of push contents.
     */
    private static final String LIVE_RACE = "valencia-10k";

    /**
     * Null output, so screens are followed without printing; JUnit makes a new instance per test,
     * so each test gets a fresh host.
     */
    private final AppHost host = new AppHost(null);

    @BeforeClass
    public static void standInServer() {
        // Runs once before any test so the app is created with its URLs pointing at that server.
        AppHost.useStandInServer();
    }

    private ActivityRaceSelector_ selectorWithRaces() {
        // Waits until the selector's list has items, not merely until the selector is on top,
        // since the rows arrive from the server later.
        return (ActivityRaceSelector_) host.waitFor("the race selector with the races",
                screen -> screen instanceof ActivityRaceSelector_ && AppStart.racesShown((ActivityRaceSelector_) screen));
    }

    /** From the launcher to the selector, taps the race and the option of its race home. */
    private void pick(String race, int option) {
        host.launch();
        ActivityRaceSelector_ selector = selectorWithRaces();
        RecyclerView list = selector.findViewById(com.allefen.view_selector.R.id.racesList);
        // Lays the selector out at phone size so the RecyclerView creates its child rows before
        // they are searched.
        AppHost.text(selector);
        boolean tapped = false;
        // Only rows that have been laid out are children, so the race must be among the rows that
        // fit on that screen size.
        for (int i = 0; i < list.getChildCount() && !tapped; i++) {
            TextView name = list.getChildAt(i).findViewById(com.allefen.view_selector.R.id.race_text);
            // contentEquals compares the String with the TextView's CharSequence, which need not
            // be a String.
            if (name != null && race.contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
                tapped = true;
            }
        }
        assertTrue("no row for " + race, tapped);
        // The race home counts as ready once its progress bar is gone, and only then is the option
        // tapped.
        Activity home = host.waitFor("the race home", screen -> screen instanceof ActivityRaceHome_
                && screen.findViewById(com.allefen.view_selector.R.id.progressBar).getVisibility() == View.GONE);
        home.findViewById(option).performClick();
    }

    /** The selector is shown again after a module, with the race it came back from. */
    private void backAtTheSelectorFrom(String raceSlug) {
        ActivityRaceSelector_ selector = selectorWithRaces();
        // The extra must equal the slug of the race just left, e.g. valencia-10k after the live
        // map.
        assertEquals(raceSlug, selector.getIntent().getStringExtra(ActivityRaceSelector_.LAST_RACE_LOADED_EXTRA));
        // Identity check: the selector found must itself be the top screen.
        assertTrue(host.top() == selector);
    }

    @Test
    public void splashReachesTheSelectorWithTheGroupRaces() {
        assertTrue(host.launch() instanceof SplashActivity);
        ActivityRaceSelector_ selector = selectorWithRaces();
        // The selector was opened for the race group given in its intent extra.
        assertEquals("allefen", selector.getIntent().getStringExtra(ActivityRaceSelector_.RACE_GROUP_EXTRA));
        List<String> text = AppHost.text(selector);
        assertTrue(text.toString(), text.contains("Valencia 10K"));
        assertTrue(text.toString(), text.contains("Valencia Half Marathon 2025"));
        assertTrue(text.toString(), text.contains("Valencia Virtual Run"));
    }

    @Test
    public void liveRaceOpensTheMapAndGoesBackToTheSelector() {
        pick("Valencia 10K", com.allefen.view_selector.R.id.optionLive);
        ActivityMap_ map = host.waitFor(ActivityMap_.class);
        host.back();
        // back only asks the map to finish; AppHost.step closes it later, so the test waits until
        // another screen is on top.
        host.waitFor("the map to close", screen -> screen != map);
        backAtTheSelectorFrom(LIVE_RACE);
    }

    @Test
    public void virtualRaceIsFollowedLiveOnItsFirstEvent() {
        pick("Valencia Virtual Run", com.allefen.view_selector.R.id.optionLive);
        // The map counts as loaded once its placeholder is gone.
        Activity map = host.waitFor("the map of the race", screen -> screen instanceof ActivityMap_
                && screen.findViewById(com.allefen.view_live.R.id.placeholder_map).getVisibility() == View.GONE);
        // The visible text must include the slug of the race's first event.
        assertTrue(AppHost.text(map).contains("10k-virtual"));
    }

    @Test
    public void rankingsRaceOpensTheRankingsAndGoesBackToTheSelector() {
        pick("Valencia Half Marathon 2025", com.allefen.view_selector.R.id.buttonRankings);
        // the results of the race, from the server
        Activity rankings = host.waitFor("the rankings", screen -> screen instanceof MainActivity_
                && AppHost.text(screen).contains("Miguel Pérez"));
        // The rankings counted as loaded only once a runner's name from the server's results was
        // visible; the next wait lets AppHost pop the screen and resume the one below.
        host.back();
        host.waitFor("the rankings to close", screen -> screen != rankings);
        backAtTheSelectorFrom("valencia-half-2025");
    }

    @Test
    public void virtualRaceOpensTheVirtualModuleAndGoesBackToTheSelector() {
        pick("Valencia Virtual Run", com.allefen.view_selector.R.id.buttonVirtual);
        ActivityInformation_ information = host.waitFor(ActivityInformation_.class);
        host.back();
        host.waitFor("the virtual race to close", screen -> screen != information);
        backAtTheSelectorFrom("valencia-virtual-run");
    }

    @Test
    public void raceThatFailsToOpenGoesBackToTheSelector() {
        host.launch();
        ActivityRaceSelector_ selector = selectorWithRaces();
        // the race the user chose is gone from the server when it opens
        selector.setResult(Activity.RESULT_OK, new Intent()
                .putExtra("activityRaceSelector:raceSlug", "no-such-race")
                .putExtra("activityRaceSelector:raceLive", true));
        // The selector's result, a slug the server does not know with the live flag set, is handed
        // by AppHost to the screen that started it; that handling must end in a selector again
        // carrying the same slug.
        selector.finish();
        host.waitFor("the selector to close", screen -> screen != selector);
        backAtTheSelectorFrom("no-such-race");
    }

    @Test
    public void pendingUploadOpensTheUploaderFirst() {
        // a training of the virtual race ended without network: its track is archived, pending upload
        CVServiceFactory virtual = ((App) RuntimeEnvironment.getApplication()).getCoreVirtualServiceModule();
        // Race 101 is fetched from the server so the payload gets its real id, slug and second
        // event (index 1).
        CVRace race = this.<CVRaceResponse>call(cb -> virtual.provideRaceService().getRace("101", "en", cb)).getData();
        CVInscription inscription = new CVInscription();
        inscription.setRaceId("101");
        inscription.setName("Ana");
        inscription.setSurname("Upload");
        inscription.setDorsal("1099");
        inscription.setBirthday("1995-05-05");
        inscription.put("document", "11111111H");
        CVTrackingPayload payload = new CVTrackingPayload();
        payload.setAppId("allefen");
        payload.setRaceId(race.getId());
        payload.setRaceSlug(race.getSlug());
        payload.setEvent(race.getEvents().get(1));
        payload.setInscription(inscription);
        payload.setIsTraining(true);
        CVTrackList track = new CVTrackList();
        track.setItems(new ArrayList<>());
        for (int i = 0; i < 3; i++) {
            // Three points 0.001 degrees of latitude apart, roughly 111 m each, and 60 s apart;
            // e.g. the third is at 39.472539 and 120000 ms after the first.
            track.getItems().add(new CVTrackItem(39.470539 + i * 0.001, -0.389172, 12, 1796000000000L + i * 60000L, 5));
        }
        // The track is turned into GPX text, the form in which archive stores it.
        String gpx = GpxUtils.fromTrackList(track, RuntimeEnvironment.getApplication());
        // archive answers through its callback; the assertion only requires a non-null Long
        // answer.
        assertNotNull(this.<Long>call(cb -> virtual.provideTrackingDataStore().archive(payload, gpx, cb)));

        // With a track archived, a fresh launch must reach the uploader instead of stopping at the
        // selector.
        host.launch();
        host.waitFor(ActivityUploading_.class);
    }

    /** Calls a service of the app and waits for its answer. */
    private <T> T call(Consumer<DefaultCallback<T>> call) {
        // Atomics carry the answer out of the callback; runUntil keeps stepping the main looper so
        // callbacks posted there can arrive.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        call.accept(new UnifiedDefaultCallback<T>() {
            @Override
            public void onResult(boolean success, T data, String errorMsg, int errorType) {
                // Data is kept whether or not success is true, so a failed call shows only through
                // the returned data.
                result.set(data);
                done.set(true);
            }
        });
        // Gives up with an AssertionError after runUntil's 60 s limit.
        host.runUntil("an answer", done::get);
        return result.get();
    }

    @Test
    public void pushMessageForARaceOpensThatRaceFromTheNotification() {
        Context context = RuntimeEnvironment.getApplication();
        // an earlier push of another race, still untapped: the tap opens the latest push's race
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(
                pushMessage("{\"type\":\"live\",\"race\":\"valencia-half-2025\"}")));
        // The second message, for the live race, is the one whose notification must remain.
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(
                pushMessage("{\"type\":\"live\",\"race\":\"" + LIVE_RACE + "\"}")));

        // the race isn't open: a system notification, whose tap opens the splash
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification after two messages: the later push must replace the earlier
        // one.
        assertEquals(1, shown.size());
        assertEquals("Valencia 10K", shadowOf(shown.get(0)).getContentTitle());
        // getSavedIntent reads the intent inside the notification's PendingIntent, so the test can
        // launch it through the host as a tap.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();

        // The tap lands on the splash, which must go on to the map of the race in the latest push.
        assertTrue(host.launch(tap) instanceof SplashActivity);
        ActivityMap_ map = host.waitFor(ActivityMap_.class);
        // The map receives the push content as a serialized NotificationData extra.
        NotificationData data = (NotificationData) map.getIntent().getSerializableExtra(ActivityMap_.NOTIFICATION_DATA_EXTRA);
        assertEquals(LIVE_RACE, data.getRace());
        assertEquals("live", data.getType());
    }

    @Test
    public void trayNotificationOfARaceOpensItsMap() {
        // FCM's own tray notification (app in background): its click_action "notification" with the content
        Intent tap = new Intent("notification")
                .putExtra("content", "{\"type\":\"photos\",\"race\":\"" + LIVE_RACE + "\"}");
        // An intent carrying only the action and a JSON content extra; the splash must resolve it
        // to the race's map.
        assertTrue(host.launch(tap) instanceof SplashActivity);
        ActivityMap_ map = host.waitFor(ActivityMap_.class);
        NotificationData data = (NotificationData) map.getIntent().getSerializableExtra(ActivityMap_.NOTIFICATION_DATA_EXTRA);
        // The type from the content extra, photos here, must survive to the map's
        // NotificationData.
        assertEquals("photos", data.getType());
    }

    @Test
    public void pushMessageWhileTheRaceIsOpenGoesToItsMap() {
        pick("Valencia 10K", com.allefen.view_selector.R.id.optionLive);
        ActivityMap_ map = host.waitFor(ActivityMap_.class);
        // Delivered while the live map of the same race is on top.
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(
                pushMessage("{\"type\":\"photos\",\"race\":\"" + LIVE_RACE + "\"}")));
        // the map opens its photos for it
        Matomo matomo = Matomo.getInstance(RuntimeEnvironment.getApplication());
        // The map's handling shows only through Matomo: an event hit with action Open and name
        // Photos.
        host.runUntil("the map to open the notification", () -> matomo.getTracked().stream()
                .anyMatch(hit -> "Open".equals(hit.get(QueryParams.EVENT_ACTION)) && "Photos".equals(hit.get(QueryParams.EVENT_NAME))));
        // The map stays on top, and no system notification is posted when the race is already
        // open.
        assertTrue(host.top() == map);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /** An FCM message with a notification part (title, body) and the data "content" of the app's server. */
    private static Bundle pushMessage(String content) {
        Bundle message = new Bundle();
        // The sender is the topic named after the live race slug; content is the app's JSON
        // payload.
        message.putString("from", "/topics/" + LIVE_RACE);
        message.putString("content", content);
        message.putString("gcm.n.e", "1");
        // RemoteMessage reads the gcm.n.* keys as the notification part; this title is what the
        // first push test expects as the notification's content title.
        message.putString("gcm.n.title", "Valencia 10K");
        message.putString("gcm.n.body", "The race has started");
        return message;
    }

    @Test
    public void analyticsOfTheLiveRaceReachMatomoWithTheRaceDimensions() {
        pick("Valencia 10K", com.allefen.view_selector.R.id.optionLive);
        host.waitFor(ActivityMap_.class);
        Matomo matomo = Matomo.getInstance(RuntimeEnvironment.getApplication());
        TrackMe home = null;
        // Polls up to 50 steps, about 5 s of looper time at 100 ms a step, for the hit of the live
        // home.
        for (int i = 0; i < 50 && home == null; i++) {
            for (TrackMe hit : matomo.getTracked()) {
                String url = hit.get(QueryParams.URL_PATH);
                // Both parts must hold, e.g. live/valencia-10k/home matches, while
                // live/valencia-10k-x/home does not, lacking the slash right after the slug.
                if (url != null && url.contains("live/" + LIVE_RACE + "/") && url.endsWith("/home")) {
                    // The inner loop keeps the last matching hit in the list, not the first.
                    home = hit;
                }
            }
            host.step();
        }
        assertNotNull("no hit of the live home in " + matomo.getTracked(), home);
        // Custom dimension 1 must carry the race slug and dimension 2 some non-empty value, and
        // the hit must go to site id 2.
        assertEquals(LIVE_RACE, home.get("dimension1"));
        assertFalse(home.get("dimension2").isEmpty());
        assertEquals("2", home.get(QueryParams.SITE_ID));
    }
}
