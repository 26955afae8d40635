/*
 * Wires AthleteDataBasicFragment to its views. When the parent supplies no view, it inflates
 * vr_fragment_athlete_data_basic. Once the view exists, it looks up switch_button and tableLayout
 * by id and then calls init and setSwitchButton, in that order. View lookups go through
 * contentView_, which lives from onCreateView to onDestroyView. Instances are made through
 * builder(), which attaches the builder's arguments.
 */
package com.allefen.view_rankings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AthleteDataBasicFragment_
        extends AthleteDataBasicFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    /**
     * Holds objects keyed by their class for getBean and putBean; a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current only while init_ runs, so the registration in
        // init_ lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged would then
        // bind null views.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_athlete_data_basic, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the view fields lets setAthleteData's null check skip rebuilding while no view
        // exists.
        switch_button = null;
        tableLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, the single point where views are bound and init
        // runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AthleteDataBasicFragment_.FragmentBuilder_ builder() {
        return new AthleteDataBasicFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(final Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(final Class<T> beanClass, final T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding comes before init because init and populateTimes use tableLayout and
        // switch_button directly.
        switch_button = ((SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_button));
        tableLayout = ((TableLayout) hasViews.internalFindViewById(R.id.tableLayout));
        init();
        setSwitchButton();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<AthleteDataBasicFragment_.FragmentBuilder_, AthleteDataBasicFragment>
    {


        @Override
        public AthleteDataBasicFragment build() {
            AthleteDataBasicFragment_ fragment_ = new AthleteDataBasicFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
