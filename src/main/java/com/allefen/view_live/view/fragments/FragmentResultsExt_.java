/*
 * Subclass of FragmentResultsExt that binds its views, click handlers, preferences and activity
 * results through the AndroidAnnotations view-notifier API. onCreate installs this fragment's own
 * notifier while init_ registers the fragment with it. onCreateView keeps the root view, and
 * onViewCreated fires the notifier, so onViewChanged looks up views inside that root, attaches
 * click listeners and calls init. Several UI-updating methods are overridden to run the superclass
 * version through UiThreadExecutor. onDestroyView drops every view reference until the next view
 * is created.
 */
package com.allefen.view_live.view.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.view_live.R;
import com.allefen.view_live.models.ResultItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentResultsExt_ extends FragmentResultsExt
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Notifier owned by this instance; the listener registered during onCreate is stored here and is
   * called back once the view exists.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Root view kept from onCreateView; internalFindViewById searches only inside it and returns
   * null while it is null, before creation or after onDestroyView.
   */
  private View contentView_;

  /**
   * BeanHolder store keyed by class; a second putBean for the same class replaces the earlier
   * bean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This notifier is swapped in so that the registration in init_ lands on it, and the previous
    // notifier is restored after super.onCreate so other components are unaffected. init_ must
    // stay between the two replaceNotifier calls.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier( onViewChangedNotifier_);
    // Runs before super.onCreate, so myPrefs is already set if the superclass onCreate reads it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (contentView_ == null? null:(T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A view supplied by the superclass takes precedence; the default layout is inflated only when
    // super returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      contentView_ = inflater.inflate(R.layout.vl_fragment_results_ext, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The fields are cleared so they do not point into a destroyed hierarchy; onViewChanged
    // assigns them again when the view is recreated.
    contentView_ = null;
    pageToolbar = null;
    loading = null;
    list_empty = null;
    recyclerview = null;
    pagePosition = null;
    title = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Built from the host activity during onCreate, when the fragment is already attached.
    myPrefs = new CopernicoPrefs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the superclass onViewCreated and passes this fragment as the HasViews, which
    // triggers onViewChanged.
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
    // Any lookup returns null if the layout lacks the id, which is why each click listener below
    // is attached only to a view that was found.
    pageToolbar = hasViews.internalFindViewById(R.id.pageToolbar);
    loading = hasViews.internalFindViewById(R.id.loading);
    list_empty = hasViews.internalFindViewById(R.id.list_empty);
    recyclerview = hasViews.internalFindViewById(R.id.recyclerview);
    pagePosition = (TextView) hasViews.internalFindViewById(R.id.pagePosition);
    title = hasViews.internalFindViewById(R.id.title);
    View view_filter = hasViews.internalFindViewById(R.id.filter);
    View view_pageBack = hasViews.internalFindViewById(R.id.pageBack);
    View view_pageNext = hasViews.internalFindViewById(R.id.pageNext);
    if (view_filter != null) {
      view_filter.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FragmentResultsExt_.this.filterClicked();
        }
      });
    }
    if (view_pageBack != null) {
      view_pageBack.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FragmentResultsExt_.this.pageBackClicked();
        }
      });
    }
    // pagePosition is a bound field as well as a click target, unlike the other three buttons,
    // which are only local views.
    if (pagePosition != null) {
      pagePosition.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FragmentResultsExt_.this.pagePositionClicked();
        }
      });
    }
    if (view_pageNext != null) {
      view_pageNext.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FragmentResultsExt_.this.pageNextClicked();
        }
      });
    }
    // init runs last, once every view field and click listener is in place.
    init();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request codes 18, 175 and 943 pass the result code and data on to their handlers, code 19
    // calls its handler without them, and any other code is ignored.
    switch (requestCode) {
      case 18: {
        onRequestCodeFilter(resultCode, data);
        break;
      }
      case 175: {
        onRequestActionBinding(resultCode, data);
        break;
      }
      case 19: {
        onRequestCodeAthlete();
        break;
      }
      case 943: {
        onRequestActionBindingDetail(resultCode, data);
        break;
      }
      default: {
        break;
      }
    }
  }

  /**
   * build creates this subclass rather than the base fragment, so the wiring above runs, and it
   * hands over the arguments collected by the builder.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentResultsExt> {

    @Override
    public FragmentResultsExt build() {
      FragmentResultsExt_ fragment_ = new FragmentResultsExt_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

  @Override
  protected void showLoading(final boolean show) {
    // The superclass call is posted to the main thread with no delay, so callers on background
    // threads can use it and the work may finish after the caller returns.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FragmentResultsExt_.super.showLoading(show);
      }
    }, 0L);
  }

  @Override
  protected void showEmptyList(final boolean show) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FragmentResultsExt_.super.showEmptyList(show);
      }
    }, 0L);
  }

  @Override
  protected void clearList() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FragmentResultsExt_.super.clearList();
      }
    }, 0L);
  }

  /**
   * Parameters are final so the Runnable can capture them; the list is read when the task runs,
   * not when this method is called.
   */
  @Override
  protected void loadFilterNonPageModeAux(final List<Ranking> response, final int cut,
      final boolean isRefreshing) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FragmentResultsExt_.super.loadFilterNonPageModeAux(response, cut, isRefreshing);
      }
    }, 0L);
  }

  @Override
  protected void updateAdapter(final List<ResultItem> results, final int positionToScroll,
      final boolean hasScrolled) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FragmentResultsExt_.super.updateAdapter(results, positionToScroll, hasScrolled);
      }
    }, 0L);
  }

  @SuppressLint("SetTextI18n")
  @Override
  protected void updatePagePosition() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FragmentResultsExt_.super.updatePagePosition();
      }
    }, 0L);
  }
}
