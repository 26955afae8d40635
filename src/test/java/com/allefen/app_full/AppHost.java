package com.allefen.app_full;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.stubserver.StubServer;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part of running the app under Robolectric, as Android would: the activities the app starts are
 * created and shown in turn (the one below is paused and stopped), and when one finishes its result is handed
 * back to the one that started it, which comes to the front again. Each screen's visible text can be printed
 * as it is left.
 */
public final class AppHost {

    /** One started screen. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /** the intent as it was started (the key of its request code) */
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * The head of the deque is the screen in front. push, peek and pop all work at the head.
     */
    private final Deque<Screen> screens = new ArrayDeque<>();
    private final PrintStream out;

    /** @param out where each screen reached is printed with its visible text, or null */
    public AppHost(PrintStream out) {
        this.out = out;
    }

    /** Points the app's settings at the stand-in server (before the app is created). */
    public static void useStandInServer() {
        StubServer server = StubServer.get();
        // The properties must be set before the app is created, because they are read when it
        // starts.
        System.setProperty(App.SETTING_URL_COPERNICO, server.url(StubServer.COPERNICO));
        System.setProperty(App.SETTING_URL_SOCKET, server.socketUrl());
        System.setProperty(App.SETTING_URL_VIRTUAL, server.url(StubServer.VIRTUAL));
        System.setProperty(App.SETTING_URL_SPORTMANIACS, server.url(StubServer.SPORTMANIACS));
        System.setProperty(App.SETTING_URL_CV_RACES, server.url(StubServer.CV_RACES));
        System.setProperty(App.SETTING_URL_INSCRIPTIONS, server.url(StubServer.INSCRIPTIONS));
        System.setProperty(App.SETTING_URL_APP_PROFILE, server.url(StubServer.APP));
        System.setProperty(App.SETTING_URL_YOUTUBE, server.url(StubServer.APP) + "youtube/v3/");
        // Twitter's API (the Twitter Kit stand-in) is answered by the stand-in server too
        com.twitter.sdk.android.core.TwitterCore.getInstance().setApiBaseUrl(server.url(StubServer.APP) + "twitter/");
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    /** Starts the activity of the intent as the first screen (a launcher or a notification tap). */
    public Activity launch(Intent intent) {
        // Request code -1 means no one waits for a result, and close() skips receiveResult for
        // codes below 0.
        open(intent, -1);
        return top();
    }

    public Activity top() {
        // This is null once the last screen has finished and been closed.
        return screens.isEmpty() ? null : screens.peek().controller.get();
    }

    /** Runs the app (screens started, results handed back) until the top screen is of the type. */
    public <T extends Activity> T waitFor(Class<T> type) {
        return type.cast(waitFor(type.getSimpleName(), activity -> type.isInstance(activity)));
    }

    /** Runs the app (screens started, results handed back) until the top screen meets the condition. */
    public Activity waitFor(String what, Predicate<Activity> condition) {
        runUntil(what, () -> top() != null && condition.test(top()));
        return top();
    }

    /** Runs the app (screens started, results handed back) until the condition holds (60 s at most). */
    public void runUntil(String what, BooleanSupplier condition) {
        // The timeout uses wall-clock time. Each step idles the main looper for 100 ms of its own
        // time and also sleeps 10 ms for real.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; at " + describe(top()));
            }
            step();
        }
    }

    /** The user leaves the top screen with the back key. */
    public void back() {
        // This only calls onBackPressed. If the screen finishes, a later step closes it.
        top().onBackPressed();
    }

    /** Runs the main looper a little, then follows what the screens did: started another one or finished. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // The short real sleep lets work on other threads move on between looper runs.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (top() == null) {
            return;
        }
        // the started activities, oldest first (the shadow hands them out newest first)
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            // The application's queue of started activities is drained alongside the activity's
            // own queue.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Inserting at index 0 turns newest-first into oldest-first, so the last one started
            // ends on top.
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult start : started) {
            open(start.intent, start.requestCode);
        }
        // A finishing screen is closed only on a step that started nothing. Otherwise the new
        // screens are opened first and the close waits for a later step.
        if (started.isEmpty() && top() != null && top().isFinishing()) {
            close();
        }
    }

    private void open(Intent request, int requestCode) {
        Intent intent = request;
        if (intent.getComponent() == null) {
            // an implicit intent: one of the app's screens when the manifest says so
            ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // Only an activity of this app's own package is opened. Anything else resolves to
            // nothing here and is treated as outside.
            if (resolved != null && resolved.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                intent = new Intent(request).setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            }
        }
        if (intent.getComponent() == null) {
            // another app (a browser, the market, settings): not one of the app's screens
            if (out != null) {
                out.println("-> outside the app: " + intent);
            }
            return;
        }
        // A screen is reused only when the top screen is of the same class, the start is
        // single-top, and that screen is not finishing.
        if (!screens.isEmpty() && top().getClass().getName().equals(intent.getComponent().getClassName())
                && singleTop(intent) && !top().isFinishing()) {
            // the screen on top is reused (unless it is finishing): it gets the intent
            screens.peek().controller.newIntent(intent);
            if (out != null) {
                out.println("== new intent for: " + top().getClass().getSimpleName());
            }
            return;
        }
        if (!screens.isEmpty()) {
            print("leaving", top());
            // The screen below is paused and stopped before the new one is created, as Android
            // orders it.
            screens.peek().controller.pause().stop();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The request as started is stored, not the resolved intent, so receiveResult gets the
        // intent the caller started.
        screens.push(new Screen(Robolectric.buildActivity(type, intent), request, requestCode));
        // setup() takes the activity through create, start, postCreate, resume and visible.
        screens.peek().controller.setup();
        if (out != null) {
            out.println("== screen: " + type.getSimpleName());
        }
    }

    /** FLAG_ACTIVITY_SINGLE_TOP, or the manifest's launchMode="singleTop" */
    private static boolean singleTop(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            return true;
        }
        try {
            // An unknown component counts as not single-top.
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void close() {
        Screen finished = screens.pop();
        Activity activity = finished.controller.get();
        print("finished", activity);
        // The result is read before the activity is destroyed.
        int resultCode = shadowOf(activity).getResultCode();
        Intent result = shadowOf(activity).getResultIntent();
        finished.controller.pause().stop().destroy();
        if (screens.isEmpty()) {
            return;
        }
        Screen below = screens.peek();
        // The result is delivered between restart and resume, so the screen below sees it before
        // onResume.
        below.controller.restart();
        // Only screens started for a result (request code 0 or more) hand one back.
        if (finished.requestCode >= 0) {
            shadowOf(below.controller.get()).receiveResult(finished.intent, resultCode, result);
        }
        below.controller.resume();
        if (out != null) {
            out.println("== back at: " + below.controller.get().getClass().getSimpleName());
        }
    }

    private void print(String how, Activity activity) {
        if (out != null) {
            out.println("   (" + how + " " + activity.getClass().getSimpleName() + ") visible text: " + text(activity));
        }
    }

    /** The screen's name and the texts it shows. */
    public static String describe(Activity activity) {
        return activity == null ? "no screen" : activity.getClass().getSimpleName() + " " + text(activity);
    }

    /** The texts the screen shows, laid out at a phone's size. */
    public static List<String> text(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The screen is laid out at a fixed 1080×1920 px, so views whose content depends on layout
        // are measured before their text is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone subtrees are skipped whole, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text that is empty or only whitespace is skipped, and the rest is trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
