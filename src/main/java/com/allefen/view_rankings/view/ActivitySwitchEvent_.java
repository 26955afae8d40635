/*
 * Connects ActivitySwitchEvent to the AndroidAnnotations runtime. onCreate makes this activity's
 * notifier current, registers the activity and copies the raceId, racesGroup, hasGroup and
 * currentEvent extras into fields, then runs the parent's onCreate, restores the previous notifier
 * and sets the layout. Setting the layout fires onViewChanged, which binds the four view fields,
 * attaches the close and change handlers and calls init(), and init() starts the race request.
 * populate, setAdapter and showError are overridden to queue the parent's code on the main thread.
 * IntentBuilder_ writes the four extras under the keys that injectExtras_ reads and chooses how to
 * start the activity for a result.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.view_rankings.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySwitchEvent_ extends ActivitySwitchEvent implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys must match between the builder methods and injectExtras_. A mismatch leaves the
     * field unset with no error.
     */
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String RACES_GROUP_EXTRA = "racesGroup";
    public static final String HAS_GROUP_EXTRA = "hasGroup";
    public static final String CURRENT_EVENT_EXTRA = "currentEvent";
    /**
     * Owned by this activity. It is the notifier that setContentView fires, so only listeners
     * registered on it hear of new content.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class. A second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets init_ register the activity on it, and the old one is
        // restored below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras were injected before this call, so the parent's onCreate already sees raceId and
        // the other fields.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged and therefore init(), so the race request starts here, once
        // the views exist.
        setContentView(R.layout.vr_activity_switch_event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the content view is set, so onViewChanged finds views in
        // the new layout.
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

    public static ActivitySwitchEvent_.IntentBuilder_ intent(Context context) {
        return new ActivitySwitchEvent_.IntentBuilder_(context);
    }

    public static ActivitySwitchEvent_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivitySwitchEvent_.IntentBuilder_(fragment);
    }

    public static ActivitySwitchEvent_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new ActivitySwitchEvent_.IntentBuilder_(fragmentSupport);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class with no stored bean. The unchecked cast defers any type error
        // to the caller.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewTitle = (android.widget.TextView) hasViews.internalFindViewById(R.id.textViewTitle);
        recyclerview = (androidx.recyclerview.widget.RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
        list_empty = (android.widget.TextView) hasViews.internalFindViewById(R.id.list_empty);
        change = (android.widget.TextView) hasViews.internalFindViewById(R.id.change);
        // The close view has no field, so it is looked up only to attach its click handler.
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySwitchEvent_.this.closeClicked();
                }
            });
        }
        // change is both a bound field and a click target. If it is missing, init() will throw
        // when it sets its visibility.
        if (change != null) {
            change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitySwitchEvent_.this.changeClicked();
                }
            });
        }
        // Called after every field is bound, since init() uses change and recyclerview at once.
        init();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACES_GROUP_EXTRA)) {
                racesGroup = extras_.getString(RACES_GROUP_EXTRA);
            }
            if (extras_.containsKey(HAS_GROUP_EXTRA)) {
                // getSerializable returns the boxed value that the builder stored, so hasGroup and
                // currentEvent stay null when absent. A value stored under a different type fails
                // this cast.
                hasGroup = ((Boolean) extras_.getSerializable(HAS_GROUP_EXTRA));
            }
            if (extras_.containsKey(CURRENT_EVENT_EXTRA)) {
                currentEvent = ((Integer) extras_.getSerializable(CURRENT_EVENT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow a replacement intent. Keys missing from it keep
        // their earlier values.
        injectExtras_();
    }

    @Override
    protected void populate(final Race race) {
        // Posts to the main thread with delay 0, so the race callback can call this from any
        // thread. The parent's populate then calls setAdapter, which resolves to the override
        // below and is queued once more.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivitySwitchEvent_.super.populate(race);
            }
        }, 0);
    }

    @Override
    protected void setAdapter(final ArrayList<Event> eventList) {
        // The list is captured as passed. The parent filters it only when the queued task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivitySwitchEvent_.super.setAdapter(eventList);
            }
        }, 0);
    }

    @Override
    protected void showError(final int message, final boolean closeActivity) {
        // Queued like populate, so the toast and any close happen after UI tasks posted earlier
        // from the same thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivitySwitchEvent_.super.showError(message, closeActivity);
            }
        }, 0);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivitySwitchEvent_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivitySwitchEvent_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must be attached when the
            // builder is made.
            super(fragment.getActivity(), ActivitySwitchEvent_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivitySwitchEvent_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is the androidx fragment, then the platform fragment, then an Activity
            // context. A fragment starter sends the result to that fragment instead of to its
            // activity.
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
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode has no effect.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivitySwitchEvent_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivitySwitchEvent_.IntentBuilder_ racesGroup(String racesGroup) {
            return super.extra(RACES_GROUP_EXTRA, racesGroup);
        }

        public ActivitySwitchEvent_.IntentBuilder_ hasGroup(Boolean hasGroup) {
            // Stored as a boxed Boolean, which injectExtras_ reads back with getSerializable.
            return super.extra(HAS_GROUP_EXTRA, hasGroup);
        }

        public ActivitySwitchEvent_.IntentBuilder_ currentEvent(Integer currentEvent) {
            // The chosen position reaches ActivitySwitchEvent as currentEvent, which is handed to
            // the list adapter.
            return super.extra(CURRENT_EVENT_EXTRA, currentEvent);
        }

    }

}
