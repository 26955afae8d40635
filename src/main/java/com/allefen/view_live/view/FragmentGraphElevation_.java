/*
 * Concrete subclass that puts FragmentGraphElevation's annotations to work. onCreate creates the
 * preferences and registers this fragment as a view-change listener. onCreateView inflates the
 * layout, and onViewCreated then fires onViewChanged, which binds elevationGraph and calls
 * getElevations. onDestroyView clears the view references, so late callbacks in the parent find a
 * null graph. Instances come from builder(), which applies the arguments.
 */
package com.allefen.view_live.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.ElevationCustomView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentGraphElevation_
    extends FragmentGraphElevation
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that init_ registers this fragment with its own notifier; the
        // previous one is restored afterwards, leaving any outer notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the parent supplies no view; not attached, because the fragment
            // manager adds it to the container.
            contentView_ = inflater.inflate(R.layout.vl_fragment_graph_elevation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The parent's callbacks check elevationGraph for null, so they skip drawing once the view
        // is gone.
        elevationGraph = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new CopernicoPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the graph view and starts loading data.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        elevationGraph = ((ElevationCustomView) hasViews.internalFindViewById(R.id.elevationGraph));
        getElevations();
    }

    @Override
    protected void invalidateGraph() {
        // Posts the parent implementation to the main thread with no delay and an empty task id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentGraphElevation_.super.invalidateGraph();
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentGraphElevation>
    {


        @Override
        public FragmentGraphElevation build() {
            // Returns the subclass, so fragments built here get the view binding and data loading.
            FragmentGraphElevation_ fragment_ = new FragmentGraphElevation_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
