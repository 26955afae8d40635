/*
 * Connects ActivityStatsParticipants to the AndroidAnnotations runtime. onCreate makes this
 * activity's OnViewChangedNotifier current, registers the activity on it and reads the "event"
 * extra, then runs the parent's onCreate and restores the previous notifier. Setting the layout
 * fires that notifier, and onViewChanged then binds the view fields, attaches the click handlers
 * and calls init(). Five protected UI methods are overridden to queue the parent's code on the
 * main thread. The nested IntentBuilder_ builds the launching intent, with the event extra under
 * the same key that injectExtras_ reads, and chooses how to start the activity for a result.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.view_rankings.R;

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

public final class ActivityStatsParticipants_ extends ActivityStatsParticipants implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String EVENT_EXTRA = "event";
    /**
     * Owned by this activity. Listeners registered while it is the current notifier are told when
     * a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class. putBean with a class already present replaces the earlier
     * bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. Keeping it lets the call
        // below register this activity on its own notifier, not on whichever one another component
        // left current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The extras are injected before the parent's onCreate runs, so event already holds the
        // intent's value there.
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView. The view callback still reaches
        // this activity because setContentView fires onViewChangedNotifier_ directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the fields are bound and init() runs from
        // here, after onCreate's own setup.
        setContentView(R.layout.vr_activity_stats_participants);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views through the activity's own content view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier made current in onCreate, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three setContentView overloads notifies after the view is in place, so any
        // lookups in onViewChanged see the new layout.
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

    public static ActivityStatsParticipants_.IntentBuilder_ intent(Context context) {
        return new ActivityStatsParticipants_.IntentBuilder_(context);
    }

    public static ActivityStatsParticipants_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityStatsParticipants_.IntentBuilder_(fragment);
    }

    public static ActivityStatsParticipants_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new ActivityStatsParticipants_.IntentBuilder_(fragmentSupport);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class. The cast is unchecked, so a wrong
        // type only fails where the result is used.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is not in the layout. A view of a different type under
        // the same id makes its cast throw ClassCastException.
        linearLayoutTwo = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutTwo);
        textViewTwoFirstCaption = (android.widget.TextView) hasViews.internalFindViewById(R.id.textViewTwoFirstCaption);
        textViewTwoFirstValue = (android.widget.TextView) hasViews.internalFindViewById(R.id.textViewTwoFirstValue);
        textViewTwoSecondCaption = (android.widget.TextView) hasViews.internalFindViewById(R.id.textViewTwoSecondCaption);
        textViewTwoSecondValue = (android.widget.TextView) hasViews.internalFindViewById(R.id.textViewTwoSecondValue);
        textViewSelection = (android.widget.TextView) hasViews.internalFindViewById(R.id.textViewSelection);
        imageViewPreview = (android.widget.ImageView) hasViews.internalFindViewById(R.id.imageViewPreview);
        progressBar = (android.widget.ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        close = (android.widget.FrameLayout) hasViews.internalFindViewById(R.id.close);
        pieView = (com.allefen.view_rankings.widget.PieView) hasViews.internalFindViewById(R.id.pieView);
        linearLayoutData = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutData);
        scrollView = (android.widget.ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        // These two are kept as plain View, so they need no cast.
        toolbar_bg = hasViews.internalFindViewById(R.id.toolbar_bg);
        viewSeparator = hasViews.internalFindViewById(R.id.viewSeparator);
        // Listeners are attached only to views that were found, so a layout without close or
        // textViewSelection just loses that click.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityStatsParticipants_.this.closeClicked();
                }
            });
        }
        if (textViewSelection != null) {
            textViewSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityStatsParticipants_.this.textViewSelectionClicked();
                }
            });
        }
        // Runs last so init() sees every bound field and the click handlers already set.
        init();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, and then event keeps its
        // current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EVENT_EXTRA)) {
                event = extras_.getString(EVENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so that event follows the new intent. A key missing from the new
        // intent leaves the old value in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void setTextViewSelection(final Summary entity) {
        // runTask with delay 0 posts the parent's code to the main thread. The call returns at
        // once, and the body runs later even when the caller is already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityStatsParticipants_.super.setTextViewSelection(entity);
            }
        }, 0);
    }

    @Override
    protected void showError(final int message, final boolean closeActivity) {
        // The message and the close flag are captured as finals, so the queued task uses the
        // values from the time of the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityStatsParticipants_.super.showError(message, closeActivity);
            }
        }, 0);
    }

    @Override
    protected void populateData(final Summary entity, final boolean hasImage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityStatsParticipants_.super.populateData(entity, hasImage);
            }
        }, 0);
    }

    @Override
    protected void showSelectionList(final List<Summary> entities) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityStatsParticipants_.super.showSelectionList(entities);
            }
        }, 0);
    }

    @Override
    protected void hideProgressBar() {
        // Queued like the others, so it runs in order after any UI task posted earlier from the
        // same thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityStatsParticipants_.super.hideProgressBar();
            }
        }, 0);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityStatsParticipants_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityStatsParticipants_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's activity, so the fragment must already be attached
            // when the builder is created.
            super(fragment.getActivity(), ActivityStatsParticipants_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityStatsParticipants_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in a fixed order: the androidx fragment, then the platform
            // fragment, then an Activity context. The fragment paths send the result to that
            // fragment's onActivityResult.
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
                        // A context that is not an Activity cannot receive a result, so the intent
                        // is started normally and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityStatsParticipants_.IntentBuilder_ event(String event) {
            // Stores the value under "event", the key that injectExtras_ reads back into the event
            // field.
            return super.extra(EVENT_EXTRA, event);
        }

    }

}
