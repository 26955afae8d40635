/*
 * Binds the athlete photos-and-videos fragment to its views and its arguments. init_ runs inside
 * onCreate while the fragment's own notifier is current: it registers for view changes and copies
 * the athlete and the external photo service out of the arguments before the superclass onCreate.
 * Once the view exists, onViewChanged binds six views, hooks up the external button and calls
 * obtainAthleteAndPhotos(). postInit is moved onto the main thread, and the builder fills the
 * argument bundle with serialized values.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.ExternalAthletePhotoService;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPhotosAndVideosAthletePassive_
        extends FragmentPhotosAndVideosAthletePassive
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder's setters and by injectFragmentArguments_; renaming one
     * on only one side loses that value.
     */
    public final static String ATHLETE_ARG = "athlete";
    public final static String EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG = "externalAthletePhotoService";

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
            contentView_ = inflater.inflate(R.layout.vl_fragment_photos_videos_athlete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each cleared view is assigned again in onViewChanged when the view is recreated, so no
        // reference into the destroyed hierarchy is kept.
        contentView_ = null;
        textViewExternal = null;
        textViewGallery = null;
        layoutExternal = null;
        imageViewExternal = null;
        recyclerview = null;
        textView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are copied before super.onCreate runs, so the superclass onCreate already sees
        // athlete and externalAthletePhotoService.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The Builder for the {@link com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive_} component.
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
        textViewExternal = (TextView) hasViews.internalFindViewById(R.id.textViewExternal);
        textViewGallery = (TextView) hasViews.internalFindViewById(R.id.textViewGallery);
        layoutExternal = (LinearLayout) hasViews.internalFindViewById(R.id.layoutExternal);
        imageViewExternal = (ImageView) hasViews.internalFindViewById(R.id.imageViewExternal);
        recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
        textView = (TextView) hasViews.internalFindViewById(R.id.textView);
        {
            View view = hasViews.internalFindViewById(R.id.buttonExternal);
            // If there is no buttonExternal view, no listener is attached and nothing fails.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentPhotosAndVideosAthletePassive_.this.buttonExternalClicked();
                    }
                });
            }
        }
        // Runs only after all views and the button listener are bound, so any views it touches are
        // already assigned. It runs again each time the view is recreated.
        obtainAthleteAndPhotos();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments at all, or with a key missing, the field keeps whatever value it
        // already had.
        if (args_ != null) {
            if (args_.containsKey(ATHLETE_ARG)) {
                // If a different type was stored under this key, the cast throws
                // ClassCastException.
                athlete = ((Athlete) args_.getSerializable(ATHLETE_ARG));
            }
            if (args_.containsKey(EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG)) {
                externalAthletePhotoService = ((ExternalAthletePhotoService) args_.getSerializable(EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG));
            }
        }
    }

    @Override
    protected void postInit() {
        // super.postInit is passed to UiThreadExecutor with zero delay, so it runs on the main
        // thread no matter which thread called postInit.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentPhotosAndVideosAthletePassive_.super.postInit();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentPhotosAndVideosAthletePassive> {

        @Override
        public FragmentPhotosAndVideosAthletePassive build() {
            FragmentPhotosAndVideosAthletePassive_ fragment_ = new FragmentPhotosAndVideosAthletePassive_();
            // args is the bundle filled by athlete() and externalAthletePhotoService(). Calling
            // build() before either setter gives a fragment without those values.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ athlete(Athlete athlete) {
            // Setting the same argument twice keeps only the last value; each setter returns the
            // builder so calls can be chained.
            args.putSerializable(ATHLETE_ARG, athlete);
            return this;
        }

        public FragmentBuilder_ externalAthletePhotoService(ExternalAthletePhotoService externalAthletePhotoService) {
            args.putSerializable(EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG, externalAthletePhotoService);
            return this;
        }
    }
}
