/*
 * Subclass that prepares FragmentFollowing for AndroidAnnotations. onCreate builds the preferences
 * and registers this fragment for view-change notices. onCreateView inflates vl_fragment_following
 * when the parent supplies no view. onViewCreated fires the notice, and onViewChanged then binds
 * resultsList and listEmpty and calls init. onDestroyView clears those references,
 * showNotFollowing is posted to the UI thread, and onActivityResult routes request code 51 to
 * onRequestActionBindingDetail.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentFollowing_ extends FragmentFollowing implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes registerOnViewChangedListener in init_ attach
        // to it. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once onDestroyView has cleared the content view, so any view lookup then
        // finds nothing.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one. Otherwise it inflates the layout without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (null == contentView_) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_following, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets setAdapter's null check detect a destroyed view.
        contentView_ = null;
        resultsList = null;
        listEmpty = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences are built from the activity, so this needs the fragment to be attached
        // when onCreate runs.
        myPrefs = new CopernicoPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and runs init each time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Beans are kept per class in this instance only; a class that was never put gives null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        resultsList = ((RecyclerView) hasViews.internalFindViewById(R.id.results_list));
        listEmpty = ((LinearLayout) hasViews.internalFindViewById(R.id.list_empty));
        // init runs only after both views are bound, so injection and later work see the current
        // views.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 51) {
            onRequestActionBindingDetail(resultCode, data);
        }
    }

    @Override
    protected void showNotFollowing() {
        // Defers the parent's method to the UI thread with no delay, so callers on other threads,
        // such as the network callbacks, can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentFollowing_.super.showNotFollowing();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentFollowing> {

        @Override
        public FragmentFollowing build() {
            // Always builds this subclass so that the lifecycle wiring above applies, and passes
            // in the builder's arguments.
            FragmentFollowing_ fragment_ = new FragmentFollowing_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
