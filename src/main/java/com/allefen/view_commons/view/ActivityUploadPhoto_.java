/*
 * Subclass that binds ActivityUploadPhoto's annotated members at run time, and the class that
 * callers actually start. onCreate installs its own view-change notifier, creates the preferences
 * and copies the intent extras into the fields. Then setContentView triggers onViewChanged, which
 * finds the views, attaches the three click handlers and only then calls init and loadLocation.
 * uploadPhotoClickedAux is overridden to run the parent's upload on a background executor. The
 * nested IntentBuilder_ stores extras under the same keys that injectExtras_ reads and starts the
 * screen for a result from a fragment, support fragment or context.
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

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class ActivityUploadPhoto_
    extends ActivityUploadPhoto
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys used by IntentBuilder_ when writing and by injectExtras_ when reading; each key
     * matches the name of its field.
     */
    public static final String COMMENT_EXTRA = "comment";
    public static final String HASHTAG_EXTRA = "hashtag";
    public static final String IMAGE_PATH_EXTRA = "imagePath";
    public static final String OWNER_EXTRA = "owner";
    public static final String RACE_EXTRA = "race";
    public static final String TYPE_EXTRA = "type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that registerOnViewChangedListener in init_
        // registers with it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate and before the content view exists, so init
        // already sees imagePath and hashtag.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so view binding, init and loadLocation all run
        // from this call.
        setContentView(R.layout.vc_activity_upload_photo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new CopernicoPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant sends the notification, so the views are rebound whichever
        // form is used.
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

    public static ActivityUploadPhoto_.IntentBuilder_ intent(Context context) {
        return new ActivityUploadPhoto_.IntentBuilder_(context);
    }

    public static ActivityUploadPhoto_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ActivityUploadPhoto_.IntentBuilder_(fragment);
    }

    public static ActivityUploadPhoto_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityUploadPhoto_.IntentBuilder_(supportFragment);
    }

    /**
     * Beans are keyed by class. getBean returns null for a class that was never put, and putBean
     * replaces an earlier bean of the same class.
     */
    private final Map<Class<?> ,Object> beans_ = (new HashMap<Class<?> ,Object>());

    @Override
    public<T >T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain these ids, because init draws into both views.
        hashtagText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.hashtag_text));
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        View view_imageViewRotation = hasViews.internalFindViewById(R.id.imageViewRotation);
        View view_upload_photo = hasViews.internalFindViewById(R.id.upload_photo);
        View view_close = hasViews.internalFindViewById(R.id.close);
        // Each click listener is attached only if its view exists in the layout.
        if (view_imageViewRotation!= null) {
            view_imageViewRotation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityUploadPhoto_.this.imageViewRotationClicked();
                }

            }
            );
        }
        if (view_upload_photo!= null) {
            view_upload_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityUploadPhoto_.this.uploadPhotoClicked();
                }

            }
            );
        }
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityUploadPhoto_.this.closeClicked();
                }

            }
            );
        }
        // init must follow the view lookups above because it uses image and hashtagText;
        // loadLocation runs after it.
        init();
        loadLocation();
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // Only keys present in the bundle overwrite a field, so an absent extra leaves the field
        // as it was (null on first creation).
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = ((String) extras_.getString(TYPE_EXTRA));
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                race = ((String) extras_.getString(RACE_EXTRA));
            }
            if (extras_.containsKey(IMAGE_PATH_EXTRA)) {
                imagePath = ((String) extras_.getString(IMAGE_PATH_EXTRA));
            }
            if (extras_.containsKey(HASHTAG_EXTRA)) {
                hashtag = ((String) extras_.getString(HASHTAG_EXTRA));
            }
            if (extras_.containsKey(OWNER_EXTRA)) {
                owner = ((String) extras_.getString(OWNER_EXTRA));
            }
            if (extras_.containsKey(COMMENT_EXTRA)) {
                comment = ((String) extras_.getString(COMMENT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the fields, but the photo and hashtag already shown are not
        // redrawn here.
        injectExtras_();
    }

    @Override
    protected void uploadPhotoClickedAux() {
        // Runs the parent's upload off the UI thread. Any throwable is passed to the default
        // uncaught-exception handler, so it is reported like a crash of the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ActivityUploadPhoto_.super.uploadPhotoClickedAux();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the start intent; each setter stores one extra under its key and returns
     * the builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityUploadPhoto_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityUploadPhoto_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // fragment.getActivity() supplies the context, and the fragment is kept so
            // startForResult can deliver the result back to it.
            super(fragment.getActivity(), ActivityUploadPhoto_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityUploadPhoto_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses who starts the activity so the result returns there: a support fragment
            // first, then a platform fragment, then an Activity context. A plain context uses
            // startActivity, so no result is delivered and requestCode goes unused.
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

        public ActivityUploadPhoto_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public ActivityUploadPhoto_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityUploadPhoto_.IntentBuilder_ imagePath(String imagePath) {
            return super.extra(IMAGE_PATH_EXTRA, imagePath);
        }

        public ActivityUploadPhoto_.IntentBuilder_ hashtag(String hashtag) {
            return super.extra(HASHTAG_EXTRA, hashtag);
        }

        public ActivityUploadPhoto_.IntentBuilder_ owner(String owner) {
            return super.extra(OWNER_EXTRA, owner);
        }

        public ActivityUploadPhoto_.IntentBuilder_ comment(String comment) {
            return super.extra(COMMENT_EXTRA, comment);
        }

    }

}
