/*
 * Subclass that AndroidAnnotations uses to run ActivityEmergencies, binding its views and clicks,
 * creating its preferences and moving failedWebService onto the main thread. onCreate builds
 * myPrefs and registers this instance as view listener before super.onCreate, then sets the
 * layout, whose notifier calls onViewChanged. That method binds progressBar and buttonEmergencies,
 * wires both buttons to their handlers and calls init last. IntentBuilder_ carries no extras and
 * only picks how the activity is started.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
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

public final class ActivityEmergencies_
  extends ActivityEmergencies
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swap in this instance's notifier so the registration in init_ reaches it; the previous
    // notifier comes back right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires onViewChanged, which ends in init, so init runs only after onCreate
    // has finished its own setup.
    setContentView(R.layout.vl_activity_emergencies);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    // Created before super.onCreate, so myPrefs is ready before init is reached.
    myPrefs = new CopernicoPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies, so replacing the layout rebinds views and calls init again.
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

  public static ActivityEmergencies_.IntentBuilder_ intent(Context context) {
    return new ActivityEmergencies_.IntentBuilder_(context);
  }

  public static ActivityEmergencies_.IntentBuilder_ intent(Fragment fragment) {
    return new ActivityEmergencies_.IntentBuilder_(fragment);
  }

  public static ActivityEmergencies_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ActivityEmergencies_.IntentBuilder_(supportFragment);
  }

  @SuppressWarnings("unchecked")
  public<T> T getBean(Class<T> clazz) {
    return ((T) beans_.get(clazz));
  }

  public<T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // progressBar is not null-checked here; a layout without that id leaves it null.
    progressBar = hasViews.internalFindViewById(R.id.progressBar);
    buttonEmergencies = hasViews.internalFindViewById(R.id.buttonEmergencies);
    // The close view is kept only locally, just long enough to attach its click listener.
    View view_close = hasViews.internalFindViewById(R.id.close);
    if (buttonEmergencies!= null) {
      buttonEmergencies.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ActivityEmergencies_ .this.buttonEmergenciesClicked();
        }

      }
      );
    }
    if (view_close!= null) {
      view_close.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ActivityEmergencies_ .this.closeClicked();
        }

      }
      );
    }
    // init runs after every view and listener is in place.
    init();
  }

  protected void failedWebService() {
    // Posts the superclass body to the main-thread executor with zero delay, so calls from any
    // thread end on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        // super is required; calling through this would re-enter this override.
        ActivityEmergencies_.super.failedWebService();
      }

    }
    , 0L);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ActivityEmergencies_.IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ActivityEmergencies_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ActivityEmergencies_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ActivityEmergencies_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_
            .startActivityForResult(intent, requestCode);
        return new PostActivityStarter(context);
      }
      if (fragment_!= null) {
        fragment_
            .startActivityForResult(intent, requestCode, lastOptions);
        return new PostActivityStarter(context);
      }
      if (context instanceof Activity) {
        ActivityCompat
            .startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        return new PostActivityStarter(context);
      }
      context.startActivity(intent, lastOptions);
      return new PostActivityStarter(context);
    }

  }

}
