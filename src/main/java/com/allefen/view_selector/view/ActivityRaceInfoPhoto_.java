/*
 * Subclass of ActivityRaceInfoPhoto that performs the wiring its annotations ask for. onCreate
 * reads the title and content extras into fields, lets the base class create, and then sets the
 * layout. Each setContentView call triggers onViewChanged, which binds the two views and the close
 * click and then runs init, so init always sees both the extras and the views. IntentBuilder_ lets
 * callers build the intent carrying those extras and start the screen from a context or a
 * fragment.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.view_selector.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityRaceInfoPhoto_
        extends ActivityRaceInfoPhoto
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by injectExtras_ and IntentBuilder_, so a value given to the builder
     * lands in the matching field.
     */
    public static final String TITLE_EXTRA = "title";
    public static final String CONTENT_EXTRA = "content";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current, so the registration inside init_
        // goes to it; the previous notifier is put back once the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so views are bound and init runs only after the extras
        // were read and the base onCreate finished.
        setContentView(R.layout.vs_activity_race_info_photo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies after the content is set, so the view fields are
     * rebound and init runs again on each call.
     */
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

    public static ActivityRaceInfoPhoto_.IntentBuilder_ intent(Context context) {
        return new ActivityRaceInfoPhoto_.IntentBuilder_(context);
    }

    public static ActivityRaceInfoPhoto_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityRaceInfoPhoto_.IntentBuilder_(fragment);
    }

    public static ActivityRaceInfoPhoto_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityRaceInfoPhoto_.IntentBuilder_(fragment);
    }

    /**
     * Unknown classes give null; the cast is unchecked, so a wrong type only shows where the
     * result is used.
     */
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T)beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; only the close view is checked before use.
        textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewTitle));
        photo = ((ImageView) hasViews.internalFindViewById(R.id.photo));
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeClicked();
                }

            });
        }
        // Called last, so init sees both bound views.
        init();
    }

    /**
     * Without extras the fields keep their earlier values; a key that is present with a null value
     * sets the field to null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(CONTENT_EXTRA)) {
                content = extras_.getString(CONTENT_EXTRA);
            }
        }
    }

    /**
     * A replaced intent refreshes the fields, but the views are not touched until init runs again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityRaceInfoPhoto_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRaceInfoPhoto_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the activity from the fragment, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), ActivityRaceInfoPhoto_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityRaceInfoPhoto_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then an activity,
         * so the result returns to whichever one started it; a plain context cannot receive a
         * result, so it only starts the activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public ActivityRaceInfoPhoto_.IntentBuilder_ title(String title) {
            return super.extra(ActivityRaceInfoPhoto_.TITLE_EXTRA, title);
        }

        public ActivityRaceInfoPhoto_.IntentBuilder_ content(String content) {
            return super.extra(ActivityRaceInfoPhoto_.CONTENT_EXTRA, content);
        }

    }

}
