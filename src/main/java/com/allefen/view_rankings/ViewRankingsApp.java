/*
 * Builds and holds the rankings module's Dagger AppComponent for a host Application, and starts
 * the module's main screen. A host creates it through Builder; the URL and auto-login setters
 * write static Constants fields at once instead of Builder fields. The constructor reads
 * Constants.BASEURL.BASE_SPORTMANIACS while building ApiModule, so the URL must be set before
 * build(). Construction also registers the instance in a weak static reference that getInstance()
 * reads. The component it builds fills the objects returned by getSharedComponents() and is
 * exposed through getAppComponent().
 */
package com.allefen.view_rankings;

import android.app.Application;
import android.content.Context;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.util.Constants;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_rankings.ioc.components.AppComponent;
import com.allefen.view_rankings.ioc.components.DaggerAppComponent;
import com.allefen.view_rankings.ioc.components.SharedComponents;
import com.allefen.view_rankings.ioc.modules.ApiModule;
import com.allefen.view_rankings.ioc.modules.ServiceModule;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.service.AnalyticsServiceEmpty;
import com.allefen.view_rankings.view.MainActivity_;

import java.lang.ref.WeakReference;

public class ViewRankingsApp {

    /**
     * Weak, so it does not keep the instance alive: getInstance() returns null before any build()
     * and after the last strong reference is dropped and collected. Each new construction replaces
     * it.
     */
    private static WeakReference<ViewRankingsApp> REFERENCE = new WeakReference<>(null);
    private AppComponent appComponent;
    private SportmaniacsPrefs_ sportmaniacsPrefs;
    private Context context;

    private ViewRankingsApp(Application application, AnalyticsService csAnalyticsService, CSServiceFactory cSServiceFactory) {
        REFERENCE = new WeakReference<>(this);
        context = application.getApplicationContext();
        sportmaniacsPrefs = new SportmaniacsPrefs_(application);

        initDependencyInjector(application, csAnalyticsService, cSServiceFactory);
    }

    @SuppressWarnings("unused")
    public static ViewRankingsApp getInstance() {
        return REFERENCE.get();
    }

    /**
     * The base URL is read at this moment, so a later urlSportmaniacs() call does not change a
     * component that is already built.
     */
    private void initDependencyInjector(Application application, AnalyticsService csAnalyticsService, CSServiceFactory cSServiceFactory) {
        appComponent = DaggerAppComponent.builder()
                .apiModule(new ApiModule(application, Constants.BASEURL.BASE_SPORTMANIACS))
                .serviceModule(new ServiceModule(csAnalyticsService, cSServiceFactory))
                .build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public Context getContext() {
        return context;
    }


    /**
     * Shortest overload: it passes an empty event id, no AppAssets and no NotificationData. Each
     * overload fills its defaults and forwards to the seven-argument one.
     */
    public void launchMainView(Context context, String idRace, boolean groupEnabled, int requestCode) {
        launchMainView(context, idRace, "", groupEnabled, requestCode, null);
    }

    public void launchMainView(Context context, String idRace, String eventId, boolean groupEnabled, int requestCode, AppAssets appAssets) {
        launchMainView(context, idRace, eventId, groupEnabled, requestCode, appAssets, null);
    }

    /**
     * Starts MainActivity_ for a result with requestCode, handing it the race, event, group flag,
     * notification and assets through its generated intent builder, with fade-in and fade-out
     * animations for the transition.
     */
    public void launchMainView(Context context, String idRace, String eventId, boolean groupEnabled, int requestCode, AppAssets appAssets, NotificationData notificationData) {
        MainActivity_.intent(context).id_race(idRace)
                .eventId(eventId)
                .hasGroup(groupEnabled)
                .notificationData(notificationData)
                .appAssets(appAssets).startForResult(requestCode)
                .withAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Returns a new SharedComponents on every call, with its injected fields filled from this
     * instance's component, so callers never share one object.
     */
    public SharedComponents getSharedComponents() {
        SharedComponents sharedComponents = new SharedComponents();

        appComponent.inject(sharedComponents);

        return sharedComponents;
    }

    public static class Builder {
        private Application application;
        private AnalyticsService analyticsService;
        private CSServiceFactory cSServiceFactory;

        public Builder(Application application) {
            this.application = application;
        }

        /**
         * An absent analytics service becomes AnalyticsServiceEmpty, while a missing
         * CSServiceFactory is passed on as null to ServiceModule.
         */
        public ViewRankingsApp build() {
            if (analyticsService == null) {
                analyticsService = new AnalyticsServiceEmpty();
            }

            return new ViewRankingsApp(application, analyticsService, cSServiceFactory);
        }

        @SuppressWarnings("unused")
        public Builder analyticsService(AnalyticsService analyticsService) {
            this.analyticsService = analyticsService;

            return this;
        }

        @SuppressWarnings("unused")
        public Builder coreSportmaniacsFactory(CSServiceFactory cSServiceFactory) {
            this.cSServiceFactory = cSServiceFactory;

            return this;
        }

        /**
         * Writes a process-wide static field, not a Builder field, so it takes effect only if
         * called before build() and also affects every component built afterwards.
         */
        @SuppressWarnings("unused")
        public Builder urlSportmaniacs(String baseSportmaniacs) {
            Constants.BASEURL.BASE_SPORTMANIACS = baseSportmaniacs;

            return this;
        }

        /**
         * Also static: the login and password stay in Constants.USER for the whole process.
         * disableAutologin() clears only the flag and leaves the stored credentials in place.
         */
        @SuppressWarnings("unused")
        public Builder enableAutologin(String userLogin, String userPassword) {
            Constants.USER.autoLogin = true;
            Constants.USER.userLogin = userLogin;
            Constants.USER.userPassword = userPassword;

            return this;
        }

        public Builder disableAutologin() {
            Constants.USER.autoLogin = false;

            return this;
        }
    }
}
