/*
 * Adds view lookup, field binding and fragment construction on top of
 * AthleteDataNonCompetitiveFragment using AndroidAnnotations. onCreate registers this fragment
 * with its own OnViewChangedNotifier, and onCreateView keeps the root view in contentView_.
 * onViewCreated then fires the notifier, so onViewChanged looks up switch_button and tableLayout
 * through internalFindViewById before running the parent's setup methods. onDestroyView clears
 * those references, so lookups return null until a new view is created. Instances should come from
 * builder(), which builds this subclass rather than the parent.
 */
package com.allefen.view_rankings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AthleteDataNonCompetitiveFragment_ extends AthleteDataNonCompetitiveFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one, so the registration in
        // init_ lands on it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null rather than throwing when no root view exists, e.g. before onCreateView or
        // after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.vr_fragment_athlete_data_non_competitive, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        switch_button = null;
        tableLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static com.allefen.view_rankings.fragment.AthleteDataNonCompetitiveFragment_.FragmentBuilder_ builder() {
        return new com.allefen.view_rankings.fragment.AthleteDataNonCompetitiveFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        switch_button = hasViews.internalFindViewById(R.id.switch_button);
        tableLayout = hasViews.internalFindViewById(R.id.tableLayout);
        // Both views are assigned first so the parent's setup methods that follow can use them; an
        // id missing from the layout leaves its field null.
        init();
        setSwitchButton();
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AthleteDataNonCompetitiveFragment> {

        @Override
        public AthleteDataNonCompetitiveFragment build() {
            AthleteDataNonCompetitiveFragment_ fragment_ = new AthleteDataNonCompetitiveFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
