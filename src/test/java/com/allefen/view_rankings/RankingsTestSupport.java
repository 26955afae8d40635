package com.allefen.view_rankings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory;
import com.allefen.stubserver.StubServer;
import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_commons.ViewCommonsApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rankings module as the app builds it, pointed at the stand-in server; waits for screens.
 */
public final class RankingsTestSupport {

    /**
     * The server's data must hold this race and this event id.
     */
    public static final String RACE = "valencia-half-2025";
    public static final String EVENT = "2021";

    /** The modules hold themselves weakly; the app keeps them, and so do the tests. */
    private static ViewCommonsApp commonsApp;
    /**
     * Each build() replaces both fields, so a test keeps only the modules of its last build.
     */
    private static ViewRankingsApp rankingsApp;

    private RankingsTestSupport() {
    }

    /** Builds view_commons and the rankings module against the stand-in server. */
    public static ViewRankingsApp build() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        String url = server.url(StubServer.SPORTMANIACS);
        // One service factory serves both modules, so both talk to the same server URL.
        DefaultServiceFactory sportmaniacs = new DefaultServiceFactory(app, "test", url);
        commonsApp = new ViewCommonsApp.Builder(app).appId(app.getPackageName())
                .urlAppProfile(server.url(StubServer.APP))
                .coreSportmaniacsModule(sportmaniacs)
                .build();
        rankingsApp = new ViewRankingsApp.Builder(app)
                .coreSportmaniacsFactory(sportmaniacs)
                .urlSportmaniacs(url)
                .build();
        return rankingsApp;
    }

    /** Opens the rankings of the test event as the selector does, and waits for its podium. */
    public static MainActivity_ openMain() {
        ViewRankingsApp app = build();
        // Robolectric records the activity the host starts instead of running it; startNext then
        // builds it from that intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        app.launchMainView(host, RACE, EVENT, false, 84, null);
        MainActivity_ main = startNext(host, MainActivity_.class);
        waitFor("the podium", () -> {
            View step = main.findViewById(R.id.podiumStep1);
            // A non-empty name on the first podium step marks the ranking as loaded.
            return step != null && ((TextView) step.findViewById(R.id.podiumStepName)).length() > 0;
        });
        return main;
    }

    /** The activity the host started last, created and shown. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Reading the next started intent consumes it, so each start can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        // setup() takes the activity from create through resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /**
     * Runs the main looper until the condition holds (60 s at most), its clock in step with the
     * real one (the search screen compares System.currentTimeMillis() with its handler's delay).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 60 s limit is measured in real time, not in looper time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round moves the looper clock 25 ms and then sleeps 25 ms, so the two clocks
            // stay close. For example, 100 rounds advance both by about 2.5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception, so callers need not
                // declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    /** GET of the stand-in server's Sportmaniacs area, as JSON. */
    public static JsonElement serverJson(String path) {
        Request request = new Request.Builder().url(StubServer.get().url(StubServer.SPORTMANIACS) + path).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The status code is not looked at; any failure, including a body that is not JSON, is
            // rethrown unchecked.
            return JsonParser.parseString(response.body().string());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Texts of the TextView with the id in each shown row of a list. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Rows without that view are skipped, so the result can be shorter than the child
            // count.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Waits for a dialog listing the text and clicks that row. */
    public static void clickRowWithText(String text) {
        // Only the latest dialog is searched, and the row must be laid out to be found.
        waitFor("a dialog listing " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findRow(dialog.getWindow().getDecorView(), text) != null;
        });
        findRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private static View findRow(View view, String text) {
        // In a RecyclerView only its direct children are rows. The row itself is returned, not the
        // TextView, so the click goes to the row.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (containsText(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView) {
            // The whole text must match, case-sensitive: "Women" does not match "Women 10K".
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
