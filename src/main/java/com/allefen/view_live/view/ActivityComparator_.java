/*
 * Subclass that connects ActivityComparator to its layout and lets callers start it through
 * intents. onCreate registers this activity with its own view-change notifier. The later
 * setContentView call makes that notifier call onViewChanged, which finds each view by id,
 * attaches the close click listener and runs the three setup methods. A nested builder creates the
 * intent from a context or from either kind of fragment and launches the activity for a result. A
 * map keyed by class stores objects for getBean and putBean.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityComparator_ extends ActivityComparator
    implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped for this activity's own notifier while init_ and
    // super.onCreate run, so the registration in init_ lands on onViewChangedNotifier_. The
    // previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last, so the views already exist when the overridden setContentView calls
    // notifyViewChanged.
    setContentView(R.layout.vl_activity_comparator);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * All three setContentView forms notify after the layout is set, so onViewChanged runs again
   * each time the content is replaced.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ActivityComparator_.IntentBuilder_ intent(Context context) {
    return new ActivityComparator_.IntentBuilder_(context);
  }

  public static ActivityComparator_.IntentBuilder_ intent(Fragment fragment) {
    return new ActivityComparator_.IntentBuilder_(fragment);
  }

  public static ActivityComparator_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
    return new ActivityComparator_.IntentBuilder_(fragmentSupport);
  }

  /**
   * Returns null for a class that was never stored. A second putBean with the same class replaces
   * the earlier object.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Views missing from the layout come back null, and only close is checked before use. The setup
   * methods always run in the same order: init, setSpinner, setComparatorList.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    close = (ImageView) hasViews.internalFindViewById(R.id.close);
    title = (TextView) hasViews.internalFindViewById(R.id.title);
    topLayout = (LinearLayout) hasViews.internalFindViewById(R.id.top_layout);
    spinner = (Spinner) hasViews.internalFindViewById(R.id.spinner);
    recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
    if (close != null) {
      close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ActivityComparator_.this.closeClicked();
        }
      });
    }
    init();
    setSpinner();
    setComparatorList();
  }

  /**
   * Keeps at most one fragment reference, set by the fragment constructors. Those constructors
   * take the context from fragment.getActivity, which is null for a fragment not attached to an
   * activity.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityComparator_.IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ActivityComparator_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ActivityComparator_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ActivityComparator_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Chooses how to launch in this order: support fragment, then platform fragment, then an
     * Activity context. Any other context falls back to startActivity, which ignores requestCode,
     * so no result comes back in that case. The support fragment path does not pass lastOptions.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }
  }
}
