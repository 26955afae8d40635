/*
 * Subclass that AndroidAnnotations uses to run ActivityEmergenciesComplete: it reads the success
 * extra, binds views, wires clicks and moves the @UiThread methods onto the main thread. onCreate
 * registers this instance as view listener and injects extras before super.onCreate, then
 * setContentView fires the notifier, whose onViewChanged binds views, attaches click listeners and
 * finally calls init. Each setContentView overload fires the notifier, so the bindings and init
 * depend on a layout being set. IntentBuilder_ starts this class with an optional success flag,
 * routing through a fragment or activity when one is given.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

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

public final class ActivityEmergenciesComplete_
  extends ActivityEmergenciesComplete
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Per-instance notifier; only listeners registered while it is swapped in during onCreate
   * receive its view-changed events.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bean store for BeanHolder; getBean returns null for any class never put.
   */
  private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());
  /**
   * Key shared by IntentBuilder_.success and injectExtras_, so both sides must use this constant.
   */
  public final static String SUCCESS_EXTRA = "success";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier in force before; it is restored after super.onCreate so
    // the registration in init_ goes only to this instance's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after super.onCreate triggers onViewChanged, which calls init; by then
    // the success extra is already read.
    setContentView(R.layout.vl_activity_emergencies_complete);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a caller assigning to the wrong view type gets a ClassCastException at that
    // assignment.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every layout change re-runs onViewChanged, which rebinds views and calls init again.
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

  public static ActivityEmergenciesComplete_.IntentBuilder_ intent(Context context) {
    return new ActivityEmergenciesComplete_.IntentBuilder_(context);
  }

  public static ActivityEmergenciesComplete_.IntentBuilder_ intent(Fragment fragment) {
    return new ActivityEmergenciesComplete_.IntentBuilder_(fragment);
  }

  public static ActivityEmergenciesComplete_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ActivityEmergenciesComplete_.IntentBuilder_(supportFragment);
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
    // A missing id leaves the field null; the buttons are null-checked before listeners attach,
    // but init uses the text views without a check.
    buttonEmergenciesCall = hasViews.internalFindViewById(R.id.buttonEmergenciesCall);
    textViewEmergenciesOK1 = hasViews.internalFindViewById(R.id.textViewEmergenciesOK1);
    textViewEmergenciesOK2 = hasViews.internalFindViewById(R.id.textViewEmergenciesOK2);
    textViewEmergenciesOK3 = hasViews.internalFindViewById(R.id.textViewEmergenciesOK3);
    textViewEmergenciesKO = hasViews.internalFindViewById(R.id.textViewEmergenciesKO);
    View view_buttonEmergenciesSMS = hasViews.internalFindViewById(R.id.buttonEmergenciesSMS);
    if (buttonEmergenciesCall!= null) {
      buttonEmergenciesCall.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ActivityEmergenciesComplete_ .this.buttonEmergenciesCallClicked();
        }

      }
      );
    }
    if (view_buttonEmergenciesSMS!= null) {
      view_buttonEmergenciesSMS.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ActivityEmergenciesComplete_ .this.buttonEmergenciesSMSClicked();
        }

      }
      );
    }
    // Called last so init sees every bound view.
    init();
  }

  private void injectExtras_() {
    // With no extras, or no success key, the field keeps its current value.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SUCCESS_EXTRA)) {
        success = extras_.getBoolean(SUCCESS_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads success for a new intent; the text visibility set in init is not recomputed here.
    injectExtras_();
  }

  protected void setPhoneNumber(final String phoneNumber) {
    // Passes the superclass body to the main-thread executor with zero delay; the empty string is
    // the task id.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        // Calls super explicitly; calling this method through this would re-enter the override and
        // post again forever.
        ActivityEmergenciesComplete_.super.setPhoneNumber(phoneNumber);
      }

    }
    , 0L);
  }

  protected void makeCallAux(final String number) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ActivityEmergenciesComplete_.super.makeCallAux(number);
      }

    }
    , 0L);
  }

  protected void sendSMSAux(final String number) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        // The superclass body's success callback calls sendSMSAux(number, message), which
        // dispatches to the override below and is posted once more.
        ActivityEmergenciesComplete_.super.sendSMSAux(number);
      }

    }
    , 0L);
  }

  protected void sendSMSAux(final String number, final String message) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ActivityEmergenciesComplete_.super.sendSMSAux(number, message);
      }

    }
    , 0L);
  }

  /**
   * Builds the intent for this subclass; extra setters return the builder so calls chain.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<ActivityEmergenciesComplete_.IntentBuilder_>
  {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ActivityEmergenciesComplete_.class);
    }

    /**
     * The fragment's activity serves as context, and the fragment is kept so startForResult can
     * report the result back to it.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ActivityEmergenciesComplete_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ActivityEmergenciesComplete_.class);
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

    /**
     * Stores the flag under SUCCESS_EXTRA, where injectExtras_ reads it when the activity starts.
     */
    public ActivityEmergenciesComplete_.IntentBuilder_ success(boolean success) {
      return super.extra(SUCCESS_EXTRA, success);
    }

  }

}
