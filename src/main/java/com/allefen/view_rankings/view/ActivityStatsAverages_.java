/*
 * Subclass of ActivityStatsAverages that does the runtime wiring its parent relies on. During
 * onCreate it copies the "event" and "raceSlug" intent extras into the parent's fields. Once the
 * layout is set, it binds the views, attaches click handlers and calls the parent's init(). Each
 * content-view change fires the notifier, which calls onViewChanged back on this same instance.
 * The parent's view-touching methods are overridden to queue their bodies on the main thread, so
 * background callbacks can call them directly. A nested builder creates the Intent and starts the
 * screen from a context, a platform fragment or a support fragment.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.athlete.Club;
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

public final class ActivityStatsAverages_
        extends ActivityStatsAverages
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key read by injectExtras_; it must equal the literal written by the builder's event().
     */
    public final static String EVENT_EXTRA = "event";

    /**
     * Must equal the literal written by the builder's raceSlug(), or the extra is never read back.
     */
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    /**
     * Per-instance notifier; onCreate installs it as the current one so that
     * registerOnViewChangedListener in init_ attaches this activity to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder, keyed by class, so a second putBean for the same class replaces
     * the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers init_ and super.onCreate only, so listeners registered meanwhile land on
        // this notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored but still reaches onViewChanged, because the
        // overrides below notify through the field directly.
        setContentView(R.layout.vr_activity_stats_averages);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; findViewById returns null for ids not in the current
        // layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so event and raceSlug are already set when the
        // parent's code runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the platform call, so every content change
        // rebinds the views and runs init() again.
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

    public static ActivityStatsAverages_.IntentBuilder_ intent(Context context) {
        return new ActivityStatsAverages_.IntentBuilder_(context);
    }

    public static ActivityStatsAverages_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityStatsAverages_.IntentBuilder_(fragment);
    }

    public static ActivityStatsAverages_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityStatsAverages_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when nothing was put for that class.
        return (T)beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids absent from the layout leave their field null, and the null checks below then skip
        // those listeners.
        textViewSelection = (TextView) hasViews.internalFindViewById(R.id.textViewSelection);
        imageViewPreview = (ImageView) hasViews.internalFindViewById(R.id.imageViewPreview);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        close = (FrameLayout) hasViews.internalFindViewById(R.id.close);
        recyclerViewData = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerViewData);
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeClicked();
                }
            });
        }
        if (textViewSelection!= null) {
            textViewSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textViewSelectionClicked();
                }
            });
        }
        // init() runs last, so the parent's setup sees bound views and installed click handlers.
        init();
    }

    private void injectExtras_() {
        // A null bundle or an absent key leaves the field at its previous value rather than
        // clearing it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EVENT_EXTRA)) {
                event = extras_.getString(EVENT_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent updates event and raceSlug, but init() does not run again.
        injectExtras_();
    }

    @Override
    protected void openClub(final Club club) {
        // Posts the parent's body to the main thread with zero delay, so the caller returns before
        // it runs; the same hop is used by the overrides below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityStatsAverages_.super.openClub(club);
            }
        }, 0L);
    }

    @Override
    protected void showError(final int message, final boolean exiting) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Because it is queued, the parent's checks on the activity's state happen when it
                // runs, not when it is called.
                ActivityStatsAverages_.super.showError(message, exiting);
            }
        }, 0L);
    }

    @Override
    protected void setTextViewSelection(final Summary entity) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityStatsAverages_.super.setTextViewSelection(entity);
            }
        }, 0L);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityStatsAverages_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    protected void populateData(final Summary entity) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Any view timing inside the parent starts only once the main thread runs this
                // task.
                ActivityStatsAverages_.super.populateData(entity);
            }
        }, 0L);
    }

    @Override
    protected void showSelectionList(final List<Summary> entity) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityStatsAverages_.super.showSelectionList(entity);
            }
        }, 0L);
    }

    /**
     * The constructor used decides which starter startForResult picks.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityStatsAverages_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityStatsAverages_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context; a fragment not attached to an
            // activity gives null here.
            super(fragment.getActivity(), ActivityStatsAverages_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityStatsAverages_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context.
            // The support-fragment path passes no options, and a plain Context starts without a
            // result, so requestCode is dropped.
            if (fragmentSupport_ != null) {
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
            // Returned so the caller can chain further calls against the same context.
            return new PostActivityStarter(context);
        }

        public ActivityStatsAverages_.IntentBuilder_ event(String event) {
            // The literal equals EVENT_EXTRA, which injectExtras_ reads back.
            return super.extra("event", event);
        }

        public ActivityStatsAverages_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }
    }
}
