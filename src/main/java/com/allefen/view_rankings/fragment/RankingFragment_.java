/*
 * Extends RankingFragment with the lifecycle plumbing it relies on: reading its arguments,
 * inflating the vr_fragment_ranking layout, binding views and click listeners, and moving selected
 * superclass methods onto the main thread or a background executor. A fragment is made through
 * builder(), and its arguments are copied into fields in onCreate before the superclass onCreate
 * runs. When the view exists, onViewCreated fires the notifier, which calls onViewChanged to look
 * up every view and then starts init, initAppBar and loadRaceData. Data loading runs through
 * BackgroundExecutor, while UI updates such as populate and showError are posted through
 * UiThreadExecutor.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankingFragment_ extends RankingFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys under which FragmentBuilder_ stores arguments and injectFragmentArguments_ reads them
     * back, so both sides use the same strings.
     */
    public final static String ID_RACE_ARG = "id_race";

    public final static String EVENT_POS_ARG = "eventPos";

    public final static String CATEGORY_POS_ARG = "categoryPos";

    public final static String FIRST_ANIMATION_ARG = "firstAnimation";

    /**
     * Notifier owned by this fragment; the listener registered during onCreate lands here and is
     * called on each onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view from onCreateView, used by internalFindViewById and cleared in onDestroyView.
     */
    private View contentView_;

    /**
     * Per-fragment store behind getBean and putBean, holding one value per class key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration inside init_ targets
        // it; the previous notifier is restored afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so id_race, eventPos, categoryPos and firstAnimation are
        // already set when the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView or after onDestroyView, which is why onViewChanged
        // checks each listener target for null.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment framework adds the returned view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_ranking, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every bound view lets the old hierarchy be collected while the fragment
        // instance lives on, for example on the back stack; the fields are filled again on the
        // next onViewChanged.
        contentView_ = null;
        podiumStep1 = null;
        podiumStep2 = null;
        podiumStep3 = null;
        athletes_list = null;
        coordinatorLayout = null;
        app_bar = null;
        toolbar_hider = null;
        viewPodiumPlaceHolder = null;
        list_empty = null;
        frameLayoutPodiumContainer = null;
        frameLayoutPodiumParent = null;
        progressBar = null;
        bannerView = null;
        toolbar = null;
        textViewEvent = null;
        textViewSpinnerCategory = null;
        textViewSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds views and starts loading; it runs after super so the
        // base onViewCreated has finished first.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RankingFragment_.FragmentBuilder_ builder() {
        return new RankingFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class never stored; the cast is unchecked and relies on putBean
        // having stored a value of that class.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        // A second put with the same key replaces the earlier bean.
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are resolved through internalFindViewById; an id missing from the layout leaves
        // its field null.
        podiumStep1 = hasViews.internalFindViewById(R.id.podiumStep1);
        podiumStep2 = hasViews.internalFindViewById(R.id.podiumStep2);
        podiumStep3 = hasViews.internalFindViewById(R.id.podiumStep3);
        athletes_list = hasViews.internalFindViewById(R.id.athletes_list);
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        app_bar = hasViews.internalFindViewById(R.id.app_bar);
        toolbar_hider = hasViews.internalFindViewById(R.id.toolbar_hider);
        viewPodiumPlaceHolder = hasViews.internalFindViewById(R.id.viewPodiumPlaceHolder);
        list_empty = hasViews.internalFindViewById(R.id.list_empty);
        frameLayoutPodiumContainer = hasViews.internalFindViewById(R.id.frameLayoutPodiumContainer);
        frameLayoutPodiumParent = hasViews.internalFindViewById(R.id.frameLayoutPodiumParent);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        textViewEvent = hasViews.internalFindViewById(R.id.textViewEvent);
        textViewSpinnerCategory = hasViews.internalFindViewById(R.id.textViewSpinnerCategory);
        textViewSearch = hasViews.internalFindViewById(R.id.textViewSearch);
        // Read into a local so the listener is attached only when the view was found; the same
        // pattern repeats for each clickable view below.
        FrameLayout podiumStep1View = podiumStep1;
        if (podiumStep1View != null) {
            podiumStep1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    podiumStep1Clicked();
                }
            });
        }
        FrameLayout podiumStep2View = podiumStep2;
        if (podiumStep2View != null) {
            podiumStep2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    podiumStep2Clicked();
                }
            });
        }
        FrameLayout podiumStep3View = podiumStep3;
        if (podiumStep3View != null) {
            podiumStep3View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    podiumStep3Clicked();
                }
            });
        }
        TextView textViewEventView = textViewEvent;
        if (textViewEventView != null) {
            textViewEventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textViewEventClicked();
                }
            });
        }
        TextView textViewSpinnerCategoryView = textViewSpinnerCategory;
        if (textViewSpinnerCategoryView != null) {
            textViewSpinnerCategoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textViewSpinnerCategoryClicked();
                }
            });
        }
        TextView textViewSearchView = textViewSearch;
        if (textViewSearchView != null) {
            textViewSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textViewSearchClicked();
                }
            });
        }
        // Runs only after all views and listeners are bound, in this order: init, then app bar
        // setup, then the race data load.
        init();
        initAppBar();
        loadRaceData();
    }

    private void injectFragmentArguments_() {
        // Each field is overwritten only when its key is present, so a builder that skipped, say,
        // categoryPos leaves the value RankingFragment starts with.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ID_RACE_ARG)) {
                id_race = args.getString(ID_RACE_ARG);
            }
            if (args.containsKey(EVENT_POS_ARG)) {
                eventPos = args.getInt(EVENT_POS_ARG);
            }
            if (args.containsKey(CATEGORY_POS_ARG)) {
                categoryPos = args.getInt(CATEGORY_POS_ARG);
            }
            if (args.containsKey(FIRST_ANIMATION_ARG)) {
                firstAnimation = args.getBoolean(FIRST_ANIMATION_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 2678 reach onRequestActionBinding; all others stop after
        // the superclass handling.
        if (requestCode == 2678) {
            onRequestActionBinding(resultCode, data);
        }
    }

    /**
     * Fluent builder: each setter puts one value in the inherited args bundle and returns this,
     * e.g. builder().id_race(id).eventPos(0).build().
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RankingFragment> {

        @Override
        public RankingFragment build() {
            // Instantiates RankingFragment_ rather than the base class so the lifecycle overrides
            // here apply, and hands it the collected args bundle.
            RankingFragment_ fragment_ = new RankingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ id_race(String id_race) {
            args.putString(ID_RACE_ARG, id_race);
            return this;
        }

        public FragmentBuilder_ eventPos(int eventPos) {
            args.putInt(EVENT_POS_ARG, eventPos);
            return this;
        }

        public FragmentBuilder_ categoryPos(int categoryPos) {
            args.putInt(CATEGORY_POS_ARG, categoryPos);
            return this;
        }

        public FragmentBuilder_ firstAnimation(boolean firstAnimation) {
            args.putBoolean(FIRST_ANIMATION_ARG, firstAnimation);
            return this;
        }
    }

    @Override
    protected void initSelectors() {
        // Posts the superclass call to the main thread with no delay, so these UI methods can be
        // called from the background loaders below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.initSelectors();
            }
        }, 0);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.hideProgressBar();
            }
        }, 0);
    }

    @Override
    protected void showProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.showProgressBar();
            }
        }, 0);
    }

    @Override
    protected void showError(final int err) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.showError(err);
            }
        }, 0);
    }

    @Override
    protected void populate(final boolean summary) {
        // summary is final so the posted task sees the value passed in.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.populate(summary);
            }
        }, 0);
    }

    @Override
    protected void loadSummaryData() {
        // The superclass load runs on BackgroundExecutor with an empty id and serial and no delay,
        // keeping its work off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RankingFragment_.super.loadSummaryData();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught exception handler, so a failing
                    // load is not silently lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadRankingData() {
        // Same background dispatch and error routing as loadSummaryData.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RankingFragment_.super.loadRankingData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
