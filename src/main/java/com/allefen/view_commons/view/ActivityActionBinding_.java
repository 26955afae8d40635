/*
 * Turns ActivityActionBinding into the concrete activity. On creation it copies intent extras into
 * the superclass fields, then inflates vc_activity_action_binding and notifies view listeners that
 * the content changed. A nested builder puts the four extras into the launching intent and starts
 * the activity from an activity, a framework fragment, a support fragment or a plain context.
 * Results from child activities are routed by request code to superclass handlers, and login is
 * re-posted to the UI thread. setIntent re-runs extra injection, so a replacement intent updates
 * the same fields.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.allefen.view_commons.R;
import com.allefen.view_commons.model.ActionBinding;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityActionBinding_ extends ActivityActionBinding
    implements BeanHolder, HasViews
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them. Changing only one side breaks the handoff.
     */
    public final static String ACTION_BINDING_EXTRA = "actionBinding";
    public final static String ACTION_TARGET_EXTRA = "actionTarget";
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    public final static String TOKEN_EXTRA = "token";
    /**
     * Per-instance notifier. It is the static current notifier only during init_ and
     * super.onCreate, so listeners registered there attach to this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind BeanHolder; a second putBean with the same class replaces the
     * earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, and it is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the superclass's onCreate already sees the
        // fields filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content is set after the previous notifier is restored, but setContentView notifies
        // onViewChangedNotifier_ through the field, so this activity's listeners still fire.
        setContentView(R.layout.vc_activity_action_binding);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets HasViews callers look views up in this activity's current content hierarchy.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the superclass has installed the
        // content, so id lookups in listeners find the new views.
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

    public static ActivityActionBinding_.IntentBuilder_ intent(Context context) {
        return new ActivityActionBinding_.IntentBuilder_(context);
    }

    public static ActivityActionBinding_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityActionBinding_.IntentBuilder_(fragment);
    }

    public static ActivityActionBinding_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new ActivityActionBinding_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public <T> T getBean(Class<T> name) {
        // Unchecked cast. It returns null when nothing was put for the class, and a mismatched
        // stored type fails only where the caller uses the result.
        return ((T) beans_.get(name));
    }

    @Override
    public <T> void putBean(Class<T> name, T bean) {
        beans_.put(name, bean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass sees every result first, and unknown codes stop there. For example, a
        // child started with code 19 returns here and reaches onRequestCodeCarrier with its result
        // code and data.
        switch (requestCode) {
            case 3 :
                onRequestCodeLeadForm(resultCode, data);
                break;
            case 19 :
                onRequestCodeCarrier(resultCode, data);
                break;
            case 179 :
                onRequestCodeLogin(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void login() {
        // Wraps the superclass login in a zero-delay UiThreadExecutor task, so a call from any
        // thread runs it on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityActionBinding_.super.login();
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityActionBinding_.IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these. startForResult checks the support fragment
         * first, then the framework fragment, then the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityActionBinding_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment constructors take the host activity as the context, so the fragment
            // must already be attached when the builder is created.
            super(fragment.getActivity(), ActivityActionBinding_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), ActivityActionBinding_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The support-fragment path passes no options bundle, so lastOptions is not used
                // here.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity cannot receive a result, so it does a
                        // plain start and the request code is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityActionBinding_.IntentBuilder_ actionBinding(ActionBinding actionBinding) {
            // The value is read back with getSerializable, so an ActionBinding has to survive
            // serialization to arrive intact.
            return super.extra(ACTION_BINDING_EXTRA, actionBinding);
        }

        public ActivityActionBinding_.IntentBuilder_ actionTarget(String actionTarget) {
            return super.extra(ACTION_TARGET_EXTRA, actionTarget);
        }

        public ActivityActionBinding_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

        public ActivityActionBinding_.IntentBuilder_ token(String token) {
            return super.extra(TOKEN_EXTRA, token);
        }

    }

    private void injectExtras_() {
        // If the intent carries no extras, no field is assigned, but afterExtras still runs.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ !=null) {
            // A field is overwritten only when its key is present, so a missing key keeps the
            // value the field already had.
            if (extras_.containsKey(ACTION_BINDING_EXTRA)) {
                actionBinding = ((ActionBinding) extras_.getSerializable(ACTION_BINDING_EXTRA));
            }
            if (extras_.containsKey(ACTION_TARGET_EXTRA)) {
                actionTarget = extras_.getString(ACTION_TARGET_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                token = extras_.getString(TOKEN_EXTRA);
            }
        }
        // Called once all present extras are assigned, whether or not any existed.
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects so the fields follow the new intent; keys missing from it leave the earlier
        // values in place.
        injectExtras_();
    }

}
