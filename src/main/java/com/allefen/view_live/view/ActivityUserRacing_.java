/*
 * Extends ActivityUserRacing with AndroidAnnotations wiring. It copies the "user" and "athlete"
 * intent extras into inherited fields, binds views and click handlers once a layout is set, and
 * offers a builder for starting the screen. onCreate installs this activity's own notifier,
 * registers the activity on it and reads the extras, all before the superclass onCreate runs. It
 * then restores the previous notifier and sets the layout. Each setContentView override fires the
 * notifier, which calls onViewChanged to look up views, attach listeners and finally call init().
 * Callers start the screen through intent(...), whose builder writes extras under the same keys
 * that injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityUserRacing_
    extends ActivityUserRacing
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.user, which writes it, and injectExtras_, which reads it back;
     * changing only one side breaks the handoff of the value.
     */
    public final static String USER_EXTRA = "user";
    /**
     * Same pairing as USER_EXTRA, for IntentBuilder_.athlete and the athlete field.
     */
    public final static String ATHLETE_EXTRA = "athlete";
    /**
     * Holds the listener that init_ registers, and is fired after every setContentView call on
     * this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class: it holds at most one object per class, and a second putBean for
     * the same class replaces the first.
     */
    private final Map<Class<?> , java.lang.Object> beans_ = new HashMap<Class<?> , java.lang.Object>();

    public ActivityUserRacing_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap brackets init_ and super.onCreate, so the registration in init_ lands on
        // onViewChangedNotifier_; restoring afterwards puts back whatever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate so the superclass already sees user and
        // athlete set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; the override below still fires
        // onViewChangedNotifier_ directly, which runs onViewChanged.
        setContentView(R.layout.vl_activity_user_running);
    }

    /**
     * Lookup used by onViewChanged through HasViews; findViewById returns null when the id is not
     * in the current layout.
     */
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

    public static ActivityUserRacing_.IntentBuilder_ intent(Context context) {
        return new ActivityUserRacing_.IntentBuilder_(context);
    }

    public static ActivityUserRacing_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ActivityUserRacing_.IntentBuilder_(fragment);
    }

    public static ActivityUserRacing_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityUserRacing_.IntentBuilder_(fragment);
    }

    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of the stored object; it returns null when nothing was put for clazz.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every setContentView call, so fields and listeners are re-bound to the newest
        // layout each time.
        stopButton = hasViews.internalFindViewById(R.id.stopButton);
        textViewRaceStatus = ((TextView) hasViews.internalFindViewById(R.id.textViewRaceStatus));
        textViewTime = ((TextView) hasViews.internalFindViewById(R.id.textViewTime));
        linearLayoutRhythm = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutRhythm));
        progressBarRhythm = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarRhythm));
        textViewRhythm = ((TextView) hasViews.internalFindViewById(R.id.textViewRhythm));
        buttonSound = hasViews.internalFindViewById(R.id.buttonSound);
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        // These two views are used only for their click listeners, so they stay local rather than
        // becoming fields.
        View view_buttonEmergencies = hasViews.internalFindViewById(R.id.buttonEmergencies);
        View view_buttonShare = hasViews.internalFindViewById(R.id.buttonShare);
        // Each listener is attached only if its view exists; a layout without that id leaves the
        // action unwired without failing.
        if (view_buttonEmergencies!= null) {
            view_buttonEmergencies.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityUserRacing_.this.buttonEmergenciesClicked();
                }

            }
            );
        }
        if (view_buttonShare!= null) {
            view_buttonShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityUserRacing_.this.buttonShareClicked();
                }

            }
            );
        }
        if (stopButton!= null) {
            stopButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityUserRacing_.this.stopButtonClicked();
                }

            }
            );
        }
        if (buttonSound!= null) {
            buttonSound.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityUserRacing_.this.buttonSoundClicked();
                }

            }
            );
        }
        // init() comes last so it can rely on every bound field and listener being in place.
        init();
    }

    private void injectExtras_() {
        // A null extras bundle, or a missing key, leaves the matching field at its previous value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ActivityUserRacing_.USER_EXTRA)) {
                user = ((User) extras_.getSerializable(ActivityUserRacing_.USER_EXTRA));
            }
            if (extras_.containsKey(ActivityUserRacing_.ATHLETE_EXTRA)) {
                athlete = ((DataAthlete) extras_.getSerializable(ActivityUserRacing_.ATHLETE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras lets a new intent overwrite user and athlete; keys absent from the
        // new intent keep the old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void displayError() {
        // Posts the superclass displayError to the main thread with zero delay, so callers on
        // background threads can reach views through it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityUserRacing_.super.displayError();
            }

        }, 0);
    }

    /**
     * Builds the launch intent; the constructor used decides which object starts the activity in
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityUserRacing_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentV4_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ActivityUserRacing_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityUserRacing_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityUserRacing_.class);
            fragmentV4_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start order is the androidx fragment, then the platform fragment, then an
            // Activity context. A non-Activity context falls back to startActivity, which drops
            // requestCode, so no result comes back. The androidx path does not pass lastOptions.
            if (fragmentV4_!= null) {
                fragmentV4_.startActivityForResult(intent, requestCode);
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

        public ActivityUserRacing_.IntentBuilder_ user(User user) {
            // Stores the value as a serializable extra under USER_EXTRA, which injectExtras_ casts
            // back to User.
            return super.extra(USER_EXTRA, user);
        }

        public ActivityUserRacing_.IntentBuilder_ athlete(DataAthlete athlete) {
            return super.extra(ATHLETE_EXTRA, athlete);
        }

    }

}
