/*
 * Concrete subclass of ActivityLogin that does the runtime wiring its annotations describe.
 * onCreate installs its own view notifier and reads prefs and launch extras. setContentView then
 * fires onViewChanged, which binds the view fields, attaches click listeners and finally calls
 * init, so init sees views and extras in place. onActivityResult routes request codes to the
 * register and recovery handlers. IntentBuilder_ is how callers start this screen with race, token
 * and leads extras.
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_commons.R;
import com.allefen.view_commons.view.widget.banners.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLogin_
    extends ActivityLogin
    implements HasViews, OnViewChangedListener, BeanHolder
{


    /**
     * Key names used both by IntentBuilder_ when writing extras and by injectExtras_ when reading
     * them, so the two sides must match.
     */
    public final static String RACE_EXTRA = "race";
    public final static String TOKEN_EXTRA = "token";
    public final static String LEADS_EXTRA = "leads";

    /**
     * Per-instance notifier fired by the setContentView overrides; beans_ holds objects keyed by
     * class for the BeanHolder methods.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored around creation, so the listener
        // registration in init_ goes to the notifier installed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore still reaches onViewChanged, because the
        // setContentView overrides notify onViewChangedNotifier_ directly.
        setContentView(R.layout.vc_activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type decides T, so a mismatched view type fails
        // with a ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Prefs and extras are ready before super.onCreate and before any view is bound.
        myPrefs = new CopernicoPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies after the layout is in place, so each call re-binds
     * views and runs init again.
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

    public static ActivityLogin_.IntentBuilder_ intent(Context context) {
        return new ActivityLogin_.IntentBuilder_(context);
    }

    public static ActivityLogin_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityLogin_.IntentBuilder_(fragment);
    }

    public static ActivityLogin_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityLogin_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and the listener blocks below skip null views.
        edittextEmail = hasViews.internalFindViewById(R.id.edittext_email);
        inputPassword = hasViews.internalFindViewById(R.id.input_password);
        textInputLayoutEmail = hasViews.internalFindViewById(R.id.textInputLayoutEmail);
        loginButton = hasViews.internalFindViewById(R.id.login_button);
        registerButton = hasViews.internalFindViewById(R.id.register_button);
        inputPasswordLayout = hasViews.internalFindViewById(R.id.input_password_layout);
        forgotPassword = hasViews.internalFindViewById(R.id.forgot_password);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityLogin_.this.loginButtonClicked();
                }

            });
        }
        if (registerButton != null) {
            registerButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityLogin_.this.registerButtonClicked();
                }

            });
        }
        if (forgotPassword != null) {
            forgotPassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityLogin_.this.forgotPasswordClicked();
                }

            });
        }
        // init runs last, after every view field and click listener is set.
        init();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields, so an absent extra keeps its current value,
        // which is null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_EXTRA)) {
                race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                token = extras_.getString(TOKEN_EXTRA);
            }
            if (extras_.containsKey(LEADS_EXTRA)) {
                leads = extras_.getStringArrayList(LEADS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a new intent's race, token and leads replace the old values where
        // present.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Unknown request codes are ignored after the base class has seen the result.
            switch (requestCode) {
                case REQUEST_REGISTER:
                    onActivityResultRegister(resultCode, data);
                    break;
                case REQUEST_RECOVERY:
                    onActivityResultRecovery(resultCode, data);
                    break;
                default:
                    break;
            }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityLogin_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityLogin_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment constructors take the context from fragment.getActivity() and keep the
            // fragment so the result goes back to it.
            super(fragment.getActivity(), ActivityLogin_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityLogin_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is support fragment, then platform fragment, then an Activity context; a
            // plain context falls back to startActivity, where no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Each setter stores its value under the matching *_EXTRA key and returns the builder for
         * chaining.
         */
        public ActivityLogin_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityLogin_.IntentBuilder_ token(String token) {
            return super.extra(TOKEN_EXTRA, token);
        }

        public ActivityLogin_.IntentBuilder_ leads(ArrayList<String> leads) {
            return super.extra(LEADS_EXTRA, leads);
        }

    }

}
