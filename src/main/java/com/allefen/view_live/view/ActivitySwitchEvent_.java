/*
 * Subclass of ActivitySwitchEvent that connects it to the AndroidAnnotations runtime: it copies
 * the raceId extra into the inherited field, binds the four view fields once content is set, hooks
 * the close and change buttons, and sends showError to the main thread. onCreate installs this
 * activity's OnViewChangedNotifier while init_ registers the listener and reads extras, restores
 * the prior notifier after the superclass onCreate, then sets the layout. That setContentView call
 * fires onViewChanged, which binds views and wires clicks before calling init. IntentBuilder_
 * writes raceId under the same key injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySwitchEvent_ extends ActivitySwitchEvent implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Receives the listener registered in init_ and is fired from every setContentView overload.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must be installed before init_, since registerOnViewChangedListener registers on the current
    // notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Content is set after the notifier restore; this call triggers onViewChanged and therefore
    // init.
    setContentView(R.layout.vl_activity_switch_event);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    // Extras are read here, so raceId is set before super.onCreate and before init loads the race.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Calling any overload again re-binds the fields and runs init a second time, which re-injects
    // the services and reloads the race.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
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
    // init uses change and recyclerview directly, so both ids must be present in the layout.
    textViewTitle = (TextView) hasViews.internalFindViewById(R.id.textViewTitle);
    recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
    list_empty = (TextView) hasViews.internalFindViewById(R.id.list_empty);
    change = (TextView) hasViews.internalFindViewById(R.id.change);
    {
      // The close button has no field; it is looked up only to attach the listener, and skipped
      // when the layout lacks it.
      View view = hasViews.internalFindViewById(R.id.close);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              ActivitySwitchEvent_.this.closeClicked();
          }
        });
      }
    }
    {
      TextView view = change;
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              ActivitySwitchEvent_.this.changeClicked();
          }
        });
      }
    }
    // Called last so init sees every bound view with both click listeners in place.
    init();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // Read only when present, so an intent without raceId keeps the previous value.
      if (extras_.containsKey(RACE_ID_EXTRA)) {
        raceId = extras_.getString(RACE_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Refreshes raceId for the new intent; the race is not reloaded until init runs again.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  protected void showError(int message, boolean finish) {
    {
      // Hands the superclass body to UiThreadExecutor with zero delay, so showError can be called
      // from any thread, such as the race service callback, and still runs on the main thread.
      Runnable runnable_showError = new Runnable() {
        @Override
        public void run() {
          ActivitySwitchEvent_.super.showError(message, finish);
        }
      }
      ;
      UiThreadExecutor.runTask("", runnable_showError, 0L);
    }
  }

  /**
   * Key under which the builder stores, and injectExtras_ reads, the race id.
   */
  public static final String RACE_ID_EXTRA = "raceId";

  public static class IntentBuilder_ extends ActivityIntentBuilder<ActivitySwitchEvent_.IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ActivitySwitchEvent_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // Uses the fragment's host activity as context, so the fragment must be attached.
      super(fragment.getActivity(), ActivitySwitchEvent_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ActivitySwitchEvent_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launches through the androidx fragment, then the platform fragment, then an Activity
      // context so the result returns to that caller; a plain context starts the activity without
      // a result.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Sets the only extra this activity reads; for example
     * intent(this).raceId(id).startForResult(code).
     */
    public ActivitySwitchEvent_.IntentBuilder_ raceId(String raceId) {
      return super.extra(RACE_ID_EXTRA, raceId);
    }
  }
}
