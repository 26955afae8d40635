/*
 * Sends app usage to a Matomo tracker and error details to Crashlytics, and holds the race and
 * event the user is viewing. The constructor initialises Firebase, builds the tracker and its
 * helpers, and then creates five per-module facades (commons, selector, ranking, live, virtual)
 * that receive this instance. The facades call back into logEvent and logScreen. Screen paths are
 * built from the race and event ids that callers set through currentRaceAndEvent, so those ids are
 * state shared by every facade.
 */
package com.allefen.app_full.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.allefen.app_full.service.analytics.CommonsAnalytics;
import com.allefen.app_full.service.analytics.LiveAnalytics;
import com.allefen.app_full.service.analytics.RankingAnalytics;
import com.allefen.app_full.service.analytics.SelectorAnalytics;
import com.allefen.app_full.service.analytics.VirtualAnalytics;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.QueryParams;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;
import org.matomo.sdk.extra.CustomVariables;
import org.matomo.sdk.extra.DimensionQueue;

public class AnalyticsService {

    /**
     * Starts as an empty string, so a ranking screen path built before currentRaceAndEvent gets
     * empty segments, e.g. "ranking///rankings".
     */
    private String race_id = "";
    private String event_id = "";
    private final Tracker tracker;
    /**
     * Values added here wait in the queue and are attached by the Matomo DimensionQueue to later
     * tracked calls.
     */
    private final DimensionQueue dimensionQueue;
    private final CustomVariables customVariables;
    private final String defaultApplicationBaseUrl;

    private final CommonsAnalytics commonsAnalytics;
    private final SelectorAnalytics selectorAnalytics;
    private final RankingAnalytics rankingAnalytics;
    private final LiveAnalytics liveAnalytics;
    private final VirtualAnalytics virtualAnalytics;

    public AnalyticsService(Context context) {
        // Init FIREBASE (Crashlytics, ...)
        FirebaseApp.initializeApp(context);
        // Instance firebase analytics
        FirebaseAnalytics.getInstance(context);

        // The token arrives asynchronously and is kept in a static field that the messaging
        // service also overwrites in onNewToken; until then it stays at its initial value.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> AppFirebaseMessagingService.LAST_TOKEN = token);

        // Init MATOMO (Google analytics alt.)
        final TrackerBuilder trackerBuilder = TrackerBuilder.createDefault("http://matomo.tracking.example/matomo.php", 2);
        // The tracker is built before the facades below are created, because they log through it.
        this.tracker = trackerBuilder.build(Matomo.getInstance(context));
        this.dimensionQueue = new DimensionQueue(tracker);
        this.customVariables = new CustomVariables();
        // Runs for each tracked call before it is sent, injecting the visit-scope custom variables
        // collected by logCustomVariable into it.
        this.tracker.addTrackingCallback(new Tracker.Callback() {
            @Override
            public TrackMe onTrack(TrackMe trackMe) {
                Log.i(AnalyticsService.class.toString(), "Tracker.Callback.onTrack(" + trackMe + ")");
                AnalyticsService.this.customVariables.injectVisitVariables(trackMe);
                return trackMe;
            }
        });
        // Captured once so that logScreen can prefix every screen path with it.
        this.defaultApplicationBaseUrl = trackerBuilder.getApplicationBaseUrl();

        // The facades are created last and are handed this instance; they are what the rest of the
        // app uses through the getters below.
        this.commonsAnalytics = new com.allefen.app_full.service.analytics.CommonsAnalytics(this);
        this.selectorAnalytics = new com.allefen.app_full.service.analytics.SelectorAnalytics(this);
        this.rankingAnalytics = new com.allefen.app_full.service.analytics.RankingAnalytics(this);
        this.liveAnalytics = new com.allefen.app_full.service.analytics.LiveAnalytics(this);
        this.virtualAnalytics = new com.allefen.app_full.service.analytics.VirtualAnalytics(this);
    }

    public CommonsAnalytics getCommonsAnalytics() {
        return this.commonsAnalytics;
    }

    public SelectorAnalytics getSelectorAnalytics() {
        return this.selectorAnalytics;
    }

    public RankingAnalytics getRankingAnalytics() {
        return this.rankingAnalytics;
    }

    public LiveAnalytics getLiveAnalytics() {
        return this.liveAnalytics;
    }

    public VirtualAnalytics getVirtualAnalytics() {
        return this.virtualAnalytics;
    }

    /**
     * Overwrites both ids together; the ranking screen paths read them each time a screen is
     * logged.
     */
    public void currentRaceAndEvent(String race_id, String event_id) {
        this.race_id = race_id;
        this.event_id = event_id;
    }

    public void logEvent(String eventName, String eventCategoryName, String actionName, String markName) {
        // Delegates with a null value, so these events carry no numeric value.
        this.logEvent(eventName, eventCategoryName, actionName, markName, null);
    }

    /**
     * Builds one Matomo event from the category, action and name arguments plus the optional
     * value, then hands it to the tracker.
     */
    public void logEvent(String eventName, String eventCategoryName, String actionName, String markName, String eventValue) {
        // matomo
        this.tracker.track(new TrackMe()
                .set(QueryParams.EVENT_CATEGORY, eventCategoryName)
                .set(QueryParams.EVENT_ACTION, actionName)
                .set(QueryParams.EVENT_NAME, markName)
                .set(QueryParams.EVENT_VALUE, eventValue));
    }

    public void logCustomDimension(String key, int slot, String value) {
        this.dimensionQueue.add(slot, value);
    }

    public void logCustomVariable(String key, String name, int value, String slot) {
        // The int argument is passed as put's first argument, with name and slot after it; the
        // stored variable is sent on the next tracked call through the callback above.
        this.customVariables.put(value, name, slot);
    }

    /**
     * No separator is added, so className must already be a path relative to the base URL; e.g.
     * "ranking/12/34/rankings" is appended directly.
     */
    public void logScreen(Activity activity, String className) {
        // matomo
        this.tracker.track(new TrackMe()
                .set(QueryParams.URL_PATH, defaultApplicationBaseUrl + className));
    }

    /**
     * Records the error as a Crashlytics custom key.
     */
    public void logNonFatal(String errorCode, String errorDescription) {
        // errorCode is used as the key, so a later call with the same code replaces the earlier
        // description.
        FirebaseCrashlytics.getInstance().setCustomKey(errorCode, errorDescription);
    }

    public String getRace_id() {
        return race_id;
    }

    public String getEvent_id() {
        return event_id;
    }
}
