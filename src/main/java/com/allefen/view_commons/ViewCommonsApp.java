/*
 * Entry point of the library. The Builder collects the app id, the service URLs, the two core
 * service factories, an HTTP client and an analytics service. It fills in a new OkHttpClient and
 * an AnalyticsServiceEmpty where none was given, then builds the AppComponent that the library
 * reaches through getInstance(). The instance registers itself in a static weak reference when it
 * is built, so the app must keep its own reference to it, or getInstance() may return null.
 * feedback() and inscription() open the library's screens for a result.
 */
package com.allefen.view_commons;

import android.app.Activity;
import android.app.Application;

import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.view_commons.datastore.app.CloudAppDataStore;
import com.allefen.view_commons.ioc.components.AppComponent;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.AnalyticsServiceEmpty;
import com.allefen.view_commons.view.ActivityFeedback_;
import com.allefen.view_commons.view.ActivityInscription_;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;

/**
 * Must be built before any screen of the library is shown:
 * // In the app class:
 * public void onCreate() {
 *     ...
 *     {@link ViewCommonsApp viewCommonsApp} = new ViewCommonsApp.{@link ViewCommonsApp.Builder Builder}(this).appId(appId)
 *             .urlCopernico(copernicoUrl).urlAppProfile(appProfileUrl)
 *             .coreSportmaniacsModule(csServiceFactory).coreCopernicoModule(ccServiceFactory)
 *             .analyticsService(analyticsService).build();
 * }
 */
public class ViewCommonsApp {

    /**
     * The reference is weak, so it does not keep the object alive; get() returns null before any
     * build() or once the object has been collected.
     */
    private static WeakReference<ViewCommonsApp> REFERENCE = new WeakReference<>(null);
    private AppComponent appComponent;

    private ViewCommonsApp(Application application,
                           String appId,
                           String copernicoUrl,
                           CSServiceFactory coreSportmaniacsFactory,
                           CCServiceFactory coreCopernicoFactory,
                           OkHttpClient okHttpClient,
                           AnalyticsService analyticsService) {
        // A later build replaces the reference, so getInstance() gives the most recently built
        // instance.
        REFERENCE = new WeakReference<>(this);
        appComponent = new AppComponent(application, appId, copernicoUrl, coreSportmaniacsFactory, coreCopernicoFactory, okHttpClient, analyticsService);
    }

    public static ViewCommonsApp getInstance() {
        return REFERENCE.get();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void feedback(Activity activity, boolean isRating, boolean isError, int requestCode) {
        // The result comes back to the activity's onActivityResult under requestCode.
        ActivityFeedback_.intent(activity).isRating(isRating).isError(isError).startForResult(requestCode);
    }

    public void inscription(Activity activity, String eventId, int requestCode) {
        ActivityInscription_.intent(activity).eventId(eventId).startForResult(requestCode);
    }

    public static class Builder {
        private Application application;
        private String appId;
        private String copernicoUrl;
        private CSServiceFactory csServiceFactory;
        private CCServiceFactory ccServiceFactory;
        private OkHttpClient okHttpClient;
        private AnalyticsService analyticsService;

        public Builder(Application application) {
            this.application = application;
        }

        public ViewCommonsApp build() {
            // The defaults are filled in here, so okHttpClient(null) and never calling
            // okHttpClient() both end with a new OkHttpClient.
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient();
            }
            if (analyticsService == null) {
                analyticsService = new AnalyticsServiceEmpty();
            }
            // appId, copernicoUrl and both factories are passed as they were set, and are null
            // when never set.
            return new ViewCommonsApp(application, appId, copernicoUrl, csServiceFactory, ccServiceFactory,
                    okHttpClient, analyticsService);
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder urlCopernico(String copernicoUrl) {
            this.copernicoUrl = copernicoUrl;
            return this;
        }

        public Builder urlAppProfile(String appProfileUrl) {
            // Unlike the other setters, this writes a static setting at once, before build(). It
            // affects every CloudAppDataStore, which reads it in its constructor and on each
            // request.
            CloudAppDataStore.setBaseUrl(appProfileUrl);
            return this;
        }

        public Builder coreSportmaniacsModule(CSServiceFactory csServiceFactory) {
            this.csServiceFactory = csServiceFactory;
            return this;
        }

        public Builder coreCopernicoModule(CCServiceFactory ccServiceFactory) {
            this.ccServiceFactory = ccServiceFactory;
            return this;
        }

        public Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder analyticsService(AnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
            return this;
        }
    }
}
