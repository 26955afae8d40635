/*
 * Adds the runtime wiring for the results filter activity. It reads a ResultsFilter from the
 * launching intent, inflates the filter layout, binds the views and click handlers, and then calls
 * the parent's init(). During onCreate it installs its own view-change notifier, so setContentView
 * leads back to onViewChanged, where fields are assigned before any handler can run. The nested
 * IntentBuilder_ builds the launch intent with the filter as an extra. Two parent methods are
 * rerouted so that their work runs on the main thread.
 */
package com.allefen.view_live.view;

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

import com.allefen.core_copernico.model.Race;
import com.allefen.view_live.R;
import com.allefen.view_live.models.ResultsFilter;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityResultsFilter_
    extends ActivityResultsFilter
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by IntentBuilder_.resultsFilter, which writes it, and injectExtras_, which
     * reads it back; changing it on one side only means the filter is never picked up.
     */
    public final static String RESULTS_FILTER_EXTRA = "resultsFilter";
    /**
     * Notifier owned by this activity; while it is the current notifier, the listener registered
     * in init_ attaches to it, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class, holding at most one bean per class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier before init_ so that the registration there lands on
        // it; the previous notifier is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so the parent's onCreate already sees
        // resultsFilter.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restore the earlier notifier so that later registrations made elsewhere do not attach to
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after super.onCreate fires onViewChanged, which binds the views and then runs
        // init(), so the parent's fields point at views only after its own onCreate has finished.
        setContentView(R.layout.vl_activity_results_filter);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registers this activity as the listener that setContentView notifies, then loads the intent
     * extras; this must run while onViewChangedNotifier_ is the current notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the parent has set the content, so onViewChanged finds
        // the new views; calling setContentView again rebinds them and runs init() again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Builds the intent that opens this activity; the constructor used decides which component
     * launches it in startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityResultsFilter_.class);
        }

        /**
         * The fragment's host activity serves as the context, so the fragment needs to be attached
         * when the builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityResultsFilter_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityResultsFilter_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
         * Stores the filter under RESULTS_FILTER_EXTRA; injectExtras_ reads it back with
         * getSerializable and casts it to ResultsFilter.
         */
        public IntentBuilder_ resultsFilter(ResultsFilter resultsFilter) {
            return super.extra(RESULTS_FILTER_EXTRA, resultsFilter);
        }

    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean was put for clazz; the cast is unchecked, so a value of the
        // wrong type fails only where it is used.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    /**
     * Runs when the notifier fires after content is set. Views missing from the layout stay null
     * and get no click listener. The pickers and the apply button are cast, so an id bound to a
     * different widget type throws ClassCastException here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        many_10_favorites = hasViews.internalFindViewById(R.id.many_10_favorites);
        many_favorites = hasViews.internalFindViewById(R.id.many_favorites);
        many_all = hasViews.internalFindViewById(R.id.many_all);
        podium = hasViews.internalFindViewById(R.id.podium);
        interval = hasViews.internalFindViewById(R.id.interval);
        team = hasViews.internalFindViewById(R.id.team);
        interval_picker = ((TextView) hasViews.internalFindViewById(R.id.interval_picker));
        filter_picker = ((TextView) hasViews.internalFindViewById(R.id.filter_picker));
        type_picker = ((TextView) hasViews.internalFindViewById(R.id.type_picker));
        teamtype_picker = ((TextView) hasViews.internalFindViewById(R.id.teamtype_picker));
        apply = ((Button) hasViews.internalFindViewById(R.id.apply));
        // The close view only gets a listener and is not kept in a field.
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.closeClicked();
                }

            }
            );
        }
        if (many_10_favorites!= null) {
            many_10_favorites.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.many_10_favoritesClicked();
                }

            }
            );
        }
        if (many_favorites!= null) {
            many_favorites.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.many_favoritesClicked();
                }

            }
            );
        }
        if (many_all!= null) {
            many_all.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.many_allClicked();
                }

            }
            );
        }
        if (podium!= null) {
            podium.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.podiumClicked();
                }

            }
            );
        }
        if (interval!= null) {
            interval.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.intervalClicked();
                }

            }
            );
        }
        if (team!= null) {
            team.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.teamClicked();
                }

            }
            );
        }
        if (teamtype_picker!= null) {
            teamtype_picker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.teamtype_pickerClicked();
                }

            }
            );
        }
        if (interval_picker!= null) {
            interval_picker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.interval_pickerClicked();
                }

            }
            );
        }
        if (filter_picker!= null) {
            filter_picker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.filter_pickerClicked();
                }

            }
            );
        }
        if (type_picker!= null) {
            type_picker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.type_pickerClicked();
                }

            }
            );
        }
        if (apply!= null) {
            apply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.applyClicked();
                }

            }
            );
        }
        // Runs last, so the parent's init() can rely on every field above being bound and every
        // handler being in place.
        init();
    }

    private void injectExtras_() {
        // With no extras, or with no filter key, resultsFilter keeps whatever value it already
        // holds.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RESULTS_FILTER_EXTRA)) {
                resultsFilter = ((ResultsFilter) extras_.getSerializable(RESULTS_FILTER_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent; if the key is absent there, the previous filter
        // stays in place.
        injectExtras_();
    }

    @Override
    protected void fixTeams(final Race race) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityResultsFilter_.super.fixTeams(race);
            }

        }
        , 0L);
    }

    @Override
    protected void showError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityResultsFilter_.super.showError();
            }

        }
        , 0L);
    }

}
