package com.allefen.view_virtual;

import static com.allefen.view_commons.CommonsTestSupport.layout;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.stubserver.StubServer;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_virtual.view.ActivityInformation_;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The virtual module as the app builds it (ViewCommonsApp, the cores and ViewVirtualApp), pointed at the stand-in
 * server, a host screen that opens it, and waits for the screens.
 */
public final class VVTestSupport {

    public static final String APP_ID = "demo-group";
    public static final String RACE_ID = "101";
    public static final String RACE_SLUG = "valencia-virtual-run";

    /** kept here: the modules only hold weak references to themselves, the app holds the strong ones */
    private static ViewCommonsApp commonsApp;
    private static ViewVirtualApp virtualApp;
    public static CVServiceFactory cvServiceFactory;
    private static DefaultServiceFactory copernicoFactory;

    private VVTestSupport() {
    }

    /** where the module finds the virtual-race endpoints; null: the stand-in server */
    public static String virtualUrl;

    public static ViewVirtualApp build() {
        return build(virtualUrl != null ? virtualUrl : StubServer.get().url(StubServer.VIRTUAL));
    }

    /** The module with the virtual-race endpoints at the given base URL. */
    public static ViewVirtualApp build(String virtualUrl) {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        // virtualUrl is given here and not in CVServiceFactory, so VirtualRacesService calls reach
        // the chosen base URL.
        DefaultServiceFactory copernico = new DefaultServiceFactory(app, server.url(StubServer.COPERNICO),
                server.socketUrl(), virtualUrl, false);
        com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory sportmaniacs =
                new com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory(app, "test", server.url(StubServer.SPORTMANIACS));
        commonsApp = new ViewCommonsApp.Builder(app).appId(app.getPackageName())
                .urlCopernico(server.url(StubServer.COPERNICO))
                .urlAppProfile(server.url(StubServer.APP))
                .coreSportmaniacsModule(sportmaniacs)
                .coreCopernicoModule(copernico)
                .build();
        // Each build replaces the factories that virtualRaces() and localInscription() use. Call
        // build first, or those fields are still null.
        copernicoFactory = copernico;
        cvServiceFactory = new CVServiceFactory(app, server.url(StubServer.INSCRIPTIONS), server.url(StubServer.CV_RACES), copernico);
        virtualApp = new ViewVirtualApp.Builder(app)
                .setCvServiceFactory(cvServiceFactory)
                .setCoreCopernicoFactory(copernico)
                .setCoreSMFactory(sportmaniacs)
                .build();
        return virtualApp;
    }

    public static VirtualRacesService virtualRaces() {
        return copernicoFactory.provideVirtualRacesService();
    }

    /** The inscription the module keeps on the device for the race. */
    public static CVInscription localInscription() {
        // The callback can complete later than the call, so the result is stored in an
        // AtomicReference and polled by waitFor.
        AtomicReference<CVInscription> found = new AtomicReference<>();
        cvServiceFactory.provideInscriptionService().getLocalInscription(RACE_ID, new DefaultCallback<CVInscription>() {
            @Override
            public void onSuccess(CVInscription inscription) {
                found.set(inscription);
            }

            @Override
            public void onFailure(String message, int code) {
                // A failure stores an empty inscription so that waitFor can stop. Callers get that
                // empty object, not null.
                found.set(new CVInscription());
            }
        });
        waitFor("the local inscription", () -> found.get() != null);
        return found.get();
    }

    /** The app's screen that opens the module and is told when it returns. */
    public static class HostActivity extends Activity {
        public int requestCode = -1;
        /**
         * Neither value is RESULT_OK (-1) nor RESULT_CANCELED (0). Until onActivityResult runs, a
         * test can tell that no result has come back.
         */
        public int resultCode = 12345;
        public Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public static HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** The host opens the virtual race as the app does (launchMain): its information screen, loaded. */
    public static ActivityInformation_ openInformation(HostActivity host, boolean training) {
        // The module must be built for this call, so the host always opens a freshly built module.
        build().launchMain(host, 683, APP_ID, RACE_ID, RACE_SLUG, training, null);
        ActivityInformation_ information = started(host, ActivityInformation_.class);
        // The information screen only counts as loaded when R.id.content turns visible.
        waitFor("the join button", () -> information.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        return information;
    }

    /** The screen that the activity started last, created and shown. */
    public static <T extends Activity> ActivityController<T> startedController(Activity from, Class<T> type) {
        // peek leaves the intent queued. The get below removes it, so a later call checks the next
        // started activity.
        waitFor(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If the intent names no component, its own text is compared instead, so the assertion
        // fails and shows the intent.
        assertEquals(type.getName(), String.valueOf(intent.getComponent() == null ? intent : intent.getComponent().getClassName()));
        // The activity is built with the started intent so it receives the same extras, then laid
        // out so its views have sizes.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        layout(controller.get());
        return controller;
    }

    public static <T extends Activity> T started(Activity from, Class<T> type) {
        return startedController(from, type).get();
    }

    /** Hands the result the activity set to the activity that started it, as Android does when it finishes. */
    public static void returnResult(Activity finished, Activity to) {
        // Waits until finish() has been called, because the result code and intent are only final
        // at that point.
        waitFor(finished.getClass().getSimpleName() + " finished", finished::isFinishing);
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
