/*
 * Concrete subclass of ActivityCarrier. It fills carriers from the intent, inflates
 * activity_carrier, and then binds progressBar and mainView and calls init. During onCreate it
 * registers itself as a view-changed listener, so each setContentView leads to onViewChanged. A
 * nested builder puts the carriers string into the launching intent and starts the activity from
 * an activity, a framework fragment, a support fragment or a plain context. Beans are kept in a
 * class-keyed map.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityCarrier_ extends ActivityCarrier
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Written by IntentBuilder_.carriers and read by injectExtras_; both sides must use this same
     * key.
     */
    public static final String CARRIERS_EXTRA = "carriers";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier must be current while init_ runs, so that its listener
        // registration attaches to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content fires onViewChanged, which binds the views and runs init. Any later
        // setContentView would run init again and show a second dialog.
        setContentView(R.layout.activity_carrier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so it must happen before the
        // previous one is restored.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the content is set, so carriers already holds its value when init
        // formats the message.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the content is installed, which is what drives the view
        // binding and init.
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

    public static ActivityCarrier_.IntentBuilder_ intent(Context context) {
        return new ActivityCarrier_.IntentBuilder_(context);
    }

    public static ActivityCarrier_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityCarrier_.IntentBuilder_(fragment);
    }

    public static ActivityCarrier_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new ActivityCarrier_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public <T> T getBean(Class<T> name) {
        // Unchecked cast; returns null for a class that was never put.
        return ((T) beans_.get(name));
    }

    @Override
    public <T> void putBean(Class<T> name, T bean) {
        beans_.put(name, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks the ids up in the content just set. A missing id leaves the field null, and init
        // then gets a null mainView as the inflate parent.
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        mainView = hasViews.internalFindViewById(R.id.mainView);
        // Called only after both view fields are assigned, since init reads mainView.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityCarrier_.IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these, and startForResult checks the support
         * fragment first.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityCarrier_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the host activity as the context, so the fragment must be attached.
            super(fragment.getActivity(), ActivityCarrier_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), ActivityCarrier_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // No options bundle is passed on this path, so lastOptions is ignored.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context gets a plain start, so no result comes back and
                        // requestCode is unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityCarrier_.IntentBuilder_ carriers(String carriers) {
            return super.extra(CARRIERS_EXTRA, carriers);
        }

    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ !=null) {
            // Assigns only when the key is present; otherwise carriers keeps its earlier value,
            // which is null on first creation.
            if (extras_.containsKey(CARRIERS_EXTRA)) {
                carriers = extras_.getString(CARRIERS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the field is refreshed. The views and init do not run again, so the dialog text
        // already shown stays as it was.
        injectExtras_();
    }

}
