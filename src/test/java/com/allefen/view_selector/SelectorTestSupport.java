package com.allefen.view_selector;

import static com.allefen.view_commons.CommonsTestSupport.layout;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.stubserver.StubServer;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The selector module as the app builds it (its Builder, with the cores and view_commons), pointed at the
 * stand-in server or at a server that is down, and the steps a user takes through its screens.
 */
public final class SelectorTestSupport {

    /** the race group of the app profile (app_profiles.json) */
    public static final String GROUP = "allefen";
    /**
     * The request code the host passes; launchSelector checks the selector's start carries it
     * back.
     */
    public static final int REQUEST_SELECTOR = 4779;

    /** kept here: ViewSelectorApp only holds a weak reference to itself, the app holds the strong one */
    private static ViewSelectorApp selectorApp;
    /**
     * Kept next to selectorApp so both modules stay reachable for the whole test.
     */
    private static ViewCommonsApp commonsApp;

    private SelectorTestSupport() {
    }

    /** Builds the modules against the stand-in server. */
    public static ViewSelectorApp build() {
        StubServer server = StubServer.get();
        // Every area's base URL comes from the same server, plus its socket URL.
        return build(server::url, server.socketUrl());
    }

    /** Builds the modules against a server that doesn't answer (a closed port of this machine). */
    public static ViewSelectorApp buildServerDown() {
        String base = StubServer.downUrl();
        // Area URLs and the socket URL all point at the same unreachable base, so every call
        // fails.
        return build(area -> base + area, base + "/");
    }

    private static ViewSelectorApp build(Function<String, String> url, String socketUrl) {
        Application app = RuntimeEnvironment.getApplication();
        // One Copernico factory is shared by view_commons, the selector and the virtual core, so
        // they all use the same URLs.
        DefaultServiceFactory copernico = new DefaultServiceFactory(app, url.apply(StubServer.COPERNICO), socketUrl,
                url.apply(StubServer.VIRTUAL), false);
        com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory sportmaniacs =
                new com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory(app, "test", url.apply(StubServer.SPORTMANIACS));
        CVServiceFactory virtual = new CVServiceFactory(app, url.apply(StubServer.INSCRIPTIONS),
                url.apply(StubServer.CV_RACES), copernico);
        // view_commons is built before the selector module that the screens are launched from.
        commonsApp = new ViewCommonsApp.Builder(app).appId(GROUP)
                .urlCopernico(url.apply(StubServer.COPERNICO))
                .urlAppProfile(url.apply(StubServer.APP))
                .coreSportmaniacsModule(sportmaniacs)
                .coreCopernicoModule(copernico)
                .build();
        selectorApp = new ViewSelectorApp.Builder(null)
                .coreCopernicoModule(copernico)
                .coreSportmaniacsModule(sportmaniacs)
                .virtualServiceModule(virtual)
                .build();
        return selectorApp;
    }

    /** A host screen (the app's splash) opens the selector as the app does; the selector is shown. */
    public static ActivityRaceSelector_ launchSelector() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewSelectorApp.getInstance().launchRaceSelector(host, GROUP, null, REQUEST_SELECTOR);
        // Robolectric records the start without creating the activity, so the selector is built
        // from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("the selector was not started", started);
        assertTrue(started.requestCode == REQUEST_SELECTOR);
        return Robolectric.buildActivity(ActivityRaceSelector_.class, started.intent).setup().get();
    }

    /** The screen that the activity started for a result last, created and shown. */
    public static <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        // This only peeks and leaves the start queued; callers that need it gone consume it
        // afterwards, and returnResult relies on it still being there.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that the activity started last (not for a result), created and shown. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        // Unlike startedForResult, this consumes the start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    public static void returnResult(Activity from, Activity finished) {
        // This consumes the queued start-for-result to find the request it answers; it must be
        // called once per started screen.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Taps the row of the races list that shows the race name. */
    public static void tapRace(ActivityRaceSelector_ selector, String name) {
        RecyclerView list = selector.findViewById(R.id.racesList);
        // Rows exist only after a layout pass, and only laid-out rows are searched.
        layout(selector);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.race_text);
            // getText is a CharSequence, so it is compared by content rather than equals.
            if (text != null && name.contentEquals(text.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // A race that isn't shown fails here instead of clicking nothing.
        throw new AssertionError("no row for " + name);
    }
}
