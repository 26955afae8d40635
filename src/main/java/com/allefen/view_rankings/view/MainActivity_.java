/*
 * Extends MainActivity through AndroidAnnotations APIs: it injects launch extras and the saved tab
 * position, binds the tab views and buttons once the layout is set, moves several parent methods
 * onto the UI thread, and runs loadSummary on a background executor. In onCreate, the listener is
 * registered and extras and saved state are applied before super.onCreate. setContentView then
 * triggers onViewChanged, which binds fields, attaches click handlers and calls init() last.
 * IntentBuilder_ launches this screen with the same extra keys that injectExtras_ reads, and
 * onActivityResult sends request code 44234 to onRequestSwitchEvent.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.PodiumLoading;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys written by IntentBuilder_ and read by injectExtras_; changing a string on one side only
     * loses that extra.
     */
    public static final String NOTIFICATION_DATA_EXTRA = "notificationData";
    public static final String ID_RACE_EXTRA = "id_race";
    public static final String RACE_GROUP_EXTRA = "race_group";
    public static final String HAS_GROUP_EXTRA = "hasGroup";
    public static final String APP_ASSETS_EXTRA = "appAssets";
    public static final String EVENT_ID_EXTRA = "eventId";
    /**
     * Notifier fired by every setContentView overload, which reruns onViewChanged each time.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * BeanHolder store keyed by class, holding one bean per class; a later put replaces an earlier
     * one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current only while init_ and super.onCreate run, then
        // the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires onViewChanged, so view binding and init() finish onCreate.
        setContentView(R.layout.vr_activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order matters: the listener must be registered before setContentView fires, and the extras
     * and tabPos are applied before super.onCreate, so the parent and init() see them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new MainActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks that id, and the field then stays null;
        // only the click targets below are null-checked.
        podiumLoading = (PodiumLoading) hasViews.internalFindViewById(R.id.podiumLoading);
        imageViewBackground = (ImageView) hasViews.internalFindViewById(R.id.imageViewBackground);
        backButtonText = (TextView) hasViews.internalFindViewById(R.id.backButtonText);
        resultsText = (TextView) hasViews.internalFindViewById(R.id.resultsText);
        galleryText = (TextView) hasViews.internalFindViewById(R.id.galleryText);
        comparatorText = (TextView) hasViews.internalFindViewById(R.id.comparatorText);
        statisticsText = (TextView) hasViews.internalFindViewById(R.id.statisticsText);
        results = (ImageView) hasViews.internalFindViewById(R.id.results);
        gallery = (ImageView) hasViews.internalFindViewById(R.id.gallery);
        comparator = (ImageView) hasViews.internalFindViewById(R.id.comparator);
        statistics = (ImageView) hasViews.internalFindViewById(R.id.statistics);
        // These three are bound as plain View, with no cast.
        mainContainer = hasViews.internalFindViewById(R.id.mainContainer);
        tab = hasViews.internalFindViewById(R.id.tab);
        tab_statistics = hasViews.internalFindViewById(R.id.tab_statistics);
        // Each tab row gets a listener only if it exists in the layout; the handlers are methods
        // of the parent class.
        View view_tabResults = hasViews.internalFindViewById(R.id.tabResults);
        if (view_tabResults != null) {
            view_tabResults.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabResultsClicked();
                }
            });
        }
        View view_tabGallery = hasViews.internalFindViewById(R.id.tabGallery);
        if (view_tabGallery != null) {
            view_tabGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabGalleryClicked();
                }
            });
        }
        View view_tabStatistics = hasViews.internalFindViewById(R.id.tabStatistics);
        if (view_tabStatistics != null) {
            view_tabStatistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabStatisticsClicked();
                }
            });
        }
        View view_tabComparator = hasViews.internalFindViewById(R.id.tabComparator);
        if (view_tabComparator != null) {
            view_tabComparator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabComparatorClicked();
                }
            });
        }
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (view_backButton != null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.backButtonClicked();
                }
            });
        }
        // Called after every field and listener is set, so init() can rely on them.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Each extra is read only when its key is present; absent keys leave the field's current
        // value.
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_DATA_EXTRA)) {
                notificationData = (NotificationData) extras_.getSerializable(NOTIFICATION_DATA_EXTRA);
            }
            if (extras_.containsKey(ID_RACE_EXTRA)) {
                id_race = extras_.getString(ID_RACE_EXTRA);
            }
            if (extras_.containsKey(RACE_GROUP_EXTRA)) {
                race_group = extras_.getString(RACE_GROUP_EXTRA);
            }
            if (extras_.containsKey(HAS_GROUP_EXTRA)) {
                // Read with getSerializable and cast, matching the builder, which stores the
                // Boolean through extra(); a value of another type makes the cast throw.
                hasGroup = ((Boolean) extras_.getSerializable(HAS_GROUP_EXTRA));
            }
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getString(EVENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads the extras into the fields; the views and the tab state are not
        // rebuilt.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState_) {
        // The parent saves its state first; tabPos is the only value this class adds to the
        // bundle.
        super.onSaveInstanceState(saveInstanceState_);
        saveInstanceState_.putInt("tabPos", tabPos);
    }

    private void restoreSavedInstanceState_(Bundle saveInstanceState_) {
        // On a fresh start the bundle is null and tabPos keeps its declared value.
        if (saveInstanceState_ == null) {
            return ;
        }
        // getInt gives 0 if the key is absent, for example with a bundle that was saved elsewhere.
        tabPos = saveInstanceState_.getInt("tabPos");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 44234 is handled; resultCode and data are passed on unchanged.
            case 44234:
                onRequestSwitchEvent(resultCode, data);
                break;
        }
    }

    @Override
    protected void showControls() {
        // Runs the parent's body on the main thread through UiThreadExecutor, so it can be called
        // from the background work in loadSummary or elsewhere.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showControls();
            }
        }, 0);
    }

    @Override
    protected void updateSplashImageAndMainColor(final String image, final String mainColor) {
        // Both strings are captured as final and handed unchanged to the parent on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.updateSplashImageAndMainColor(image, mainColor);
            }
        }, 0);
    }

    @Override
    protected void populateRace(final Race response) {
        // The response object is passed through unchanged; the parent's body runs later on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.populateRace(response);
            }
        }, 0);
    }

    @Override
    protected void populateEvent(final RankingData response, final Runnable postDelegate) {
        // postDelegate is forwarded unchanged, and when it runs is decided by the parent method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.populateEvent(response, postDelegate);
            }
        }, 0);
    }

    @Override
    protected void hidePodium() {
        // Same main-thread hand-off as the methods above.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.hidePodium();
            }
        }, 0);
    }

    @Override
    protected void showLoading(final boolean showAnimation) {
        // showAnimation is captured and passed to the parent on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showLoading(showAnimation);
            }
        }, 0);
    }

    @Override
    protected void showErrorAndExit() {
        // Main-thread hand-off, so error handling that touches views may be requested from the
        // background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showErrorAndExit();
            }
        }, 0);
    }

    @Override
    protected void loadSummary(final int eventPos) {
        // The parent's loadSummary runs on BackgroundExecutor's pool, not on the calling thread,
        // so it returns before the summary is loaded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadSummary(eventPos);
                } catch (Throwable e) {
                    // A failure is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Chained builder for the six extras; startForResult chooses who launches the activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher priority: support fragment, then platform fragment, then an Activity
            // context. A plain Context starts the activity without a result, and the
            // support-fragment path drops lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one value under the key that injectExtras_ reads back on the
         * receiving side.
         */
        public MainActivity_.IntentBuilder_ notificationData(NotificationData notificationData) {
            return super.extra(NOTIFICATION_DATA_EXTRA, notificationData);
        }

        public MainActivity_.IntentBuilder_ id_race(String id_race) {
            return super.extra(ID_RACE_EXTRA, id_race);
        }

        public MainActivity_.IntentBuilder_ race_group(String race_group) {
            return super.extra(RACE_GROUP_EXTRA, race_group);
        }

        /**
         * A Boolean is stored here, matching the getSerializable cast in injectExtras_.
         */
        public MainActivity_.IntentBuilder_ hasGroup(Boolean hasGroup) {
            return super.extra(HAS_GROUP_EXTRA, hasGroup);
        }

        public MainActivity_.IntentBuilder_ appAssets(AppAssets appAssets) {
            return super.extra(APP_ASSETS_EXTRA, appAssets);
        }

        public MainActivity_.IntentBuilder_ eventId(String eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

    }

}
