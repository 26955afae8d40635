/*
 * Adds the runtime wiring for the athlete search-and-follow activity. It creates the preference
 * store, reads two boolean flags from the launching intent, and inflates the search layout. It
 * then binds the list, search bar, progress bar and buttons before calling the parent's init().
 * Its onCreate uses the same notifier sequence as the results filter activity, so setContentView
 * triggers onViewChanged. The nested IntentBuilder_ sets the two flags as extras, and
 * onActivityResult routes two request codes to parent handlers.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySearchAndFollowAthletes_
    extends ActivitySearchAndFollowAthletes
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys written by IntentBuilder_.finishActivity and fromFollowing and read by injectExtras_;
     * both sides must use the same strings.
     */
    public final static String FINISH_ACTIVITY_EXTRA = "finishActivity";
    public final static String FROM_FOLLOWING_EXTRA = "fromFollowing";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install this activity's notifier so that the listener registered in init_ attaches to
        // it; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs and extras are ready before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content triggers onViewChanged, which binds the views and then calls init().
        setContentView(R.layout.vl_activity_follow_search);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The preference store is created first in init_, with this activity as its context, so it
        // already exists when the parent's onCreate runs.
        myPrefs = new CopernicoPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify after the parent sets the content, so bound fields point at the current views;
        // each call rebinds the views and runs init() again.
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

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivitySearchAndFollowAthletes_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivitySearchAndFollowAthletes_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivitySearchAndFollowAthletes_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Same order as the results filter builder: androidx fragment, platform fragment, Activity
         * context, and for any other context a plain start that returns no result.
         */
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
         * Stored as a boolean extra, which injectExtras_ copies into the finishActivity field.
         */
        public IntentBuilder_ finishActivity(boolean finishActivity) {
            return super.extra(FINISH_ACTIVITY_EXTRA, finishActivity);
        }

        public IntentBuilder_ fromFollowing(boolean fromFollowing) {
            return super.extra(FROM_FOLLOWING_EXTRA, fromFollowing);
        }

    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null if nothing was put for clazz; the cast is unchecked.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to its widget type; a missing id leaves the field null.
        list_empty = ((LinearLayout) hasViews.internalFindViewById(R.id.list_empty));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        clear = ((ImageView) hasViews.internalFindViewById(R.id.clear));
        suggestionText = ((TextView) hasViews.internalFindViewById(R.id.suggestion_text));
        listviewFollow = ((RecyclerView) hasViews.internalFindViewById(R.id.listview_follow));
        searchText = ((EditText) hasViews.internalFindViewById(R.id.search_text));
        layoutSearchbar = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_searchbar));
        layoutContent = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_content));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        // Only clear and close get click handlers in this method.
        if (clear!= null) {
            clear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitySearchAndFollowAthletes_.this.clearClicked();
                }

            }
            );
        }
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitySearchAndFollowAthletes_.this.closeClicked();
                }

            }
            );
        }
        // Called after all fields are bound, so the parent's init() can use them.
        init();
    }

    private void injectExtras_() {
        // Each flag is set only when its key is present; otherwise the field keeps its prior
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FINISH_ACTIVITY_EXTRA)) {
                finishActivity = extras_.getBoolean(FINISH_ACTIVITY_EXTRA);
            }
            if (extras_.containsKey(FROM_FOLLOWING_EXTRA)) {
                fromFollowing = extras_.getBoolean(FROM_FOLLOWING_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces the flags it carries and leaves the others as they were.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Parent handling runs first for every code; only codes 164 and 135 are then routed to the
        // handlers below.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 164 :
                // This handler gets both the result code and the returned intent.
                onRequestActionBindingDetail(resultCode, data);
                break;
            case 135 :
                // Only the result code is passed on; the returned intent is not used here.
                onRequestCodeActionBinding(resultCode);
                break;
        }
    }

}
