/*
 * Activity subclass that completes ActivityGeoPermissions. Before the parent's onCreate it reads
 * the askPermissionAsAlways extra, then sets the layout, which triggers onViewChanged to bind the
 * two layout fields and the back and request click handlers. IntentBuilder_ lets callers set that
 * extra and start the screen, for a result when started from a fragment or an Activity, so
 * RESULT_OK or RESULT_CANCELED reaches them.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityGeoPermissions_
    extends ActivityGeoPermissions
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder's askPermissionAsAlways setter and injectExtras_.
     */
    public static final String ASK_PERMISSION_AS_ALWAYS_EXTRA = "askPermissionAsAlways";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final java.util.Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only while init_ and the parent's onCreate run, so
        // the listener registration in init_ lands on it; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the view fields are null until this line; the
        // parent's onResume runs later in the lifecycle and can use them.
        setContentView(R.layout.vv_activity_geo_permissions);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each setContentView overload rebinds the fields and click handlers
        // against the new hierarchy.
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

    public static ActivityGeoPermissions_ .IntentBuilder_ intent(Context context) {
        return new ActivityGeoPermissions_ .IntentBuilder_(context);
    }

    public static ActivityGeoPermissions_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityGeoPermissions_ .IntentBuilder_(fragment);
    }

    public static ActivityGeoPermissions_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityGeoPermissions_ .IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Ids absent from the layout leave these fields null.
        layoutPermissions = view.internalFindViewById(R.id.layoutPermissions);
        layoutGPSDisabled = view.internalFindViewById(R.id.layoutGPSDisabled);
        {
            View view_ = view.internalFindViewById(R.id.back);
            // Handlers attach only to views present in the layout, so a missing back or
            // buttonRequest id means that click is not handled.
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityGeoPermissions_.this.backClicked();
                    }

                }
                );
            }
        }
        {
            View view_ = view.internalFindViewById(R.id.buttonRequest);
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityGeoPermissions_.this.buttonRequestClicked();
                    }

                }
                );
            }
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras, or without the key, askPermissionAsAlways keeps its false default or its
        // earlier value.
        if (extras_!= null) {
            if (extras_.containsKey(ASK_PERMISSION_AS_ALWAYS_EXTRA)) {
                askPermissionAsAlways = extras_.getBoolean(ASK_PERMISSION_AS_ALWAYS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra from the replacement intent so later permission checks use the new
        // value.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityGeoPermissions_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityGeoPermissions_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), ActivityGeoPermissions_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), ActivityGeoPermissions_.class);
            fragmentSupport_ = fragmentSupport;
        }

        /**
         * Launch order: support fragment, then framework fragment, then an Activity context, else
         * a plain startActivity from which no result returns.
         */
        @Override public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Stores the flag under the key injectExtras_ reads; omitting it leaves the field false.
         */
        public ActivityGeoPermissions_ .IntentBuilder_ askPermissionAsAlways(boolean askPermissionAsAlways) {
            return super.extra(ActivityGeoPermissions_.ASK_PERMISSION_AS_ALWAYS_EXTRA, askPermissionAsAlways);
        }

    }

}
