/*
 * Subclass that binds ActivityFollowing's views, preferences and click handlers, and offers an
 * intent builder for opening it. onCreate makes its own notifier current, registers this activity
 * as a listener in init_, restores the previous notifier, then calls setContentView. Each
 * setContentView overload notifies the listeners, which runs onViewChanged: it looks up the views,
 * attaches click listeners and finally calls init. The beans map is a plain per-instance store
 * keyed by class.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public final class ActivityFollowing_
    extends ActivityFollowing
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Lookup table for getBean and putBean; putting a second bean of the same class replaces the
     * first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current means the registerOnViewChangedListener call in
        // init_ registers with it. The previous notifier is put back afterwards, so other
        // components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs exists and the listener is registered before
        // any content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires the notifier, which leads to onViewChanged and then init.
        this.setContentView(R.layout.vl_activity_following);
    }

    /**
     * Lets onViewChanged look views up through the HasViews interface.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Creates the preferences object that the parent's @Pref field expects.
        myPrefs = new CopernicoPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Builder for opening this activity from a Context; the two overloads below take a platform
     * fragment or a support fragment.
     */
    public static ActivityFollowing_ .IntentBuilder_ intent(Context context) {
        return new ActivityFollowing_ .IntentBuilder_(context);
    }

    public static ActivityFollowing_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityFollowing_ .IntentBuilder_(fragment);
    }

    public static ActivityFollowing_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityFollowing_ .IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that has never been stored.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * A view missing from the layout stays null and gets no click listener. init runs last, so
     * recyclerFollowing is already assigned when it sets the layout manager.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        recyclerFollowing = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_following));
        add = ((LinearLayout) hasViews.internalFindViewById(R.id.add));
        {
            View view = add;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityFollowing_.this.addClicked();
                    }

                }
                );
            }
        }
        {
            View view = close;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityFollowing_.this.closeClicked();
                    }

                }
                );
            }
        }
        init();
    }

    /**
     * Intent builder that remembers which kind of caller it came from, so results are sent back to
     * that caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityFollowing_ .IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these two fragments.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityFollowing_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityFollowing_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityFollowing_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the caller in this order: support fragment, platform fragment, an Activity
         * context, and otherwise plain startActivity. In that last case the request code is
         * ignored and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

    }

}
