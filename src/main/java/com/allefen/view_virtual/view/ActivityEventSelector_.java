/*
 * Activity subclass that completes ActivityEventSelector at runtime. It copies intent extras into
 * the parent's fields, binds the parent's view fields and click handlers once the layout is set,
 * and routes activity results by request code to the parent's handlers. It also reposts a set of
 * the parent's UI-updating methods onto the UI thread. Order in onCreate matters: extras are
 * injected before the parent's onCreate, and the layout is set afterwards. Setting the layout
 * triggers onViewChanged, which binds views and only then calls the parent's init. The nested
 * IntentBuilder_ builds and launches this screen with the same extra keys.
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityEventSelector_
    extends ActivityEventSelector
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * renaming one side breaks the round trip for intents built with the old key.
     */
    public static final String APP_ID_EXTRA = "appId";
    public static final String EVENT_DISTANCE_EXTRA = "eventDistance";
    public static final String EVENT_ID_EXTRA = "eventId";
    public static final String EVENT_NAME_EXTRA = "eventName";
    public static final String INSCRIPTION_INJECTED_EXTRA = "inscriptionInjected";
    public static final String INSCRIPTION_MAP_EXTRA = "inscriptionMap";
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String TRAINING_MODE_EXTRA = "trainingMode";
    /**
     * Notifier that delivers onViewChanged to this activity whenever any setContentView overload
     * runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store backing getBean and putBean; it is keyed by class, so putting a
     * second bean of the same class replaces the first.
     */
    private final java.util.Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ and the parent's onCreate
        // run, so listeners registered in that window, this activity included, attach to it; the
        // previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate so the parent already sees raceId, eventId and
        // the other fields when its own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires onViewChanged, which binds the view fields and then
        // calls init; nothing in the parent can rely on those fields before this line.
        setContentView(R.layout.vv_activity_event_selector);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the actual view class, or a
        // ClassCastException occurs at the call site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier installed in onCreate, which is what later delivers
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the superclass sets the content, so lookups in
        // onViewChanged see the new hierarchy; calling setContentView again rebinds every field
        // and calls init again.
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
     * Entry points for launching this activity; the overload should match the caller so that
     * startForResult routes the result back to that caller.
     */
    public static ActivityEventSelector_ .IntentBuilder_ intent(Context context) {
        return new ActivityEventSelector_ .IntentBuilder_(context);
    }

    public static ActivityEventSelector_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityEventSelector_ .IntentBuilder_(fragment);
    }

    public static ActivityEventSelector_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityEventSelector_ .IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was put; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Binds each view field by id; an id missing from the layout leaves its field null rather
        // than failing here.
        bannerView = ((BannerView) view.internalFindViewById(R.id.bannerView));
        frameLayoutLogo = view.internalFindViewById(R.id.frameLayoutLogo);
        textViewRaceTitle = ((TextView) view.internalFindViewById(R.id.textViewRaceTitle));
        textViewAthleteName = ((TextView) view.internalFindViewById(R.id.textViewAthleteName));
        textViewDorsal = ((TextView) view.internalFindViewById(R.id.textViewDorsal));
        textViewWorkouts = ((TextView) view.internalFindViewById(R.id.textViewWorkouts));
        imageViewWorkouts = ((ImageView) view.internalFindViewById(R.id.imageViewWorkouts));
        progressBarGeneral = view.internalFindViewById(R.id.progressBarGeneral);
        layoutFixedElement = view.internalFindViewById(R.id.layoutFixedElement);
        recyclerViewEvents = ((RecyclerView) view.internalFindViewById(R.id.recyclerViewEvents));
        listEmpty = view.internalFindViewById(R.id.listEmpty);
        {
            View view_ = view.internalFindViewById(R.id.close);
            // Click handlers are attached only if the id exists in the current layout, so a layout
            // without close or layoutProfile simply has no handler for it.
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityEventSelector_.this.closeClicked();
                    }

                }
                );
            }
        }
        {
            View view_ = view.internalFindViewById(R.id.layoutProfile);
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityEventSelector_.this.layoutProfileClicked();
                    }

                }
                );
            }
        }
        // Looked up through the support fragment manager, so the fragment declared under this id
        // must be an androidx fragment of type FragmentEventDetail.
        fragmentEventDetail = ((FragmentEventDetail) findSupportFragmentById(R.id.fragmentEventDetail));
        // init runs last so it can use every bound view and the detail fragment.
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present; an absent key leaves the
            // prior value, so after setIntent a field can keep a value from the earlier intent.
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getString(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_NAME_EXTRA)) {
                eventName = extras_.getString(EVENT_NAME_EXTRA);
            }
            if (extras_.containsKey(EVENT_DISTANCE_EXTRA)) {
                eventDistance = extras_.getString(EVENT_DISTANCE_EXTRA);
            }
            if (extras_.containsKey(INSCRIPTION_MAP_EXTRA)) {
                // The extra is read as Serializable and cast to HashMap, matching the HashMap type
                // that the builder's inscriptionMap method accepts.
                inscriptionMap = ((HashMap<String, String> ) extras_.getSerializable(INSCRIPTION_MAP_EXTRA));
            }
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(INSCRIPTION_INJECTED_EXTRA)) {
                // Booleans are read only when present, so an absent key keeps the field's current
                // value instead of becoming false.
                inscriptionInjected = extras_.getBoolean(INSCRIPTION_INJECTED_EXTRA);
            }
            if (extras_.containsKey(TRAINING_MODE_EXTRA)) {
                trainingMode = extras_.getBoolean(TRAINING_MODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacement intent, subject to the
        // absent-key rule in injectExtras_.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; then the request code selects the matching
        // parent handler, and codes not listed are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  ( 21 ) :
                onRequestCodeProfileDetailResult(resultCode, data);
                break;
            case  ( 46 ) :
                onRequestCodeTracker(resultCode, data);
                break;
            case  ( 85 ) :
                onRequestCodeGeoPermissions(resultCode);
                break;
            case  ( 90 ) :
                onRequestCodeEventDetail(resultCode, data);
                break;
            case  ( 245 ) :
                onRequestCodeBatteryRun(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void failAndExit() {
        // This and each following override hand the call to the parent implementation through
        // UiThreadExecutor on the main thread, so they can be called from a background thread;
        // arguments are captured as final locals for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.failAndExit();
            }

        }, 0);
    }

    @Override
    public void populateFixedEvent(final CVEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.populateFixedEvent(event);
            }

        }, 0);
    }

    @Override
    public void onLoadingEvents() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.onLoadingEvents();
            }

        }, 0);
    }

    @Override
    public void populateEvents(final List<CVEvent> eventsAvailable, final List<CVEvent> eventsClosed) {
        // Both lists are captured by reference, so changes made to them before the task runs are
        // visible to the parent's populateEvents.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.populateEvents(eventsAvailable, eventsClosed);
            }

        }, 0);
    }

    @Override
    public void checkWorkouts(final int workOutsNumber) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.checkWorkouts(workOutsNumber);
            }

        }, 0);
    }

    @Override
    public void showModalTrainings() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.showModalTrainings();
            }

        }, 0);
    }

    @Override
    public void initBanner(final AppService appService, final AssetsService assetsService, final String raceSlug) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.initBanner(appService, assetsService, raceSlug);
            }

        }, 0);
    }

    @Override
    public void openGeoPermissions() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.openGeoPermissions();
            }

        }, 0);
    }

    @Override
    public void openBatteryPermissions() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.openBatteryPermissions();
            }

        }, 0);
    }

    @Override
    public void openTracking() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.openTracking();
            }

        }, 0);
    }

    @Override
    public void populateRace(final String name) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.populateRace(name);
            }

        }, 0);
    }

    /**
     * Fluent builder that stores extras in an Intent aimed at ActivityEventSelector_ and remembers
     * which kind of caller created it, so the result can go back to that caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityEventSelector_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityEventSelector_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ActivityEventSelector_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), ActivityEventSelector_.class);
            fragmentSupport_ = fragmentSupport;
        }

        /**
         * Chooses who starts the activity in a fixed order: support fragment, then framework
         * fragment, then an Activity context. A non-Activity context can only call startActivity,
         * so no result is delivered in that case.
         */
        @Override public PostActivityStarter startForResult(int requestCode) {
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
         * Each setter writes one extra under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public ActivityEventSelector_ .IntentBuilder_ raceId(String raceId) {
            return super.extra(ActivityEventSelector_.RACE_ID_EXTRA, raceId);
        }

        public ActivityEventSelector_ .IntentBuilder_ eventId(String eventId) {
            return super.extra(ActivityEventSelector_.EVENT_ID_EXTRA, eventId);
        }

        public ActivityEventSelector_ .IntentBuilder_ eventName(String eventName) {
            return super.extra(ActivityEventSelector_.EVENT_NAME_EXTRA, eventName);
        }

        public ActivityEventSelector_ .IntentBuilder_ eventDistance(String eventDistance) {
            return super.extra(ActivityEventSelector_.EVENT_DISTANCE_EXTRA, eventDistance);
        }

        /**
         * Takes a HashMap rather than a Map so the value is stored as Serializable and reads back
         * through the cast in injectExtras_.
         */
        public ActivityEventSelector_ .IntentBuilder_ inscriptionMap(HashMap<String, String> inscriptionMap) {
            return super.extra(ActivityEventSelector_.INSCRIPTION_MAP_EXTRA, inscriptionMap);
        }

        public ActivityEventSelector_ .IntentBuilder_ appId(String appId) {
            return super.extra(ActivityEventSelector_.APP_ID_EXTRA, appId);
        }

        public ActivityEventSelector_ .IntentBuilder_ inscriptionInjected(boolean inscriptionInjected) {
            return super.extra(ActivityEventSelector_.INSCRIPTION_INJECTED_EXTRA, inscriptionInjected);
        }

        public ActivityEventSelector_ .IntentBuilder_ trainingMode(boolean trainingMode) {
            return super.extra(ActivityEventSelector_.TRAINING_MODE_EXTRA, trainingMode);
        }

    }

}
