/*
 * Extends ActivityDorsal with the wiring its annotations ask for: it reads intent extras into
 * fields, binds layout views, attaches click handlers, keeps a bean map and moves several
 * base-class methods onto the UI thread. onCreate injects the extras and registers this object
 * with its own OnViewChangedNotifier before super.onCreate runs. setContentView then fires that
 * notifier, so onViewChanged binds the views and only afterwards runs initLiveParentActivity, init
 * and initTextViews. Every setContentView overload notifies again, so a later content change
 * rebinds all fields and reruns those init methods. The nested IntentBuilder_ writes the same two
 * extra keys that injectExtras_ reads back.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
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

/**
 * Final and targeted by every IntentBuilder_, so this is the class to launch. ActivityDorsal
 * supplies the view fields and the click, init and navigation methods called here.
 */
public final class ActivityDorsal_ extends ActivityDorsal implements BeanHolder, HasViews, OnViewChangedListener {
  /**
   * Keys shared by injectExtras_ and IntentBuilder_. Renaming only one side makes the passed value
   * be ignored silently, because an absent key leaves the field untouched.
   */
  public static final String SHOULD_GO_TO_SHARE_GPS_EXTRA = "shouldGoToShareGps";
  public static final String USER_ID_EXTRA = "userId";
  /**
   * Per-instance notifier. onCreate makes it the current static notifier while init_ registers, so
   * the registration lands on this activity's notifier.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs BeanHolder and is keyed by class: a second putBean for the same class replaces the
   * first, and getBean returns null for a class never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap lasts through init_ and super.onCreate, and the previous notifier is restored
    // afterwards so the caller's notifier is left as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so userId and shouldGoToShareGps already hold the extras when
    // the base onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the overridden setContentView, which triggers onViewChanged; that is where the
    // views become non-null and the init methods run.
    setContentView(R.layout.vl_activity_dorsal);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: if a view's real type differs from the field it is assigned to, the
    // ClassCastException surfaces at the assignment in onViewChanged.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notify only after the content is set, so the lookups in onViewChanged search the new
    // hierarchy.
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

  /**
   * Launch entry points. The Fragment overloads send startForResult through that fragment, so the
   * reply reaches the fragment's own onActivityResult.
   */
  public static ActivityDorsal_.IntentBuilder_ intent(Context context) {
    return new ActivityDorsal_.IntentBuilder_(context);
  }

  public static ActivityDorsal_.IntentBuilder_ intent(Fragment fragment) {
    return new ActivityDorsal_.IntentBuilder_(fragment);
  }

  public static ActivityDorsal_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ActivityDorsal_.IntentBuilder_(supportFragment);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> clazz) {
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null when the id is absent from the current layout; the null guards below
    // then skip the listener instead of failing.
    photosBannerView = hasViews.internalFindViewById(R.id.photosBannerView);
    videoRepetitionsPanel = hasViews.internalFindViewById(R.id.video_repetitions_panel);
    photos = hasViews.internalFindViewById(R.id.photos);
    photosLeft = hasViews.internalFindViewById(R.id.photos_left);
    twitter = hasViews.internalFindViewById(R.id.twitter);
    twitterLeft = hasViews.internalFindViewById(R.id.twitter_left);
    closeRightMenuPhoto = hasViews.internalFindViewById(R.id.close_right_menu_photo);
    closeRightMenuTwitter = hasViews.internalFindViewById(R.id.close_right_menu_twitter);
    rightMenuButtons = hasViews.internalFindViewById(R.id.right_menu_buttons);
    recyclerPhotos = hasViews.internalFindViewById(R.id.recycler_photos);
    uploadPhoto = hasViews.internalFindViewById(R.id.upload_photo);
    layoutRecyclerPhotos = hasViews.internalFindViewById(R.id.layout_recycler_photos);
    layoutRecyclerTweets = hasViews.internalFindViewById(R.id.layout_recycler_tweets);
    listTweets = hasViews.internalFindViewById(R.id.list_tweets);
    textCreateTweet = hasViews.internalFindViewById(R.id.text_create_tweet);
    videoRepeat = hasViews.internalFindViewById(R.id.video_repeat);
    checkBoxTermsAndConditions = hasViews.internalFindViewById(R.id.checkBoxTermsAndConditions);
    edittext_dni = hasViews.internalFindViewById(R.id.edittext_dni);
    spinnerEvent = hasViews.internalFindViewById(R.id.spinnerEvent);
    spinnerEventTitle = hasViews.internalFindViewById(R.id.spinnerEventTitle);
    bannerView = hasViews.internalFindViewById(R.id.bannerView);
    inputBirthday = hasViews.internalFindViewById(R.id.input_birthday);
    inputDorsal = hasViews.internalFindViewById(R.id.input_dorsal);
    inputDni = hasViews.internalFindViewById(R.id.input_dni);
    edittextBirthday = hasViews.internalFindViewById(R.id.edittext_birthday);
    edittextDorsal = hasViews.internalFindViewById(R.id.edittext_dorsal);
    continueButton = hasViews.internalFindViewById(R.id.continue_button);
    buttonBack = hasViews.internalFindViewById(R.id.buttonBack);
    // These two views only need click handlers, so they stay locals rather than fields.
    // R.id.button_back and R.id.buttonBack are distinct ids with separate handlers.
    View view_textViewTermsAndConditions = hasViews.internalFindViewById(R.id.textViewTermsAndConditions);
    View view_button_back = hasViews.internalFindViewById(R.id.button_back);
    {
      View view = photos;
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ActivityDorsal_.this.photosClicked();
          }
        });
      }
    }
    {
      View view = videoRepeat;
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ActivityDorsal_.this.videoRepeatClicked();
          }
        });
      }
    }
    {
      View view = twitter;
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ActivityDorsal_.this.twitterClicked();
          }
        });
      }
    }
    if (view_textViewTermsAndConditions != null) {
      view_textViewTermsAndConditions.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ActivityDorsal_.this.textViewTermsAndConditionsClicked();
        }
      });
    }
    if (view_button_back != null) {
      view_button_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ActivityDorsal_.this.button_backClicked();
        }
      });
    }
    {
      View view = continueButton;
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ActivityDorsal_.this.continueButtonClicked();
          }
        });
      }
    }
    {
      View view = edittextBirthday;
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ActivityDorsal_.this.edittextBirthdayClicked();
          }
        });
      }
    }
    {
      View view = edittextDorsal;
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ActivityDorsal_.this.edittextDorsalClicked();
          }
        });
      }
    }
    {
      View view = buttonBack;
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ActivityDorsal_.this.buttonBackClicked();
          }
        });
      }
    }
    // Runs last, after every field and listener is set, so these methods can use the bound views;
    // the order is initLiveParentActivity, then init, then initTextViews.
    initLiveParentActivity();
    init();
    initTextViews();
  }

  private void injectExtras_() {
    // A launch with no extras leaves both fields at their current values, and so does a bundle
    // missing either key, because each key is checked before it is read.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SHOULD_GO_TO_SHARE_GPS_EXTRA)) {
        shouldGoToShareGps = extras_.getBoolean(SHOULD_GO_TO_SHARE_GPS_EXTRA);
      }
      if (extras_.containsKey(USER_ID_EXTRA)) {
        userId = extras_.getString(USER_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras so a replacement intent updates the fields; any key absent from the new
    // intent keeps its previous value.
    injectExtras_();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Base handling runs first. Request codes 6691 and 1909 are then routed to their binding
    // handlers with resultCode and data, and any other code reaches only the base.
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 6691:
      onRequestActionBindingShareGps(resultCode, data);
      break;
      case 1909:
      onRequestActionBindingVideoRep(resultCode, data);
      break;
    }
  }

  @Override
  protected void createIntentTakePhotoAux(final String hashtagInputted) {
    // Each override in this group hands the base call to UiThreadExecutor with zero delay, so base
    // code can call it from any thread and the work still runs on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ActivityDorsal_.super.createIntentTakePhotoAux(hashtagInputted);
      }
    }, 0L);

  }

  @Override
  public void startActivity(final Intent intent) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ActivityDorsal_.super.startActivity(intent);
      }
    }, 0L);

  }

  @Override
  protected void goToUserMap() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ActivityDorsal_.super.goToUserMap();
      }
    }, 0L);

  }

  @Override
  protected void showInputs(final Race race) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ActivityDorsal_.super.showInputs(race);
      }
    }, 0L);

  }

  @Override
  protected void showError(final int errorMessageRsc) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ActivityDorsal_.super.showError(errorMessageRsc);
      }
    }, 0L);

  }

  @Override
  protected void initSpinner(final Race race) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ActivityDorsal_.super.initSpinner(race);
      }
    }, 0L);

  }

  @Override
  protected void navigateNext(final DataAthlete dataAthlete) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ActivityDorsal_.super.navigateNext(dataAthlete);
      }
    }, 0L);

  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityDorsal_.IntentBuilder_> {
    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ActivityDorsal_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity becomes the context, so the fragment must already be attached when
      // the builder is created.
      super(fragment.getActivity(), ActivityDorsal_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ActivityDorsal_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch preference is support fragment, then framework fragment, then the context if it is
      // an Activity. A non-Activity context can only start the activity, so requestCode is dropped
      // and no result comes back.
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

    public ActivityDorsal_.IntentBuilder_ shouldGoToShareGps(boolean shouldGoToShareGps) {
      return super.extra(SHOULD_GO_TO_SHARE_GPS_EXTRA, shouldGoToShareGps);
    }

    public ActivityDorsal_.IntentBuilder_ userId(String userId) {
      return super.extra(USER_ID_EXTRA, userId);
    }
  }
}
