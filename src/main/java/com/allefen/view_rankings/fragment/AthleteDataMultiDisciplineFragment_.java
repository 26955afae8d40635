/*
 * Binds AthleteDataMultiDisciplineFragment to the same vr_fragment_athlete_data_basic layout as
 * the basic table. onCreateView falls back to inflating it, and onViewCreated triggers
 * onViewChanged, which finds switch_button and tableLayout and then runs init followed by
 * setSwitchButton. The layout's root is kept in contentView_ between onCreateView and
 * onDestroyView and is the only place views are looked up. builder() creates instances with
 * arguments.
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

public final class AthleteDataMultiDisciplineFragment_ extends AthleteDataMultiDisciplineFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; putting again under the same class overwrites
     * the old entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private View contentView_;

    public AthleteDataMultiDisciplineFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier around init_ makes the registration land on it; the
        // old notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Null when no view exists, as before onCreateView or after onDestroyView.
        return this.contentView_ == null ? null : (T) this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.vr_fragment_athlete_data_basic, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // With these cleared, setAthleteData stops rebuilding the table until the view is bound
        // again.
        this.switch_button = null;
        this.tableLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AthleteDataMultiDisciplineFragment_.FragmentBuilder_ builder() {
        return new AthleteDataMultiDisciplineFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) this.beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Views are bound before init because init builds the times table at once through
        // tableLayout and switch_button.
        this.switch_button = (SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_button);
        this.tableLayout = (TableLayout) hasViews.internalFindViewById(R.id.tableLayout);
        this.init();
        this.setSwitchButton();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<AthleteDataMultiDisciplineFragment_.FragmentBuilder_, AthleteDataMultiDisciplineFragment> {

        public FragmentBuilder_() {
        }

        /**
         * Creates this subclass and hands it the builder's arguments, returned as the declared
         * fragment type.
         */
        public AthleteDataMultiDisciplineFragment build() {
            AthleteDataMultiDisciplineFragment_ fragment_ = new AthleteDataMultiDisciplineFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
