/*
 * Subclass that carries out the annotations of ActivityAthleteIdentify. It reads intent extras and
 * saved state into the annotated fields, binds views and click handlers once the layout is set,
 * and then calls init. Control runs onCreate, then init_ (extras, then saved state), then
 * super.onCreate, then setContentView, then onViewChanged, then init, so the fields are filled
 * before init uses them. Methods marked @UiThread in the parent are overridden to post their body
 * to the UI thread. IntentBuilder_ builds the starting intent with the same extra keys that
 * injectExtras_ reads.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.core_virtual.model.race.CVForm;
import com.allefen.view_commons.model.AppAssets;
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

public final class ActivityAthleteIdentify_
    extends ActivityAthleteIdentify
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_; onSaveInstanceState writes the same
     * strings literally.
     */
    public final static String APP_ASSETS_EXTRA = "appAssets";
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    public final static String RACE_ID_EXTRA = "raceId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by class for BeanHolder; getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is made current while init_ registers this activity as its
        // listener. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which binds views and calls init, so init
        // runs inside onCreate.
        setContentView(R.layout.vv_activity_athlete_identify);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Saved state is read after the extras, so on recreation the saved values replace those
        // from the intent.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the listener, so a later layout change rebinds the
        // views and runs init again.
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

    public static ActivityAthleteIdentify_.IntentBuilder_ intent(Context context) {
        return new ActivityAthleteIdentify_.IntentBuilder_(context);
    }

    public static ActivityAthleteIdentify_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityAthleteIdentify_.IntentBuilder_(fragment);
    }

    public static ActivityAthleteIdentify_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityAthleteIdentify_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> name) {
        return ((T) beans_.get(name));
    }

    @Override
    public<T> void putBean(Class<T> name, T bean) {
        beans_.put(name, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null. The click bindings below check for null, but the
        // parent reads title, fieldsLayout and incorrectDataWarning without checks.
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        incorrectDataWarning = hasViews.internalFindViewById(R.id.incorrectDataWarning);
        fieldsLayout = hasViews.internalFindViewById(R.id.fieldsLayout);
        title = hasViews.internalFindViewById(R.id.title);
        {
            View view = hasViews.internalFindViewById(R.id.close);
            View view_buttonJoinIn = hasViews.internalFindViewById(R.id.buttonJoinIn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        closeClicked();
                    }

                }
                );
            }
            if (view_buttonJoinIn!= null) {
                view_buttonJoinIn.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        buttonJoinInClicked();
                    }

                }
                );
            }
        }
        if (incorrectDataWarning!= null) {
            incorrectDataWarning.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    incorrectDataWarningClicked();
                }

            }
            );
        }
        // init runs only after the views are found, since it reads bannerView, title and
        // fieldsLayout.
        init();
    }

    private void injectExtras_() {
        // Only keys present in the extras overwrite fields, so an absent key keeps the current
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent refreshes the extras-backed fields; init is not run again here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("appAssets", appAssets);
        outState.putString("raceId", raceId);
        outState.putString("raceSlug", raceSlug);
    }

    /**
     * A null bundle means a first start, leaving the extras values in place. For a non-null bundle
     * each key is read even if absent, which gives null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        appAssets = ((AppAssets) savedInstanceState.getSerializable("appAssets"));
        raceId = savedInstanceState.getString("raceId");
        raceSlug = savedInstanceState.getString("raceSlug");
    }

    @Override
    protected void initEditTexts(final CVForm form) {
        // Runs the parent method on the UI thread through UiThreadExecutor, so the race and
        // inscription callbacks may call it from any thread. The four overrides below wrap their
        // parent methods the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteIdentify_.super.initEditTexts(form);
            }

        }
        , 0);
    }

    @Override
    protected void failAndExit() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteIdentify_.super.failAndExit();
            }

        }
        , 0);
    }

    @Override
    protected void finishOk() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteIdentify_.super.finishOk();
            }

        }
        , 0);
    }

    @Override
    protected void showError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteIdentify_.super.showError();
            }

        }
        , 0);
    }

    @Override
    protected void setProgressBar(final boolean active) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteIdentify_.super.setProgressBar(active);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityAthleteIdentify_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityAthleteIdentify_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityAthleteIdentify_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityAthleteIdentify_.class);
            fragmentSupport_ = fragment;
        }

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

        public ActivityAthleteIdentify_.IntentBuilder_ appAssets(AppAssets appAssets) {
            // These keys match those read by injectExtras_ and restored from saved state.
            return super.extra("appAssets", appAssets);
        }

        public ActivityAthleteIdentify_.IntentBuilder_ raceId(String raceId) {
            return super.extra("raceId", raceId);
        }

        public ActivityAthleteIdentify_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }

    }

}
