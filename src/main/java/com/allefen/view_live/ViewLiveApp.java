/*
 * Bootstraps the live-race view module and opens a race on request. A host app configures it
 * through Builder, whose setters write static Constants at once, and whose build() runs the
 * private constructor. The constructor keeps the instance in a weak static reference, restores the
 * saved race, builds the Dagger component and initialises Twitter. launchRace sets the shared race
 * globals, fires the subscription, Twitter-session and push-registration work, and fetches the
 * race asynchronously. It then either starts the map screen for a result or reports a cancelled
 * result back to the calling activity.
 */
package com.allefen.view_live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_live.ioc.components.AppComponent;
import com.allefen.view_live.ioc.components.DaggerAppComponent;
import com.allefen.view_live.ioc.components.SharedComponents;
import com.allefen.view_live.ioc.modules.ApiModule;
import com.allefen.view_live.ioc.modules.ServiceModule;
import com.allefen.view_live.ioc.modules.UserModule;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.analytics.AnalyticsServiceEmpty;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityMap_;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class ViewLiveApp {

    /**
     * Weak, so this class does not itself keep the instance alive; getInstance() returns null
     * until build() has run, and also once nothing else holds the built instance.
     */
    private static WeakReference<ViewLiveApp> REFERENCE = new WeakReference<>(null);
    private AppComponent appComponent;
    public Context context;
    public CopernicoPrefs_ copernicoPrefs;

    /**
     * Order matters: context must be set before initDependencyInjector because ServiceModule
     * receives it, and ccServiceFactory must be non-null because prefs are taken from it first.
     * The saved race, or an empty string when none is saved, seeds GlobalVariables.race before any
     * launch.
     */
    private ViewLiveApp(Application application, AnalyticsService analyticsService, CSServiceFactory csServiceFactory, CCServiceFactory ccServiceFactory) {
        REFERENCE = new WeakReference<>(this);
        context =  application.getApplicationContext();
        copernicoPrefs = ccServiceFactory.provideCopernicoPrefs();
        GlobalVariables.race = copernicoPrefs.race().getOr("");
        initDependencyInjector(application, analyticsService, csServiceFactory, ccServiceFactory);
        Twitter.initialize(context);
    }

    public static ViewLiveApp getInstance(){
        return REFERENCE.get();
    }

    /**
     * Each call builds a fresh SharedComponents and lets the Dagger component fill its fields, so
     * this works only after the constructor has created appComponent.
     */
    public SharedComponents getSharedComponents() {
        SharedComponents sharedComponents = new SharedComponents();
        appComponent.inject(sharedComponents);
        return sharedComponents;
    }

    /**
     * The shorter overloads pass null for the asset set and then for the notification payload.
     */
    public void launchRace(final Activity activity, final String race, final int requestCode){
        launchRace(activity, race, requestCode, null);
    }

    public void launchRace(final Activity activity, final String race, final int requestCode, AppAssets appAssets) {
        launchRace(activity, race, requestCode, appAssets, null);
    }

    public void launchRace(final Activity activity,
                           final String race,
                           final int requestCode,
                           AppAssets appAssets,
                           NotificationData notificationData){
        // The race id goes into both static holders and the event selection is reset, so the
        // screens and the push registration below read the new race rather than the previous one.
        Constants.RACE.DEFAULT_RACE = race;
        GlobalVariables.race = race;
        GlobalVariables.posEvent = 0;
        GlobalVariables.event = "";
        GlobalVariables.appAssets = appAssets;
        SharedComponents sharedComponents = getSharedComponents();
        // A subscription is requested only while no id is stored, so a request that failed is
        // tried again on the next launch.
        if(copernicoPrefs.subscriptionId().get().isEmpty()){
            getSubscriptionId(sharedComponents);
        }
        // A session saved as JSON in prefs is restored into the Twitter service before the race
        // screen can use it.
        if(copernicoPrefs.twitterSession().exists()){
            Gson gson = new Gson();
            sharedComponents.getTwitterService().setTwitterSession(gson.fromJson(copernicoPrefs.twitterSession().get(), TwitterSession.class));
        }
        sendRegistrationToServer(context, sharedComponents);
        // The race fetch is asynchronous; opening the screen or reporting failure happens only in
        // this callback.
        sharedComponents.getCopernicoRaceService().get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race object) {
                // A null race, or one without valid data, is handled as a failure with no message
                // and code 0.
                if(object != null && object.hasValidData()){
                    // When the race is valid but the activity is destroyed or finishing, nothing
                    // is started and no result is reported.
                    if(activity != null && !activity.isDestroyed() && !activity.isFinishing()){
                        activity.runOnUiThread(()->{
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            GlobalVariables.posEvent = 0;
                            // The first event of the race becomes the current one; with a null or
                            // empty event list the name is empty.
                            GlobalVariables.event = object.getDataRace().getEvents() != null && object.getDataRace().getEvents().size()>0?object.getDataRace().getEvents().get(0).getName():"";
                            // Started for result with the caller's requestCode, so the caller
                            // later receives the map screen's result in onActivityResult.
                            ActivityMap_.intent(activity)
                                    .notificationData(notificationData)
                                    .startForResult(requestCode)
                                    .withAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
                        });
                    }
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int errorCode) {
                // Reports the failure as if the map screen had returned RESULT_CANCELED with no
                // data. onActivityResult is protected on Activity, hence the reflective lookup and
                // setAccessible; Method.invoke dispatches to the calling activity's own override.
                // Any error on the way is only logged.
                if(activity != null && !activity.isFinishing() && !activity.isDestroyed()){
                    try {
                        Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        method.setAccessible(true);
                        method.invoke(activity,
                                requestCode,
                                Activity.RESULT_CANCELED,
                                null);
                    } catch (Throwable e) {
                        Log.e(ViewLiveApp.class.toString(), "Couldn't open the race and failed notifying the activity");
                    }
                }
            }
        });
    }

    /**
     * Registers this device for pushes using the analytics token, ANDROID_ID, the package name and
     * the display_language string as locale; both outcomes are ignored.
     */
    @SuppressLint("HardwareIds")
    private void sendRegistrationToServer(Context context, SharedComponents components){
        AnalyticsService as = components.getAnalyticsService();
        String usr = as.getToken();
        String dev = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String packageName = context.getPackageName();
        String locale = context.getResources().getString(R.string.display_language);
        // GlobalVariables.race was just set by launchRace, so the registration is for the race
        // being opened.
        components.getCopernicoRaceService().postPush(GlobalVariables.race, usr, dev, packageName, locale, new DefaultCallback<String>() {
            @Override
            public void onSuccess(String object) {

            }

            @Override
            public void onFailure(String error, int errorCode) {

            }
        });
    }

    /**
     * Posts a subscription for the current race and saves the response data as the subscription
     * id; on failure nothing is saved.
     */
    private void getSubscriptionId(SharedComponents sharedComponents){
        sharedComponents.getSubscriptionService().postSubscription(GlobalVariables.race, new DefaultCallback<SubscriptionPostResponse>() {
            @Override
            public void onSuccess(SubscriptionPostResponse object) {
                copernicoPrefs.edit().subscriptionId().put(object.getData()).apply();
            }

            @Override
            public void onFailure(String error, int errorCode) {

            }
        });
    }

    private void initDependencyInjector(Application application, AnalyticsService analyticsService,
                                        CSServiceFactory csServiceFactory, CCServiceFactory ccServiceFactory) {
        // Constants.BASEURL.BASE is read here, during construction, so urlCopernico must be called
        // on Builder before build() for the API module to use it.
        appComponent = DaggerAppComponent
                .builder()
                .apiModule(new ApiModule(application, Constants.BASEURL.BASE))
                .serviceModule(new ServiceModule(context, analyticsService, csServiceFactory, ccServiceFactory))
                .userModule(new UserModule())
                .build();
    }

    public Context getAppContext(){
        return context;
    }

    public AppComponent getAppComponent(){
        return appComponent;
    }

    /**
     * Apart from the two factories and analyticsService, the setters write static Constants
     * immediately, so they take effect even without build() and replace values set earlier by any
     * other builder.
     */
    public static class Builder {

        private Application application;
        private AnalyticsService analyticsService;
        private CCServiceFactory ccServiceFactory;
        private CSServiceFactory csServiceFactory;

        public Builder(Application application){
            this.application = application;
        }

        public ViewLiveApp build(){
            // Without an analytics service a no-op AnalyticsServiceEmpty is used; the two
            // factories get no default.
            if(analyticsService == null){
                analyticsService = new AnalyticsServiceEmpty();
            }
            return new ViewLiveApp(application, analyticsService, csServiceFactory, ccServiceFactory);
        }

        public Builder analyticsService(AnalyticsService analyticsService){
            this.analyticsService = analyticsService;
            return this;
        }

        public Builder racesGroup(String racesGroup){
            // A null group or race is stored as an empty string, so readers never see null.
            Constants.RACE.RACES_GROUP = racesGroup == null?"":racesGroup;
            return this;
        }

        public Builder defaultRace(String defaultRace){
            Constants.RACE.DEFAULT_RACE = defaultRace == null?"":defaultRace;
            return this;
        }

        public Builder urlCopernico(String urls){
            Constants.BASEURL.BASE = urls;
            return this;
        }

        public Builder coreCopernicoFactory(CCServiceFactory coreCopernicoFactory){
            this.ccServiceFactory = coreCopernicoFactory;
            return this;
        }

        public Builder coreSportmaniacsFactory(CSServiceFactory coreSportmaniacsFactory){
            this.csServiceFactory = coreSportmaniacsFactory;
            return this;
        }

        /**
         * Turns on automatic login with the given user and password, which are kept in
         * Constants.USER.
         */
        public Builder enableAutologin(String user, String pass){
            Constants.USER.autoLogin = true;
            Constants.USER.userLogin = user;
            Constants.USER.userPassword = pass;
            return this;
        }

        public Builder disableAutologin(){
            Constants.USER.autoLogin = false;
            return this;
        }

        /**
         * The flag is inverted: passing true stores hideProfileTab = false.
         */
        public Builder tabProfileVisible(boolean visible){
            Constants.UI.hideProfileTab = !visible;
            return this;
        }
    }
}
