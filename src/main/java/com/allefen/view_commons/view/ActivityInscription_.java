/*
 * Extends the registration activity so that eventId comes from the launching intent, the layout is
 * inflated, the views and click handlers are bound, and each method marked for the UI thread is
 * posted there. onCreate makes this instance's notifier current while init_ registers the listener
 * and reads the extras, restores the previous notifier, then sets the layout. Each setContentView
 * call fires onViewChanged, which fills the view fields, attaches the close, next, pay and back
 * handlers and calls init(). onActivityResult forwards the payment screen's result by request
 * code. IntentBuilder_ builds the launching intent with the eventId extra.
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

import androidx.core.app.ActivityCompat;

import com.allefen.core_sportmaniacs.model.inscription.Apply;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.view_commons.R;
import com.allefen.view_commons.view.widget.inscription.FormView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityInscription_ extends ActivityInscription
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key used by both injectExtras_ and IntentBuilder_.eventId; if the extra is missing, eventId
     * stays null and is passed to getForm as null.
     */
    public static final String EVENT_ID_EXTRA = "eventId";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets init_ register the activity on it; the previous
        // notifier returns once super.onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // eventId is read before super.onCreate and before the layout, so init() already has it
        // when it calls getForm.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged and so init(), which means the form request starts
        // during onCreate.
        setContentView(R.layout.vc_activity_inscription);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched type fails at the field assignment in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload rebinds, so setting the content again re-runs init() and requests the form
        // a second time.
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

    public static ActivityInscription_.IntentBuilder_ intent(Context context) {
        return new ActivityInscription_.IntentBuilder_(context);
    }

    public static ActivityInscription_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityInscription_.IntentBuilder_(fragment);
    }

    public static ActivityInscription_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityInscription_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before any handler is attached or init() runs, because both read
        // them.
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        viewPager = hasViews.internalFindViewById(R.id.viewPager);
        buttonBack = hasViews.internalFindViewById(R.id.buttonBack);
        buttonNext = hasViews.internalFindViewById(R.id.buttonNext);
        buttonPay = hasViews.internalFindViewById(R.id.buttonPay);
        tempPosition = hasViews.internalFindViewById(R.id.tempPosition);
        {
            // close has no field of its own; it is looked up only to attach closeClicked, and a
            // layout without it just gets no close handler.
            View view = hasViews.internalFindViewById(R.id.close);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityInscription_.this.closeClicked();
                    }
                });
            }
        }
        View view_buttonNext = buttonNext;
        if (view_buttonNext != null) {
            view_buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonNextClicked();
                }
            });
        }
        View view_buttonPay = buttonPay;
        if (view_buttonPay != null) {
            view_buttonPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonPayClicked();
                }
            });
        }
        View view_buttonBack = buttonBack;
        if (view_buttonBack != null) {
            view_buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonBackClicked();
                }
            });
        }
        // init() runs last, after every field and click handler is in place.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Without the key, eventId keeps its current value; after setIntent that is the value
            // from the earlier intent.
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getString(EVENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the extras are re-read: init() does not run again, so a new eventId is stored but
        // no new form is requested.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first, then dispatch; the case value has to match
        // REQUEST_CODE_EXTERNAL_TPV in the parent, and other request codes fall through unhandled.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 152:
                onRequestCodeExternalTpv(resultCode, data);
                break;
        }
    }

    @Override
    protected void updateButtons() {
        // Each UI-thread override wraps the parent body in a zero-delay task on the main thread,
        // so the parent's view code runs there even when a network callback calls it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityInscription_.super.updateButtons();
            }
        }, 0L);
    }

    @Override
    protected void populate(final Form data) {
        // populate is reached from the getForm callback; posting keeps the pager setup on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityInscription_.super.populate(data);
            }
        }, 0L);
    }

    @Override
    protected void showLoading(final boolean loading) {
        // Called from both network callbacks and click handlers; posting keeps every visibility
        // change on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityInscription_.super.showLoading(loading);
            }
        }, 0L);
    }

    @Override
    protected void showError(final boolean closeOnFail) {
        // The parent's finishing and destroyed checks run when the posted task executes, not when
        // showError is called.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityInscription_.super.showError(closeOnFail);
            }
        }, 0L);
    }

    @Override
    protected void moveToNext(final PriceData data) {
        // moveToNext may open the summary or move the pager, so it is posted to the main thread as
        // well.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityInscription_.super.moveToNext(data);
            }
        }, 0L);
    }

    @Override
    protected void notifyError(final List<FieldMessage> errorList) {
        // Error display on the pager is posted because it comes from the validation callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityInscription_.super.notifyError(errorList);
            }
        }, 0L);
    }

    @Override
    protected void transferToExternalTPV(final Apply apply) {
        // The payment activity is launched from the main thread by posting this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityInscription_.super.transferToExternalTPV(apply);
            }
        }, 0L);
    }

    /**
     * Builder for this activity; whichever of fragment_ or fragmentSupport_ is set chooses the
     * object that starts it and receives the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityInscription_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityInscription_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context, so the fragment has to be attached when the
            // builder is made.
            super(fragment.getActivity(), ActivityInscription_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityInscription_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order is support fragment, then framework fragment, then context; only the support
            // path leaves out lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,
                            lastOptions);
                } else {
                    // No result can come back to a non-Activity context, so requestCode is dropped
                    // here.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Sets the extra that injectExtras_ reads; if it is never called, eventId is unset in the
         * launched activity.
         */
        public ActivityInscription_.IntentBuilder_ eventId(String eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

    }
}
