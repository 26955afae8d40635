/*
 * Ties FragmentClassificationAthlete into the fragment lifecycle through AndroidAnnotations.
 * During onCreate it registers with its own view notifier and copies the id and eventSelected
 * arguments into fields. When onViewCreated fires the notifier, onViewChanged binds the table
 * views, hooks up the event selector click and calls init. Three view-updating methods run their
 * superclass bodies on the UI thread. FragmentBuilder_ builds instances carrying the arguments
 * read back here. Unlike the extended fragment, it reads no mAthlete argument and does not call
 * getRace.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentClassificationAthlete_
  extends FragmentClassificationAthlete
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * These literals must match the keys used by the builder and by injectFragmentArguments_, or
   * arguments are silently lost.
   */
  public static final String EVENT_SELECTED_ARG = "eventSelected";
  public static final String ID_ARG = "id";

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Class-keyed storage for BeanHolder. Each class holds at most one value, and an unknown class
   * yields null.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes init_ register this fragment on its own notifier, then restores the previously current
    // one so other components keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // contentView_ is null before onCreateView and after onDestroyView, so lookups then return
    // null views.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Used only when the superclass creates no view.
      contentView_ = inflater.inflate(R.layout.vl_fragment_classification_athlete, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Clears bound views so the destroyed hierarchy is not retained. onViewChanged rebinds them
    // for a new view.
    tableRowTitles = null;
    table = null;
    switchTable = null;
    eventComboBox = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentClassificationAthlete_.FragmentBuilder_ builder() {
    return new FragmentClassificationAthlete_.FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> key) {
    return ((T) beans_.get(key));
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tableRowTitles = ((TableRow) hasViews.internalFindViewById(R.id.table_row_titles));
    table = ((TableLayout) hasViews.internalFindViewById(R.id.table));
    switchTable = ((SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_table));
    eventComboBox = ((TextView) hasViews.internalFindViewById(R.id.eventComboBox));
    // Without eventComboBox in the layout, no click handler is set, but init still runs.
    if (eventComboBox!= null) {
      eventComboBox.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          eventComboBoxClicked();
        }
      });
    }
    init();
  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    if (args!= null) {
      if (args.containsKey("id")) {
        // Keys absent from the bundle leave the corresponding field unchanged.
        id_2 = args.getString("id");
      }
      if (args.containsKey("eventSelected")) {
        eventSelected = args.getString("eventSelected");
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 158 reaches onRequestActionBindingVideoRep here. The superclass sees every
    // result first.
    switch (requestCode) {
      case 158 :
        onRequestActionBindingVideoRep(resultCode, data);
        break;
    }
  }

  protected void setCardsOfAthlete(final ArrayList<AthleteCard> athleteCards) {
    // Runs the superclass body on the UI thread with zero delay, so it may be called from a
    // background thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FragmentClassificationAthlete_.super.setCardsOfAthlete(athleteCards);
      }
    }
    , 0L);
  }

  protected void populateSwitchWithCards(final ArrayList<AthleteCard> cards) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FragmentClassificationAthlete_.super.populateSwitchWithCards(cards);
      }
    }
    , 0L);
  }

  protected void populateEventSelector() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        FragmentClassificationAthlete_.super.populateEventSelector();
      }
    }
    , 0L);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentClassificationAthlete_.FragmentBuilder_, FragmentClassificationAthlete>
  {


    @Override
    public FragmentClassificationAthlete build() {
      FragmentClassificationAthlete_ fragment_ = new FragmentClassificationAthlete_();
      // The arguments set here are what injectFragmentArguments_ reads back during onCreate.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentClassificationAthlete_.FragmentBuilder_ id(String id) {
      args.putString("id", id);
      return this;
    }

    public FragmentClassificationAthlete_.FragmentBuilder_ eventSelected(String eventSelected) {
      args.putString("eventSelected", eventSelected);
      return this;
    }
  }
}
