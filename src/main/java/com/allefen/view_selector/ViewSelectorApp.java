/*
 * Sets up the library's process-wide entry point. A Builder collects the service factories and
 * optional services, fills in defaults for missing analytics and notification services, and
 * constructs the app object. The constructor registers that object in a static weak reference and
 * wraps the dependencies in an AppComponent, which other code reaches through getInstance(). The
 * launch methods start the race selector activity for a result, and the widest variant first posts
 * a push registration for the device.
 */
package com.allefen.view_selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ioc.components.AppComponent;
import com.allefen.view_selector.ioc.scope.BaseUrlUpgradeable;
import com.allefen.view_selector.service.NotificationService;
import com.allefen.view_selector.service.analytics.AnalyticsService;
import com.allefen.view_selector.service.analytics.AnalyticsServiceEmpty;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import java.lang.ref.WeakReference;

/**
 * Must be built before any other usage of the library has been done:
 * // In the app class:
 * public void onCreate() {
 *     ...
 *     {@link ViewSelectorApp viewSelectorApp} = new ViewSelectorApp.{@link ViewSelectorApp.Builder Builder}(baseUrlUpgradeable).coreCopernicoModule({@link CCServiceFactory coreCopernicoFactory}).build();
 * }
 */

@SuppressWarnings("SameParameterValue")
public class ViewSelectorApp {

    /**
     * Starts out empty, so getInstance() returns null until build() has run. Because the reference
     * is weak it does not keep the instance alive, and the host app must hold a strong reference,
     * such as the field shown in the class comment.
     */
    private static WeakReference<ViewSelectorApp> REFERENCE = new WeakReference<>(null);
    private AppComponent appComponent;
    private ViewCommonsApp viewCommonsApp;

    private ViewSelectorApp(BaseUrlUpgradeable baseUrlUpgradeable,
                        CCServiceFactory coreCopernicoFactory,
                        CSServiceFactory coreSportmaniacsFactory,
                        AnalyticsService analyticsService,
                        NotificationService notificationService,
                        CVServiceFactory virtualServiceModule)
    {
        // Each build() overwrites this reference, so getInstance() returns the most recently built
        // instance.
        REFERENCE = new WeakReference<>(this);
        // The argument order differs from this constructor's own order: analytics comes before the
        // base-URL holder here.
        appComponent = new AppComponent(coreCopernicoFactory, coreSportmaniacsFactory,analyticsService, baseUrlUpgradeable, notificationService, virtualServiceModule);
    }

    /**
     * Returns null if no instance was built yet or if the last one has been garbage-collected.
     */
    public static ViewSelectorApp getInstance() {
        return REFERENCE.get();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * The request code is handed to startForResult so the caller can match the selector's result
     * when it comes back.
     */
    public void launchRaceSelector(Context context, int requestCode) {
        ActivityRaceSelector_.intent(context).startForResult(requestCode);
    }

    /**
     * The language value is passed on as the race_group extra of the selector intent.
     */
    public void launchRaceSelector(Context context, String appLanguage, int requestCode) {
        ActivityRaceSelector_.intent(context).race_group(appLanguage).startForResult(requestCode);
    }

    public void launchRaceSelector(Context context, String appLanguage, String subdomain, int requestCode) {
        // The registration is posted before the activity starts, and its outcome goes to an
        // EmptyDefaultCallback, so a failed post does not stop the launch.
        sendRegistrationToServer(context, "_");
        ActivityRaceSelector_.intent(context).race_group(appLanguage).lastRaceLoaded(subdomain).startForResult(requestCode);
    }

    @SuppressLint("HardwareIds")
    private void sendRegistrationToServer(Context context, String token) {
        String webId = getAppComponent().getAnalyticsService().getToken();
        // Read through the application context; the lint warning about hardware identifiers is
        // suppressed on this method.
        String deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Comes from a string resource, so the value follows whichever resource configuration the
        // device resolves.
        String language = context.getResources().getString(R.string.display_language);
        getAppComponent().getCopernicoRaceService().postPush(token, webId, deviceId, context.getPackageName(), language, new EmptyDefaultCallback<>());
    }

    /**
     * Only the base-URL holder is required up front; any factory that is never set is passed on as
     * null.
     */
    public static class Builder {
        private CCServiceFactory ccServiceFactory;
        private CSServiceFactory csServiceFactory;
        private CVServiceFactory cvServiceFactory;
        private AnalyticsService analyticsService;
        private NotificationService notificationService;
        private BaseUrlUpgradeable baseUrlUpgradeable;

        public Builder(BaseUrlUpgradeable baseUrlUpgradeable) {
            this.baseUrlUpgradeable = baseUrlUpgradeable;
        }

        /**
         * Substitutes AnalyticsServiceEmpty and a plain NotificationService when none were
         * supplied, so the component always gets non-null instances of these two.
         */
        public ViewSelectorApp build() {
            if (analyticsService == null) {
                analyticsService = new AnalyticsServiceEmpty();
            }
            if (notificationService == null) {
                notificationService = new NotificationService();
            }
            return new ViewSelectorApp(baseUrlUpgradeable, ccServiceFactory, csServiceFactory,
                    analyticsService, notificationService, cvServiceFactory);
        }

        public Builder coreCopernicoModule(CCServiceFactory ccServiceFactory) {
            this.ccServiceFactory = ccServiceFactory;
            return this;
        }

        public Builder coreSportmaniacsModule(CSServiceFactory csServiceFactory) {
            this.csServiceFactory = csServiceFactory;
            return this;
        }

        public Builder notificationService(NotificationService notificationService) {
            this.notificationService = notificationService;
            return this;
        }

        public Builder analyticsService(AnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
            return this;
        }

        public Builder virtualServiceModule(CVServiceFactory cvServiceFactory) {
            this.cvServiceFactory = cvServiceFactory;
            return this;
        }
    }

}
