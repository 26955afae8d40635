/*
 * Subclass that wires ActivityTrackerT3 at run time. In onCreate it registers itself for
 * view-change notices, then sets the layout. Setting content looks up the annotated views and
 * fragments by id and calls init. It sends activity results to the handlers that match their
 * request codes, re-posts the listener callbacks onto the UI thread, and keeps a bean map keyed by
 * class. IntentBuilder_ starts the screen from a context, a platform fragment or a support
 * fragment.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.widget.Count321Go;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTrackerT3_
    extends ActivityTrackerT3
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds one bean per class; putting a second bean for the same class replaces the first.
     */
    private final Map<Class<?> ,Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Owned by this instance; the setContentView overrides notify it, and it calls back
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while init_ and super.onCreate run, so the
        // registration in init_ lands on it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the overriding setContentView notifies, which leads
        // to onViewChanged and so to init.
        setContentView(R.layout.vv_activity_tracker_t3);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity with whichever notifier is current, which is
        // onViewChangedNotifier_ at this point.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the content is set, so the fields are
        // re-bound and init runs again every time content changes.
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

    public static ActivityTrackerT3_.IntentBuilder_ intent(Context context) {
        return new ActivityTrackerT3_.IntentBuilder_(context);
    }

    public static ActivityTrackerT3_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTrackerT3_.IntentBuilder_(fragment);
    }

    public static ActivityTrackerT3_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityTrackerT3_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before init runs, so init sees them. Each fragment comes from the
        // support fragment manager and is null if no fragment has that id.
        progressBar = ((View) hasViews.internalFindViewById(R.id.progressBar));
        layoutCountDown = ((Count321Go) hasViews.internalFindViewById(R.id.layoutCountDown));
        fragmentWarmingUp = ((FragmentWarmingGPS) findSupportFragmentById(R.id.fragmentWarmingUp));
        fragmentTrackingT3 = ((FragmentTrackingT3) findSupportFragmentById(R.id.fragmentTrackingT3));
        fragmentTrackingT2 = ((FragmentTrackingT2) findSupportFragmentById(R.id.fragmentTrackingT2));
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super gets the result first. Only the two known request codes reach a handler; any other
        // code goes to super alone.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RESULT:
                onRequestCodeResult(resultCode, data);
                break;
            case REQUEST_CODE_TRACKING_ERROR:
                onRequestCodeTrackingError();
                break;
        }
    }

    @Override
    public void onPopulateTrackingByDistance(final long utc_time_start, final double distanceTraveled, final double pace100m) {
        // Each listener override here wraps its parent body in a Runnable and hands it to
        // UiThreadExecutor with an empty id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The qualified super call runs ActivityTrackerT3's body instead of this override,
                // which avoids posting the task again.
                ActivityTrackerT3_.super.onPopulateTrackingByDistance(utc_time_start, distanceTraveled, pace100m);
            }
        }
        , 0);
    }

    @Override
    public void onPopulateTrackingByMap(final long utc_time_start, final double distanceTraveled, final double pace100m) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onPopulateTrackingByMap(utc_time_start, distanceTraveled, pace100m);
            }
        }
        , 0);
    }

    @Override
    public void onPopulateLocation(final Location location, final CVLatLng lastGoodLocation, final long pointsCleared) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onPopulateLocation(location, lastGoodLocation, pointsCleared);
            }
        }
        , 0);
    }

    @Override
    public void onPopulateRace(final int eventType, final boolean withMap) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onPopulateRace(eventType, withMap);
            }
        }
        , 0);
    }

    @Override
    public void onFail(final int reason, final boolean exit) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onFail(reason, exit);
            }
        }
        , 0);
    }

    @Override
    public void onStatusWarmingUp() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusWarmingUp();
            }
        }
        , 0);
    }

    @Override
    public void onStatusMovingToStart() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusMovingToStart();
            }
        }
        , 0);
    }

    @Override
    public void onStatusTrackingByMap() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusTrackingByMap();
            }
        }
        , 0);
    }

    @Override
    public void onStatusTrackingByDistance() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusTrackingByDistance();
            }
        }
        , 0);
    }

    @Override
    public void onStatusWarningByDistance() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusWarningByDistance();
            }
        }
        , 0);
    }

    @Override
    public void onStatusWarningByMap() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusWarningByMap();
            }
        }
        , 0);
    }

    @Override
    public void onTrackingError() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onTrackingError();
            }
        }
        , 0);
    }

    @Override
    public void onTrackingDone(final CVTrackList entity) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onTrackingDone(entity);
            }
        }
        , 0);
    }

    @Override
    public void onStatusReadyToGoToMap() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusReadyToGoToMap();
            }
        }
        , 0);
    }

    @Override
    public void onStatusReadyToGoToStart() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusReadyToGoToStart();
            }
        }
        , 0);
    }

    @Override
    public void onStatusReadyToGoToDistance() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusReadyToGoToDistance();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityTrackerT3_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrackerT3_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, and the fragment is kept so it
            // launches the screen and receives the result.
            super(fragment.getActivity(), ActivityTrackerT3_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityTrackerT3_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment, then platform fragment, then an Activity context.
            // Any other context falls back to startActivity, which passes no request code, so no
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

    }

}
