/*
 * Drives the live-race screens under Robolectric against a stub server: athlete search and
 * following, classification tabs, tweets, bib linking, GPS sharing and SOS, profile, replays,
 * photos and the URL opener. Most tests open the map through LiveTestSupport and move on by
 * clicking views and taking the next started activity with started. Data arrives asynchronously,
 * so waitFor polls each condition. Gated actions go on once RESULT_OK is fed back to the activity
 * started for result. Tests that move the stub's shared race clock move it back in a finally
 * block, and tracking tests end with stopTracking.
 */
package com.allefen.view_live.view;

import static com.allefen.view_commons.CommonsTestSupport.layout;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static com.allefen.view_live.LiveTestSupport.RACE;
import static com.allefen.view_live.LiveTestSupport.call;
import static com.allefen.view_live.LiveTestSupport.copernico;
import static com.allefen.view_live.LiveTestSupport.openMap;
import static com.allefen.view_live.LiveTestSupport.pause;
import static com.allefen.view_live.LiveTestSupport.shown;
import static com.allefen.view_live.LiveTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.view_live.LiveTestSupport;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive_;
import com.allefen.view_live.view.fragments.FragmentProfile;
import com.allefen.stubserver.StubServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * With the looper paused, main-thread tasks run only when the test lets the looper idle, as the
 * helpers' waits do; Config puts the plain Application class in place of the manifest's.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class)
public class LiveAthletesTest {

    /**
     * Counts as 0 before an adapter is set, so waitFor can poll a list that is not yet filled.
     */
    private static int itemCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Granted on the shadow application so the tracking and the emergency call pass their
     * permission checks.
     */
    private static void grantLocationAndCalls() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /** The runner's bib linked to this device, as ActivityDorsal stores it. */
    private static DataAthlete linkElena() {
        // The inscription is posted for RACE and the call blocks until it is answered; id 1007 is
        // the one the stub server's location and emergency records are later looked up by.
        DataAthlete elena = new DataAthlete();
        elena.setId("1007");
        elena.setDorsal("107");
        elena.setName("Elena");
        elena.setSurname("Ruiz");
        LiveTestSupport.<AthletePostResponse>call(cb -> ViewLiveApp.getInstance().getSharedComponents().getAthleteService().postAthleteInscription(elena, RACE, cb));
        return elena;
    }

    /** Starts the tracking service the screen asked for, as Android would. */
    private static void runStartedService(android.app.Activity from) {
        // Robolectric only records a started service, so the test builds TrackingService with the
        // recorded intent and delivers it as start id 1.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue("no service started", intent != null);
        Robolectric.buildService(TrackingService.class, intent).create().startCommand(0, 1);
    }

    /** Types a search the way a user does: the screen searches once typing stopped for half a second (real time). */
    private static void type(EditText text, String query) {
        // Each call replaces the field's text, so every query is searched on its own.
        text.setText(query);
        try {
            // 700 ms of real time is past the half-second pause the search waits for; the wait
            // counts real time, so the paused looper cannot stand in for it.
            Thread.sleep(700);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the tracking as the racing screen's stop menu does, and waits for its thread to end. */
    private static void stopTracking() {
        // The same action the stop menu sends, delivered as start id 2; waiting until
        // isServiceRunning is false keeps the tracking thread from running into the next test.
        Intent stop = new Intent(RuntimeEnvironment.getApplication(), TrackingService.class).setAction("TrackingService:STOP_FOREGROUND_ACTION");
        Robolectric.buildService(TrackingService.class, stop).create().startCommand(0, 2);
        waitFor("the tracking to stop", () -> !TrackingService.isServiceRunning());
    }

    private static void simulateFix(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A GPS location with 8 m accuracy, stamped with both the wall clock and elapsed realtime,
        // so it reads as current by either clock.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The provider is enabled first so listeners registered on GPS receive the simulated
        // location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** The map's athlete search, once it lists the featured athletes. */
    private static ActivitySearchAndFollowAthletes_ searchWithTheFeaturedAthletes(ActivityMap_ map) {
        // The map's count_down_search view opens the athlete search.
        map.findViewById(R.id.count_down_search).performClick();
        ActivitySearchAndFollowAthletes_ search = started(map, ActivitySearchAndFollowAthletes_.class);
        RecyclerView list = search.findViewById(R.id.listview_follow);
        waitFor("the featured athletes", () -> itemCount(list) > 0);
        return search;
    }

    /** The page of the athlete's detail of this type, once it shows its views, or null. */
    private static <T extends Fragment> T page(ActivityAthleteDetail_ detail, Class<T> type) {
        // Fragments whose view does not yet exist are skipped, so a page is found only once it
        // shows; callers re-check it inside waitFor.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Whether a row of the classification's times shows this partial time. */
    private static boolean showsTime(Fragment classification, String time) {
        // Rows without a textViewPartial are skipped; contentEquals compares the shown
        // CharSequence without building a String.
        TableLayout table = classification.getView().findViewById(R.id.table);
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView partial = table.getChildAt(i).findViewById(R.id.textViewPartial);
            if (partial != null && time.contentEquals(partial.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void searchByNameAndBibThenFollowFromTheAthletesDetail() {
        ActivityMap_ map = openMap();
        ActivitySearchAndFollowAthletes_ search = searchWithTheFeaturedAthletes(map);
        RecyclerView list = search.findViewById(R.id.listview_follow);
        EditText text = search.findViewById(R.id.search_text);

        // No athlete matches "zzzz", so the list must empty before the bib and surname queries
        // each narrow it to one row.
        type(text, "zzzz");
        waitFor("nothing found", () -> itemCount(list) == 0);
        type(text, "107");
        waitFor("the bib 107", () -> itemCount(list) == 1);
        type(text, "ruiz");
        waitFor("Elena Ruiz", () -> itemCount(list) == 1);
        // Lays the screen out so the RecyclerView creates its row views; getChildAt would return
        // null without it.
        layout(search);
        assertEquals("Elena Ruiz", ((TextView) list.getChildAt(0).findViewById(R.id.athlete_name)).getText().toString());

        list.getChildAt(0).performClick();
        ActivityAthleteDetail_ detail = started(search, ActivityAthleteDetail_.class);
        waitFor("the athlete", () -> "Elena Ruiz".contentEquals(((TextView) detail.findViewById(R.id.athlete_name)).getText()));
        // More than 3 rows means the split times, not just the header rows, are in the table.
        waitFor("her split times", () -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                // the athlete's classification (relay-style events use the extended one)
                if (f.getView() != null && f.getView().findViewById(R.id.table) != null) {
                    return ((TableLayout) f.getView().findViewById(R.id.table)).getChildCount() > 3;
                }
            }
            return false;
        });
        // her card, on the third tab of the classification
        View classification = null;
        // Keeps the last fragment with a table, the same kind of page the wait above found.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.table) != null) {
                classification = f.getView();
            }
        }
        ViewGroup tabs = classification.findViewById(R.id.switch_table);
        // The third tab exists only once the times are loaded, so index 2 is clicked after the
        // count reaches 3.
        waitFor("the card tab", () -> tabs.getChildCount() == 3);
        tabs.getChildAt(2).performClick();
        TableLayout table = classification.findViewById(R.id.table);
        waitFor("her club on the card", () -> {
            for (int i = 0; i < table.getChildCount(); i++) {
                TextView value = table.getChildAt(i).findViewById(R.id.textViewValue);
                if (value != null && "Independiente".contentEquals(value.getText())) {
                    return true;
                }
            }
            return false;
        });

        // The stub server's subscription for this device must not hold athlete 1007 before the
        // follow, nor after the click until the gate returns.
        String subscription = ViewLiveApp.getInstance().copernicoPrefs.subscriptionId().get();
        assertFalse(copernico().subscription(subscription).contains("1007"));
        pause(1000);
        detail.findViewById(R.id.followingClickable).performClick();
        // the app profile binds following to a lead form (view_commons): the screen goes on when it returns OK
        waitFor("the follow gate", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent gate = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ActivityActionBinding_.class.getName(), gate.getComponent().getClassName());
        assertEquals("athlete_follow", gate.getStringExtra("actionTarget"));
        assertFalse(copernico().subscription(subscription).contains("1007"));
        // RESULT_OK from the lead form lets the detail screen go on and subscribe.
        shadowOf(detail).receiveResult(gate, android.app.Activity.RESULT_OK, null);
        waitFor("Elena followed", () -> copernico().subscription(subscription).contains("1007"));
    }

    @Test
    public void theFeaturedAthletesShowWithoutASubscription() {
        ActivityMap_ map = openMap();
        // An empty subscription id, as when the launch could not create one; the featured list
        // must still fill.
        ViewLiveApp.getInstance().copernicoPrefs.subscriptionId().put(""); // the launch could not create it
        searchWithTheFeaturedAthletes(map);
    }

    @Test
    public void theRankingOfAnAthleteNotStartedYetShowsNoPositions() {
        ActivityMap_ map = openMap();
        // Puts the race clock 46 minutes back; the finally block moves it forward again so later
        // tests see the usual clock.
        copernico().advance(-46 * 60 * 1000); // the race clock before the gun: nobody has started
        try {
            ActivitySearchAndFollowAthletes_ search = searchWithTheFeaturedAthletes(map);
            RecyclerView list = search.findViewById(R.id.listview_follow);
            layout(search);
            list.getChildAt(0).performClick();
            ActivityAthleteDetail_ detail = started(search, ActivityAthleteDetail_.class);
            View[] classification = new View[1];
            waitFor("the classification", () -> {
                for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                    if (f.getView() != null && f.getView().findViewById(R.id.table) != null) {
                        classification[0] = f.getView();
                    }
                }
                // her times first: the tabs switch once they are loaded
                return classification[0] != null && ((ViewGroup) classification[0].findViewById(R.id.switch_table)).getChildCount() == 3
                        && ((TableLayout) classification[0].findViewById(R.id.table)).getChildCount() > 0;
            });
            ((ViewGroup) classification[0].findViewById(R.id.switch_table)).getChildAt(1).performClick();
            waitFor("the ranking", () -> classification[0].findViewById(R.id.textViewGeneralPos) != null);
            // Before the start, both the general and the category position read "-".
            assertEquals("-", ((TextView) classification[0].findViewById(R.id.textViewGeneralPos)).getText().toString());
            assertEquals("-", ((TextView) classification[0].findViewById(R.id.textViewCatPos)).getText().toString());
        } finally {
            copernico().advance(46 * 60 * 1000);
        }
    }

    @Test
    public void tweetsWithTheRaceHashtagList() {
        ActivityMap_ map = openMap();
        ListView tweets = map.findViewById(R.id.list_tweets);
        // The tweet button's text is built from the race hashtag, so the test waits until the map
        // has loaded it.
        waitFor("the hashtag", () -> map.hashtag != null && !map.hashtag.isEmpty());
        assertEquals("Tweet #valencia10k", ((TextView) map.findViewById(R.id.text_create_tweet)).getText().toString());
        map.findViewById(R.id.twitter).performClick();
        // The twitter tab asks for the race's tweets; the stub serves 3.
        waitFor("the race's tweets", () -> tweets.getAdapter() != null && tweets.getAdapter().getCount() == 3);
        assertTrue(map.findViewById(R.id.layout_recycler_tweets).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBibAndBirthdayLinkTheRunnerOnlyWithTheTermsAccepted() {
        ActivityMap_ map = openMap();
        // Opens the bib screen the way the share-GPS entry does.
        map.goToShareGpsAux();
        ActivityDorsal_ dorsal = started(map, ActivityDorsal_.class);
        dorsal.edittextDorsal.setText("107");
        dorsal.edittextBirthday.setText("01/12/1993");

        // Without the terms checked, continuing only shows the must-accept toast.
        dorsal.findViewById(R.id.continue_button).performClick();
        assertEquals(dorsal.getString(R.string.must_accept_terms_and_conditions), ShadowToast.getTextOfLatestToast());
        // Leaves time for any delayed start before checking that no screen was opened.
        pause(500);
        assertNull(shadowOf(dorsal).peekNextStartedActivity());

        dorsal.checkBoxTermsAndConditions.setChecked(true);
        dorsal.findViewById(R.id.continue_button).performClick();
        // With the terms accepted, bib 107 and the birthday resolve to athlete 1007, who is passed
        // to the share screen and stored as this device's inscription for RACE.
        ActivityShareGpsPhone_ share = started(dorsal, ActivityShareGpsPhone_.class);
        assertEquals("1007", share.athlete.getId());
        DataAthlete stored = call(cb -> ViewLiveApp.getInstance().getSharedComponents().getAthleteService().getAthleteInscription(RACE, cb));
        assertEquals("1007", stored.getId());
    }

    @Test
    public void sharingGpsPostsTheSimulatedLocations() {
        openMap();
        grantLocationAndCalls();
        DataAthlete elena = linkElena();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShareGpsPhone_.class).putExtra("athlete", elena);
        ActivityShareGpsPhone_ share = Robolectric.buildActivity(ActivityShareGpsPhone_.class, intent).setup().get();
        ActivityUserRacing_ racing = started(share, ActivityUserRacing_.class);
        // The racing screen asks for the tracking service; the test waits for that request before
        // running the service.
        waitFor("the tracking service", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runStartedService(racing);
        // the fix is simulated again until the tracking thread, started in the background, has taken one
        waitFor("the location on the server", () -> {
            simulateFix(39.4801, -0.3650);
            return copernico().location("1007") != null;
        });
        // The stub server keeps the last posted location per athlete; latitude and longitude are
        // compared within 1e-6 degrees.
        JsonObject posted = copernico().location("1007");
        assertEquals(39.4801, posted.get("latitude").getAsDouble(), 1e-6);
        assertEquals(-0.3650, posted.get("longitude").getAsDouble(), 1e-6);
        stopTracking();
    }

    @Test
    public void sosPostsThePositionAndOffersTheRacesNumber() {
        openMap();
        grantLocationAndCalls();
        DataAthlete elena = linkElena();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUserRacing_.class).putExtra("athlete", elena);
        ActivityUserRacing_ racing = Robolectric.buildActivity(ActivityUserRacing_.class, intent).setup().get();
        waitFor("the tracking service", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runStartedService(racing);
        // The simulated accuracy is 8 m, so a positive accuracy shows the service holds a
        // simulated location.
        waitFor("a fix", () -> {
            simulateFix(39.4850, -0.3700);
            return TrackingService.getLastLocation() != null && TrackingService.getLastLocation().getAccuracy() > 0;
        });

        racing.findViewById(R.id.buttonEmergencies).performClick();
        ActivityEmergencies_ sos = started(racing, ActivityEmergencies_.class);
        // Gives the emergency screen time to settle before its button is pressed.
        pause(500);
        sos.findViewById(R.id.buttonEmergencies).performClick();
        ActivityEmergenciesComplete_ complete = started(sos, ActivityEmergenciesComplete_.class);
        // Exactly one emergency reaches the stub server, tagged with athlete 1007.
        assertEquals(1, copernico().emergencies().size());
        assertEquals("1007", copernico().emergencies().get(0).get("athlete").getAsString());
        TextView callButton = complete.findViewById(R.id.buttonEmergenciesCall);
        // The call button shows the race's own number once the race has loaded; tapping it starts
        // a tel: intent with that number.
        waitFor("the race's number", () -> callButton.getText().toString().contains("+34600112112"));
        callButton.performClick();
        waitFor("the call", () -> shadowOf(complete).peekNextStartedActivity() != null);
        Intent dial = shadowOf(complete).getNextStartedActivity();
        assertEquals("tel:+34600112112", dial.getDataString());
        stopTracking();
    }

    @Test
    public void theSosConfirmationPlacesNoCallByItselfWhenTheRaceFailsToLoad() {
        LiveTestSupport.build();
        // A race id the stub server does not know, so loading the race fails.
        GlobalVariables.race = "no-such-race";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEmergenciesComplete_.class).putExtra("success", true);
        ActivityEmergenciesComplete_ complete = Robolectric.buildActivity(ActivityEmergenciesComplete_.class, intent).setup().get();
        // After a second, no activity may have been started and the screen must still be open; the
        // button then falls back to the default number.
        pause(1000);
        assertNull("a call was placed without a tap", shadowOf(complete).getNextStartedActivity());
        assertFalse(complete.isFinishing());
        TextView callButton = complete.findViewById(R.id.buttonEmergenciesCall);
        waitFor("the default number offered", () -> callButton.getText().toString().contains("112"));
    }

    @Test
    public void anSmsSentBeforeTheNumberLoadsGoesTo112WhenTheRaceFailsToLoad() {
        LiveTestSupport.build();
        GlobalVariables.race = "no-such-race";
        DataAthlete runner = new DataAthlete();
        runner.setDorsal("107");
        // Posts an inscription with only a bib under the failing race id.
        LiveTestSupport.<AthletePostResponse>call(cb -> ViewLiveApp.getInstance().getSharedComponents().getAthleteService().postAthleteInscription(runner, GlobalVariables.race, cb));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEmergenciesComplete_.class).putExtra("success", true);
        // Only created, not started or resumed, so the SMS is tapped before any number can load;
        // the message must go to the default number.
        ActivityEmergenciesComplete_ complete = Robolectric.buildActivity(ActivityEmergenciesComplete_.class, intent).create().get();
        complete.findViewById(R.id.buttonEmergenciesSMS).performClick();
        waitFor("the SMS", () -> shadowOf(complete).peekNextStartedActivity() != null);
        assertEquals("smsto:112", shadowOf(complete).getNextStartedActivity().getDataString());
    }

    @Test
    public void profileTabShowsTheLoggedInUser() {
        ActivityMap_ map = openMap();
        // Logs in through the shared user service, blocking until the answer.
        LiveTestSupport.<ResponseLogin>call(cb -> ViewLiveApp.getInstance().getSharedComponents().getAppUserService().login(
                new Credentials("runner@allefen.example", "secret1", "android", "", "device", "test"), cb));
        // back on the map, it shows the logged-in user's picture (a user without a photo gets the picture's place)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(map);
        // The pause and resume make the map run its resume work again with the logged-in user.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(map);
        waitFor("the user's picture", () -> map.findViewById(R.id.profile_image).getVisibility() == View.VISIBLE);
        map.tabProfileClicked();
        waitFor("the profile tab", () -> shown(map) instanceof FragmentProfile && shown(map).getView() != null);
        TextView name = shown(map).getView().findViewById(R.id.profile_name);
        waitFor("the user's name", () -> name.getText().toString().startsWith("Ana"));
        // her photos of the race; a new one is taken for the race's gallery
        RecyclerView photos = shown(map).getView().findViewById(R.id.recycler_photos);
        // The stub serves 2 photos of this user for the race.
        waitFor("her photos", () -> itemCount(photos) == 2);
        shown(map).getView().findViewById(R.id.upload_photo).performClick();
        Intent camera;
        // Drains the started activities until the camera screen; if none is found, camera is null
        // and the next line fails.
        do {
            camera = shadowOf(map).getNextStartedActivity();
        } while (camera != null && !com.allefen.view_commons.view.ActivityTakePhotoCamera_.class.getName().equals(camera.getComponent().getClassName()));
        assertEquals("race", camera.getStringExtra("type"));
        assertEquals(RACE, camera.getStringExtra("race"));
    }

    @Test
    public void aReplayUrlIsBuiltForAFollowedAthletesSplit() {
        // Opens the map with athlete 1007 and bib 107, whose replays the test expects to be
        // listed.
        ActivityMap_ map = openMap("1007", "107");
        map.findViewById(R.id.video_repeat).performClick();
        RecyclerView athletes = map.findViewById(R.id.recycler_video_repetitions);
        waitFor("the followed athlete's replays", () -> itemCount(athletes) == 1);
        layout(map);
        android.view.ViewGroup replays = athletes.getChildAt(0).findViewById(R.id.videoRepListContainer);
        View first = replays.getChildAt(0);
        // The split's name is the key the replay URL's raw time is looked up under in the server's
        // JSON below.
        String interval = ((TextView) first.findViewById(R.id.textViewSplitName)).getText().toString();
        first.performClick();

        // the app profile binds replays to the carrier: the screen goes on when that check returns OK
        waitFor("the replay gate", () -> shadowOf(map).peekNextStartedActivityForResult() != null);
        Intent gate = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals("athlete_videorepetition", gate.getStringExtra("actionTarget"));
        shadowOf(map).receiveResult(gate, android.app.Activity.RESULT_OK, null);

        waitFor("the player", () -> shadowOf(map).peekNextStartedActivity() != null);
        Intent player = shadowOf(map).getNextStartedActivity();
        assertEquals(com.allefen.view_commons.view.ActivityVideoPlayer_.class.getName(), player.getComponent().getClassName());
        JsonObject elena = com.allefen.view_live.LiveTestSupport.serverJson("races/valencia-10k/athlete/1007").getAsJsonObject().getAsJsonObject("data");
        // The URL must start with the base video path of the race and end with the athlete id and
        // that split's rawTime.
        long rawTime = elena.getAsJsonObject("rankings").getAsJsonObject(interval).get("rawTime").getAsLong();
        String url = player.getStringExtra("url");
        assertTrue(url, url.startsWith(com.allefen.view_live.util.Constants.BASEURL.BASE + "races/valencia-10k/video/"));
        assertTrue(url, url.endsWith("/1007/" + rawTime));
        // A real request checks that the stub server serves the built URL; the response is closed
        // by try-with-resources and an IOException fails the test.
        try (okhttp3.Response replay = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals("the server has the replay", 200, replay.code());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPhotoOpensAndSharesThroughTheFileProvider() {
        // Storage permission lets the viewer write the image it shares.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityMap_ map = openMap();
        map.findViewById(R.id.photos).performClick();
        RecyclerView photos = map.findViewById(R.id.recycler_photos);
        // The stub serves 7 race photos.
        waitFor("the race's photos", () -> itemCount(photos) == 7);
        layout(map);
        photos.getChildAt(0).performClick();
        ActivityViewImage_ viewer = started(map, ActivityViewImage_.class);
        TextView name = viewer.findViewById(R.id.name);
        waitFor("the uploader", () -> name.getText().length() > 0);
        assertEquals("Ana García", name.getText().toString());
        // The upload time must follow "Uploaded at " and begin with a digit.
        assertTrue(((TextView) viewer.findViewById(R.id.uploaded_at)).getText().toString().matches("Uploaded at \\d.*"));

        viewer.findViewById(R.id.share_local).performClick();
        // A one-slot array because the lambda can only capture effectively final locals; results
        // started for result are drained until one is a chooser.
        Intent[] chooserHolder = new Intent[1];
        waitFor("the share sheet", () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(viewer).getNextStartedActivityForResult();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.intent.getAction())) {
                chooserHolder[0] = next.intent;
            }
            return chooserHolder[0] != null;
        });
        Intent chooser = chooserHolder[0];
        // The chooser wraps the send intent, whose stream must be a content URI of the app's
        // ".domain.provider" authority, not a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".domain.provider", uri.getAuthority());
    }

    @Test
    public void theUrlOpenerHandsTheAddressToTheBrowser() {
        com.allefen.view_live.LiveTestSupport.build();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ActivityUrlOpener.class)
                .setData(android.net.Uri.parse("https://live.example/es/live/valencia-10k/107"));
        ActivityUrlOpener opener = Robolectric.buildActivity(ActivityUrlOpener.class, link).setup().get();
        // The opener must hand the same address to ACTION_VIEW and finish itself.
        Intent view = shadowOf(opener).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://live.example/es/live/valencia-10k/107", view.getDataString());
        assertTrue(opener.isFinishing());
    }

    @Test
    public void aLoggedInUsersPhotoGoesToTheUploadScreens() {
        // Camera and storage permissions let the upload choice reach the camera screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityMap_ map = openMap();
        LiveTestSupport.<ResponseLogin>call(cb -> ViewLiveApp.getInstance().getSharedComponents().getAppUserService().login(
                new Credentials("runner@allefen.example", "secret1", "android", "", "device", "test"), cb));
        map.findViewById(R.id.upload_photo).performClick();
        // the app profile binds uploads to a lead form (view_commons): the screen goes on when it returns OK
        waitFor("the upload gate", () -> shadowOf(map).peekNextStartedActivityForResult() != null);
        Intent gate = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals("upload_photo", gate.getStringExtra("actionTarget"));
        shadowOf(map).receiveResult(gate, android.app.Activity.RESULT_OK, null);

        // The gallery-or-camera choice is a dialog, found through ShadowDialog once it is showing.
        waitFor("gallery or camera", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView options = dialog.findViewById(R.id.recyclerview);
        // The dialog is never laid out on its own; measuring it at 1080 wide and up to 1920 high
        // makes the RecyclerView create its two option rows.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1080, options.getMeasuredHeight());
        assertEquals(2, itemCount(options));
        options.getChildAt(1).performClick(); // the camera

        waitFor("the camera screen", () -> {
            Intent next = shadowOf(map).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(com.allefen.view_commons.view.ActivityTakePhotoCamera_.class.getName());
        });
        Intent camera = shadowOf(map).getNextStartedActivity();
        // The hashtag goes to the camera without its "#", along with the type and race.
        assertEquals("valencia10k", camera.getStringExtra("hashtag"));
        assertEquals("race", camera.getStringExtra("type"));
        assertEquals(RACE, camera.getStringExtra("race"));
    }

    @Test
    public void aLiveUpdateOfTheAthleteShowsHerNewSplitInTheExtendedClassification() {
        ActivityMap_ map = openMap();
        ActivitySearchAndFollowAthletes_ search = searchWithTheFeaturedAthletes(map);
        RecyclerView list = search.findViewById(R.id.listview_follow);
        type(search.findViewById(R.id.search_text), "107");
        waitFor("Elena Ruiz found", () -> {
            layout(search);
            return itemCount(list) == 1 && list.getChildAt(0) != null
                    && "Elena Ruiz".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.athlete_name)).getText());
        });
        list.getChildAt(0).performClick();
        ActivityAthleteDetail_ detail = started(search, ActivityAthleteDetail_.class);
        // the 10K's intervals have legs: Elena's classification is the extended one, she is past the 7.5K
        waitFor("her 7.5K time", () -> page(detail, FragmentClassificationAthleteExtended.class) != null
                && showsTime(page(detail, FragmentClassificationAthleteExtended.class), "0:43:32"));
        // Waits until the screen has joined the socket room of athlete 1007, so the update pushed
        // below has a listener.
        waitFor("her live updates subscribed", () -> !StubServer.get().socket().getRoomOperations(RACE + ":athlete:1007").getClients().isEmpty());

        // Moves the race clock 13 minutes on; the finally block moves it back.
        copernico().advance(13 * 60 * 1000); // she crosses the finish line
        try {
            // Pushes the athlete's update; the page must then show the new finish partial time.
            copernico().pushAthleteUpdate(RACE, "1007");
            waitFor("her finish time", () -> showsTime(page(detail, FragmentClassificationAthleteExtended.class), "0:57:55"));
        } finally {
            copernico().advance(-13 * 60 * 1000); // the race clock back for the other tests
            pause(1000); // screens left open by earlier tests answer the race update here, not in the next test
        }
    }

    @Test
    public void thePhotosTabOfAnAthleteWithoutAUserNamesHimAndOffersTheRacesPhotoService() {
        ActivityMap_ map = openMap();
        ActivitySearchAndFollowAthletes_ search = searchWithTheFeaturedAthletes(map);
        RecyclerView list = search.findViewById(R.id.listview_follow);
        layout(search);
        list.getChildAt(0).performClick(); // Javier Martínez, who has no user of the app
        ActivityAthleteDetail_ detail = started(search, ActivityAthleteDetail_.class);
        // the race has an external photo service: the photos tab is there for him too
        TabLayout tabs = detail.findViewById(R.id.athlete_tabs);
        // An athlete without a user still gets 2 tabs because the race has an external photo
        // service; index 0 is the photos tab.
        waitFor("the photos tab", () -> tabs.getTabCount() == 2);
        tabs.getTabAt(0).select();
        waitFor("his name on the photos tab", () -> page(detail, FragmentPhotosAndVideosAthletePassive.class) != null
                && "Photos of Javier Martínez in the race".contentEquals(((TextView) page(detail, FragmentPhotosAndVideosAthletePassive.class)
                .getView().findViewById(R.id.textViewExternal)).getText()));
        // The external photo service block must be visible, not only its text.
        assertEquals(View.VISIBLE, page(detail, FragmentPhotosAndVideosAthletePassive.class).getView().findViewById(R.id.layoutExternal).getVisibility());
    }

    @Test
    public void photosArrivingAfterTheUserLeftTheAthletesPhotosTabAreIgnored() {
        LiveTestSupport.build();
        GlobalVariables.race = RACE;
        // Ana García has a user of the app: her photos are asked for when the page shows
        Athlete ana = call(cb -> ViewLiveApp.getInstance().getSharedComponents().getAthleteService().getAthlete(RACE, "1001", cb));
        // A plain FragmentActivity is enough to host the page, without the map around it.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment photos = FragmentPhotosAndVideosAthletePassive_.builder().athlete(ana).build();
        // commitNow adds and then removes the page at once, so the photo request is still pending
        // when the page is gone.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, photos).commitNow();
        // the user leaves before they arrive (nothing ran on the main thread since the request)
        screen.getSupportFragmentManager().beginTransaction().remove(photos).commitNow();
        // The test passes if handling the late answer throws nothing.
        pause(1000); // their answer reaches the main thread: the page, gone, is left alone
    }
}
