/*
 * Extends the feedback screen so it reads two boolean flags from the launching intent, inflates
 * its layout, binds its widgets and click handlers, and moves two methods onto the right threads.
 * In onCreate the instance's notifier is made current while init_ registers this activity as its
 * listener and loads the extras. The previous notifier is then restored before the layout is set,
 * and each setContentView overload fires onViewChanged, which looks up the views and finally calls
 * init(). goBack is posted to the main thread and generateAndSend runs on a background executor.
 * The nested IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import com.allefen.view_commons.R;
import com.allefen.view_commons.view.widget.banners.BannerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityFeedback_ extends ActivityFeedback
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by injectExtras_, which reads them, and IntentBuilder_, which writes them;
     * renaming one side alone makes the flag quietly keep its old value.
     */
    public static final String IS_RATING_EXTRA = "isRating";
    public static final String IS_ERROR_EXTRA = "isError";

    /**
     * Notifier owned by this activity; onViewChanged only reaches listeners registered on it, and
     * init_ registers this activity while it is the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-activity bean store behind getBean and putBean; getBean returns null for a class that
     * was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ target this instance's notifier;
        // the previous one is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected first, so isRating and isError already hold the intent values when
        // super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Although the notifier has been restored, the overrides below notify
        // onViewChangedNotifier_ directly, so onViewChanged still runs from here.
        setContentView(R.layout.vc_activity_feedback);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type shows up as a ClassCastException at the assignment
        // in onViewChanged, not here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload re-runs onViewChanged, so calling setContentView again rebinds the views
        // and calls init() again.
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

    public static ActivityFeedback_.IntentBuilder_ intent(Context context) {
        return new ActivityFeedback_.IntentBuilder_(context);
    }

    public static ActivityFeedback_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityFeedback_.IntentBuilder_(fragment);
    }

    public static ActivityFeedback_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityFeedback_.IntentBuilder_(supportFragment);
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
        // An id missing from the layout leaves its field null; only the two buttons are checked
        // for null before use.
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        textViewSubtitle = hasViews.internalFindViewById(R.id.textViewSubtitle);
        editTextMessage = hasViews.internalFindViewById(R.id.editTextMessage);
        ratingBar = hasViews.internalFindViewById(R.id.ratingBar);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        buttonSend = hasViews.internalFindViewById(R.id.buttonSend);
        buttonCancel = hasViews.internalFindViewById(R.id.buttonCancel);
        // A null button simply gets no click handler instead of throwing.
        View view_buttonSend = buttonSend;
        if (view_buttonSend != null) {
            view_buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonSendClicked();
                }
            });
        }
        View view_buttonCancel = buttonCancel;
        if (view_buttonCancel != null) {
            view_buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonCancelClicked();
                }
            });
        }
        // init() comes last so it can rely on every view field being assigned and both click
        // handlers being attached.
        init();
    }

    private void injectExtras_() {
        // A key missing from the extras leaves the field at whatever value it already held.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(IS_RATING_EXTRA)) {
                isRating = extras_.getBoolean(IS_RATING_EXTRA);
            }
            if (extras_.containsKey(IS_ERROR_EXTRA)) {
                isError = extras_.getBoolean(IS_ERROR_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the new intent's extras; a key absent from it leaves the value taken from the
        // earlier intent in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void goBack() {
        // Posted to the main thread with zero delay, so super.goBack() runs there whatever thread
        // calls goBack.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityFeedback_.super.goBack();
            }
        }, 0L);
    }

    @Override
    protected void generateAndSend() {
        // super.generateAndSend() runs on a background thread, so any view work it needs has to go
        // through main-thread methods such as goBack.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ActivityFeedback_.super.generateAndSend();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launching intent; whichever of fragment_ or fragmentSupport_ is set decides which
     * object starts the activity and gets the result back.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityFeedback_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityFeedback_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ActivityFeedback_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityFeedback_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then context; only the
            // support-fragment path leaves out lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                // A non-Activity context cannot receive a result, so requestCode is dropped and a
                // plain start is made.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,
                            lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Both setters return the builder for chaining; if one is never called, its key is absent
         * and injectExtras_ leaves that field unchanged.
         */
        public ActivityFeedback_.IntentBuilder_ isRating(boolean isRating) {
            return super.extra(IS_RATING_EXTRA, isRating);
        }

        public ActivityFeedback_.IntentBuilder_ isError(boolean isError) {
            return super.extra(IS_ERROR_EXTRA, isError);
        }

    }
}
