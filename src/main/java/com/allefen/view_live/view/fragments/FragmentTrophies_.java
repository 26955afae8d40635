/*
 * A subclass that binds FragmentTrophies to its views. It inflates the layout, finds the view
 * fields, wires the filter click and then calls init, and it clears the view fields when the view
 * is destroyed. The three UI-thread methods are overridden to run their base bodies through
 * UiThreadExecutor. Activity results with code 596 are routed to onRequestActionBinding, and
 * instances come from the nested builder with any arguments attached.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.RaceTrophy;
import com.allefen.core_copernico.model.Trophy;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Among the classes shown, only this subclass finds the views and calls init, so this class is the
 * one to instantiate.
 */
public final class FragmentTrophies_
        extends FragmentTrophies
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; onViewCreated fires it so that onViewChanged runs once the view
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration made there lands on
        // this fragment's own notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the base returns no view, the fragment's layout is inflated here; contentView_ is
        // what internalFindViewById searches.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_trophies, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling the view fields once the view is gone means late callbacks see null, and the
        // base methods check for that before touching any view.
        super.onDestroyView();
        contentView_ = null;
        trophy_filter = null;
        placeholder_trophies_text = null;
        trophies_counter = null;
        placeholder_trophies = null;
        placeholder_loading = null;
        trophies_list = null;
        bannerView = null;
    }

    /**
     * myPrefs is created during onCreate, ahead of init, which reads the subscription id from it.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new CopernicoPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Builder for the {@link com.allefen.view_live.view.fragments.FragmentTrophies_} component.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Binds each view field by id and the filter click to trophyFilterClicked, then calls init, so
     * init only runs after the views have been looked up.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        trophy_filter = (TextView) hasViews.internalFindViewById(R.id.trophy_filter);
        placeholder_trophies_text = (TextView) hasViews.internalFindViewById(R.id.placeholder_trophies_text);
        trophies_counter = (TextView) hasViews.internalFindViewById(R.id.trophies_counter);
        placeholder_trophies = hasViews.internalFindViewById(R.id.placeholder_trophies);
        placeholder_loading = hasViews.internalFindViewById(R.id.placeholder_loading);
        trophies_list = (RecyclerView) hasViews.internalFindViewById(R.id.trophies_list);
        bannerView = (BannerView) hasViews.internalFindViewById(R.id.bannerView);
        {
            View view = hasViews.internalFindViewById(R.id.trophy_filter);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentTrophies_.this.trophyFilterClicked();
                    }
                });
            }
        }
        init();
    }

    /**
     * 596 is the value of REQUEST_CODE_ACTION_BINDING_ATHLETE_DETAIL; other request codes reach
     * only the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 596:
                onRequestActionBinding(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Hands the base body to the main thread through UiThreadExecutor with no delay, so network
     * callbacks may call it from any thread; the base null checks still apply when it runs.
     */
    @Override
    protected void processTrophy(final RaceTrophy raceTrophy, final Trophy trophyResponse) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentTrophies_.super.processTrophy(raceTrophy, trophyResponse);
            }
        }, 0L);
    }

    /**
     * showEmpty goes through the same hand-off, since failure callbacks call it.
     */
    @Override
    protected void showEmpty(final int countUnfinishedTrophies) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentTrophies_.super.showEmpty(countUnfinishedTrophies);
            }
        }, 0L);
    }

    /**
     * selectTrophy is also run on the main thread, so the label update and the request start
     * happen there even when triggered from a callback.
     */
    @Override
    protected void selectTrophy(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentTrophies_.super.selectTrophy(position);
            }
        }, 0L);
    }

    /**
     * Builder whose build returns this subclass, carrying the collected arguments, typed as
     * FragmentTrophies.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentTrophies> {

        @Override
        public FragmentTrophies build() {
            FragmentTrophies_ fragment_ = new FragmentTrophies_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
