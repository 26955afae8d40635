/*
 * Decides which screen to open at launch and acts as the hub that every child screen returns to. A
 * notification or tracking intent is routed straight away. Otherwise a chain runs: ask the virtual
 * module whether tracking is active (with a 5.5 s fallback), then whether tracks are waiting to
 * upload, and finally open the race selector. Each child is started for result with its own
 * request code, and onActivityResult dispatches to handlers that mostly reopen the selector. The
 * flag fields carry the selector's choice across the asynchronous splash image load, and one
 * Handler runs all posted or delayed steps until onPause clears it.
 */
package com.allefen.app_full.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.app_full.App;
import com.allefen.app_full.R;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.NotificationActivity;
import com.allefen.view_live.util.Constants;

public class SplashActivity extends AppCompatActivity implements InjectableAssetsService, InjectableAppService {

    /**
     * When this extra is true, processIntent forwards a copy of the whole incoming intent to
     * NotificationActivity.
     */
    public static final String EXTRA_FROM_PUSH = "splashActivity:extra_from_push";

    /**
     * Each request code is distinct, so onActivityResult can tell which child screen returned.
     * Changing one to match another would send that result to the wrong handler.
     */
    private static final int REQUEST_CODE_FEEDBACK = 241;
    private static final int REQUEST_CODE_RACE_SELECTOR = 4779;
    private static final int REQUEST_CODE_RANKINGS = 84;
    private static final int REQUEST_CODE_LIVE = 2571;
    private static final int REQUEST_CODE_NOTIFICATION = 2715;
    private static final int REQUEST_CODE_VIRTUAL = 683;

    /**
     * Created in onCreate and emptied in onPause, so the safeguard and the delayed selector launch
     * are dropped if the activity is paused first.
     */
    private Handler handler;
    /**
     * Holds the callback for the splash load in progress. The Glide listener reads this field at
     * the moment the load finishes.
     */
    private Runnable updateSplashRunnable;
    private ImageView splash;
    //Flags
    private boolean isRankings_flag;
    /**
     * These flags are written when the race selector returns and read later inside the
     * updateSplash callback, once the splash image has finished loading.
     */
    private boolean isLive_flag;
    private boolean isVirtual_flag;
    private boolean training_flag;
    private String tempEventId;
    private String raceSlug_flag;
    private String raceId_flag;
    /**
     * True on a fresh launch, restored from the saved bundle, and set false the first time the
     * no-upload path opens the race selector, so recreation does not open it again.
     */
    private boolean firstStart = true;

    private AppService appService;
    private AssetsService assetsService;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final ViewCommonsApp viewCommonsApp = ViewCommonsApp.getInstance();
        // Injection runs before any flow that can reach fetchAppAsset, which needs appService and
        // assetsService.
        viewCommonsApp.getAppComponent().inject(this);

        if (savedInstanceState != null) {
            // Without restoring this after recreation, firstStart would reset to true and the
            // selector could be launched a second time.
            firstStart = savedInstanceState.getBoolean("firstStart");
        }

        splash = findViewById(R.id.splash);

        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so posted launches run on the UI thread.
        handler = new Handler();

        // The check chain starts only when processIntent launched nothing, which includes the case
        // where it threw and returned false.
        if (!processIntent(getIntent())) {
            checkError();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        outState.putBoolean("firstStart", firstStart);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The return value is ignored here, so an ordinary new intent does not restart the check
        // chain.
        processIntent(intent);
    }

    /**
     * Returns true only when it started a screen. The checks run in order: a "notification"
     * action, then the push extra, then the virtual tracking extra. Any exception is swallowed and
     * yields false.
     */
    private boolean processIntent(final Intent intent) {
        try {
            if ("notification".equals(intent.getAction())) {
                launchNotificationActivity(NotificationConverter.getIntentFromContent(intent.getStringExtra("content")));
                return true;
            } else if (intent.getBooleanExtra(EXTRA_FROM_PUSH, false)) {
                // A copy is passed because launchNotificationActivity rewrites the flags, action
                // and target class of the intent it receives.
                launchNotificationActivity(new Intent(intent));
                return true;
            } else if (intent.hasExtra("tracking:MODULE_VIRTUAL")) {
                showTracking();
                return true;
            }
        } catch (Exception e) {
            //nothing to do
        }
        return false;
    }

    /**
     * Starts the tracking, upload and selector chain.
     */
    private void checkError() {
        checkVirtualRaceGoingOn();
    }

    /**
     * The feedback result returns with REQUEST_CODE_FEEDBACK, and its handler restarts the check
     * chain.
     */
    private void showFeedback() {
        ((App) getApplication()).getViewCommonsApp().feedback(this, true, true, REQUEST_CODE_FEEDBACK);
    }

    private void onActivityResultFeedback(final int resultCode, final Intent data) {
        checkVirtualRaceGoingOn();
    }

    private void checkVirtualRaceGoingOn() {
        // If isTracking gives no answer within 5500 ms, the safeguard moves on to the upload
        // check. A result that arrives first removes the safeguard.
        handler.postDelayed(checkVirtualRaceGoingOnSafeGuard, 5500);
        ((App) getApplication()).getViewVirtualApp().isTracking(new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(final boolean success, final Boolean result, final String errorMsg, final int errorType) {
                handler.removeCallbacks(checkVirtualRaceGoingOnSafeGuard);

                // Only a non-null TRUE counts as tracking. The success flag is not checked, and a
                // null result falls through to the upload check.
                if (Boolean.TRUE.equals(result)) {
                    // Posted so the tracker is launched on the handler's thread, whichever thread
                    // delivers the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTracking();
                        }
                    });
                } else {
                    checkVirtualRaceUploads();
                }
            }
        });
    }

    /**
     * Runs after the 5.5 s delay when isTracking has not answered.
     */
    private final Runnable checkVirtualRaceGoingOnSafeGuard = () -> checkVirtualRaceGoingOnAux();

    private void checkVirtualRaceGoingOnAux() {
        checkVirtualRaceUploads();
    }

    private void checkVirtualRaceUploads() {
        ((App) getApplication()).getCoreVirtualServiceModule().provideSyncService().hasPendingTracksToSync(new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(final boolean success, final Boolean result, final String errorMsg, final int errorType) {
                // Both success and a TRUE result are required. A failure or a null result leads to
                // the race selector path.
                if (success && Boolean.TRUE.equals(result)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showVirtualUpload();
                        }
                    });
                } else {
                    // The selector opens after 250 ms, and only while firstStart is still true.
                    // The flag is cleared before launching, so a second run of this path opens
                    // nothing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (firstStart) {
                                firstStart = false;
                                showRaceSelector(null);
                            }
                        }
                    }, 250L);
                }
            }
        });
    }

    private void launchNotificationActivity(final Intent intent) {
        // Clears the flags and the action copied from the incoming intent, keeping only its
        // extras, so it starts NotificationActivity as an ordinary child for result.
        intent.setFlags(0);
        intent.setAction(null);
        intent.setClass(this, NotificationActivity.class);
        startActivityForResult(intent, REQUEST_CODE_NOTIFICATION);
    }

    /**
     * A null preselectedRace means no race is preselected. overridePendingTransition(0, 0) turns
     * off the transition animation.
     */
    private void showRaceSelector(String preselectedRace) {
        ((App) getApplication()).getViewSelectorApp().launchRaceSelector(this, Constants.RACE.RACES_GROUP, preselectedRace, REQUEST_CODE_RACE_SELECTOR);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Each request code goes to its own handler, and unknown codes go to the superclass.
        if (requestCode == REQUEST_CODE_RACE_SELECTOR) {
            onActivityResultRaceSelector(resultCode, data);
        } else if (requestCode == REQUEST_CODE_RANKINGS) {
            onActivityResultRankings(resultCode, data);
        } else if (requestCode == REQUEST_CODE_LIVE) {
            onActivityResultLive(resultCode, data);
        } else if (requestCode == REQUEST_CODE_NOTIFICATION) {
            onActivityNotification(resultCode, data);
        } else if (requestCode == REQUEST_CODE_VIRTUAL) {
            onActivityResultVirtual(resultCode, data);
        } else if (requestCode == REQUEST_CODE_FEEDBACK) {
            onActivityResultFeedback(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onActivityResultVirtual(final int resultCode, final Intent data) {
        // The result must be OK, carry data, and include an action extra. The extras are copied
        // into a NotificationData so the live module's notification launcher can open the right
        // screen.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("activityinformation:action")) {
            final AppAssets appAssets = (AppAssets) data.getSerializableExtra("activityinformation:assets");
            final String raceSlugExtra = data.getStringExtra("activityinformation:raceSlug");
            final String athleteId = data.getStringExtra("activityinformation:athlete_id");
            final String eventCopName = data.getStringExtra("activityinformation:eventCopName");
            final String action = data.getStringExtra("activityinformation:action");

            final NotificationData notificationData = new NotificationData();
            notificationData.setAthlete(athleteId);
            notificationData.setEvent(eventCopName);
            notificationData.setRace(raceSlugExtra);
            // Any action other than "live", including null, is treated as type "athlete".
            if ("live".equals(action)) {
                notificationData.setType("live");
            } else {
                notificationData.setType("athlete");
            }

            ((App) getApplication()).getViewLiveApp()
                    .getSharedComponents()
                    .getNotificationService()
                    .launchFromNotification(this, REQUEST_CODE_LIVE, appAssets, notificationData.getRace(), Constants.RACE.RACES_GROUP, notificationData);
        } else if (isTaskRoot()) {
            // Only when this activity is the task root is the selector reopened, preselecting the
            // returned race slug, or "" when no data came back. Otherwise the activity finishes.
            showRaceSelector(data != null ? data.getStringExtra("activityinformation:raceSlug") : "");
        } else {
            finish();
        }
    }

    /**
     * Maps NotificationActivity's result code to a destination: 0 opens the selector with nothing
     * preselected, 1 opens live, 2 opens rankings, and 3 opens the selector on the notification's
     * race. Any other code launches nothing, and null data opens the selector.
     */
    private void onActivityNotification(final int resultCode, final Intent data) {
        if (data != null) {
            final NotificationData notificationData = NotificationConverter.getNotificationData(data);
            switch (resultCode) {
                case 0:
                    showRaceSelector(null);
                    break;
                case 1:
                    // The success flag is ignored, so live is launched with whatever assets the
                    // fetch returned.
                    fetchAppAsset(notificationData.getRace(), new UnifiedDefaultCallback<AppAssets>() {
                        @Override
                        public void onResult(final boolean success, final AppAssets appAssets, final String errorMsg, final int errorType) {
                            ((App) getApplication()).getViewLiveApp()
                                    .getSharedComponents()
                                    .getNotificationService()
                                    .launchFromNotification(SplashActivity.this, REQUEST_CODE_LIVE, appAssets, notificationData.getRace(), Constants.RACE.RACES_GROUP, notificationData);
                        }
                    });
                    break;
                case 2:
                    // The rankings module is also started with REQUEST_CODE_LIVE, so its result
                    // goes to onActivityResultLive.
                    fetchAppAsset(notificationData.getRace(), new UnifiedDefaultCallback<AppAssets>() {
                        @Override
                        public void onResult(final boolean success, final AppAssets appAssets, final String errorMsg, final int errorType) {
                            ((App) getApplication()).getViewRankingsApp()
                                    .getSharedComponents()
                                    .getNotificationService()
                                    .launchFromNotification(SplashActivity.this, REQUEST_CODE_LIVE, appAssets, notificationData.getRace(), Constants.RACE.RACES_GROUP, notificationData);
                        }
                    });
                    break;
                case 3:
                    showRaceSelector(notificationData.getRace());
            }
        } else {
            showRaceSelector(null);
        }
    }

    /**
     * Makes two chained asynchronous calls: fetch the race assets for this package and slug, then
     * pass them through assetsService.fixAppAssets. The success flags of both steps are ignored,
     * and callback.onSuccess receives whatever the second step returns.
     */
    private void fetchAppAsset(final String competitionSlug, final DefaultCallback<AppAssets> callback) {
        appService.getRaceAppAssets(getPackageName(), competitionSlug, new UnifiedDefaultCallback<AppAssets>() {
            @Override
            public void onResult(final boolean success, final AppAssets result, final String errorMessage, final int errorType) {
                assetsService.fixAppAssets(result, new UnifiedDefaultCallback<AppAssets>() {
                    @Override
                    public void onResult(final boolean success, final AppAssets result, final String errorMessage, final int errorType) {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private void updateSplash(final String splashUrl, final Runnable callback) {
        //Dejo a null para que de un fallo 100% en caso de que se produzca uno fantasma
        updateSplashRunnable = null;

        // An empty URL runs the callback synchronously, before updateSplash returns. Otherwise the
        // callback runs from the Glide listener.
        if (StringUtils.isEmpty(splashUrl)) {
            callback.run();
        } else {
            updateSplashRunnable = callback;

            Glide.with(this)
                    .load(splashUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                            // The callback runs on failure as well as on success, so the next
                            // screen opens even when the image cannot load. Returning false lets
                            // Glide carry on with its default handling of the target.
                            updateSplashRunnable.run();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                            updateSplashRunnable.run();
                            return false;
                        }
                    })
                    .into(splash);
        }
    }

    private void onActivityResultRaceSelector(final int resultCode, final Intent data) {
        // The virtual-race check comes first. A plain race result needs a raceSlug extra. Anything
        // else, including a cancelled selector, finishes the activity.
        if (resultCode == RESULT_OK && data.getBooleanExtra("activityRaceSelector:raceVirtual", false)) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            final AppAssets appAssets = (AppAssets) data.getSerializableExtra("activityRaceSelector:assets");

            raceId_flag = data.getStringExtra("activityRaceSelector:raceId");
            raceSlug_flag = data.getStringExtra("activityRaceSelector:raceSlug");
            isLive_flag = false;
            isRankings_flag = false;
            isVirtual_flag = true;
            training_flag = data.getBooleanExtra("activityRaceSelector:raceVirtualTraining", false);

            // Shows the race's splash image, if the assets provide one, before opening the virtual
            // main screen.
            updateSplash((appAssets != null ? appAssets.getSplash() : null), () -> showVirtual(raceId_flag, raceSlug_flag, training_flag, appAssets));
        } else if (resultCode == RESULT_OK && data.hasExtra("activityRaceSelector:raceSlug")) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            final AppAssets appAssets = (AppAssets) data.getSerializableExtra("activityRaceSelector:assets");

            tempEventId = data.getStringExtra("activityRaceSelector:eventId");
            isRankings_flag = data.getBooleanExtra("activityRaceSelector:raceRankings", false);
            isLive_flag = data.getBooleanExtra("activityRaceSelector:raceLive", false);
            raceSlug_flag = data.getStringExtra("activityRaceSelector:raceSlug");
            isVirtual_flag = false;

            updateSplash((appAssets != null ? appAssets.getSplash() : null), new Runnable() {
                @Override
                public void run() {
                    // Live takes priority over rankings. If neither flag is set, the callback
                    // opens nothing.
                    if (isLive_flag) {
                        showLive(raceSlug_flag, appAssets);
                    } else if (isRankings_flag) {
                        showRankings(raceSlug_flag, tempEventId, appAssets);
                    }
                }
            });
        } else {
            finish();
        }
    }

    private void showVirtual(final String raceId, final String raceSlug, final boolean isRaceVirtualTraining, final AppAssets assets) {
        ((App) getApplication()).getViewVirtualApp().launchMain(this, REQUEST_CODE_VIRTUAL, Constants.RACE.RACES_GROUP, raceId, raceSlug, isRaceVirtualTraining, assets);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void showVirtualUpload() {
        ((App) getApplication()).getViewVirtualApp().launchUploader(this, REQUEST_CODE_VIRTUAL);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void showTracking() {
        ((App) getApplication()).getViewVirtualApp().launchTracker(this, REQUEST_CODE_VIRTUAL);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void onActivityResultRankings(final int resultCode, final Intent data) {
        // Reopens the selector preselecting the race the rankings screen returned, or "" when no
        // data came back.
        showRaceSelector(data != null ? data.getStringExtra("mainActivity:raceSlug") : "");
    }

    private void onActivityResultLive(final int resultCode, final Intent data) {
        // With no result data, this falls back to the slug the selector last chose.
        showRaceSelector(data != null ? data.getStringExtra("activitymap:raceSlug") : raceSlug_flag);
    }

    private void showRankings(final String raceSlug, final String eventId, final AppAssets appAssets) {
        ((App) getApplication()).getViewRankingsApp().launchMainView(this, raceSlug, eventId, !Constants.RACE.RACES_GROUP.isEmpty(), REQUEST_CODE_RANKINGS, appAssets);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void showLive(final String raceSlug, final AppAssets appAssets) {
        ((App) getApplication()).getViewLiveApp().launchRace(this, raceSlug, REQUEST_CODE_LIVE, appAssets);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void setAppService(final AppService service) {
        appService = service;
    }

    @Override
    public void setAssetsService(final AssetsService service) {
        assetsService = service;
    }

    @Override
    protected void onPause() {
        // Removes every pending runnable, including the 5.5 s safeguard and the delayed selector
        // launch. Nothing in this class posts them again when the activity returns.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
}
