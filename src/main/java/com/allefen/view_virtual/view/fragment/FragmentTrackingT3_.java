/*
 * Subclass of FragmentTrackingT3 that binds its views and stop-button click and keeps
 * last_start_time across recreation. onCreate registers the fragment on its own notifier and
 * restores last_start_time before super.onCreate. onViewCreated fires the notifier, so
 * onViewChanged looks up each widget inside contentView_, wires the stop button and calls init(),
 * which creates the Handler. onSaveInstanceState writes last_start_time under the key
 * "last_start_time", and onDestroyView clears the root and bound fields.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentTrackingT3_
    extends FragmentTrackingT3
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener inside init_ attach to
        // onViewChangedNotifier_; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    /**
     * The layout is inflated only when the parent returns no view; contentView_ is the root that
     * every lookup searches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_tracking_t3, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        title2 = null;
        gpsIcon = null;
        textViewTime = null;
        textViewDistance = null;
        textViewPace = null;
        layoutWarning = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restoring before super.onCreate means the parent already sees the saved start time while
        // it is created.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the parent's onViewCreated returns, with contentView_ already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentTrackingT3_.FragmentBuilder_ builder() {
        return new FragmentTrackingT3_.FragmentBuilder_();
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
        title2 = ((TextView) hasViews.internalFindViewById(R.id.title2));
        // gpsIcon and layoutWarning are stored as plain Views; only visibility and animation are
        // used on them.
        gpsIcon = hasViews.internalFindViewById(R.id.gpsIcon);
        textViewTime = ((TextView) hasViews.internalFindViewById(R.id.textViewTime));
        textViewDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewDistance));
        textViewPace = ((TextView) hasViews.internalFindViewById(R.id.textViewPace));
        layoutWarning = hasViews.internalFindViewById(R.id.layoutWarning);
        {
            // The stop button is looked up only to attach its listener; if it is absent, no click
            // handler exists.
            View view = hasViews.internalFindViewById(R.id.stopButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentTrackingT3_.this.stopButtonClicked();
                    }

                }
                );
            }
        }
        // init() runs after binding and creates the Handler that populateTime needs.
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key must match the one read in restoreSavedInstanceState_.
        outState.putLong("last_start_time", last_start_time);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle, as on first creation, keeps the -1 default; Bundle.getLong returns 0 for
        // a missing key, which populateTime also treats as no start.
        if (savedInstanceState == null) {
            return ;
        }
        last_start_time = savedInstanceState.getLong("last_start_time");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentTrackingT3_.FragmentBuilder_, FragmentTrackingT3>
    {


        @Override
        public FragmentTrackingT3 build() {
            // The subclass is created so binding, click wiring and state saving apply, and the
            // builder's args become its arguments.
            FragmentTrackingT3_ fragment_ = new FragmentTrackingT3_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
