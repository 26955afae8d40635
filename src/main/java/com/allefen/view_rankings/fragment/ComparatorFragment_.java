/*
 * Wraps ComparatorFragment with argument injection, view binding, click wiring and thread
 * switching. onCreate installs this fragment's notifier while init_ registers the fragment as a
 * listener and copies bundle arguments into fields. onViewCreated then fires onViewChanged, which
 * looks views up in contentView_, attaches click handlers and calls init(). The UI-updating
 * overrides hand the base method to UiThreadExecutor, and sortDataAndShow runs the base method on
 * BackgroundExecutor. FragmentBuilder_ writes the arguments that onCreate reads back.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComparatorFragment_ extends ComparatorFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String EVENT_ARG = "event";
    public final static String RACE_SLUG_ARG = "raceSlug";
    public final static String CATEGORY_POS_ARG = "categoryPos";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ makes the registration inside init_ attach to this
        // fragment's notifier; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so event, raceSlug and categoryPos are already set
        // when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this yields null, so the null checks in
        // onViewChanged skip wiring listeners.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base class supplies no view; attachToRoot is false
        // because the returned view is attached by the fragment's host.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_comparator, container, false);

        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the base teardown so no field keeps the destroyed hierarchy; onViewChanged
        // fills them again on the next onViewCreated.
        contentView_ = null;
        textViewSelection = null;
        progressBar = null;
        splitTabs = null;
        list_empty = null;
        recyclerview = null;
        textViewEvent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, when contentView_ is already set, so
        // internalFindViewById can resolve every id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Yields null for any class never stored with putBean.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout lacks that id, and the matching field is then left
        // null.
        textViewSelection = ((TextView) hasViews.internalFindViewById(R.id.textViewSelection));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        splitTabs = ((TabLayout) hasViews.internalFindViewById(R.id.split_tabs));
        list_empty = hasViews.internalFindViewById(R.id.list_empty);
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        textViewEvent = ((TextView) hasViews.internalFindViewById(R.id.textViewEvent));
        // The add-athlete view is held only locally; just its click listener outlives this method.
        View view_add_athlete = hasViews.internalFindViewById(R.id.add_athlete);
        if (view_add_athlete!= null) {
            view_add_athlete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ComparatorFragment_.this.addAthleteClicked();
                }

            }
            );
        }
        if (textViewEvent!= null) {
            textViewEvent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ComparatorFragment_.this.textViewEventClicked();
                }

            }
            );
        }
        if (textViewSelection!= null) {
            textViewSelection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ComparatorFragment_.this.textViewSelectionClicked();
                }

            }
            );
        }
        // init() runs last, after every view field and click listener is in place.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no bundle, or with a key absent, the field keeps whatever value it already held.
        if (args!= null) {
            if (args.containsKey(EVENT_ARG)) {
                event = args.getString(EVENT_ARG);
            }
            if (args.containsKey(RACE_SLUG_ARG)) {
                raceSlug = args.getString(RACE_SLUG_ARG);
            }
            if (args.containsKey(CATEGORY_POS_ARG)) {
                categoryPos = args.getInt(CATEGORY_POS_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2464 is forwarded to onRequestActionBindingDetail; every result also
        // reaches the base class first.
        switch (requestCode) {
            case  2464 :
                onRequestActionBindingDetail(resultCode, data) ;
                break;
        }
    }

    @Override
    protected void setEventName(final String name) {
        // The name is captured as a final parameter and the base call is handed to
        // UiThreadExecutor with no delay, so callers on a background thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ComparatorFragment_.super.setEventName(name);
            }
        }, 0L);
    }

    @Override
    protected void populateSplits() {
        // Same hand-off as setEventName: the base populateSplits is queued for the UI thread with
        // zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ComparatorFragment_.super.populateSplits();
            }
        }, 0L);
    }

    @Override
    protected void showError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ComparatorFragment_.super.showError();
            }
        }, 0L);
    }

    @Override
    protected void populateCategory() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ComparatorFragment_.super.populateCategory();
            }
        }, 0L);
    }

    @Override
    protected void showDataSorted(final List<Athlete> athletes) {
        // The athlete list reference is captured as it is and passed unchanged to the base method
        // on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ComparatorFragment_.super.showDataSorted(athletes);
            }
        }, 0L);
    }

    @Override
    protected void removeAthleteAux(final int pos) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ComparatorFragment_.super.removeAthleteAux(pos);
            }
        }, 0L);
    }

    @Override
    protected void setProgressBarVisibility(final boolean visibilty) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ComparatorFragment_.super.setProgressBarVisibility(visibilty);
            }
        }, 0L);
    }

    @Override
    protected void sortDataAndShow() {
        // The base sort runs on BackgroundExecutor with an empty id, zero delay and an empty
        // serial, so it leaves the calling thread at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ComparatorFragment_.super.sortDataAndShow();
                } catch (Throwable e) {
                    // Any Throwable from the base sort goes to the default uncaught-exception
                    // handler on the worker thread instead of ending inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Chains argument setters into the inherited args bundle, then build() creates the fragment
     * with those arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ComparatorFragment>
    {


        @Override
        public ComparatorFragment build() {
            // The subclass is built, not ComparatorFragment itself, so the argument, view and
            // threading wiring above applies.
            ComparatorFragment_ fragment_ = new ComparatorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ event(String event) {
            // The keys match the constants read in injectFragmentArguments_, so each value written
            // here reaches the same-named field.
            args.putString(EVENT_ARG, event);
            return this;
        }

        public FragmentBuilder_ raceSlug(String raceSlug) {
            args.putString(RACE_SLUG_ARG, raceSlug);
            return this;
        }

        public FragmentBuilder_ categoryPos(int categoryPos) {
            args.putInt(CATEGORY_POS_ARG, categoryPos);
            return this;
        }

    }

}
