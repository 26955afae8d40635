/*
 * Subclass of SearchAndFollowActivity that fills in view binding, intent-extra reading, click
 * handling, result routing and main-thread dispatch for the base activity. onCreate makes this
 * instance's notifier current and runs init_, which registers for view changes and reads the
 * extras. It then runs the base onCreate, restores the previous notifier and sets the layout.
 * Every setContentView variant notifies, which calls onViewChanged: it binds the view fields,
 * attaches the clear and close click handlers and finally calls init(). IntentBuilder_ builds the
 * launching intent, including the race slug extra, and starts the activity from a Context, a
 * platform Fragment or a support Fragment.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchAndFollowActivity_
    extends SearchAndFollowActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{
    /**
     * Key written by IntentBuilder_.raceSlug and read back by injectExtras_, so both sides must
     * use this constant.
     */
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store keyed by class: putBean replaces any earlier bean of the same class,
     * and getBean returns null for a class never put.
     */
    private final Map<Class<?> ,Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this notifier is swapped in first and the previous one is restored once the base
        // onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate so raceSlug is already set from the intent when the base
        // class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so the layout is bound and init() is called only after
        // the base onCreate has finished.
        setContentView(R.layout.vr_activity_search_and_follow);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns it, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change rebinds all view fields to the new hierarchy and
        // calls init() again.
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
     * The three intent factories differ only in where startForResult will launch from.
     */
    public static SearchAndFollowActivity_.IntentBuilder_ intent(Context context) {
        return new SearchAndFollowActivity_.IntentBuilder_(context);
    }

    public static SearchAndFollowActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SearchAndFollowActivity_.IntentBuilder_(fragment);
    }

    public static SearchAndFollowActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new SearchAndFollowActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null.
        list_empty = ((LinearLayout) hasViews.internalFindViewById(R.id.list_empty));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        clear = ((ImageView) hasViews.internalFindViewById(R.id.clear));
        suggestionText = ((TextView) hasViews.internalFindViewById(R.id.suggestion_text));
        listviewFollow = ((RecyclerView) hasViews.internalFindViewById(R.id.listview_follow));
        searchText = ((EditText) hasViews.internalFindViewById(R.id.search_text));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        switchButton = ((SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_button));
        {
            // The null check lets layouts without this view skip the listener instead of failing.
            View view = hasViews.internalFindViewById(R.id.clear);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchAndFollowActivity_.this.clearClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchAndFollowActivity_.this.closeClicked();
                    }

                }
                );
            }
        }
        // Called last so every field above is bound before the base init runs.
        init();
    }

    private void injectExtras_() {
        // getExtras can return null when the intent carries no extras; an absent key leaves
        // raceSlug at its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so raceSlug follows the replacement intent; a new intent without the
        // key keeps the old slug.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 15 and 175 reach a handler; any other code goes to the superclass
        // alone.
        switch (requestCode) {
            case 15:
                onRequestActionBinding(resultCode, data);
                break;
            case 175:
                onRequestActionBindingDetail(resultCode, data);
                break;
        }
    }

    @Override
    protected void showErrorAndFinish(final int res) {
        // Posts the base call to the main thread with no delay, so it may be called from a
        // background thread and runs later rather than inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchAndFollowActivity_.super.showErrorAndFinish(res);
            }
        }
        , 0);
    }

    @Override
    protected void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchAndFollowActivity_.super.hideLoading();
            }
        }
        , 0);
    }

    @Override
    protected void makeSearch(final String query) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchAndFollowActivity_.super.makeSearch(query);
            }
        }
        , 0);
    }

    /**
     * Intent builder that remembers at most one fragment; startForResult uses it to choose who
     * launches.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchAndFollowActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchAndFollowActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchAndFollowActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), SearchAndFollowActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority is support fragment, then platform fragment, then an Activity
            // context; a plain Context can only use startActivity, so no result comes back and
            // requestCode is unused.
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

        /**
         * Stores the slug under RACE_SLUG_EXTRA and returns the builder for chaining.
         */
        public SearchAndFollowActivity_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

    }

}
