/*
 * Wires FragmentRaceInformation: it inflates vs_fragment_raceinformation when the base class gives
 * no view, and binds cardContainer, no_info and the spacer once the view exists. It then calls
 * init(). showError and processData are moved onto the UI thread before the base versions run, and
 * FragmentBuilder_ makes instances of this subclass with the builder's arguments. The view
 * references live only between onCreateView and onDestroyView.
 */
package com.allefen.view_selector.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.view_selector.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentRaceInformation_
    extends FragmentRaceInformation
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so binding outside that window
        // yields null fields.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the base class takes precedence; the layout is inflated only when the base
        // returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vs_fragment_raceinformation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and its bound fields keeps no references past the view's lifetime; the
        // next onViewChanged binds them again.
        contentView_ = null;
        cardContainer = null;
        no_info = null;
        raceinformation_spacer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the base onViewCreated, so init() sees views bound for this view
        // instance.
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
        cardContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.cardContainer));
        no_info = ((TextView) hasViews.internalFindViewById(R.id.no_info));
        raceinformation_spacer = hasViews.internalFindViewById(R.id.raceinformation_spacer);
        init();
    }

    @Override
    protected void showError() {
        // Hands the call to the UI thread with no delay, so callers on other threads can report an
        // error while the base method does the view work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentRaceInformation_.super.showError();
            }

        }, 0L);
    }

    @Override
    protected void processData(final RaceInfo raceInfo) {
        // raceInfo is final so the runnable can carry it to the UI thread, where the base
        // processData handles it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentRaceInformation_.super.processData(raceInfo);
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentRaceInformation>
    {


        @Override
        public FragmentRaceInformation build() {
            // Building this subclass rather than the base ensures the view binding and UI-thread
            // handling above apply; the arguments come from the builder.
            FragmentRaceInformation_ fragment_ = new FragmentRaceInformation_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
