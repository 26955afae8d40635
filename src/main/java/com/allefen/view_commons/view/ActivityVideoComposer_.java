/*
 * Subclass of ActivityVideoComposer that reads the VideoInfo extra, binds the progress bar, status
 * text and close control from the layout and only then calls init(). It also moves showFailure
 * onto the main thread, so the composer's failure callback can come from any thread. Extras are
 * injected before the parent's onCreate, and the layout set after it triggers the binding.
 * IntentBuilder_ is the way to launch the screen with a VideoInfo, writing under the same key that
 * is read back here.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.core_sportmaniacs.model.video.VideoInfo;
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

public final class ActivityVideoComposer_ extends ActivityVideoComposer
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key written by IntentBuilder_.videoInfo and read by injectExtras_.
     */
    public static final String VIDEO_INFO_EXTRA = "videoInfo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped to this one so init_ registers the listener on it, then
        // restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, so init() runs only after progressBar and textViewStatus are
        // bound, which it needs for the status text.
        setContentView(R.layout.vc_activity_video_composer);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView rebinds the views and runs init() again, which would build and
        // start another composer.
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

    public static ActivityVideoComposer_.IntentBuilder_ intent(Context context) {
        return new ActivityVideoComposer_.IntentBuilder_(context);
    }

    public static ActivityVideoComposer_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityVideoComposer_.IntentBuilder_(fragment);
    }

    public static ActivityVideoComposer_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityVideoComposer_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        textViewStatus = hasViews.internalFindViewById(R.id.textViewStatus);
        // Kept local; its click is forwarded to closeClicked, which stops the composer through
        // onBackPressed.
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityVideoComposer_.this.closeClicked();
                }

            });
        }
        // Called last so that init() sees the bound views.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(VIDEO_INFO_EXTRA)) {
                // Read as Serializable and cast, so a value of another type under this key throws
                // a ClassCastException here.
                videoInfo = (VideoInfo) extras_.getSerializable(VIDEO_INFO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Picks up the videoInfo of a replacement Intent; this does not rerun init().
        injectExtras_();
    }

    @Override
    public void showFailure() {
        // Posted to the main thread with no delay, so the toast, the view changes and finish run
        // there rather than on the caller's thread; the caller does not wait.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityVideoComposer_.super.showFailure();
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityVideoComposer_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityVideoComposer_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityVideoComposer_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityVideoComposer_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launches through the support fragment, else the platform fragment, else the Activity
            // context, so the result returns to whichever started it; a non-Activity context
            // starts the screen without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityVideoComposer_.IntentBuilder_ videoInfo(VideoInfo videoInfo) {
            // Stored as an extra under VIDEO_INFO_EXTRA; injectExtras_ reads it back with
            // getSerializable.
            return super.extra(VIDEO_INFO_EXTRA, videoInfo);
        }

    }

}
