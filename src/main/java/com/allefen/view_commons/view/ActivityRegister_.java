/*
 * Wires the registration screen onto ActivityRegister. It reads the race, token and leads extras,
 * creates myPrefs, inflates vc_activity_register, binds every view field and click handler, and
 * then calls init(). onCreate installs this activity's OnViewChangedNotifier around
 * super.onCreate, so the listener that init_ registers belongs to it; each setContentView then
 * fires onViewChanged, which looks up the views and routes clicks to the parent's handler methods.
 * checkInscriptions is passed through UiThreadExecutor. The nested IntentBuilder_ builds and
 * starts intents that carry the same three extras.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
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

public final class ActivityRegister_
    extends ActivityRegister
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys. injectExtras_ and the IntentBuilder_ setters repeat these same literals, so a
     * rename must be made in all three places.
     */
    public final static String RACE_EXTRA = "race";
    public final static String TOKEN_EXTRA = "token";
    public final static String LEADS_EXTRA = "leads";
    /**
     * This activity's own notifier. onCreate makes it the current one so the listener registered
     * during init_ attaches here, and every setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with at most one bean per class key; a later putBean for the same
     * class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: init_ registers this listener on whichever notifier is current, so ours
        // must be installed first. The previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and myPrefs are filled in before super.onCreate runs, so the parent's onCreate
        // can already read race, token, leads and myPrefs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires notifyViewChanged, which runs onViewChanged and therefore
        // init() only after the view fields are bound.
        setContentView(R.layout.vc_activity_register);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new CopernicoPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each variant notifies after the new layout is in place, so calling any setContentView again
     * looks up every view field and listener again and reruns init().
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

    /**
     * The three entry points differ only in what launches the activity;
     * IntentBuilder_.startForResult picks the launcher from whichever one was given.
     */
    public static ActivityRegister_.IntentBuilder_ intent(Context context) {
        return new ActivityRegister_.IntentBuilder_(context);
    }

    public static ActivityRegister_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityRegister_.IntentBuilder_(fragment);
    }

    public static ActivityRegister_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityRegister_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was put for the class. The cast is unchecked, so a bean of the
        // wrong type only fails where the result is used.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current layout; an id missing from the layout
        // leaves that field null.
        checkBoxTermsAndConditions = hasViews.internalFindViewById(R.id.checkBoxTermsAndConditions);
        checkBoxNewsletters = hasViews.internalFindViewById(R.id.checkBoxNewsletters);
        checkBoxTermsAndConditionsLead = hasViews.internalFindViewById(R.id.checkBoxTermsAndConditionsLead);
        inputEmail = hasViews.internalFindViewById(R.id.input_email);
        inputName = hasViews.internalFindViewById(R.id.input_name);
        inputLastname = hasViews.internalFindViewById(R.id.input_lastname);
        inputPassword = hasViews.internalFindViewById(R.id.input_password);
        inputPassword2 = hasViews.internalFindViewById(R.id.input_password2);
        accept = ((Button) hasViews.internalFindViewById(R.id.accept));
        backLogin = ((TextView) hasViews.internalFindViewById(R.id.back_login));
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        leadFields = hasViews.internalFindViewById(R.id.leadFields);
        linearLayoutTermsAndConditionsLead = hasViews.internalFindViewById(R.id.linearLayoutTermsAndConditionsLead);
        textViewTermsAndConditionsLead = hasViews.internalFindViewById(R.id.textViewTermsAndConditionsLead);
        title = hasViews.internalFindViewById(R.id.title);
        // These three views are needed only to attach click listeners, so they stay local and are
        // not kept as fields.
        View view_textViewSeeTermsAndConditionsLeads = hasViews.internalFindViewById(R.id.textViewSeeTermsAndConditionsLeads);
        View view_textViewTermsAndConditions = hasViews.internalFindViewById(R.id.textViewTermsAndConditions);
        View view_textViewSeeTermsAndConditions = hasViews.internalFindViewById(R.id.textViewSeeTermsAndConditions);
        // Each listener is attached only when its view exists, so a layout lacking that view
        // simply has no handler for it.
        if (textViewTermsAndConditionsLead!= null) {
            textViewTermsAndConditionsLead.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRegister_.this.textViewTermsAndConditionsLeadClicked();
                }

            });
        }
        if (view_textViewSeeTermsAndConditionsLeads!= null) {
            view_textViewSeeTermsAndConditionsLeads.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRegister_.this.textViewSeeTermsAndConditionsLeadsClicked();
                }

            });
        }
        if (view_textViewTermsAndConditions!= null) {
            view_textViewTermsAndConditions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRegister_.this.textViewTermsAndConditionsClicked();
                }

            });
        }
        if (view_textViewSeeTermsAndConditions!= null) {
            view_textViewSeeTermsAndConditions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRegister_.this.textViewSeeTermsAndConditionsClicked();
                }

            });
        }
        if (accept!= null) {
            accept.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRegister_.this.acceptClicked();
                }

            });
        }
        if (backLogin!= null) {
            backLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRegister_.this.backLoginClicked();
                }

            });
        }
        // Runs last, after every field above has been assigned, so init() can use them.
        init();
    }

    /**
     * A key missing from the extras leaves its field at its current value instead of setting it to
     * null; with no extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("race")) {
                this.race = extras_.getString("race");
            }
            if (extras_.containsKey("token")) {
                this.token = extras_.getString("token");
            }
            if (extras_.containsKey("leads")) {
                this.leads = extras_.getStringArrayList("leads");
            }
        }
    }

    /**
     * Re-reads the extras so race, token and leads follow a replaced intent; the views are not
     * looked up again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void checkInscriptions(final String athlete_id) {
        // Hands the parent's checkInscriptions to the main-thread executor with no delay and an
        // empty id. The body therefore runs on the UI thread even when the caller is on another
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRegister_.super.checkInscriptions(athlete_id);
            }

        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityRegister_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor was used; both stay null for the
         * Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRegister_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, which the launch fallback and
            // the returned PostActivityStarter use.
            super(fragment.getActivity(), ActivityRegister_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityRegister_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher order is: support fragment, then platform fragment, then an Activity
            // context with a request code. The support-fragment call takes no options, so
            // lastOptions is not used on that path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads back.
         */
        public ActivityRegister_.IntentBuilder_ race(String race) {
            return super.extra("race", race);
        }

        public ActivityRegister_.IntentBuilder_ token(String token) {
            return super.extra("token", token);
        }

        public ActivityRegister_.IntentBuilder_ leads(ArrayList<String> leads) {
            return super.extra("leads", leads);
        }

    }

}
