/*
 * Subclass that reads the intent extras into the fields, binds the views and click handlers, and
 * then calls `init`. `onCreate` registers this activity with its own notifier and copies the
 * extras before `super.onCreate`. `setContentView` then fires `onViewChanged`, which finds the
 * views, attaches listeners and finally runs `init` with both extras and views in place.
 * `finishOk` is moved onto the main thread. `IntentBuilder_` puts the extras under the same key
 * constants and starts the activity from a context, a platform fragment or an androidx fragment.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.view_commons.R;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.leadfield.LeadFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLeadForm_
    extends ActivityLeadForm
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by `injectExtras_` and `IntentBuilder_`, so callers and the activity
     * must agree on them.
     */
    public static final String LEADS_EXTRA = "leads";
    public static final String LEADS_VALUES_EXTRA = "leadsValues";
    public static final String RACE_EXTRA = "race";
    public static final String USER_EMAIL_EXTRA = "userEmail";
    public static final String USER_ID_EXTRA = "userId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by their class, so one instance per class is kept.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes this activity's notifier the global one, so the listener registered in
        // `init_` lands on it. The previous notifier is restored after `super.onCreate` so later
        // registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the extras are read; the overridden `setContentView` then notifies, which
        // binds the views and calls `init`.
        setContentView(R.layout.vc_activity_leadform);
    }

    /**
     * Used by `onViewChanged` through `HasViews`, so lookups hit this activity's content.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds the views and calls `init` again, so replacing the layout
        // reruns the whole setup.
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

    /**
     * Entry point for callers: chain the extra setters, then start the activity.
     */
    public static ActivityLeadForm_.IntentBuilder_ intent(Context context) {
        return new ActivityLeadForm_.IntentBuilder_(context);
    }

    public static ActivityLeadForm_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityLeadForm_.IntentBuilder_(fragment);
    }

    public static ActivityLeadForm_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityLeadForm_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class. The unchecked cast relies on
        // `putBean` having stored a value of that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout gives a null field. The listeners below are only attached
        // when their view exists.
        fieldContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fieldContainer));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        accept = ((Button) hasViews.internalFindViewById(R.id.accept));
        layer = hasViews.internalFindViewById(R.id.layer);
        leadFields = ((LeadFields) hasViews.internalFindViewById(R.id.leadFields));
        checkBoxTermsAndConditions = ((CheckBox) hasViews.internalFindViewById(R.id.checkBoxTermsAndConditions));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        // The two terms labels are only needed for their clicks, so they are not kept in fields.
        View view_textViewTermsAndConditionsLead = hasViews.internalFindViewById(R.id.textViewTermsAndConditionsLead);
        View view_textViewSeeTermsAndConditionsLeads = hasViews.internalFindViewById(R.id.textViewSeeTermsAndConditionsLeads);
        if (accept!= null) {
            accept.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityLeadForm_.this.acceptClicked();
                }

            }
            );
        }
        if (view_textViewTermsAndConditionsLead!= null) {
            view_textViewTermsAndConditionsLead.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityLeadForm_.this.textViewTermsAndConditionsLeadClicked();
                }

            }
            );
        }
        if (view_textViewSeeTermsAndConditionsLeads!= null) {
            view_textViewSeeTermsAndConditionsLeads.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityLeadForm_.this.textViewSeeTermsAndConditionsLeadsClicked();
                }

            }
            );
        }
        // Called last so that every view field is set before `init` uses it.
        init();
    }

    /**
     * Only keys present in the extras overwrite a field. Absent keys keep the current value, which
     * is null on first creation, and no extras at all changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LEADS_EXTRA)) {
                leads = ((ArrayList<String> ) extras_.getStringArrayList(LEADS_EXTRA));
            }
            if (extras_.containsKey(LEADS_VALUES_EXTRA)) {
                leadsValues = ((ArrayList<String> ) extras_.getStringArrayList(LEADS_VALUES_EXTRA));
            }
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = ((String) extras_.getString(USER_ID_EXTRA));
            }
            if (extras_.containsKey(USER_EMAIL_EXTRA)) {
                userEmail = ((String) extras_.getString(USER_EMAIL_EXTRA));
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                race = ((String) extras_.getString(RACE_EXTRA));
            }
        }
    }

    /**
     * A replacement intent updates the extra fields, but the views are not rebuilt by this call.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void finishOk() {
        // Posts the base `finishOk` to the main thread with no delay, so the service callback can
        // call it from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityLeadForm_.super.finishOk();
            }

        }
        , 0L);
    }

    /**
     * Records which kind of fragment, if any, started the builder so that `startForResult` can
     * route the result back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityLeadForm_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityLeadForm_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context for the intent, while the fragment
            // itself receives the result.
            super(fragment.getActivity(), ActivityLeadForm_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityLeadForm_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the androidx fragment first, then the platform fragment, then an `Activity`
         * context. Any other context starts the activity without a result. The androidx path does
         * not pass `lastOptions`.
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

        /**
         * Each setter stores one extra under its key constant and returns the builder for
         * chaining.
         */
        public ActivityLeadForm_.IntentBuilder_ leads(ArrayList<String> leads) {
            return super.extra(LEADS_EXTRA, leads);
        }

        public ActivityLeadForm_.IntentBuilder_ leadsValues(ArrayList<String> leadsValues) {
            return super.extra(LEADS_VALUES_EXTRA, leadsValues);
        }

        public ActivityLeadForm_.IntentBuilder_ userId(String userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

        public ActivityLeadForm_.IntentBuilder_ userEmail(String userEmail) {
            return super.extra(USER_EMAIL_EXTRA, userEmail);
        }

        public ActivityLeadForm_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

    }

}
