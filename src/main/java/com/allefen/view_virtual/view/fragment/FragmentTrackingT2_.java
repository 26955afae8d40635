/*
 * Subclass of FragmentTrackingT2 that finds its widgets, assigns them to the parent's fields and
 * attaches click handlers. onCreate makes this fragment's own OnViewChangedNotifier the current
 * one and registers the fragment on it. onViewCreated then fires that notifier, which calls
 * onViewChanged; it looks each widget up inside contentView_ by id, sets the click listeners and
 * finally calls init(). onCreateView keeps the root view in contentView_, inflating
 * vv_fragment_tracking_t2 only when the parent returns null, and onDestroyView clears the root and
 * every bound field. Instances come from builder(), which passes the builder's arguments to the
 * new fragment.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.AnimatedButton;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.GPSSignalLite;
import com.allefen.view_virtual.view.widget.NavigationMap;
import com.allefen.view_virtual.view.widget.StopButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentTrackingT2_
    extends FragmentTrackingT2
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; internalFindViewById searches only inside it, so lookups return
     * null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment: it receives the listener registered during onCreate and is
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: putBean with a class already present replaces the earlier bean, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so registerOnViewChangedListener
        // inside init_ attaches to onViewChangedNotifier_; the old one is put back after
        // super.onCreate so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast below is unchecked, so a widget of the wrong type fails with ClassCastException
        // at the caller's assignment, not here.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is kept; only a null result falls back to inflating the
        // layout, with attachToRoot false because the fragment adds the view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_tracking_t2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing each bound field drops references to the destroyed hierarchy; until the next
        // onViewChanged these fields read null.
        super.onDestroyView();
        contentView_ = null;
        title3 = null;
        textViewDistance = null;
        textViewAllSet = null;
        textViewRaceTime = null;
        textViewCurrentDistance = null;
        textViewCurrentPace = null;
        textViewDirectionsInfo = null;
        textViewStopButtonInfo = null;
        navigateMap = null;
        soundButton = null;
        directionsButton = null;
        buttonGo = null;
        gpsIcon = null;
        camera = null;
        toolbarLayout = null;
        statisticsLayout = null;
        stopButton = null;
        textViewWarningGPS = null;
        textViewWarningOutOfMap = null;
        shadeView = null;
        textViewRaceTimeTitle = null;
        textViewCurrentDistanceTitle = null;
        textViewCurrentPaceTitle = null;
    }

    /**
     * Runs inside onCreate while onViewChangedNotifier_ is the current notifier, which is what
     * ties this fragment's onViewChanged to it.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding runs only after the parent's onViewCreated returns, and contentView_ is already
        // set by onCreateView at this point.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: builder().build() returns a FragmentTrackingT2_ whose arguments are the builder's
     * args bundle.
     */
    public static FragmentTrackingT2_.FragmentBuilder_ builder() {
        return new FragmentTrackingT2_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the inflated layout yields null and the field is still assigned;
        // toolbarLayout, statisticsLayout and shadeView are stored as plain Views.
        title3 = ((TextView) hasViews.internalFindViewById(R.id.title3));
        textViewDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewDistance));
        textViewAllSet = ((TextView) hasViews.internalFindViewById(R.id.textViewAllSet));
        textViewRaceTime = ((TextView) hasViews.internalFindViewById(R.id.textViewRaceTime));
        textViewCurrentDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentDistance));
        textViewCurrentPace = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentPace));
        textViewDirectionsInfo = ((TextView) hasViews.internalFindViewById(R.id.textViewDirectionsInfo));
        textViewStopButtonInfo = ((TextView) hasViews.internalFindViewById(R.id.textViewStopButtonInfo));
        navigateMap = ((NavigationMap) hasViews.internalFindViewById(R.id.navigateMap));
        soundButton = ((ImageView) hasViews.internalFindViewById(R.id.soundButton));
        directionsButton = ((ImageView) hasViews.internalFindViewById(R.id.directionsButton));
        buttonGo = ((AnimatedButton) hasViews.internalFindViewById(R.id.buttonGo));
        gpsIcon = ((GPSSignalLite) hasViews.internalFindViewById(R.id.gpsIcon));
        camera = ((CameraButton) hasViews.internalFindViewById(R.id.camera));
        toolbarLayout = hasViews.internalFindViewById(R.id.toolbarLayout);
        statisticsLayout = hasViews.internalFindViewById(R.id.statisticsLayout);
        stopButton = ((StopButton) hasViews.internalFindViewById(R.id.stopButton));
        textViewWarningGPS = ((TextView) hasViews.internalFindViewById(R.id.textViewWarningGPS));
        textViewWarningOutOfMap = ((TextView) hasViews.internalFindViewById(R.id.textViewWarningOutOfMap));
        shadeView = hasViews.internalFindViewById(R.id.shadeView);
        textViewRaceTimeTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewRaceTimeTitle));
        textViewCurrentDistanceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentDistanceTitle));
        textViewCurrentPaceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentPaceTitle));
        // The close view is only given a click listener, never stored in a field.
        View view_close = hasViews.internalFindViewById(R.id.close);
        {
            View view = camera;
            // Each listener is attached only when its view was found, so a missing widget simply
            // gets no handler; the listener calls the parent's matching method on this fragment.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentTrackingT2_.this.cameraClicked();
                    }

                }
                );
            }
        }
        {
            View view = directionsButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentTrackingT2_.this.directionsButtonClicked();
                    }

                }
                );
            }
        }
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.closeClicked();
                }

            }
            );
        }
        {
            View view = soundButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentTrackingT2_.this.soundButtonClicked();
                    }

                }
                );
            }
        }
        {
            View view = buttonGo;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentTrackingT2_.this.buttonGoClicked();
                    }

                }
                );
            }
        }
        {
            View view = stopButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentTrackingT2_.this.stopButtonClicked();
                    }

                }
                );
            }
        }
        // init() runs last, after every field is bound and every listener set, so it can rely on
        // them.
        init();
    }

    /**
     * build creates the subclass rather than the base, so the view binding and click wiring above
     * apply to fragments made this way.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentTrackingT2_.FragmentBuilder_, FragmentTrackingT2>
    {


        @Override
        public FragmentTrackingT2 build() {
            FragmentTrackingT2_ fragment_ = new FragmentTrackingT2_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
