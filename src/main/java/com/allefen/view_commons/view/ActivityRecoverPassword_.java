/*
 * Subclass of ActivityRecoverPassword that wires up the recover-password screen. On creation it
 * registers itself for view-change notifications and copies the race and token extras from the
 * launching intent into inherited fields. It then runs the parent onCreate with its own notifier
 * installed and sets the layout. Each setContentView call fires that notifier, which leads to
 * onViewChanged binding the email field and the send-code button and then calling init. The nested
 * IntentBuilder_ builds launch intents carrying the same extras and picks whether a support
 * fragment, a platform fragment or an activity starts the screen for a result.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

public final class ActivityRecoverPassword_ extends ActivityRecoverPassword
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ and IntentBuilder_, so an intent built with race() or token()
     * is read back into the same inherited fields.
     */
    public final static String RACE_EXTRA = "race";
    public final static String TOKEN_EXTRA = "token";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the listener
        // registered in init_ lands on this activity's notifier; the previous one is restored
        // afterwards so other screens are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; the overridden setContentView then
        // notifies, so views are bound only once they exist.
        setContentView(R.layout.vc_activity_recover_password);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, and an id missing from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Must run before any setContentView call, otherwise onViewChanged would not fire and no
        // views or click handlers would be bound.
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

    public static ActivityRecoverPassword_.IntentBuilder_ intent(Context context) {
        return new ActivityRecoverPassword_.IntentBuilder_(context);
    }

    public static ActivityRecoverPassword_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ActivityRecoverPassword_.IntentBuilder_(fragment);
    }

    public static ActivityRecoverPassword_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityRecoverPassword_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored; putBean with the same class replaces the earlier
        // bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Both lookups return null if the layout lacks the id; the button case is guarded, so a
        // missing button simply gets no click handler.
        edittextEmail = ((EditText) view.internalFindViewById(R.id.edittext_email));
        View view_button_send_code = view.internalFindViewById(R.id.button_send_code);
        if (view_button_send_code!= null) {
            view_button_send_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRecoverPassword_.this.buttonSendCodeClicked();
                }

            }
            );
        }
        // init runs after binding, and again on every later setContentView call.
        init();
    }

    private void injectExtras_() {
        // A missing key leaves the field unchanged, so after setIntent a new intent without race
        // or token keeps the earlier values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_EXTRA)) {
                race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                token = extras_.getString(TOKEN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps race and token in step with the replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3739 is routed to onActivityResultValidCode; any other code is handled
        // by the parent alone.
        switch (requestCode) {
            case 3739:
                onActivityResultValidCode(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityRecoverPassword_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRecoverPassword_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityRecoverPassword_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityRecoverPassword_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then context, so the result
            // returns to the fragment that launched the screen. A non-activity context starts the
            // screen without a result, and requestCode is dropped.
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
         * Stores the value under RACE_EXTRA and returns this builder so calls can be chained.
         */
        public ActivityRecoverPassword_ .IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityRecoverPassword_ .IntentBuilder_ token(String token) {
            return super.extra(TOKEN_EXTRA, token);
        }

    }

}
