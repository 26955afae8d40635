/*
 * Subclass of ActivitySplitDetail that wires the AndroidAnnotations runtime into it: it reads the
 * launch extras into the inherited fields, binds layout views to fields once content is set, hooks
 * the close button and sends two inherited methods to the main thread. onCreate installs this
 * activity's own OnViewChangedNotifier while init_ registers the listener and injects extras,
 * restores the previous notifier after the superclass onCreate, and only then calls
 * setContentView, whose override fires onViewChanged. onViewChanged binds every view field before
 * calling init and then getRace, so both can rely on bound views. The nested IntentBuilder_ builds
 * the launching intent with the same extra keys that injectExtras_ reads back.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.view_commons.view.widget.banners.BannerView;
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

public final class ActivitySplitDetail_ extends ActivitySplitDetail implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Collects the listener registered during init_ and is fired by each setContentView overload
   * below.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing store for the BeanHolder contract, keyed by class; getBean returns null for a class
   * that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // registerOnViewChangedListener is static and registers on whichever notifier is current, so
    // this notifier must be installed before init_ runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // Extras are already copied into the fields by the time the superclass onCreate runs.
    super.onCreate(savedInstanceState);
    // Restoring the previous notifier keeps later registrations by other components off this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the notifier restore; the override below fires onViewChanged, which binds views
    // and runs init and getRace.
    setContentView(R.layout.vl_activity_split_detail);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  /**
   * Each overload notifies after the view tree is replaced, so calling any of them again re-binds
   * all fields and runs init and getRace once more.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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
    // A field gets null for any id missing from the current layout; only the close listener below
    // is guarded against null.
    youtubePlayerView = (YouTubePlayerView) hasViews.internalFindViewById(R.id.youtube_player_view);
    videoPlaceholder = (FrameLayout) hasViews.internalFindViewById(R.id.video_placeholder);
    progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
    close = (ImageView) hasViews.internalFindViewById(R.id.close);
    splitName = (TextView) hasViews.internalFindViewById(R.id.split_name);
    splitTabs = (TabLayout) hasViews.internalFindViewById(R.id.split_tabs);
    splitViewpager = (ViewPager) hasViews.internalFindViewById(R.id.split_viewpager);
    content = (LinearLayout) hasViews.internalFindViewById(R.id.content);
    textEmptySplit = (TextView) hasViews.internalFindViewById(R.id.text_empty_split);
    bannerViewBig = (BannerView) hasViews.internalFindViewById(R.id.bannerViewBig);
    bannerViewSmall = (BannerView) hasViews.internalFindViewById(R.id.bannerViewSmall);
    bannerViewSmallContainer = (FrameLayout) hasViews.internalFindViewById(R.id.bannerViewSmallContainer);
    {
      ImageView view = close;
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              ActivitySplitDetail_.this.closeClicked();
          }
        });
      }
    }
    // init and getRace run only after every field above is assigned, init first.
    init();
    getRace();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // Each key is copied only if present, so an intent that omits a key leaves that field at its
      // earlier value; for example race from the first launch survives a setIntent whose extras
      // carry only type.
      if (extras_.containsKey(TYPE_EXTRA)) {
        type = extras_.getString(TYPE_EXTRA);
      }
      if (extras_.containsKey(RACE_EXTRA)) {
        race = extras_.getString(RACE_EXTRA);
      }
      if (extras_.containsKey(EVENT_EXTRA)) {
        event = extras_.getString(EVENT_EXTRA);
      }
      if (extras_.containsKey(SPLIT_ID_EXTRA)) {
        splitId = extras_.getString(SPLIT_ID_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras so the fields follow the new intent; because of the containsKey checks,
    // keys absent from newIntent are not cleared.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  protected void initBanners() {
    {
      // Wraps the superclass body and hands it to UiThreadExecutor with zero delay, so it runs on
      // the main thread whatever thread calls initBanners.
      Runnable runnable_initBanners = new Runnable() {
        @Override
        public void run() {
          ActivitySplitDetail_.super.initBanners();
        }
      }
      ;
      UiThreadExecutor.runTask("", runnable_initBanners, 0L);
    }
  }

  @Override
  protected void getRankings() {
    {
      // Same main-thread hand-off as initBanners, applied to getRankings.
      Runnable runnable_getRankings = new Runnable() {
        @Override
        public void run() {
          ActivitySplitDetail_.super.getRankings();
        }
      }
      ;
      UiThreadExecutor.runTask("", runnable_getRankings, 0L);
    }
  }

  public static final String TYPE_EXTRA = "type";

  public static final String RACE_EXTRA = "race";

  public static final String EVENT_EXTRA = "event";

  public static final String SPLIT_ID_EXTRA = "splitId";

  /**
   * Builds the launch intent for ActivitySplitDetail_ and starts it from a context, a platform
   * fragment or an androidx fragment.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<ActivitySplitDetail_.IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ActivitySplitDetail_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The context is the fragment's host activity, so the fragment must be attached when the
      // builder is made; getActivity returns null otherwise.
      super(fragment.getActivity(), ActivitySplitDetail_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ActivitySplitDetail_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch order: androidx fragment first, then platform fragment, then an Activity context;
      // the result is delivered to whichever of these started it.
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
            // A non-Activity context cannot receive a result, so this path starts the activity
            // plainly and requestCode is dropped.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    @Override
    public ActivitySplitDetail_.IntentBuilder_ type(String type) {
      return super.extra(TYPE_EXTRA, type);
    }

    /**
     * Each setter returns the builder for chaining; for example
     * intent(ctx).race(r).splitId(s).start() carries two extras and leaves type and event unset.
     */
    public ActivitySplitDetail_.IntentBuilder_ race(String race) {
      return super.extra(RACE_EXTRA, race);
    }

    public ActivitySplitDetail_.IntentBuilder_ event(String event) {
      return super.extra(EVENT_EXTRA, event);
    }

    public ActivitySplitDetail_.IntentBuilder_ splitId(String splitId) {
      return super.extra(SPLIT_ID_EXTRA, splitId);
    }
  }
}
