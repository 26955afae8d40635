/*
 * Extends ImageViewerActivity through AndroidAnnotations APIs: it reads the photo and diploma
 * extras from the launching intent, binds views and click handlers once a layout is set, and moves
 * selected parent methods onto the UI thread. In onCreate, extras are injected before
 * super.onCreate, so the parent already sees them there. setContentView then notifies the
 * registered listener, and onViewChanged binds the fields and ends by calling init().
 * IntentBuilder_ launches the screen with the same extra keys that injectExtras_ reads.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.github.chrisbanes.photoview.PhotoView;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_rankings.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageViewerActivity_ extends ImageViewerActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are written by IntentBuilder_ and read by injectExtras_; the two sides must keep
     * the same strings.
     */
    public static final String PHOTO_EXTRA = "photo";
    public static final String DIPLOMA_INFO_EXTRA = "diplomaInfo";
    /**
     * Notifier owned by this instance; every setContentView overload fires it, so onViewChanged
     * runs again after each call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store for BeanHolder lookups, keyed by class: a class holds at most one bean, and a later
     * put replaces an earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current so that registration in init_ attaches to it.
        // The previous notifier is put back after super.onCreate, so later registrations go there
        // instead.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so view binding and init() happen at the very
        // end of onCreate.
        setContentView(R.layout.vr_activity_image_viewer);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Must come before setContentView; otherwise the first notification would have no listener
        // and no view field would be set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    public static ImageViewerActivity_.IntentBuilder_ intent(Context context) {
        return new ImageViewerActivity_.IntentBuilder_(context);
    }

    public static ImageViewerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ImageViewerActivity_.IntentBuilder_(fragment);
    }

    public static ImageViewerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new ImageViewerActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks that id; fields can then stay null, and
        // click listeners are attached only to views that exist.
        buttonDownload = (Button) hasViews.internalFindViewById(R.id.buttonDownload);
        image = (PhotoView) hasViews.internalFindViewById(R.id.image);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
        date = (TextView) hasViews.internalFindViewById(R.id.date);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageViewerActivity_.this.closeClicked();
                }
            });
        }
        if (buttonDownload != null) {
            buttonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageViewerActivity_.this.buttonDownloadClicked();
                }
            });
        }
        View view_share = hasViews.internalFindViewById(R.id.share);
        if (view_share != null) {
            view_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageViewerActivity_.this.shareClicked();
                }
            });
        }
        // Runs last, so the parent's init() sees every bound view and the injected extras.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // A missing extra leaves its field as it was instead of setting it to null.
        if (extras_!= null) {
            if (extras_.containsKey(PHOTO_EXTRA)) {
                // A value of another type stored under this key makes this cast throw
                // ClassCastException.
                photo = (Photo) extras_.getSerializable(PHOTO_EXTRA);
            }
            if (extras_.containsKey(DIPLOMA_INFO_EXTRA)) {
                diplomaInfo = (DiplomaInfo) extras_.getSerializable(DIPLOMA_INFO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras makes photo and diplomaInfo follow the newest intent; the views are
        // not rebound.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1315 is handled, and onRequestCodeShare runs whatever the result
            // code or data.
            case 1315:
                onRequestCodeShare();
                break;
        }
    }

    @Override
    protected void setProgressBarVisibility_(final boolean visible) {
        // Runs the parent's body on the main thread through UiThreadExecutor, so callers on a
        // background thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ImageViewerActivity_.super.setProgressBarVisibility_(visible);
            }
        }, 0);
    }

    @Override
    protected void shareIt(final File imagePath) {
        // Same main-thread hand-off for sharing; imagePath is captured as final for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ImageViewerActivity_.super.shareIt(imagePath);
            }
        }, 0);
    }

    /**
     * Chained builder: photo and diplomaInfo add extras, and startForResult chooses who launches
     * the activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ImageViewerActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImageViewerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ImageViewerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ImageViewerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher priority: support fragment, then platform fragment, then an Activity
            // context. A plain Context cannot receive results, so it starts the activity without
            // the request code. The support-fragment path does not pass lastOptions.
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
            // The returned starter is bound to the context given to the constructor.
            return new PostActivityStarter(context);
        }

        public ImageViewerActivity_.IntentBuilder_ photo(Photo photo) {
            return super.extra(PHOTO_EXTRA, photo);
        }

        public ImageViewerActivity_.IntentBuilder_ diplomaInfo(DiplomaInfo diplomaInfo) {
            return super.extra(DIPLOMA_INFO_EXTRA, diplomaInfo);
        }

    }

}
