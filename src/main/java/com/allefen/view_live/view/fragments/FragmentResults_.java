/*
 * Subclass of FragmentResults that binds its views the same way as the other results fragment. A
 * notifier local to this instance is active during onCreate, init_ sets the preferences and
 * registers the listener, and onCreateView falls back to its default layout. onViewChanged binds
 * the views, attaches the refresh click, and then calls init, setSwitchButton and getIntervals in
 * that order. It has no main-thread wrappers and no onActivityResult dispatch.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentResults_ extends FragmentResults
    implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Same swap-and-restore as the other results fragment: init_ must run while this notifier is
    // active, or onViewChanged is never called.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier( onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before the view exists or after onDestroyView, so every lookup in onViewChanged
    // can yield null.
    return (contentView_ == null? null:(T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The default layout is used only when the superclass supplies no view.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.vl_fragment_results, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    list_empty = null;
    refresh = null;
    categoriesResultsSpinner = null;
    resultsList = null;
    switchButton = null;
    // Clearing spinnerLayout here is why FragmentResultsHideSpinner checks it for null before
    // hiding it.
    spinnerLayout = null;
  }

  private void init_(Bundle savedInstanceState) {
    myPrefs = new CopernicoPrefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each cast throws ClassCastException if the view with that id has a different type; a missing
    // id gives null, which casts without error.
    list_empty = (LinearLayout) hasViews.internalFindViewById(R.id.list_empty);
    refresh = (TextView) hasViews.internalFindViewById(R.id.refresh);
    categoriesResultsSpinner = (Spinner) hasViews.internalFindViewById(R.id.categories_results_spinner);
    resultsList = (ExpandableListView) hasViews.internalFindViewById(R.id.results_list);
    switchButton = (SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_button);
    spinnerLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.spinner_layout);
    // Only the refresh view gets a click listener, and only when it is present in the layout.
    if (refresh != null) {
      refresh.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FragmentResults_.this.refreshClicked();
        }
      });
    }
    // The order is fixed: init first, then the switch button setup, and getIntervals last, once
    // every view field is bound.
    init();
    setSwitchButton();
    getIntervals();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentResults> {

    @Override
    public FragmentResults build() {
      // build returns this subclass so the view binding runs, and passes on the arguments
      // collected by the builder.
      FragmentResults_ fragment_ = new FragmentResults_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
