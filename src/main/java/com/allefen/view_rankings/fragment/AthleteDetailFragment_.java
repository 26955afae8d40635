/*
 * Extends AthleteDetailFragment with AndroidAnnotations view binding, click wiring, result routing
 * and main-thread dispatch. onCreate registers this fragment with its own notifier, onCreateView
 * stores the root view, and onViewCreated triggers onViewChanged. onViewChanged looks up every
 * view field by id, attaches click listeners, and calls init and initAppBar. Several protected
 * parent methods that change the UI are overridden to run the parent body through
 * UiThreadExecutor, so views are touched only on the main thread. onDestroyView drops all view
 * references, and builder() is the way to obtain an instance of this subclass.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.photo.Photos;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AthleteDetailFragment_ extends AthleteDetailFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Listeners registered in init_ attach here and are fired once per onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Bean instances keyed by class for BeanHolder; a second putBean for the same class replaces
     * the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier during onCreate is what routes init_'s registration to it;
        // restoring the previous one afterwards leaves the static current notifier as it was for
        // other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Yields null whenever contentView_ is unset, so every lookup in onViewChanged tolerates a
        // missing root view.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the layout resource is inflated only
        // when the parent returns null, without attaching it to container since the fragment
        // manager does that.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_athlete_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing every bound field after the parent's teardown lets the destroyed hierarchy be
        // collected while the fragment instance itself lives on, e.g. on the back stack;
        // onViewChanged fills them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        coordinatorLayout = null;
        app_bar = null;
        frameLayoutTitle = null;
        progressBar = null;
        follow = null;
        textViewTitle = null;
        textViewName = null;
        athlete_dorsal = null;
        textViewCategory = null;
        textViewClub = null;
        textViewGeneralPos = null;
        textViewCategoryPosition = null;
        textViewFinisher = null;
        textViewGenderPosition = null;
        textViewGalleryTitle = null;
        emptyPhotos = null;
        textViewAverage = null;
        textViewOfficialTime = null;
        athleteAvatar = null;
        viewToolbarBackground = null;
        viewGallerySeparator = null;
        linearLayoutMeta = null;
        linearLayoutMetaDetail = null;
        linearLayoutGallery = null;
        linearLayoutGalleryContainer = null;
        linearLayoutGeneralPos = null;
        linearLayoutAverage = null;
        linearLayoutDiploma = null;
        linearLayoutRaceFilm = null;
        progressBarPhotos = null;
        progressBarDiploma = null;
        follow_star = null;
        imageViewDiploma = null;
        bannerView = null;
        close = null;
        cardViewDiploma = null;
        linearLayoutExternalGallery = null;
        textViewExternal = null;
        imageViewExternal = null;
        linearLayoutScrollable = null;
        fragmentDataDetail = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so by the time onViewChanged binds fields the
        // root view is already in contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static com.allefen.view_rankings.fragment.AthleteDetailFragment_.FragmentBuilder_ builder() {
        return new com.allefen.view_rankings.fragment.AthleteDetailFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for a class that was never put.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the current root view; an id absent from the layout leaves
        // that field null, which is why the click wiring below checks for null first.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        // The explicit cast narrows the lookup to AppBarLayout; a view of another type under this
        // id fails with ClassCastException here.
        app_bar = (AppBarLayout) hasViews.internalFindViewById(R.id.app_bar);
        frameLayoutTitle = hasViews.internalFindViewById(R.id.frameLayoutTitle);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        follow = hasViews.internalFindViewById(R.id.follow);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        textViewName = hasViews.internalFindViewById(R.id.textViewName);
        athlete_dorsal = hasViews.internalFindViewById(R.id.athlete_dorsal);
        textViewCategory = hasViews.internalFindViewById(R.id.textViewCategory);
        textViewClub = hasViews.internalFindViewById(R.id.textViewClub);
        textViewGeneralPos = hasViews.internalFindViewById(R.id.textViewGeneralPos);
        textViewCategoryPosition = hasViews.internalFindViewById(R.id.textViewCategoryPosition);
        textViewFinisher = hasViews.internalFindViewById(R.id.textViewFinisher);
        textViewGenderPosition = hasViews.internalFindViewById(R.id.textViewGenderPosition);
        textViewGalleryTitle = hasViews.internalFindViewById(R.id.textViewGalleryTitle);
        emptyPhotos = hasViews.internalFindViewById(R.id.empty_photos);
        textViewAverage = hasViews.internalFindViewById(R.id.textViewAverage);
        textViewOfficialTime = hasViews.internalFindViewById(R.id.textViewOfficialTime);
        athleteAvatar = hasViews.internalFindViewById(R.id.athleteAvatar);
        viewToolbarBackground = hasViews.internalFindViewById(R.id.viewToolbarBackground);
        viewGallerySeparator = hasViews.internalFindViewById(R.id.viewGallerySeparator);
        linearLayoutMeta = hasViews.internalFindViewById(R.id.linearLayoutMeta);
        linearLayoutMetaDetail = hasViews.internalFindViewById(R.id.linearLayoutMetaDetail);
        linearLayoutGallery = hasViews.internalFindViewById(R.id.linearLayoutGallery);
        linearLayoutGalleryContainer = hasViews.internalFindViewById(R.id.linearLayoutGalleryContainer);
        linearLayoutGeneralPos = hasViews.internalFindViewById(R.id.linearLayoutGeneralPos);
        linearLayoutAverage = hasViews.internalFindViewById(R.id.linearLayoutAverage);
        linearLayoutDiploma = hasViews.internalFindViewById(R.id.linearLayoutDiploma);
        linearLayoutRaceFilm = hasViews.internalFindViewById(R.id.linearLayoutRaceFilm);
        progressBarPhotos = hasViews.internalFindViewById(R.id.progressBarPhotos);
        progressBarDiploma = hasViews.internalFindViewById(R.id.progressBarDiploma);
        follow_star = hasViews.internalFindViewById(R.id.follow_star);
        imageViewDiploma = hasViews.internalFindViewById(R.id.imageViewDiploma);
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        close = hasViews.internalFindViewById(R.id.close);
        cardViewDiploma = hasViews.internalFindViewById(R.id.cardViewDiploma);
        linearLayoutExternalGallery = hasViews.internalFindViewById(R.id.linearLayoutExternalGallery);
        textViewExternal = hasViews.internalFindViewById(R.id.textViewExternal);
        imageViewExternal = hasViews.internalFindViewById(R.id.imageViewExternal);
        linearLayoutScrollable = hasViews.internalFindViewById(R.id.linearLayoutScrollable);
        fragmentDataDetail = hasViews.internalFindViewById(R.id.fragmentDataDetail);
        // The race film and external buttons are only needed for their listeners, so they stay
        // local instead of being stored in fields.
        View view_buttonRaceFilm;
        View view_buttonExternal;
        view_buttonExternal = hasViews.internalFindViewById(R.id.buttonExternal);
        view_buttonRaceFilm = hasViews.internalFindViewById(R.id.buttonRaceFilm);
        if (view_buttonExternal != null) {
            // Each listener forwards to a parent handler method without passing the clicked view.
            view_buttonExternal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonExternalClicked();
                }
            });
        }
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeClicked();
                }
            });
        }
        if (cardViewDiploma != null) {
            cardViewDiploma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardViewDiplomaClicked();
                }
            });
        }
        if (view_buttonRaceFilm != null) {
            view_buttonRaceFilm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonRaceFilmClicked();
                }
            });
        }
        // init and initAppBar run last, after every field and listener is in place.
        init();
        initAppBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent sees every result first; afterwards only request codes 181 and 84 are passed
        // on, with the result code and data, and any other code is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 181:
                onRequestActionBinding(resultCode, data);
                break;
            case 84:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initExternalGallery(final Race race, final String athleteName) {
        // The parent body runs through UiThreadExecutor with zero delay instead of directly on the
        // caller's thread; the parameters are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the parent implementation; a plain call would
                // reenter this override and queue itself again.
                AthleteDetailFragment_.super.initExternalGallery(race, athleteName);
            }
        }, 0L);
    }

    @Override
    protected void showError(final int msg, final boolean reinitialize) {
        // Same main-thread hand-off as above, passing msg and reinitialize through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AthleteDetailFragment_.super.showError(msg, reinitialize);
            }
        }, 0L);
    }

    @Override
    protected void showLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AthleteDetailFragment_.super.showLoading();
            }
        }, 0L);
    }

    @Override
    protected void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AthleteDetailFragment_.super.hideLoading();
            }
        }, 0L);
    }

    @Override
    protected void populate(final Athlete athlete, final String raceId, final String eventId, final String dorsal) {
        // All four identifiers are captured as final values, so the parent receives exactly the
        // values given to this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AthleteDetailFragment_.super.populate(athlete, raceId, eventId, dorsal);
            }
        }, 0L);
    }

    @Override
    protected void populateGallery(final Photos athletePhotos) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AthleteDetailFragment_.super.populateGallery(athletePhotos);
            }
        }, 0L);
    }

    /**
     * build declares the parent type but always constructs this subclass, so the binding and
     * thread dispatch above apply; args is the Bundle collected by the FragmentBuilder setters and
     * becomes the fragment's arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AthleteDetailFragment> {

        @Override
        public AthleteDetailFragment build() {
            AthleteDetailFragment_ fragment_ = new AthleteDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
