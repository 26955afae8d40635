/*
 * Wires ActivityEnableShareLocation to its layout and launch intent. onCreate reads the takePhoto
 * extra into the inherited field, runs the parent's onCreate under this class's view notifier,
 * then sets the layout. Setting the layout triggers onViewChanged, which binds the accept and
 * close buttons and then runs init(). The nested IntentBuilder_ starts the screen from a context,
 * a platform fragment or a support fragment, optionally with the takePhoto extra and a request
 * code. A map keyed by class holds beans handed in through putBean.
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityEnableShareLocation_
    extends ActivityEnableShareLocation
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This notifier is owned by this activity and reports content-view changes to every listener
     * registered while it was the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * This is the extra key shared by injectExtras_ and IntentBuilder_.takePhoto; changing it in
     * one place alone would stop the flag from arriving.
     */
    public final static String TAKE_PHOTO_EXTRA = "takePhoto";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in only around init_ and super.onCreate, so
        // listeners registered there, this activity included, attach to this activity's notifier.
        // Restoring the previous one afterwards leaves the static state as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the parent's onCreate runs before any view is
        // bound and before init() is called.
        setContentView(com.allefen.view_live.R.layout.vl_activity_enable_share_location);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so takePhoto already holds the caller's value
        // when the parent's onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so onViewChanged, and with it init(), runs again
        // each time the content view is replaced.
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

    public static ActivityEnableShareLocation_.IntentBuilder_ intent(Context context) {
        return new ActivityEnableShareLocation_.IntentBuilder_(context);
    }

    public static ActivityEnableShareLocation_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityEnableShareLocation_.IntentBuilder_(fragment);
    }

    public static ActivityEnableShareLocation_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityEnableShareLocation_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // The cast is unchecked: a bean stored under a class key comes back as that class, and a
        // key that was never put gives null.
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            View view = hasViews.internalFindViewById(com.allefen.view_live.R.id.accept);
            // If the layout has no view with this id, the button is left unbound instead of
            // failing.
            if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEnableShareLocation_.this.acceptClicked();
                }

            }
            );
        }
        }
        {
            View view = hasViews.internalFindViewById(com.allefen.view_live.R.id.close);
            if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEnableShareLocation_.this.closeClicked();
                }

            }
            );
        }
        }
        // init() runs only after both click listeners are set, once per content-view change.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // When the extra is absent, takePhoto keeps whatever value the field already has.
            if (extras_.containsKey(TAKE_PHOTO_EXTRA)) {
                takePhoto = extras_.getBoolean(TAKE_PHOTO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are re-read so that a new intent's takePhoto replaces the old value; an intent
        // without the key leaves it unchanged.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityEnableShareLocation_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityEnableShareLocation_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityEnableShareLocation_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityEnableShareLocation_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The support fragment is tried first, then the platform fragment, so the result returns
         * to the fragment that built the intent. With only a context, a request code is used when
         * that context is an Activity; otherwise the screen is started plainly and no result comes
         * back.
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
            // The returned PostActivityStarter is tied to the builder's context, which is the
            // fragment's activity when built from a fragment.
            return new PostActivityStarter(context);
        }

        public ActivityEnableShareLocation_.IntentBuilder_ takePhoto(boolean takePhoto) {
            // The flag is stored under TAKE_PHOTO_EXTRA, the key that injectExtras_ reads back in
            // the started activity.
            return super.extra(TAKE_PHOTO_EXTRA, takePhoto);
        }

    }

}
