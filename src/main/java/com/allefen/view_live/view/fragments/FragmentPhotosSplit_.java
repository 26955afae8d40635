/*
 * Binds the photos split fragment to its views and its photo list. Inside onCreate it registers
 * for view changes and reads the photos list from the arguments. Once the view exists,
 * onViewChanged binds the recycler view and the text view and then calls setRecyclerView(). The
 * builder stores the list in the argument bundle.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.allefen.core_copernico.model.Photo;
import java.util.ArrayList;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPhotosSplit_
        extends FragmentPhotosSplit
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The builder's photos() setter writes under this key, and injectFragmentArguments_ reads it
     * back from the same key.
     */
    public final static String PHOTOS_ARG = "photos";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        if (contentView_ == null) {
            // The fallback inflates the same photos-and-videos layout used by the passive athlete
            // fragment, but only recyclerview and textView are bound from it.
            contentView_ = inflater.inflate(R.layout.vl_fragment_photos_videos_athlete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        recyclerview = null;
        // Only the two bound views are cleared here; onViewChanged assigns them again when a new
        // view is created.
        textView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Builder for the {@link com.allefen.view_live.view.fragments.FragmentPhotosSplit_} component.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups go through the kept root view, so they only work after onCreateView.
        // Missing ids leave the fields null.
        recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
        textView = (TextView) hasViews.internalFindViewById(R.id.textView);
        // setRecyclerView() runs on every view creation, after both views have been assigned.
        setRecyclerView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(PHOTOS_ARG)) {
                // The value is cast to ArrayList<Photo> without checking element types, so a list
                // holding other elements fails only when one of them is read as a Photo.
                photos = ((ArrayList<Photo>) args_.getSerializable(PHOTOS_ARG));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentPhotosSplit> {

        @Override
        public FragmentPhotosSplit build() {
            FragmentPhotosSplit_ fragment_ = new FragmentPhotosSplit_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ photos(ArrayList<Photo> photos) {
            // Passing null stores a null entry. The key is then present, so
            // injectFragmentArguments_ sets photos to null.
            args.putSerializable(PHOTOS_ARG, photos);
            return this;
        }
    }
}
