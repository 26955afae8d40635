/*
 * Subclass of ActivityValidateCode that fills its race, email and token fields from the launch
 * Intent extras, binds the code field and send button once the layout is set, and moves
 * changePassword onto the main thread. Creation order matters: extras are injected and the view
 * listener is registered before the parent's onCreate runs, and the layout set afterwards triggers
 * onViewChanged, which binds the views and calls init(). The nested IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads, and chooses how to launch the screen for a result.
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

import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityValidateCode_ extends ActivityValidateCode
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_, which writes the extras, and injectExtras_, which reads them;
     * changing only one side makes the field silently stay unset.
     */
    public static final String RACE_EXTRA = "race";
    public static final String EMAIL_EXTRA = "email";
    public static final String TOKEN_EXTRA = "token";
    /**
     * Collects the view-changed listeners registered while this notifier is installed and calls
     * them on each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class for getBean and putBean; there is one instance per class, and a
     * later put replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so the registration in init_ lands
        // on it; the previous notifier is restored right after super.onCreate so other screens are
        // not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so views are bound and init() runs only from
        // this point on.
        setContentView(R.layout.vc_activity_validate_code);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view at that id is not of the type the caller assigns it to, a
        // ClassCastException occurs at the assignment; a missing id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change, not just the first, rebinds the views and calls init() again.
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

    public static ActivityValidateCode_.IntentBuilder_ intent(Context context) {
        return new ActivityValidateCode_.IntentBuilder_(context);
    }

    public static ActivityValidateCode_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityValidateCode_.IntentBuilder_(fragment);
    }

    public static ActivityValidateCode_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityValidateCode_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edittextCode = hasViews.internalFindViewById(R.id.edittext_code);
        View view_button_send_code = hasViews.internalFindViewById(R.id.button_send_code);
        if (view_button_send_code != null) {
            view_button_send_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityValidateCode_.this.buttonSendCodeClicked();
                }

            });
        }
        // Runs after the fields above are bound, so init() can use edittextCode.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras nothing is set; an absent key leaves its field at its previous value
        // rather than clearing it.
        if (extras_!= null) {
            if (extras_.containsKey(RACE_EXTRA)) {
                race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(EMAIL_EXTRA)) {
                email = extras_.getString(EMAIL_EXTRA);
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                token = extras_.getString(TOKEN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement Intent updates race, email and token.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the change-password request is routed; any other request code is left to the
            // parent's handling above.
            case REQUESTCODE_CHANGEPASSWORD:
                onActivityResultChangePassword(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void changePassword(final User user) {
        // Posts the parent's changePassword to the main thread with no delay, so it can be called
        // from a background thread; the call returns without waiting for it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityValidateCode_.super.changePassword(user);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityValidateCode_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityValidateCode_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Fragment launches use the host activity as the context, so the fragment must be
            // attached for getActivity() to be non-null.
            super(fragment.getActivity(), ActivityValidateCode_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityValidateCode_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority is support fragment, then platform fragment, then an Activity context, so
            // the result goes back to whichever component started it; a non-Activity context can
            // only start the screen plainly, and the request code is dropped.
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

        public ActivityValidateCode_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityValidateCode_.IntentBuilder_ email(String email) {
            return super.extra(EMAIL_EXTRA, email);
        }

        public ActivityValidateCode_.IntentBuilder_ token(String token) {
            return super.extra(TOKEN_EXTRA, token);
        }

    }

}
