/*
 * Concrete subclass that wires ActivityTrainingList to its layout, intent and saved state, and
 * supplies a builder for launching it. onCreate registers itself for view changes, reads the
 * extras, restores saved state, runs the parent onCreate and then sets the layout, which triggers
 * onViewChanged. onViewChanged binds every view field and click handler before calling init, so
 * init always sees bound views and filled extras. The three UiThread methods are overridden to run
 * their parent code through UiThreadExecutor, and IntentBuilder_ stores extras under the same keys
 * read back here.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * BeanHolder keeps a per-instance map of beans, HasViews serves view lookups, and
 * OnViewChangedListener receives the binding callback.
 */
public final class ActivityTrainingList_ extends ActivityTrainingList implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys shared by intent extras and saved state; IntentBuilder_ writes the same literal
     * strings.
     */
    public static final String APP_ID_EXTRA = "appId";
    public static final String INSCRIPTION_MAP_EXTRA = "inscriptionMap";
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is installed while init_ and the parent onCreate run so the
        // listener registration lands in it, then the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the extras and saved state are in place, because it
        // triggers binding and init.
        setContentView(R.layout.vv_activity_training_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Extras are read first and saved state second, so on recreation the saved values win.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies so views get bound whichever overload is used.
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

    public static ActivityTrainingList_.IntentBuilder_ intent(Context context) {
        return new ActivityTrainingList_.IntentBuilder_(context);
    }

    public static ActivityTrainingList_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityTrainingList_.IntentBuilder_(supportFragment);
    }

    public static ActivityTrainingList_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityTrainingList_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; a class never put returns null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Per-instance store behind getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id; an id missing from the layout leaves the field null.
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        listEmpty = hasViews.internalFindViewById(R.id.listEmpty);
        tableLayout = hasViews.internalFindViewById(R.id.tableLayout);
        event_picker = hasViews.internalFindViewById(R.id.event_picker);
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        textViewAthleteName = hasViews.internalFindViewById(R.id.textViewAthleteName);
        textViewDorsal = hasViews.internalFindViewById(R.id.textViewDorsal);
        textViewCategory = hasViews.internalFindViewById(R.id.textViewCategory);
        textViewBirthDate = hasViews.internalFindViewById(R.id.textViewBirthDate);
        textViewGender = hasViews.internalFindViewById(R.id.textViewGender);
        textViewCountry = hasViews.internalFindViewById(R.id.textViewCountry);
        app_layout = hasViews.internalFindViewById(R.id.app_layout);
        layoutProfile = hasViews.internalFindViewById(R.id.layoutProfile);
        layoutSeparator = hasViews.internalFindViewById(R.id.layoutSeparator);
        buttonLogout = hasViews.internalFindViewById(R.id.buttonLogout);
        // The close view needs no field, only a click listener.
        View close = hasViews.internalFindViewById(R.id.close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityTrainingList_.this.closeClicked();
                }
            });
        }
        if (event_picker != null) {
            event_picker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityTrainingList_.this.event_pickerClicked();
                }
            });
        }
        if (buttonLogout != null) {
            buttonLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityTrainingList_.this.buttonLogoutClicked();
                }
            });
        }
        // init runs only after every view field and listener is set.
        init();
    }

    /**
     * Only keys present in the bundle overwrite a field; absent keys leave its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(INSCRIPTION_MAP_EXTRA)) {
                inscriptionMap = ((HashMap<String,String>) extras_.getSerializable(INSCRIPTION_MAP_EXTRA));
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
        }
    }

    /**
     * A replacement intent refreshes the four fields; nothing here reloads the screen.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(APP_ID_EXTRA, appId);
        outState.putSerializable(INSCRIPTION_MAP_EXTRA, inscriptionMap);
        outState.putString(RACE_ID_EXTRA, raceId);
        outState.putString(RACE_SLUG_EXTRA, raceSlug);
    }

    /**
     * On a first launch there is no saved state and the intent extras stand.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState_) {
        if (savedInstanceState_ == null) {
            return;
        }
        // Each of the four fields is overwritten even when its saved value is null.
        appId = savedInstanceState_.getString(APP_ID_EXTRA);
        inscriptionMap = ((HashMap<String,String>) savedInstanceState_.getSerializable(INSCRIPTION_MAP_EXTRA));
        raceId = savedInstanceState_.getString(RACE_ID_EXTRA);
        raceSlug = savedInstanceState_.getString(RACE_SLUG_EXTRA);
    }

    @Override
    protected void initBanner() {
        // Passes the parent method to UiThreadExecutor with an empty id and no delay, so service
        // callbacks touch views on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrainingList_.super.initBanner();
            }
        }, 0);
    }

    @Override
    protected void failAndExit() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrainingList_.super.failAndExit();
            }
        }, 0);
    }

    @Override
    protected void populateTraining() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrainingList_.super.populateTraining();
            }
        }, 0);
    }

    /**
     * Builds the launch intent with typed setters and remembers which fragment, if any, should
     * start the activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityTrainingList_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrainingList_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityTrainingList_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityTrainingList_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityTrainingList_.IntentBuilder_ appId(String appId) {
            // Key must match APP_ID_EXTRA for injectExtras_ to read it; the setters below follow
            // the same rule.
            return super.extra("appId", appId);
        }

        public ActivityTrainingList_.IntentBuilder_ inscriptionMap(HashMap<String,String> inscriptionMap) {
            return super.extra("inscriptionMap", inscriptionMap);
        }

        public ActivityTrainingList_.IntentBuilder_ raceId(String raceId) {
            return super.extra("raceId", raceId);
        }

        public ActivityTrainingList_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }
    }
}
