/*
 * Builds the app's service graph once in onCreate. Each base URL and the app id are read from
 * system properties, falling back to defaults in the code. Three core factories are built from
 * them and passed into five view modules, and each module gets its own part of one
 * AnalyticsService. The order matters: the Copernico factory must exist before the virtual factory
 * and every view module, since they take it as an argument. Later, updateBaseUrl rewrites static
 * base URL fields in the core and live constants, while the getters hand out the modules built
 * here.
 */
package com.allefen.app_full;

import android.app.Application;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_copernico.util.Constants;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.datastore.app.CloudAppDataStore;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.scope.BaseUrlUpgradeable;
import com.allefen.view_virtual.ViewVirtualApp;

/**
 * The application: builds, once at start, the core modules with their base URLs and the view modules on
 * top of them, and keeps them (the modules keep only weak references to themselves).
 * <p>
 * The base URLs and the app id are settings: the system property {@code allefen.<setting>} when it is set,
 * the default of the code otherwise (see {@link #setting(String, String)}).
 */
public class App extends Application implements BaseUrlUpgradeable {

    /** Settings (system properties) of the app: the app id (also its race group) and the base URL of each server. */
    public static final String SETTING_APP_ID = "allefen.app_id";
    public static final String SETTING_URL_COPERNICO = "allefen.url.copernico";
    public static final String SETTING_URL_SOCKET = "allefen.url.socket";
    public static final String SETTING_URL_VIRTUAL = "allefen.url.virtual";
    public static final String SETTING_URL_SPORTMANIACS = "allefen.url.sportmaniacs";
    public static final String SETTING_URL_CV_RACES = "allefen.url.cv_races";
    public static final String SETTING_URL_INSCRIPTIONS = "allefen.url.inscriptions";
    public static final String SETTING_URL_APP_PROFILE = "allefen.url.app_profile";
    public static final String SETTING_URL_YOUTUBE = "allefen.url.youtube";

    /**
     * Fallback app id. The same value becomes the Sportmaniacs factory app id, the commons app id
     * and the live race group, so all three agree.
     */
    private static final String DEFAULT_APP_ID = "allefen";
    /**
     * Fallback URLs used only by the virtual factory; a property of the matching setting replaces
     * them.
     */
    private static final String DEFAULT_URL_CV_RACES = "https://virtual.racedata.example/api/";
    private static final String DEFAULT_URL_INSCRIPTIONS = "https://inscriptions.racedata.example/api/";

    /**
     * Built first in onCreate because each view module receives one of its per-module analytics
     * objects.
     */
    private AnalyticsService analyticsService;
    private DefaultServiceFactory coreCopernicoFactory;
    private com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory coreSportmaniacsFactory;
    private CVServiceFactory coreVirtualServiceModule;
    private ViewCommonsApp viewCommonsApp;
    private ViewSelectorApp viewSelectorApp;
    private ViewLiveApp viewLiveApp;
    private ViewRankingsApp viewRankingsApp;
    private ViewVirtualApp viewVirtualApp;

    @Override
    public void onCreate() {
        super.onCreate();

        // Read once and reused, so every module built below sees the same value. With no property
        // set, appId is "allefen".
        final String appId = setting(SETTING_APP_ID, DEFAULT_APP_ID);
        final String copernicoUrl = setting(SETTING_URL_COPERNICO, Constants.BASEURL.BASE);
        final String sportmaniacsUrl = setting(SETTING_URL_SPORTMANIACS,
                com.allefen.core_sportmaniacs.util.Constants.BASEURL.BASE_SPORTMANIACS);

        analyticsService = new AnalyticsService(this);
        // Overwrites a static field. Its current value is the fallback, so an unset property
        // leaves it unchanged.
        YoutubeServiceImpl.BASE_URL = setting(SETTING_URL_YOUTUBE, YoutubeServiceImpl.BASE_URL);

        // Core modules
        coreCopernicoFactory = new DefaultServiceFactory(this, copernicoUrl,
                setting(SETTING_URL_SOCKET, Constants.BASEURL.BASE_SOCKET),
                setting(SETTING_URL_VIRTUAL, Constants.BASEURL.BASE_VIRTUAL), true);
        coreSportmaniacsFactory = new com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory(this, appId, sportmaniacsUrl);
        // Both URLs are Strings, so swapping the inscriptions and races arguments would still
        // compile; the inscriptions URL goes first.
        coreVirtualServiceModule = new CVServiceFactory(this, setting(SETTING_URL_INSCRIPTIONS, DEFAULT_URL_INSCRIPTIONS),
                setting(SETTING_URL_CV_RACES, DEFAULT_URL_CV_RACES), coreCopernicoFactory);

        // View modules
        viewCommonsApp = new ViewCommonsApp.Builder(this).appId(appId)
                .urlCopernico(copernicoUrl)
                .urlAppProfile(setting(SETTING_URL_APP_PROFILE, CloudAppDataStore.getBaseUrl()))
                .coreSportmaniacsModule(coreSportmaniacsFactory)
                .coreCopernicoModule(coreCopernicoFactory)
                .analyticsService(analyticsService.getCommonsAnalytics())
                .build();
        viewSelectorApp = new ViewSelectorApp.Builder(this)
                .coreCopernicoModule(coreCopernicoFactory)
                .coreSportmaniacsModule(coreSportmaniacsFactory)
                .virtualServiceModule(coreVirtualServiceModule)
                .analyticsService(analyticsService.getSelectorAnalytics())
                .build();
        viewLiveApp = new ViewLiveApp.Builder(this)
                .urlCopernico(copernicoUrl)
                .racesGroup(appId)
                .coreCopernicoFactory(coreCopernicoFactory)
                .coreSportmaniacsFactory(coreSportmaniacsFactory)
                .analyticsService(analyticsService.getLiveAnalytics())
                .build();
        viewRankingsApp = new ViewRankingsApp.Builder(this)
                .urlSportmaniacs(sportmaniacsUrl)
                .coreSportmaniacsFactory(coreSportmaniacsFactory)
                .analyticsService(analyticsService.getRankingAnalytics())
                .build();
        viewVirtualApp = new ViewVirtualApp.Builder(this)
                .setCvServiceFactory(coreVirtualServiceModule)
                .setCoreCopernicoFactory(coreCopernicoFactory)
                .setCoreSMFactory(coreSportmaniacsFactory)
                .setAnalyticsService(analyticsService.getVirtualAnalytics())
                .build();
    }

    /** The system property of the setting, or its default. */
    private static String setting(String name, String defaultValue) {
        // System.getProperty returns the default only when the property is absent. A property set
        // to an empty string comes back empty and is used as such.
        return System.getProperty(name, defaultValue);
    }

    /**
     * The app profile moves the app to other servers (Copernico API and socket, Sportmaniacs API); an empty
     * value keeps the current one.
     */
    @Override
    public void updateBaseUrl(String copernicoBaseUrl, String copernicoSocketUrl, String sportmaniacsBaseUrl) {
        // Each URL is checked on its own, so a call where only the socket URL is non-empty changes
        // just BASE_SOCKET. The Copernico base is written to both the core and the live constants
        // so the two stay in step. Only static fields change here; the factories and modules built
        // in onCreate received their URLs as constructor arguments.
        if (copernicoBaseUrl != null && !copernicoBaseUrl.isEmpty()) {
            Constants.BASEURL.BASE = copernicoBaseUrl;
            com.allefen.view_live.util.Constants.BASEURL.BASE = copernicoBaseUrl;
        }
        if (copernicoSocketUrl != null && !copernicoSocketUrl.isEmpty()) {
            Constants.BASEURL.BASE_SOCKET = copernicoSocketUrl;
        }
        if (sportmaniacsBaseUrl != null && !sportmaniacsBaseUrl.isEmpty()) {
            com.allefen.core_sportmaniacs.util.Constants.BASEURL.BASE_SPORTMANIACS = sportmaniacsBaseUrl;
        }
    }


    /**
     * These getters return null until onCreate has run, because the fields are assigned only
     * there.
     */
    public CVServiceFactory getCoreVirtualServiceModule() {
        return coreVirtualServiceModule;
    }

    public ViewCommonsApp getViewCommonsApp() {
        return viewCommonsApp;
    }

    public ViewSelectorApp getViewSelectorApp() {
        return viewSelectorApp;
    }

    public ViewLiveApp getViewLiveApp() {
        return viewLiveApp;
    }

    public ViewRankingsApp getViewRankingsApp() {
        return viewRankingsApp;
    }

    public ViewVirtualApp getViewVirtualApp() {
        return viewVirtualApp;
    }
}
