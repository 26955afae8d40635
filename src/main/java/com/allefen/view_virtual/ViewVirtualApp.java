package com.allefen.view_virtual;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ioc.components.AppComponent;
import com.allefen.view_virtual.ioc.components.DaggerAppComponent;
import com.allefen.view_virtual.ioc.modules.ServiceModule;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.service.VVAnalyticsServiceEmpty;
import com.allefen.view_virtual.utils.Constants;
import com.allefen.view_virtual.view.ActivityEventSelector_;
import com.allefen.view_virtual.view.ActivityInformation_;
import com.allefen.view_virtual.view.ActivityTrackerT3_;
import com.allefen.view_virtual.view.ActivityUploading_;

import java.lang.ref.WeakReference;

public class ViewVirtualApp {

    /**
     * Starts with an empty reference, so getInstance returns null until a Builder has built an
     * instance. The reference is weak: whoever builds the instance must keep a strong reference to
     * it, or it can be collected and getInstance returns null again.
     */
    private static WeakReference<ViewVirtualApp> REFERENCE = new WeakReference<>(null);
    private boolean isTrackerView = false;
    //region [DEPENDENCY INJECTION]
    private AppComponent appComponent;
    private CVServiceFactory cvServiceFactory;
    private CCServiceFactory ccServiceFactory;
    private VVAnalyticsService vvAnalyticsService;

    //endregion
    //region [CONSTRUCTORS]
    private ViewVirtualApp(Application application, CVServiceFactory cvServiceFactory,
                           CCServiceFactory ccServiceFactory, CSServiceFactory csServiceFactory, VVAnalyticsService vvAnalyticsService) {
        // Every construction replaces the global reference, so getInstance always returns the most
        // recently built instance.
        REFERENCE = new WeakReference<>(this);
        this.cvServiceFactory = cvServiceFactory;
        this.ccServiceFactory = ccServiceFactory;
        this.vvAnalyticsService = vvAnalyticsService;
        initDependencyInjector(application, cvServiceFactory, ccServiceFactory, csServiceFactory, vvAnalyticsService);
    }

    /**
     * Callers must handle null: either nothing has been built yet, or the built instance has been
     * collected.
     */
    public static ViewVirtualApp getInstance() {
        return REFERENCE.get();
    }

    //endregion

    /** Dependency Injector
     */
    private void initDependencyInjector(Context context, CVServiceFactory cvServiceFactory,
                                        CCServiceFactory ccServiceFactory, CSServiceFactory csServiceFactory, VVAnalyticsService vvAnalyticsService) {
        // Each instance gets its own component. The Dagger builder rejects a null module, but the
        // factories inside it may still be null if their Builder setters were skipped.
        appComponent = DaggerAppComponent.builder().serviceModule(new
                ServiceModule(cvServiceFactory, ccServiceFactory, csServiceFactory, vvAnalyticsService)).build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    //region [LAUNCH MAIN]

    /**
     * Start Activity with result, using FadeIn/FadeOut transition.
     * Receive result with onActivityResult();
     *
     * @param context     Context to launch the new activity.
     * @param requestCode Identify the Result of the activity
     * @param appId       Identify the app.
     * @param raceId      Identify the virtual race.
     * @param raceSlug    Identify the race in Copernico
     * @param isTraining  If it's a training
     */
    public void launchMain(Context context, int requestCode, String appId, String raceId,
                           String raceSlug, boolean isTraining, AppAssets assets) {

        // Register the push token for this race
        sendRegistrationToServer(context, raceSlug);


        // The push registration above only sends the request and does not wait for it, so the
        // activity starts whether or not registration succeeds.
        ActivityInformation_.intent(context).appId(appId).raceId(raceId).raceSlug(raceSlug)
                .appAssets(assets).trainingMode(isTraining).startForResult(requestCode)
                .withAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Needed because ANDROID_ID is read below, and lint flags that as a hardware identifier.
     */
    @SuppressLint("HardwareIds")
    private void sendRegistrationToServer(Context context, String raceSlug) {
        String token = vvAnalyticsService.getToken();

        String udid = Settings.Secure.getString(
                context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String language = context.getResources().getString(R.string.display_language);
        // Requires a Copernico factory to have been set on the Builder, because the field is not
        // checked for null here. The result is discarded through an empty callback, so a failed
        // registration is silent.
        ccServiceFactory.provideRaceService().postPush(raceSlug, token, udid,
                context.getPackageName(), language, new EmptyDefaultCallback<>());
    }

    /**
     * Start the tracker activity.
     *
     * @param context     Context to launch the new activity.
     * @param requestCode Identify the Result of the activity
     */
    public void launchTracker(Context context, int requestCode) {
        // With isTrackerView false, the tracker is started for a result as a single-top activity
        // brought to the front. With true, it is a plain start, so requestCode is ignored and no
        // result comes back.
        if (!isTrackerView) {
            ActivityTrackerT3_
                    .intent(context)
                    .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                    .startForResult(requestCode);
        } else {
            ActivityTrackerT3_.intent(context).start();
        }
    }

    /** Selects how launchTracker starts the tracker activity **/
    public void setTrackerView(boolean isTrackerView){
        this.isTrackerView = isTrackerView;
    }

    /**
     * The ActivityUploading is a view where the GPS track is saved in the servers
     *
     * @param context     The Context which launch this activity
     * @param requestCode If you want a result, put the request code
     */
    public void launchUploader(Context context, int requestCode) {
        ActivityUploading_.intent(context).startForResult(requestCode);
    }

    /**
     * Only Launch the user for inscription flow
     *
     * @param context     The Context which launch this activity
     * @param inscription The info about the inscription will fill the view.
     * @param requestCode If you want a result, put the request code.
     */
    public void launchInscription(Context context, CVInscription inscription, int requestCode, String appId) {
        // The inscription must not be null. Its race and event fields are read here and passed as
        // separate extras, alongside the whole object.
        ActivityEventSelector_.intent(context).inscriptionMap(inscription).appId(appId)
                .raceId(inscription.getRaceId()).eventId(inscription.getEventId())
                .eventName(inscription.getEventName()).eventDistance(inscription.getEventDistance())
                .inscriptionInjected(true).startForResult(requestCode);
    }

    /**
     * get if there is a track recording
     *
     * @param callback receives true while a tracking is not idle
     */
    public void isTracking(final DefaultCallback<Boolean> callback) {
        // Requires a CV factory to have been set on the Builder.
        cvServiceFactory.provideTrackingService().getTrackingStatus(new UnifiedDefaultCallback<CVTrackingFullStatus>() {
            @Override
            public void onResult(boolean isSucceed, CVTrackingFullStatus response, String error, int resultCode) {
                // The callback only ever receives onSuccess. A failure, a null response and a null
                // status all report false, so callers cannot tell "not tracking" from "status
                // unknown".
                if (isSucceed && response != null && response.getStatus() != null &&
                        response.getStatus() != CVTrackingStatus.IDLE) {
                    callback.onSuccess(true);
                } else {
                    callback.onSuccess(false);
                }
            }
        });
    }

    //endregion

    /**
     * Main class to initialize the SDK
     */
    public static class Builder {

        private final Application application;
        private CVServiceFactory cvServiceFactory;
        private CCServiceFactory coreCopernicoFactory;
        private CSServiceFactory coreSMFactory;
        private VVAnalyticsService analyticsService;

        public Builder(Application application) {
            this.application = application;
        }

        /**
         * add cv service factory
         */
        public Builder setCvServiceFactory(CVServiceFactory cvServiceFactory) {
            this.cvServiceFactory = cvServiceFactory;
            return this;
        }

        /**
         * add cc (Copernico) service factory
         */
        public Builder setCoreCopernicoFactory(CCServiceFactory coreCopernicoFactory) {
            this.coreCopernicoFactory = coreCopernicoFactory;
            return this;
        }

        /**
         * add analytics to VirtualView for traces
         */
        public Builder setAnalyticsService(VVAnalyticsService analyticsService) {
            this.analyticsService = analyticsService;
            return this;
        }


        public Builder setCoreSMFactory(CSServiceFactory coreSMFactory) {
            this.coreSMFactory = coreSMFactory;
            return this;
        }


        /**
         * @return the ViewVirtualApp fully configured.
         */
        public ViewVirtualApp build() {
            // This default keeps sendRegistrationToServer from dereferencing a null analytics
            // service. The factories get no default and are passed on exactly as set, possibly
            // null.
            if (analyticsService ==null){
                analyticsService = new VVAnalyticsServiceEmpty();
            }
            // Each call builds a new instance and a new component, replacing the one getInstance
            // returned before.
            return new ViewVirtualApp(application, cvServiceFactory, coreCopernicoFactory, coreSMFactory, analyticsService);
        }

        /**
         * Enable automatic login with the given credentials.
         *
         * @param userLogin    - user login
         * @param userPassword - user password
         */
        public Builder enableAutologin(String userLogin, String userPassword) {
            // These are static fields. The setting applies process-wide and takes effect at once,
            // even if build is never called, and it outlives this Builder.
            Constants.USER.autoLogin = true;
            Constants.USER.userLogin = userLogin;
            Constants.USER.userPassword = userPassword;
            return this;
        }

        /**
         * Only the flag is cleared. The login and password stored by enableAutologin stay as they
         * were.
         */
        public Builder disableAutologin() {
            Constants.USER.autoLogin = false;
            return this;
        }
    }

}
