package com.allefen.view_commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.stubserver.StubServer;
import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.service.AnalyticsService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * view_commons as the app builds it (ViewCommonsApp.Builder with the cores), pointed at the stand-in server
 * or at a server that is down, an analytics service that records what the screens report, and the steps a
 * user takes through the screens.
 */
public final class CommonsTestSupport {

    /** the app id of the app profile (app_profiles.json) */
    public static final String APP_ID = "allefen";

    /** kept here: ViewCommonsApp only holds a weak reference to itself, the app holds the strong one */
    private static ViewCommonsApp commonsApp;
    /**
     * Replaced by every build. Tests read the instance of the latest build, so events from earlier
     * tests are never seen.
     */
    public static RecordingAnalytics analytics;

    private CommonsTestSupport() {
    }

    public static ViewCommonsApp build() {
        StubServer server = StubServer.get();
        // server::url maps each area, such as StubServer.COPERNICO, to its URL on the stub server.
        return build(server::url, server.socketUrl());
    }

    /** Builds the modules against a server that doesn't answer (a closed port of this machine). */
    public static ViewCommonsApp buildServerDown() {
        // Every area maps to the same unanswered base, so every module's calls fail to connect.
        String base = StubServer.downUrl();
        return build(area -> base + area, base + "/");
    }

    private static ViewCommonsApp build(Function<String, String> url, String socketUrl) {
        Application app = RuntimeEnvironment.getApplication();
        // The Copernico URL goes both to its module and to the builder; both must point at the
        // same server.
        DefaultServiceFactory copernico = new DefaultServiceFactory(app, url.apply(StubServer.COPERNICO), socketUrl,
                url.apply(StubServer.VIRTUAL), false);
        com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory sportmaniacs =
                new com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory(app, "test", url.apply(StubServer.SPORTMANIACS));
        analytics = new RecordingAnalytics();
        commonsApp = new ViewCommonsApp.Builder(app).appId(APP_ID)
                .urlCopernico(url.apply(StubServer.COPERNICO))
                .urlAppProfile(url.apply(StubServer.APP))
                .coreSportmaniacsModule(sportmaniacs)
                .coreCopernicoModule(copernico)
                .analyticsService(analytics)
                .build();
        return commonsApp;
    }

    /** Registers a new account (no phone) with the server and logs it in, as the register screen does. */
    public static String newLoggedUser(Context context) {
        String email = "user" + System.nanoTime() + "@allefen.example";
        AppUserService users = ViewCommonsApp.getInstance().getAppComponent().getAppUserService();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        users.register(new RegisterCredentials(context.getPackageName(), email, "pass123", "Marta", "Gil", 0), "en",
                new UnifiedDefaultCallback<ResponseLogin>() {
                    @Override
                    public void onResult(boolean success, ResponseLogin result, String errorMsg, int errorType) {
                        users.login(new Credentials(email, "pass123", "android", "push-token-1", "device-1",
                                context.getPackageName()), new UnifiedDefaultCallback<ResponseLogin>() {
                            @Override
                            public void onResult(boolean success, ResponseLogin result, String errorMsg, int errorType) {
                                // Set whatever the login outcome, so the wait always ends; the
                                // assertion below decides.
                                done.set(true);
                            }
                        });
                    }
                });
        waitFor("the new account", done::get);
        assertEquals(email, loggedUser().getEmail());
        return email;
    }

    /** The user the app keeps as logged in (null when none). */
    public static User loggedUser() {
        AtomicReference<User> user = new AtomicReference<>();
        // Kept apart from the user, because a null user is a valid answer and can't mark
        // completion.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        ViewCommonsApp.getInstance().getAppComponent().getAppUserService().loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean success, User result, String errorMsg, int errorType) {
                user.set(result);
                done.set(true);
            }
        });
        waitFor("the logged user", done::get);
        return user.get();
    }

    /** A plain screen of the app that opens the view_commons screens. */
    public static Activity host() {
        // A plain Activity taken through setup, so it is resumed and can start screens for a
        // result.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen that the activity started for a result last, created and shown. */
    public static <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        // The launch may be posted to the looper, so this waits for it. peek leaves the launch in
        // place, and get consumes it, so a second call takes the next launch.
        waitFor(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started, so returnResult can later match it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the launch the app makes from the activity, then shows the screen it started for a result. */
    public static <T extends Activity> T startedForResult(Activity from, Class<T> type, Runnable launch) {
        launch.run();
        return startedForResult(from, type);
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    public static void returnResult(Activity from, Activity finished) {
        // The shadow finds the request code by the intent it started. finished.getIntent() must be
        // that intent, and startedForResult keeps it so.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Lays the screen out at a phone's size. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 1080 x 1920 px with EXACTLY specs, so the views get those sizes whatever they ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper (and its clock) until the condition holds (60 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 60 s of real time, not of the looper's clock.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            // Checked only while the condition is false, so a condition already true returns at
            // once. A timeout fails the test with the name given.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round moves the looper's clock 100 ms, so delayed posts run. The 10 ms sleep
            // leaves room for work on other threads, such as network calls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Keeps the events the screens report. */
    public static class RecordingAnalytics implements AnalyticsService {
        public final List<String> events = new ArrayList<>();
        public final List<FeedbackReport> reports = new ArrayList<>();

        /**
         * record and has lock the instance, because screens may report from other threads.
         */
        private synchronized void record(String event) {
            events.add(event);
        }

        public synchronized boolean has(String event) {
            return events.contains(event);
        }

        @Override
        public String getToken() {
            // The same push token the tests pass to the screens.
            return "push-token-1";
        }

        @Override
        public void eventPhotoTake() {
            record("photoTake");
        }

        @Override
        public void eventPhotoCancel() {
            record("photoCancel");
        }

        @Override
        public void eventPhotoUse() {
            record("photoUse");
        }

        @Override
        public void eventPhotoUploadOK() {
            record("photoUploadOK");
        }

        @Override
        public void eventPhotoUploadKO() {
            record("photoUploadKO");
        }

        @Override
        public void leadModeChosen(String mode, String cta) {
            // Only the cta is kept, and the mode is dropped. Tests match these strings exactly.
            record("leadModeChosen:" + cta);
        }

        @Override
        public void leadLoginStarted(String mode, String name) {
            record("leadLoginStarted:" + mode);
        }

        @Override
        public void leadLoginEnded(String mode, String name) {
            record("leadLoginEnded:" + mode);
        }

        @Override
        public void eventBrand(String id, String screenTarget) {
            // "brand:" + id + ":" + screenTarget is the exact text BannerTest looks for.
            record("brand:" + id + ":" + screenTarget);
        }

        @Override
        public synchronized void feedbackReport(FeedbackReport feedbackReport) {
            reports.add(feedbackReport);
        }
    }
}
