/*
 * Backs the training-detail screen with AndroidAnnotations wiring on top of
 * ActivityTrainingDetail. It copies launch-intent extras into the parent's fields, binds layout
 * views once the content view is set, and moves five parent methods onto the main thread. Control
 * runs onCreate → init_ (listener registration, extra injection) → super.onCreate → setContentView
 * → onViewChanged, which binds views and then calls init(). The nested IntentBuilder_ launches
 * this screen and writes the same extra keys that injectExtras_ reads.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.ResultMap;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTrainingDetail_
    extends ActivityTrainingDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys: each equals the literal used by injectExtras_ and by the IntentBuilder_ setters,
     * so renaming one means changing all three places.
     */
    public static final String APP_ID_EXTRA = "appId";
    public static final String BEST_REGISTER_EXTRA = "bestRegister";
    public static final String CURRENT_REGISTER_EXTRA = "currentRegister";
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    public static final String TRANSACTION_NAME_EXTRA = "transactionName";
    /**
     * Receives the view-changed notifications for this activity; onCreate makes it the current
     * notifier so that init_ registers this activity with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class; putBean with a class already present replaces the earlier
     * bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier so that registerOnViewChangedListener inside init_
        // attaches to it rather than to whichever notifier was current; the previous notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras fields are already filled when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which runs onViewChanged, so views are
        // bound and init() is called only from this line on.
        setContentView(R.layout.vv_activity_training_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged looks views up through this method; it returns null when the id is not in
        // the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies only after the super call, so the views exist
        // when onViewChanged looks them up; a later setContentView rebinds all fields and calls
        // init() again.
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

    public static ActivityTrainingDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityTrainingDetail_.IntentBuilder_(context);
    }

    public static ActivityTrainingDetail_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTrainingDetail_.IntentBuilder_(fragment);
    }

    public static ActivityTrainingDetail_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityTrainingDetail_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null if nothing was put for that class; the cast is unchecked, but putBean's
        // signature keeps each value's type matching its key.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // An id that is not in the layout leaves its field null rather than throwing, while a view
        // of another type throws ClassCastException at the cast.
        scrollViewContent = ((ScrollView) hasViews.internalFindViewById(R.id.scrollViewContent));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        eventName = ((TextView) hasViews.internalFindViewById(R.id.eventName));
        textViewBestPractise = ((TextView) hasViews.internalFindViewById(R.id.textViewBestPractise));
        date = ((TextView) hasViews.internalFindViewById(R.id.date));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        textViewDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewDistance));
        textViewPace = ((TextView) hasViews.internalFindViewById(R.id.textViewPace));
        resultTrackMap = ((ResultMap) hasViews.internalFindViewById(R.id.resultTrackMap));
        practiceTime = ((TextView) hasViews.internalFindViewById(R.id.practiceTime));
        pace = ((TextView) hasViews.internalFindViewById(R.id.pace));
        distance = ((TextView) hasViews.internalFindViewById(R.id.distance));
        elevationGain = ((TextView) hasViews.internalFindViewById(R.id.elevationGain));
        trackDistance = ((TextView) hasViews.internalFindViewById(R.id.trackDistance));
        trackPace = ((TextView) hasViews.internalFindViewById(R.id.trackPace));
        distanceTitle = ((TextView) hasViews.internalFindViewById(R.id.distanceTitle));
        separatorTrackInfo = hasViews.internalFindViewById(R.id.separatorTrackInfo);
        trackInfoLayout = hasViews.internalFindViewById(R.id.trackInfoLayout);
        percentTime = ((TextView) hasViews.internalFindViewById(R.id.percentTime));
        percentPace = ((TextView) hasViews.internalFindViewById(R.id.percentPace));
        percentDistance = ((TextView) hasViews.internalFindViewById(R.id.percentDistance));
        compared = ((TextView) hasViews.internalFindViewById(R.id.compared));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        {
            View view = hasViews.internalFindViewById(R.id.close);
            // The close listener is attached only when the layout contains R.id.close.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityTrainingDetail_.this.closeClicked();
                    }

                }
                );
            }
        }
        // Called last, so the parent's init() sees every bound view and the extras injected
        // earlier in onCreate.
        init();
    }

    private void injectExtras_() {
        // A key that is not in the bundle leaves its field unchanged, and a null bundle leaves all
        // six fields as they were.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("appId")) {
                appId = extras_.getString("appId");
            }
            if (extras_.containsKey("raceId")) {
                raceId = extras_.getString("raceId");
            }
            if (extras_.containsKey("raceSlug")) {
                raceSlug = extras_.getString("raceSlug");
            }
            if (extras_.containsKey("currentRegister")) {
                // The registers travel as Serializable extras and are read back with
                // getSerializable; a value of another type fails at the cast.
                currentRegister = ((TrainingRegister) extras_.getSerializable("currentRegister"));
            }
            if (extras_.containsKey("bestRegister")) {
                bestRegister = ((TrainingRegister) extras_.getSerializable("bestRegister"));
            }
            if (extras_.containsKey("transactionName")) {
                transactionName = extras_.getString("transactionName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras means a replacement intent overwrites the fields for the keys it
        // carries, while fields for keys it lacks keep the old intent's values.
        injectExtras_();
    }

    @Override
    protected void initBanner() {
        // Posts the parent's implementation to the main thread with zero delay, so this returns
        // before the body runs, and callers on worker threads can reach views through it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityTrainingDetail_.super.initBanner();
            }

        }
        , 0);
    }

    @Override
    protected void loadTrainings() {
        // Posted to the main thread in the same way as initBanner, so code after a call to
        // loadTrainings cannot assume the parent body has finished.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityTrainingDetail_.super.loadTrainings();
            }

        }
        , 0);
    }

    @Override
    protected void failAndExit() {
        // Also posted rather than run inline, so whatever failAndExit does takes effect only after
        // the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityTrainingDetail_.super.failAndExit();
            }

        }
        , 0);
    }

    @Override
    protected void populateRace() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityTrainingDetail_.super.populateRace();
            }

        }
        , 0);
    }

    @Override
    protected void populateTraining() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityTrainingDetail_.super.populateTraining();
            }

        }
        , 0);
    }

    /**
     * Fluent launcher: each setter stores one extra on the intent and returns the builder, and
     * startForResult then launches the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityTrainingDetail_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrainingDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment itself is kept so
            // that startForResult can start through it and route the result back.
            super(fragment.getActivity(), ActivityTrainingDetail_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityTrainingDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context;
            // any other context gets a plain startActivity, so requestCode is dropped and no
            // result comes back.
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

        public ActivityTrainingDetail_.IntentBuilder_ appId(String appId) {
            // Same key as APP_ID_EXTRA and the one injectExtras_ reads.
            return super.extra("appId", appId);
        }

        public ActivityTrainingDetail_.IntentBuilder_ raceId(String raceId) {
            return super.extra("raceId", raceId);
        }

        public ActivityTrainingDetail_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }

        public ActivityTrainingDetail_.IntentBuilder_ currentRegister(TrainingRegister currentRegister) {
            // Stored as a Serializable extra, matching the getSerializable read in injectExtras_.
            return super.extra("currentRegister", currentRegister);
        }

        public ActivityTrainingDetail_.IntentBuilder_ bestRegister(TrainingRegister bestRegister) {
            return super.extra("bestRegister", bestRegister);
        }

        public ActivityTrainingDetail_.IntentBuilder_ transactionName(String transactionName) {
            return super.extra("transactionName", transactionName);
        }

    }

}
