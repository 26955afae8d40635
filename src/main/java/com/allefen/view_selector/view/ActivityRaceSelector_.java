/*
 * Subclass of ActivityRaceSelector that performs its annotated wiring. It reads three string
 * extras, restores those values and a skipCheck flag from saved state, binds eleven views and the
 * close click once the layout is set, and then runs init and initSearchText. It routes two
 * activity result codes to their handlers and reposts eight base methods to the main thread, so
 * callers on any thread reach them there later. IntentBuilder_ builds the starting intent with the
 * three extras.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.view_selector.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityRaceSelector_
        extends ActivityRaceSelector
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are used for the extras, the saved state and the builder alike; skipCheck is
     * saved under its own separate literal key.
     */
    public static final String DEFAULT_RACE_EXTRA = "default_race";
    public static final String RACE_GROUP_EXTRA = "race_group";
    public static final String LAST_RACE_LOADED_EXTRA = "lastRaceLoaded";
    /**
     * This activity's own notifier, fired by the setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier lets the registration in init_ reach it; the
        // previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the override, after the extras and the saved state are
        // already in the fields.
        setContentView(R.layout.vs_activity_race_selector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read first and saved state second, so on recreation the saved values replace
        // the ones from the intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Each setContentView variant fires the notifier after the content is set, so the views are
     * rebound and init runs again on every call.
     */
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

    /**
     * There are three entry points, from a context, a platform fragment or a support fragment; the
     * fragment variants record the fragment so that results go back to it.
     */
    public static ActivityRaceSelector_.IntentBuilder_ intent(Context context) {
        return new ActivityRaceSelector_.IntentBuilder_(context);
    }

    public static ActivityRaceSelector_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityRaceSelector_.IntentBuilder_(fragment);
    }

    public static ActivityRaceSelector_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityRaceSelector_.IntentBuilder_(fragment);
    }

    /**
     * Returns null for a class that was never put; the cast is unchecked.
     */
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T)beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks that id; of these views only close is
        // null-checked here.
        racesList = ((RecyclerView) hasViews.internalFindViewById(R.id.racesList));
        list_empty = ((TextView) hasViews.internalFindViewById(R.id.list_empty));
        search_text = ((EditText) hasViews.internalFindViewById(R.id.search_text));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        frameLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayout));
        app_layout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_layout));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        progressBar = ((FrameLayout) hasViews.internalFindViewById(R.id.progressBar));
        title = hasViews.internalFindViewById(R.id.title);
        splash = ((ImageView) hasViews.internalFindViewById(R.id.splash));
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeClicked();
                }

            });
        }
        // init runs before initSearchText, and both run after every view field is bound.
        init();
        initSearchText();
    }

    /**
     * A key that is present with a null value sets its field to null; absent keys leave the field
     * untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEFAULT_RACE_EXTRA)) {
                default_race = extras_.getString(DEFAULT_RACE_EXTRA);
            }
            if (extras_.containsKey(RACE_GROUP_EXTRA)) {
                race_group = extras_.getString(RACE_GROUP_EXTRA);
            }
            if (extras_.containsKey(LAST_RACE_LOADED_EXTRA)) {
                lastRaceLoaded = extras_.getString(LAST_RACE_LOADED_EXTRA);
            }
        }
    }

    /**
     * A replaced intent refreshes the three string fields; skipCheck and the views are left as
     * they are.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Saves the three string fields and skipCheck, so restoreSavedInstanceState_ can bring them
     * back on recreation; the strings may be null.
     */
    @Override
    public void onSaveInstanceState(Bundle saveInstanceState_) {
        super.onSaveInstanceState(saveInstanceState_);
        saveInstanceState_.putString(DEFAULT_RACE_EXTRA, default_race);
        saveInstanceState_.putString(RACE_GROUP_EXTRA, race_group);
        saveInstanceState_.putString(LAST_RACE_LOADED_EXTRA, lastRaceLoaded);
        saveInstanceState_.putBoolean("skipCheck", skipCheck);
    }

    private void restoreSavedInstanceState_(Bundle saveInstanceState_) {
        // Null on a first launch, so the values taken from the extras stand.
        if (saveInstanceState_ == null) {
            return ;
        }
        // Saved values overwrite whatever injectExtras_ just set; a missing skipCheck key reads as
        // false.
        default_race = saveInstanceState_.getString(DEFAULT_RACE_EXTRA);
        race_group = saveInstanceState_.getString(RACE_GROUP_EXTRA);
        lastRaceLoaded = saveInstanceState_.getString(LAST_RACE_LOADED_EXTRA);
        skipCheck = saveInstanceState_.getBoolean("skipCheck");
    }

    /**
     * The base class sees every result first; only request codes 92 and 90 then go on to their
     * handlers, and any other code ends after super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 92:
                onRequestActionBinding(resultCode, data);
                break;
            case 90:
                onRequestCodeHome(resultCode, data);
                break;
        }
    }

    /**
     * Posts the base call to the main thread with no delay instead of running it in place; the
     * final parameters let the runnable see the values given at call time. Each method below
     * follows the same pattern.
     */
    @Override
    protected void showError(final int error, final boolean update) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityRaceSelector_.super.showError(error, update);
            }
        }, 0L);
    }

    @Override
    protected void updateSplashImage(final Bitmap bitmap) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityRaceSelector_.super.updateSplashImage(bitmap);
            }
        }, 0L);
    }

    @Override
    protected void postCheckRaceId(final boolean forcedLoading) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityRaceSelector_.super.postCheckRaceId(forcedLoading);
            }
        }, 0L);
    }

    @Override
    protected void loadRaceList(final boolean showSplash) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityRaceSelector_.super.loadRaceList(showSplash);
            }
        }, 0L);
    }

    @Override
    protected void showLoading(final boolean refreshing) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityRaceSelector_.super.showLoading(refreshing);
            }
        }, 0L);
    }

    @Override
    protected void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityRaceSelector_.super.hideLoading();
            }
        }, 0L);
    }

    @Override
    protected void showSplash() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityRaceSelector_.super.showSplash();
            }
        }, 0L);
    }

    /**
     * As with the methods above, the move to the next screen happens when the main thread reaches
     * the posted task, not during this call.
     */
    @Override
    protected void moveToNextActivity(final CVRace item, final ImageView itemView) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityRaceSelector_.super.moveToNextActivity(item, itemView);
            }
        }, 0L);
    }

    /**
     * Builds the intent for ActivityRaceSelector_; the fragment constructors take the activity
     * from the fragment, so it must be attached.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityRaceSelector_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRaceSelector_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityRaceSelector_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityRaceSelector_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an activity context; any
         * other context starts the screen without a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

        /**
         * Each setter stores its value under the same key that injectExtras_ reads, so the field
         * is filled on launch.
         */
        public ActivityRaceSelector_.IntentBuilder_ default_race(String default_race) {
            return super.extra(ActivityRaceSelector_.DEFAULT_RACE_EXTRA, default_race);
        }

        public ActivityRaceSelector_.IntentBuilder_ race_group(String race_group) {
            return super.extra(ActivityRaceSelector_.RACE_GROUP_EXTRA, race_group);
        }

        public ActivityRaceSelector_.IntentBuilder_ lastRaceLoaded(String lastRaceLoaded) {
            return super.extra(ActivityRaceSelector_.LAST_RACE_LOADED_EXTRA, lastRaceLoaded);
        }

    }

}
