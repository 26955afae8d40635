package com.allefen.view_live;

import static com.allefen.view_commons.CommonsTestSupport.layout;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.view_live.view.ActivityMap_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.allefen.stubserver.CopernicoApi;
import com.allefen.stubserver.StubServer;
import com.allefen.view_commons.ViewCommonsApp;
import com.twitter.sdk.android.core.TwitterCore;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Live module as the app builds it (ViewCommonsApp and ViewLiveApp with the cores), pointed at the stand-in
 * server, a host screen that opens a race, and waits for the screens.
 */
public final class LiveTestSupport {

    /**
     * The race id served by the server's data set.
     */
    public static final String RACE = "valencia-10k";

    /** kept here: the modules only hold weak references to themselves, the app holds the strong ones */
    private static ViewCommonsApp commonsApp;
    private static ViewLiveApp liveApp;

    private LiveTestSupport() {
    }

    /**
     * Every call builds both modules anew and replaces the held references.
     */
    public static ViewLiveApp build() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        DefaultServiceFactory copernico = new DefaultServiceFactory(app, server.url(StubServer.COPERNICO),
                server.socketUrl(), server.url(StubServer.VIRTUAL), false);
        com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory sportmaniacs =
                new com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory(app, "test", server.url(StubServer.SPORTMANIACS));
        commonsApp = new ViewCommonsApp.Builder(app).appId("allefen")
                .urlCopernico(server.url(StubServer.COPERNICO))
                .urlAppProfile(server.url(StubServer.APP))
                .coreSportmaniacsModule(sportmaniacs)
                .coreCopernicoModule(copernico)
                .build();
        // The Twitter and YouTube base URLs are static settings, so they stay pointed at the
        // server's APP area for every later test.
        TwitterCore.getInstance().setApiBaseUrl(server.url(StubServer.APP) + "twitter/");
        com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl.BASE_URL = server.url(StubServer.APP) + "youtube/v3/";
        liveApp = new ViewLiveApp.Builder(app)
                .coreCopernicoFactory(copernico)
                .coreSportmaniacsFactory(sportmaniacs)
                .urlCopernico(server.url(StubServer.COPERNICO))
                .build();
        return liveApp;
    }

    public static CopernicoApi copernico() {
        return CopernicoApi.get();
    }

    /** Opens the race from a host screen with these athletes (id, dorsal pairs) followed, and waits for its map. */
    public static ActivityMap_ openMap(String... followed) {
        ViewLiveApp live = build();
        HostActivity host = host();
        live.launchRace(host, RACE, 2571);
        // The subscription id is stored only after the race is launched; until then it is empty.
        waitFor("the subscription", () -> !live.copernicoPrefs.subscriptionId().get().isEmpty());
        String subscription = live.copernicoPrefs.subscriptionId().get();
        for (int i = 0; i + 1 < followed.length; i += 2) {
            AtomicBoolean done = new AtomicBoolean();
            // Athletes are followed one at a time, each one waited for before the next.
            live.getSharedComponents().getSubscriptionService().putAthleteToSubscription(RACE, subscription, followed[i],
                    followed[i + 1], null, null, new DefaultCallback<SubscriptionResponse>() {
                        @Override
                        public void onSuccess(SubscriptionResponse result) {
                            done.set(true);
                        }

                        @Override
                        public void onFailure(String statusMessage, int statusCode) {
                            throw new AssertionError(statusMessage);
                        }
                    });
            waitFor("following " + followed[i], done::get);
        }
        // The map is started plainly, not for a result.
        ActivityMap_ map = started(host, ActivityMap_.class);
        // A drawn route shows that both the map and the race data have loaded.
        waitFor("the map", () -> googleMap(map) != null && !googleMap(map).getPolylines().isEmpty());
        return map;
    }

    /** The map the live tab shows, or null. */
    public static GoogleMap googleMap(ActivityMap_ map) {
        Fragment fragment = map.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Returns null when the content area holds another fragment or none yet.
        return fragment instanceof SupportMapFragment ? ((SupportMapFragment) fragment).getMap() : null;
    }

    /** The app's screen that opens a race and is told when Live returns. */
    public static class HostActivity extends Activity {
        /**
         * Stays at -1 until a result arrives, so tests can wait on it changing.
         */
        public int requestCode = -1;
        public int resultCode = 12345;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
        }
    }

    public static HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** The screen that the activity started last (for a result or not), created and shown. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        // The wait only peeks so it does not consume the start. getNextStartedActivity then
        // removes it, so the next call sees the following start.
        waitFor(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lays out the views so their rows and sizes exist before the test reads them.
        layout(activity);
        return activity;
    }

    /** GET of the stand-in server's Copernico area (path below it), as JSON. */
    public static JsonElement serverJson(String path) {
        Request request = new Request.Builder().url(StubServer.get().url(StubServer.COPERNICO) + path).build();
        // The response is closed after reading, and any failure becomes an unchecked exception.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fragment the map screen shows in its content area. */
    public static Fragment shown(ActivityMap_ map) {
        return map.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** The screen the activity started for a result last, created and shown. */
    public static <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        // Only peeked: the request stays queued for returnResult, which takes it later.
        waitFor(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity);
        return activity;
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    public static void returnResult(Activity from, Activity finished) {
        // Takes the request that startedForResult left queued, so each returnResult must follow
        // one such start.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Waits for a service call of the app and gives its result (fails on failure). */
    public static <T> T call(java.util.function.Consumer<DefaultCallback<T>> call) {
        // Wrapped in an array so that a null success result differs from no callback yet.
        // compareAndSet keeps only the first callback.
        java.util.concurrent.atomic.AtomicReference<Object[]> result = new java.util.concurrent.atomic.AtomicReference<>();
        call.accept(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.compareAndSet(null, new Object[]{data});
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                result.compareAndSet(null, new Object[]{new AssertionError(statusMessage + " " + statusCode)});
            }
        });
        waitFor("a callback", () -> result.get() != null);
        // A failure reported to the callback is rethrown here, on the test's thread.
        if (result.get()[0] instanceof AssertionError) {
            throw (AssertionError) result.get()[0];
        }
        @SuppressWarnings("unchecked") T data = (T) result.get()[0];
        return data;
    }

    /** Lets the screens and the socket work for a while (ms). */
    public static void pause(long ms) {
        // Measured in wall-clock time, not on the paused looper's clock.
        long end = System.currentTimeMillis() + ms;
        waitFor("time", () -> System.currentTimeMillis() >= end);
    }
}
