/*
 * Subclass of ClubsActivity that wires its views, intent extras, activity results and main-thread
 * dispatch. onCreate installs its own view-change notifier, registers itself as a listener and
 * reads the extras, all before the parent's onCreate runs, and then sets the layout. Each
 * setContentView overload fires the notifier, which calls onViewChanged to look up the views,
 * attach the close click and run init and initAppBar. The overrides of populate, showError and
 * hideProgressBar queue the parent's version on the main thread, so callers may invoke them from
 * any thread. The nested IntentBuilder_ writes the club, raceSlug and event extras under the same
 * keys that injectExtras_ reads.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.view_rankings.R;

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

public final class ClubsActivity_
    extends ClubsActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    public final static String CLUB_EXTRA = "club";
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    public final static String EVENT_EXTRA = "event";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the parent's onCreate, so the listener
        // registration in init_ lands on this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back before the layout is set; setContentView notifies the
        // instance field directly and does not need the static one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so view lookup, init() and initAppBar() run only after the
        // extras are injected and the parent's onCreate has finished.
        setContentView(R.layout.vr_activity_clubs);
    }

    /**
     * The cast is unchecked: a wrong T is not caught here and surfaces as a ClassCastException
     * where the result is assigned.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are read before super.onCreate, so club, raceSlug and event are already set
        // when the parent's code runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change triggers onViewChanged again, which rebinds every view field to the
        // new hierarchy.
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

    public static ClubsActivity_.IntentBuilder_ intent(Context context) {
        return new ClubsActivity_.IntentBuilder_(context);
    }

    public static ClubsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ClubsActivity_.IntentBuilder_(fragment);
    }

    public static ClubsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClubsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Beans are keyed by their exact class; an unknown class returns null, and the cast is
     * unchecked.
     */
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; only the close view is
        // null-checked before use.
        app_bar = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar));
        toolbar_hider = hasViews.internalFindViewById(R.id.toolbar_hider);
        textViewSelection = ((TextView) hasViews.internalFindViewById(R.id.textViewSelection));
        clubPosition = ((TextView) hasViews.internalFindViewById(R.id.club_position));
        athletesCount = ((TextView) hasViews.internalFindViewById(R.id.athletes_count));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        clubsList = ((RecyclerView) hasViews.internalFindViewById(R.id.clubs_list));
        list_empty = hasViews.internalFindViewById(R.id.list_empty);
        {
            View view = hasViews.internalFindViewById(R.id.close);
            // The click handler is attached only if the layout has a close view; otherwise
            // closeClicked is never wired.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubsActivity_.this.closeClicked();
                    }

                }
                );
            }
        }
        // These run after every field above is assigned, so init and initAppBar can rely on the
        // views.
        init();
        initAppBar();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, every field keeps its current value.
        if (extras_!= null) {
            // Each key is checked separately. A missing key leaves its field untouched, while a
            // key present with a null value sets the field to null.
            if (extras_.containsKey(CLUB_EXTRA)) {
                club = ((Club) extras_.getSerializable(CLUB_EXTRA));
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(EVENT_EXTRA)) {
                event = extras_.getString(EVENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacing intent re-runs the injection, so its keys overwrite the fields and keys it
        // lacks keep the older values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are forwarded to the parent's handlers; any other code gets
        // just the super call.
        switch (requestCode) {
            case 62:
                onRequestActionBindingDetail(resultCode, data);
                break;
            case 110:
                onRequestActionBinding(resultCode, data);
                break;
        }
    }

    @Override
    protected void populate(final Club club, final int position, final ArrayList<Ranking> athletes) {
        // The parent's populate is queued on the main thread with zero delay, so this call returns
        // before the list is actually populated.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubsActivity_.super.populate(club, position, athletes);
            }

        }
        , 0L);
    }

    @Override
    protected void showError(final int idRes, final boolean finish) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubsActivity_.super.showError(idRes, finish);
            }

        }
        , 0L);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubsActivity_.super.hideProgressBar();
            }

        }
        , 0L);
    }

    /**
     * Builds the launch intent for ClubsActivity_ from a Context, a platform Fragment or a support
     * Fragment, and remembers which one was used so startForResult can start the activity through
     * it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClubsActivity_ .IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClubsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ClubsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClubsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start paths are tried in order: support fragment, then platform fragment, then
            // an Activity context. A plain Context falls back to startActivity, which drops
            // requestCode, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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

        public ClubsActivity_ .IntentBuilder_ club(Club club_) {
            // Each setter uses the same key constant that injectExtras_ checks, which keeps the
            // two sides matched.
            return ((ClubsActivity_ .IntentBuilder_) super.extra(CLUB_EXTRA, club_));
        }

        public ClubsActivity_ .IntentBuilder_ raceSlug(String raceSlug_) {
            return ((ClubsActivity_ .IntentBuilder_) super.extra(RACE_SLUG_EXTRA, raceSlug_));
        }

        public ClubsActivity_ .IntentBuilder_ event(String event_) {
            return ((ClubsActivity_ .IntentBuilder_) super.extra(EVENT_EXTRA, event_));
        }

    }

}
