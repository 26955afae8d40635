/*
 * Subclass of ActivityInformation that wires its annotated members. It reads extras and saved
 * state into the fields, finds views and attaches click handlers, routes activity results by
 * request code, moves two methods onto the main thread, and builds launch intents. onCreate
 * registers this activity with its own view-change notifier before setting the layout. Each
 * setContentView then calls onViewChanged, which binds the views and finally calls init. Extras
 * and saved state are read in onCreate before the layout is set, so init sees them.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.view_commons.model.AppAssets;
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

public final class ActivityInformation_
        extends ActivityInformation
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys shared by the launch intent and the saved state: the builder writes extras under them,
     * and injectExtras_ and the instance-state methods read them.
     */
    public static final String APP_ID_EXTRA = "appId";
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    public static final String APP_ASSETS_EXTRA = "appAssets";
    public static final String TRAINING_MODE_EXTRA = "trainingMode";
    /**
     * Holds the listeners registered during onCreate and informs them whenever the content view
     * changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * The notifier is swapped in only around init_ and super.onCreate, so the registration in
     * init_ lands on this activity's notifier; the previous notifier is then restored. Extras are
     * injected before the saved state is restored, so a saved value overrides the intent's value.
     * The layout is set last, which triggers view binding and init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.vv_activity_information);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registration must come first, or the later setContentView would not reach onViewChanged.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Each overload notifies only after the layout is in place, so the lookups in onViewChanged
     * find the views; every call binds the views again and reruns init.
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
     * Launch entry points for a context, a platform fragment or a support fragment.
     */
    public static ActivityInformation_.IntentBuilder_ intent(Context context) {
        return new ActivityInformation_.IntentBuilder_(context);
    }

    public static ActivityInformation_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityInformation_.IntentBuilder_(fragment);
    }

    public static ActivityInformation_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityInformation_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T)beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Views are looked up by id, and click handlers are attached only when the view exists in the
     * layout. init runs last, after every view field is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        content = hasViews.internalFindViewById(R.id.content);
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        buttonJoinIn = ((TextView) hasViews.internalFindViewById(R.id.buttonJoinIn));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        if (buttonJoinIn != null) {
            buttonJoinIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonJoinInClicked();
                }

            });
        }
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeClicked();
                }

            });
        }
        init();
    }

    /**
     * Only keys present in the intent overwrite a field. For example, trainingMode stays false
     * when it is not passed.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
            if (extras_.containsKey(TRAINING_MODE_EXTRA)) {
                trainingMode = extras_.getBoolean(TRAINING_MODE_EXTRA);
            }
        }
    }

    /**
     * Reads the extras again from a replacement intent, without rerunning init.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Stores every extra-backed field plus skipCheck, so a recreated activity keeps the same race
     * and skips the inscription lookup.
     */
    @Override
    public void onSaveInstanceState(Bundle saveInstanceState_) {
        super.onSaveInstanceState(saveInstanceState_);
        saveInstanceState_.putString(APP_ID_EXTRA, appId);
        saveInstanceState_.putString(RACE_ID_EXTRA, raceId);
        saveInstanceState_.putString(RACE_SLUG_EXTRA, raceSlug);
        saveInstanceState_.putSerializable(APP_ASSETS_EXTRA, appAssets);
        saveInstanceState_.putBoolean(TRAINING_MODE_EXTRA, trainingMode);
        saveInstanceState_.putBoolean("skipCheck", skipCheck);
    }

    /**
     * Does nothing on a first start. On recreation every field is overwritten, and a missing
     * skipCheck key reads back as false.
     */
    private void restoreSavedInstanceState_(Bundle saveInstanceState_) {
        if (saveInstanceState_ == null) {
            return ;
        }
        appId = saveInstanceState_.getString(APP_ID_EXTRA);
        raceId = saveInstanceState_.getString(RACE_ID_EXTRA);
        raceSlug = saveInstanceState_.getString(RACE_SLUG_EXTRA);
        appAssets = ((AppAssets) saveInstanceState_.getSerializable(APP_ASSETS_EXTRA));
        trainingMode = saveInstanceState_.getBoolean(TRAINING_MODE_EXTRA);
        skipCheck = saveInstanceState_.getBoolean("skipCheck");
    }

    /**
     * Code 102 goes to the identify handler and code 42 to the pre-participation handler; other
     * codes get only the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                onRequestCodeIdentify(resultCode);
                break;
            case 42:
                onRequestPreParticipation(resultCode, data);
                break;
        }
    }

    /**
     * Posts the superclass method to the main thread with no delay, so it can be called from the
     * inscription callback whatever thread that runs on. jumpToAthleteProfile below works the same
     * way.
     */
    @Override
    protected void showContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityInformation_.super.showContent();
            }
        }, 0L);
    }

    @Override
    protected void jumpToAthleteProfile(final CVInscription inscription) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityInformation_.super.jumpToAthleteProfile(inscription);
            }
        }, 0L);
    }

    /**
     * Each extra setter writes under the key that injectExtras_ reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityInformation_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityInformation_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityInformation_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityInformation_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, an Activity
         * context, and otherwise a plain startActivity, where requestCode is dropped and no result
         * comes back. The support fragment path does not pass lastOptions.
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

        public ActivityInformation_.IntentBuilder_ appId(String appId) {
            return super.extra(ActivityInformation_.APP_ID_EXTRA, appId);
        }

        public ActivityInformation_.IntentBuilder_ raceId(String raceId) {
            return super.extra(ActivityInformation_.RACE_ID_EXTRA, raceId);
        }

        public ActivityInformation_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(ActivityInformation_.RACE_SLUG_EXTRA, raceSlug);
        }

        public ActivityInformation_.IntentBuilder_ appAssets(AppAssets appAssets) {
            return super.extra(ActivityInformation_.APP_ASSETS_EXTRA, appAssets);
        }

        public ActivityInformation_.IntentBuilder_ trainingMode(boolean trainingMode) {
            return super.extra(ActivityInformation_.TRAINING_MODE_EXTRA, trainingMode);
        }

    }

}
