/*
 * Subclass of ActivityVideoPlayer that fills six String fields from the launch extras, binds the
 * player's views and click handlers once the layout is set, and moves five display methods onto
 * the main thread. onCreate injects the extras and registers the view listener before the parent's
 * onCreate; setting the layout then runs onViewChanged, which binds the views, attaches the
 * listeners and calls init() followed by initSeekBar(). IntentBuilder_ writes extras under the
 * same keys that injectExtras_ reads, so a launcher sets url, type, athlete, race, athleteFullName
 * and shareUrl through it.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityVideoPlayer_ extends ActivityVideoPlayer
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each key must match between its builder method and injectExtras_; a mismatch leaves the
     * field at its previous value without any error.
     */
    public static final String URL_EXTRA = "url";
    public static final String TYPE_EXTRA = "type";
    public static final String ATHLETE_EXTRA = "athlete";
    public static final String RACE_EXTRA = "race";
    public static final String ATHLETE_FULL_NAME_EXTRA = "athleteFullName";
    public static final String SHARE_URL_EXTRA = "shareUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class bean store behind getBean and putBean; a second put for the same class replaces
     * the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier becomes current while init_ registers the listener, and the
        // previous one is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, so nothing in the layout is bound before this point.
        setContentView(R.layout.vc_activity_video_player);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller's target type drives the unchecked cast; a wrong type fails at the
        // assignment, and a missing id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to onViewChangedNotifier_, the notifier made current in onCreate, so
        // onViewChanged is called when the layout is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after every layout change, so a further setContentView rebinds the views and
        // reruns init() and initSeekBar().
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

    public static ActivityVideoPlayer_.IntentBuilder_ intent(Context context) {
        return new ActivityVideoPlayer_.IntentBuilder_(context);
    }

    public static ActivityVideoPlayer_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityVideoPlayer_.IntentBuilder_(fragment);
    }

    public static ActivityVideoPlayer_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityVideoPlayer_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are assigned even when the lookup returns null; only the click wiring below
        // checks for missing views.
        videoView = hasViews.internalFindViewById(R.id.video_view);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        videoLayout = hasViews.internalFindViewById(R.id.video_layout);
        controlsVideo = hasViews.internalFindViewById(R.id.controls_video);
        controlsToolbar = hasViews.internalFindViewById(R.id.controls_toolbar);
        videoSeekBar = hasViews.internalFindViewById(R.id.video_seek_bar);
        playPause = hasViews.internalFindViewById(R.id.play_pause);
        exitFullscreen = hasViews.internalFindViewById(R.id.exit_fullscreen);
        athleteName = hasViews.internalFindViewById(R.id.athlete_name);
        share = hasViews.internalFindViewById(R.id.share);
        exportingLayout = hasViews.internalFindViewById(R.id.exporting_layout);
        exportTextView = hasViews.internalFindViewById(R.id.export_text_view);
        progressBarExport = hasViews.internalFindViewById(R.id.progress_bar_export);
        // Rewind, forward and download are only needed for their clicks, so they stay local
        // instead of becoming fields.
        View view_rewind = hasViews.internalFindViewById(R.id.rewind);
        View view_forward = hasViews.internalFindViewById(R.id.forward);
        View view_download = hasViews.internalFindViewById(R.id.download);
        // Each listener is attached only when its view exists in the layout, so a layout without a
        // given control simply has no handler for it.
        if (videoLayout != null) {
            videoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityVideoPlayer_.this.videoLayoutClicked();
                }

            });
        }
        if (view_rewind != null) {
            view_rewind.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityVideoPlayer_.this.rewindClicked();
                }

            });
        }
        if (view_forward != null) {
            view_forward.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityVideoPlayer_.this.forwardClicked();
                }

            });
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityVideoPlayer_.this.playPauseClicked();
                }

            });
        }
        if (exitFullscreen != null) {
            exitFullscreen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityVideoPlayer_.this.exitFullscreenClicked();
                }

            });
        }
        if (view_download != null) {
            view_download.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityVideoPlayer_.this.downloadClicked();
                }

            });
        }
        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityVideoPlayer_.this.shareClicked();
                }

            });
        }
        // init() runs before initSeekBar(), and both run only after every view above is bound.
        init();
        initSeekBar();
    }

    private void injectExtras_() {
        // Nothing is read when the Intent has no extras; each field is set only when its key is
        // present, so absent keys keep their previous values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(ATHLETE_EXTRA)) {
                athlete = extras_.getString(ATHLETE_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(ATHLETE_FULL_NAME_EXTRA)) {
                athleteFullName = extras_.getString(ATHLETE_FULL_NAME_EXTRA);
            }
            if (extras_.containsKey(SHARE_URL_EXTRA)) {
                shareUrl = extras_.getString(SHARE_URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras after the Intent is replaced, so the six fields follow the newest
        // Intent.
        injectExtras_();
    }

    @Override
    public void showErrorAndFinish(final int errorMessage) {
        // Posts the parent's method to the main thread with no delay and returns at once, so it
        // may be called from a background thread; the four methods below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityVideoPlayer_.super.showErrorAndFinish(errorMessage);
            }

        }, 0L);
    }

    @Override
    public void nextVideo(final String streamURL) {
        // The stream URL is captured as final so the posted task runs with the value given at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityVideoPlayer_.super.nextVideo(streamURL);
            }

        }, 0L);
    }

    @Override
    public void setLoadingVisibility(final boolean visible) {
        // Calls posted from one thread run in the order they were posted, so the last visibility
        // requested from that thread is the one that stays.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityVideoPlayer_.super.setLoadingVisibility(visible);
            }

        }, 0L);
    }

    @Override
    public void videoPause() {
        // Pausing is posted like the others, so a pause requested off the main thread still
        // touches the VideoView only on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityVideoPlayer_.super.videoPause();
            }

        }, 0L);
    }

    @Override
    public void showError(final int errorId) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityVideoPlayer_.super.showError(errorId);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityVideoPlayer_.IntentBuilder_>
    {

        /**
         * Set only by the matching constructor, so at most one of the two fragment fields is
         * non-null, and that one decides how startForResult launches.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityVideoPlayer_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment constructors take the fragment's activity as context, which must be
            // non-null, so the fragment must be attached when the builder is made.
            super(fragment.getActivity(), ActivityVideoPlayer_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityVideoPlayer_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context through
            // ActivityCompat, so onActivityResult reaches the component that started the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the screen is started
                        // plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityVideoPlayer_.IntentBuilder_ url(String url) {
            // Each of these methods stores its value as a String extra under the matching key and
            // returns the builder for chaining.
            return super.extra(URL_EXTRA, url);
        }

        public ActivityVideoPlayer_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public ActivityVideoPlayer_.IntentBuilder_ athlete(String athlete) {
            return super.extra(ATHLETE_EXTRA, athlete);
        }

        public ActivityVideoPlayer_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityVideoPlayer_.IntentBuilder_ athleteFullName(String athleteFullName) {
            return super.extra(ATHLETE_FULL_NAME_EXTRA, athleteFullName);
        }

        public ActivityVideoPlayer_.IntentBuilder_ shareUrl(String shareUrl) {
            return super.extra(SHARE_URL_EXTRA, shareUrl);
        }

    }

}
