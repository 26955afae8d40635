/*
 * Subclass of FragmentSmallLivePlayer that does the view binding, click wiring and UI-thread
 * dispatch its annotations ask for. onCreate registers this instance with its own notifier while
 * super.onCreate runs. onViewCreated then fires onViewChanged, which looks up each view by id,
 * attaches the click listeners, and calls init and then getRace. setYoutubePlayer is rerouted onto
 * the UI thread, and onDestroyView drops the root and every bound view reference. FragmentBuilder_
 * builds instances with arguments.
 */
package com.allefen.view_live.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSmallLivePlayer_ extends FragmentSmallLivePlayer implements BeanHolder, HasViews, OnViewChangedListener {
  private View contentView_;


  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this instance's notifier so the registration in init_ lands on it; the previous
    // notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so view lookups fail softly
    // outside that span.
    return (contentView_ == null)?null:(T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Falls back to inflating the layout when the parent returns no view; false leaves attaching
    // to the container to the fragment manager.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.vl_fragment_small_live_player, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // super runs first so the parent's releaseVideo can still use youtubePlayerView before it is
    // nulled here.
    super.onDestroyView();
    contentView_ = null;
    youtubePlayerView = null;
    currentViews = null;
    backgroundStreaming = null;
    layoutVideoIcons = null;
    pause = null;
    play = null;
    layoutPlay = null;
    fullscreen = null;
    smallStreamingMenu = null;
    videoPlaceholder = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged, which binds views and starts init and getRace.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Returns null for any class that was never put.
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    youtubePlayerView = (YouTubePlayerView) hasViews.internalFindViewById(R.id.youtube_player_view);
    currentViews = (TextView) hasViews.internalFindViewById(R.id.current_views);
    backgroundStreaming = hasViews.internalFindViewById(R.id.background_streaming);
    layoutVideoIcons = (LinearLayout) hasViews.internalFindViewById(R.id.layout_video_icons);
    pause = (ImageView) hasViews.internalFindViewById(R.id.pause);
    play = (ImageView) hasViews.internalFindViewById(R.id.play);
    layoutPlay = (RelativeLayout) hasViews.internalFindViewById(R.id.layout_play);
    fullscreen = (ImageView) hasViews.internalFindViewById(R.id.fullscreen);
    smallStreamingMenu = (RelativeLayout) hasViews.internalFindViewById(R.id.small_streaming_menu);
    videoPlaceholder = (ImageView) hasViews.internalFindViewById(R.id.video_placeholder);
    // Each listener is attached only if its view exists in the layout.
    if (fullscreen != null) {
      fullscreen.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FragmentSmallLivePlayer_.this.fullscreenClicked();
        }
      });
    }
    if (pause != null) {
      pause.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FragmentSmallLivePlayer_.this.pauseClicked();
        }
      });
    }
    if (play != null) {
      play.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FragmentSmallLivePlayer_.this.playClicked();
        }
      });
    }
    if (smallStreamingMenu != null) {
      smallStreamingMenu.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FragmentSmallLivePlayer_.this.smallStreamingMenuClicked();
        }
      });
    }
    // init must come before getRace because getRace uses the raceService that init injects.
    init();
    getRace();
  }

  @Override
  protected void setYoutubePlayer() {
    // Queues the parent's setYoutubePlayer on the main thread with no delay, so callers on any
    // thread get the view work done there.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FragmentSmallLivePlayer_.super.setYoutubePlayer();
      }
    }
    , 0L);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentSmallLivePlayer> {

    @Override
    public FragmentSmallLivePlayer build() {
      // Returns the binding subclass, not the bare parent type, so views and clicks are wired.
      FragmentSmallLivePlayer_ fragment_ = new FragmentSmallLivePlayer_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
