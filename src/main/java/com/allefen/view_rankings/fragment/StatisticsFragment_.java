/*
 * Subclass of StatisticsFragment that supplies its wiring at runtime through the
 * AndroidAnnotations API. It reads the event and raceSlug arguments in onCreate, binds the
 * layout's views and click handlers once the view exists, then calls init(). It clears those
 * references when the view is destroyed and runs getAvailableSummary on a background executor.
 * Order matters: arguments are injected before super.onCreate, and view fields are bound in
 * onViewCreated before init() runs.
 */
package com.allefen.view_rankings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatisticsFragment_ extends StatisticsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder, which writes them, and injectFragmentArguments_, which
     * reads them back.
     */
    public final static String EVENT_ARG = "event";

    public final static String RACE_SLUG_ARG = "raceSlug";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    /**
     * Backing store for BeanHolder; getBean does an unchecked cast and returns null for a class
     * never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ registers the listener, so the
        // registration lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups find views only while the
        // view exists.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept; only when it returns none is the statistics layout
        // inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_statistics, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be released while the fragment
        // instance itself lives on.
        contentView_ = null;
        frameLayoutParticipants = null;
        viewShadowParticipants = null;
        frameLayoutAverages = null;
        viewShadowAverages = null;
        frameLayoutIntervals = null;
        viewShadowIntervals = null;
        imageViewParticipants = null;
        imageViewAverages = null;
        imageViewIntervals = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields from contentView_, already set by
        // onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatisticsFragment_.FragmentBuilder_ builder() {
        return new StatisticsFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        frameLayoutParticipants = hasViews.internalFindViewById(R.id.frameLayoutParticipants);
        viewShadowParticipants = hasViews.internalFindViewById(R.id.viewShadowParticipants);
        frameLayoutAverages = hasViews.internalFindViewById(R.id.frameLayoutAverages);
        viewShadowAverages = hasViews.internalFindViewById(R.id.viewShadowAverages);
        frameLayoutIntervals = hasViews.internalFindViewById(R.id.frameLayoutIntervals);
        viewShadowIntervals = hasViews.internalFindViewById(R.id.viewShadowIntervals);
        imageViewParticipants = hasViews.internalFindViewById(R.id.imageViewParticipants);
        imageViewAverages = hasViews.internalFindViewById(R.id.imageViewAverages);
        imageViewIntervals = hasViews.internalFindViewById(R.id.imageViewIntervals);
        // Each clickable view is optional in the layout; a missing id simply gets no handler.
        View viewParticipantsView = hasViews.internalFindViewById(R.id.viewParticipants);
        if (viewParticipantsView != null) {
            viewParticipantsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewParticipantsClicked();
                }
            });
        }
        View viewAveragesView = hasViews.internalFindViewById(R.id.viewAverages);
        if (viewAveragesView != null) {
            viewAveragesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewAveragesClicked();
                }
            });
        }
        View viewIntervalsView = hasViews.internalFindViewById(R.id.viewIntervals);
        if (viewIntervalsView != null) {
            viewIntervalsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewIntervalsClicked();
                }
            });
        }
        // Runs last so the superclass setup sees every bound field and click handler.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value rather than writing null.
        if (args_ != null) {
            if (args_.containsKey(EVENT_ARG)) {
                event = args_.getString(EVENT_ARG);
            }
            if (args_.containsKey(RACE_SLUG_ARG)) {
                raceSlug = args_.getString(RACE_SLUG_ARG);
            }
        }
    }

    @Override
    protected void getAvailableSummary(final String[] types, final DefaultCallback<Boolean[]> callback) {
        // The superclass work runs off the main thread, so the callback it receives is reached
        // from that background thread unless the superclass hands it over itself.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StatisticsFragment_.super.getAvailableSummary(types, callback);
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<StatisticsFragment_.FragmentBuilder_, StatisticsFragment> {

        @Override
        public StatisticsFragment build() {
            // The builder's accumulated args bundle becomes the fragment's arguments, which are
            // read back in onCreate.
            StatisticsFragment_ fragment_ = new StatisticsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public StatisticsFragment_.FragmentBuilder_ event(String event) {
            args.putString(EVENT_ARG, event);
            return this;
        }

        public StatisticsFragment_.FragmentBuilder_ raceSlug(String raceSlug) {
            args.putString(RACE_SLUG_ARG, raceSlug);
            return this;
        }
    }
}
