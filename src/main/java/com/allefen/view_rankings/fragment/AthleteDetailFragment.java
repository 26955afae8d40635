/*
 * Shows one athlete's race result: name, dorsal, category, club, positions and times, a summary
 * child fragment, a photo gallery, a diploma image and a link to an external photo service, plus
 * follow and video-repetition actions. setAthlete starts the flow by fetching the athlete. On
 * success, populate fills the header and starts several independent loads: the race (external
 * gallery), the photos (gallery), the diploma bitmap and the summary child fragment. The loading
 * overlay is shown at startup and hidden only by populateGallery, so it stays up until the photo
 * request finishes or fails. Follow and video-repeat first ask AppService for permission. When
 * that returns an ActionBinding, the pending work is parked in a field and resumed by the matching
 * onActivityResult handler.
 */
package com.allefen.view_rankings.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.Photos;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.race.ExternalAthletePhotoService;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.video.VideoInfo;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.composer.DiplomaComposer;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityVideoComposer_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.FollowingAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.view.ImageViewerActivity_;
import com.allefen.view_rankings.widget.AthleteAvatar;
import com.allefen.view_rankings.widget.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Objects;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vr_fragment_athlete_detail")
public class AthleteDetailFragment extends Fragment implements InjectableAppService , InjectableAssetsService, InjectableAppUserService {

    /**
     * Request code for the permission screen opened before following. It routes that result to
     * onRequestActionBinding.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING = 181;
    /**
     * Separate request code for the video-repetition permission screen, so its result reaches
     * onRequestActionBindingVideoRep rather than the follow handler.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 84;

    /**
     * Full-screen loading overlay. Made visible in initAppBar and showLoading; only
     * populateGallery, through hideLoading, removes it.
     */
    @ViewById
    protected FrameLayout progressBar;
    /**
     * Follow button container. It is handed to each new FollowingAdapter together with
     * follow_star.
     */
    @ViewById
    protected FrameLayout follow;
    @ViewById
    protected ImageView follow_star;
    /**
     * Tinted white by the banner callback when the banner has a dark background.
     */
    @ViewById
    protected ImageView close;
    @ViewById
    protected TextView textViewName;
    @ViewById
    protected TextView textViewCategory;
    @ViewById
    protected TextView textViewClub;
    @ViewById
    protected AthleteAvatar athleteAvatar;
    @ViewById
    protected FrameLayout fragmentDataDetail;


    /**
     * Hidden for multi-discipline races by populateMeta.
     */
    @ViewById
    protected LinearLayout linearLayoutAverage;
    @ViewById
    protected TextView textViewCategoryPosition;
    @ViewById
    protected TextView textViewGenderPosition;

    /**
     * Hidden, together with linearLayoutMetaDetail, when the athlete has no meta block.
     */
    @ViewById
    protected LinearLayout linearLayoutMeta;
    @ViewById
    protected LinearLayout linearLayoutMetaDetail;
    @ViewById
    protected AppCompatTextView textViewAverage;
    @ViewById
    protected TextView textViewGeneralPos;
    /**
     * Shown only for competitive races.
     */
    @ViewById
    protected LinearLayout linearLayoutGeneralPos;
    @ViewById
    protected AppCompatTextView textViewOfficialTime;

    @ViewById
    protected TextView athlete_dorsal;
    @ViewById
    protected LinearLayout linearLayoutScrollable;

    @ViewById
    protected TextView textViewFinisher;

    /**
     * Its hasDarkBackground result decides whether the follow star, unfollowing drawable and close
     * icon are switched to white.
     */
    @ViewById
    protected BannerView bannerView;


    protected AppService appService;
    @Inject protected AnalyticsService analyticsService;

    /**
     * Recreated on every populate. It is null before the first populate, so the banner callback
     * checks it.
     */
    private FollowingAdapter followingAdapter;

    @ViewById
    protected LinearLayout linearLayoutGallery;
    @ViewById
    protected LinearLayout linearLayoutGalleryContainer;
    @ViewById
    protected View viewGallerySeparator;
    @ViewById
    protected ProgressBar progressBarPhotos;
    @ViewById
    protected TextView emptyPhotos;
    @ViewById
    protected TextView textViewGalleryTitle;

    @Inject protected AthleteService athleteService;
    @Inject protected PhotoService photoService;
    /**
     * Built once in init with an OkHttp3 downloader. Used for both the avatar photo and the
     * gallery thumbnails.
     */
    private Picasso picasso;

    /**
     * Taken from the loaded race in initExternalGallery. When the race comes back null, any
     * earlier value is kept. buttonExternalClicked reads it to build the link.
     */
    private ExternalAthletePhotoService externalAthletePhotoService;
    @ViewById protected TextView textViewExternal;
    @ViewById protected ImageView imageViewExternal;
    @ViewById protected LinearLayout linearLayoutExternalGallery;

    @Inject protected RaceService raceService;

    @ViewById protected FrameLayout frameLayoutTitle;
    @ViewById protected TextView textViewTitle;
    @ViewById protected AppBarLayout app_bar;
    @ViewById protected CoordinatorLayout coordinatorLayout;
    @ViewById protected View viewToolbarBackground;

    /**
     * Set from initBanner. It is passed to the action-binding screens for follow and video-repeat.
     */
    private String raceSlug = "";

    /**
     * Split whose video was requested while the permission screen is open. It is replayed on
     * RESULT_OK.
     */
    private AthleteSplit openingVideoRepAthleteSplit;

    // bitmap to recycle on destroy
    private Bitmap bitmapToRecyle = null;

    @ViewById protected CardView cardViewDiploma;
    @ViewById protected ImageView imageViewDiploma;
    @ViewById protected ProgressBar progressBarDiploma;
    @ViewById protected LinearLayout linearLayoutDiploma;

    @ViewById protected LinearLayout linearLayoutRaceFilm;

    /**
     * Assigned as the last step of populate and used to format the external photo URL. It stays
     * null until an athlete has been populated.
     */
    private Athlete athlete;

    /**
     * Runs once views are bound. It injects services, builds the Picasso instance and installs the
     * avatar image loader. setAthlete depends on the services injected here.
     */
    @AfterViews
    protected void init() {
        // inject services
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // Both components must have injected before setAthlete runs, because it immediately uses
        // analyticsService and athleteService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // requireNonNull throws if the fragment has no context at this point, instead of building
        // Picasso without one.
        picasso = new Picasso.Builder(Objects.requireNonNull(getContext()))
                .downloader(new OkHttp3Downloader(getContext()))
                .build();

        // Only the Athlete overload supplies a photo path. The Ranking and AthleteShort overloads
        // pass null, so those avatars keep only the colour circle. Every overload returns false.
        athleteAvatar.setOnRequestImageAthleteListener(new AthleteAvatar.OnRequestImageAthleteListener() {
            // Shows the colour circle as a placeholder, then loads the photo if a path exists. The
            // circle is hidden on success and stays on error.
            private void doIt(String path, RoundedImageView roundedImageView) {
                if (athleteAvatar != null) {
                    athleteAvatar.showColorCircle();
                }
                if (path != null) {
                    // Cancels any pending load into the same view so an older request cannot
                    // overwrite the new image.
                    picasso.cancelRequest(roundedImageView);
                    picasso.load(path).fit().into(roundedImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (athleteAvatar != null) {
                                athleteAvatar.hideColorCircle();
                            }
                        }

                        @Override
                        public void onError() {
                            if (athleteAvatar != null) {
                                athleteAvatar.showColorCircle();
                            }
                        }
                    });
                }
            }

            @Override
            public boolean onRequestImageAthlete(Ranking ranking, RoundedImageView roundedImageView) {
                doIt(null, roundedImageView);
                return false;
            }

            @Override
            public boolean onRequestImageAthlete(Athlete athlete, RoundedImageView roundedImageView) {

                String path = null;
                // A path is used only when the user photo and its first valid entry are both
                // non-null. Otherwise no request is made.
                if (athlete != null && athlete.getUser_photo() != null && athlete.getUser_photo().getFirstValid() != null) {
                    path = athlete.getUser_photo().getFirstValid();
                }

                doIt(path, roundedImageView);

                return false;
            }

            @Override
            public boolean onRequestImageAthlete(AthleteShort athlete, RoundedImageView roundedImageView) {
                doIt(null, roundedImageView);
                return false;
            }
        });
    }

    /**
     * Fades in the title and toolbar background as the app bar collapses, reaching full opacity at
     * half the scroll range. Example: range 400 gives maxScroll 200. An offset of -100 gives alpha
     * 0.5, and -300 gives 1.5, clamped to 1.
     */
    @AfterViews
    protected void initAppBar() {
        app_bar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            float maxScroll = appBarLayout.getTotalScrollRange() / 2.0f;

            float alpha = Math.min(Math.abs(verticalOffset) / maxScroll, 1.0f);
            if (textViewTitle != null) {
                textViewTitle.setAlpha(alpha);
            }
            if (viewToolbarBackground != null) {
                viewToolbarBackground.setAlpha(alpha);
            }
        });

        // The overlay starts visible. It disappears only after the gallery request completes.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Records the race slug for later permission screens and starts the banner for this race. When
     * the banner initialises successfully on a dark background, it switches the follow star, the
     * unfollowing drawable and the close icon to white, then logs the brand.
     */
    private void initBanner(String raceSlug) {
        this.raceSlug = raceSlug;
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {

                @Override
                public void onInitFinished(boolean ok, Brand brand) {
                    if (ok) {
                        // The context check guards ContextCompat.getColor below, since the
                        // callback may arrive after detachment.
                        if (getContext() != null && bannerView.hasDarkBackground()) {
                            if (follow_star != null) {
                                follow_star.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                            }
                            if (followingAdapter != null) {
                                followingAdapter.setResUnfollowing(R.drawable.vr_white_border_circle);
                            }
                            if (close != null) {
                                close.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.white)));
                            }
                        }
                        if (ok) {
                            analyticsService.eventBrand("athlete_detail", brand.getType_data());
                        }
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            // getActivity is dereferenced directly, so this call expects the fragment to be
            // attached.
            bannerView.init(getActivity(), appService, getActivity().getPackageName(), assetsService, raceSlug, "athlete_detail");
        }
    }

    /**
     * Entry point from the host. It shows loading, starts the banner, logs the screens and fetches
     * the athlete. A usable response goes to populate; anything else ends in onFailure, which
     * toasts and closes the host activity.
     */
    public void setAthlete(String dorsal, String event, String race) {

        // loading
        showLoading();

        initBanner(race);


        //screens
        analyticsService.currentRaceAndEvent(race, event);
        analyticsService.screenRankingAthlete(getActivity(), dorsal);


        athleteService.getAthlete(dorsal, event, getString(R.string.vr_lang), new DefaultCallback<AthleteResponse>() {
            @Override
            public void onSuccess(AthleteResponse response) {

                // Null and not-ok responses are routed to onFailure with a null message and code
                // 0, so every failure ends the same way.
                if (response != null && response.isOk()) {

                    populate(response.getData(), race, event, dorsal);

                } else {
                    // error
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // error
                showError(R.string.vr_error_loading, true);
            }
        });
    }

    /**
     * Runs on the UI thread. It shows the external gallery row only when the race offers an
     * external photo service, and shows the logo only when its URL is non-empty, loading it as a
     * bitmap with Glide.
     */
    @UiThread
    protected void initExternalGallery(Race race, String athleteName) {
        if (!isDetached() && getActivity() != null) {
            if (race != null) {
                externalAthletePhotoService = race.getExternalAthletePhotoService();
            }
            if (externalAthletePhotoService == null) {
                linearLayoutExternalGallery.setVisibility(View.GONE);
            } else {
                linearLayoutExternalGallery.setVisibility(View.VISIBLE);
                textViewExternal.setText(getString(R.string.photos_of_x_in_the_race, athleteName));
                if (StringUtils.isEmpty(externalAthletePhotoService.getUrlLogo())) {
                    imageViewExternal.setVisibility(View.GONE);
                } else {
                    imageViewExternal.setVisibility(View.VISIBLE);
                    Glide.with(imageViewExternal)
                            .asBitmap()
                            .load(externalAthletePhotoService.getUrlLogo())
                            .into(imageViewExternal);
                }
            }
            // Visibility changed inside the scrollable content, so both containers are asked to
            // re-measure.
            linearLayoutScrollable.requestLayout();
            fragmentDataDetail.requestLayout();
        }
    }

    /**
     * Builds the link from the service's action URL and the current athlete, then opens it in a
     * viewer app. Any exception while formatting or launching is caught, so the tap simply has no
     * effect.
     */
    @Click
    protected void buttonExternalClicked() {
        try {
            String url = ExternalAthletePhotoService.formatUrl(externalAthletePhotoService.getUrlAction(), athlete);

            Intent browse = new Intent( Intent.ACTION_VIEW, Uri.parse(url));

            startActivity(browse);
        } catch (Exception e) {
            // Error
        }
    }

    /**
     * finishFragment closes the whole host activity, not only this fragment. Nothing happens once
     * the fragment is detached.
     */
    @UiThread
    protected void showError(int stringResId, boolean finishFragment) {
        if (getActivity() != null && !isDetached()) {
            Toast.makeText(getContext(), stringResId, Toast.LENGTH_SHORT).show();
            if (finishFragment) {
                getActivity().finish();
            }
        }
    }

    /**
     * Animates the overlay in through a delayed transition. It is skipped when detached or without
     * an activity.
     */
    @UiThread
    protected void showLoading() {
        if (!isDetached() && getActivity() != null) {
            TransitionManager.beginDelayedTransition(progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of showLoading. It is called only from populateGallery.
     */
    @UiThread
    protected void hideLoading() {
        if (!isDetached() && getActivity() != null) {
            TransitionManager.beginDelayedTransition(progressBar);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Click
    protected void closeClicked() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    /**
     * Runs on the UI thread. It fills the header, meta and gallery title, creates the follow
     * adapter, then starts the summary fragment, photo load, diploma and external gallery. It
     * stores the athlete last.
     */
    @UiThread
    protected void populate(Athlete athlete, String race, String event, String dorsal) {
        if (!isDetached() && getActivity() != null) {
            textViewTitle.setText(athlete.getComplete_name());
            textViewName.setText(athlete.getComplete_name());
            athlete_dorsal.setText(athlete.getDorsal());
            // A missing category leaves the text empty instead of formatting the category string.
            textViewCategory.setText(athlete.getCategory() == null ? "" : getString(R.string.vr_athlete_category, athlete.getCategory().getName()));
            textViewClub.setText(athlete.getClub());
            if (athleteAvatar != null) {
                athleteAvatar.setAthlete(athlete);
            }

            linearLayoutGeneralPos.setVisibility(athlete.isRaceCompetitive() ? View.VISIBLE : View.GONE);

            // INVISIBLE rather than GONE keeps the label's space in the layout for non-finishers.
            textViewFinisher.setVisibility(athlete.isFinisher() ? View.VISIBLE : View.INVISIBLE);

            populateMeta(athlete);

            textViewGalleryTitle.setText(getString(R.string.vr_gallery_of, athlete.getComplete_name()));

            // A new adapter is made for each populate. Its follow requests pass only the agree
            // runnable to canFollowAthlete, and the disagree runnable is not used.
            this.followingAdapter = new FollowingAdapter(race, follow, follow_star, athlete.getDorsal(), athleteService);
            this.followingAdapter.setOnFollowingChangeStatusListener(new FollowingAdapter.OnFollowingChangeStatusListener() {
                @Override
                public void onFollowingChangeStatus(boolean following) {
                }

                @Override
                public void canFollowAthelete(Runnable onAgree, Runnable onDis) {
                    canFollowAthlete(onAgree);
                }
            });
            // Repeats the dark-banner tint in case the banner finished initialising before this
            // adapter existed.
            if (bannerView != null && bannerView.hasDarkBackground()) {
                if (followingAdapter != null) {
                    followingAdapter.setResUnfollowing(R.drawable.vr_white_border_circle);
                    follow_star.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                }
            }

            loadSplits(athlete, race, event, dorsal);

            populateDiploma(athlete);

            populateExternalGallery(race, athlete.getComplete_name());

            // Set only after all loads have been started. Until then buttonExternalClicked formats
            // with the previous value, or with null.
            this.athlete = athlete;
        }
    }

    /**
     * Fetches the race to find its external photo service. A failure or a not-ok response passes
     * null, which hides the row unless a service was kept from an earlier load.
     */
    private void populateExternalGallery(String race, String complete_name) {
        raceService.getRace(race, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse response) {

                if (response != null && response.isOk()) {
                    initExternalGallery((response.getData()), complete_name);
                } else {
                    initExternalGallery((null), complete_name);
                }

            }

            @Override
            public void onFailure(String message, int code) {
                initExternalGallery((null), complete_name);
            }

        });
    }

    /**
     * Hides the diploma section when there is no diploma. Otherwise it shows a spinner and
     * composes the image asynchronously. A null bitmap removes the spinner but leaves the card
     * hidden.
     */
    private void populateDiploma(Athlete athlete) {

        if (athlete != null && athlete.getDiploma() != null) {
            linearLayoutDiploma.setVisibility(View.VISIBLE);
        } else {
            linearLayoutDiploma.setVisibility(View.GONE);
            return;
        }

        // loading
        cardViewDiploma.setVisibility(View.GONE);
        progressBarDiploma.setVisibility(View.VISIBLE);
        // The tag is read back and cast to DiplomaInfo when the card is tapped.
        cardViewDiploma.setTag(athlete.getDiploma());

        DiplomaComposer diplomaComposer = new DiplomaComposer();
        diplomaComposer.compose(getContext(), athlete, new UnifiedDefaultCallback<Bitmap>() {
            @Override
            public void onResult(boolean ok, Bitmap response, String message, int code) {
                if (!isDetached() && getActivity() != null) {
                    // The compose callback may arrive off the main thread, so the view updates are
                    // posted to the UI thread.
                    getActivity().runOnUiThread(() -> {

                        if (response != null) {
                            imageViewDiploma.setImageBitmap(response);
                            cardViewDiploma.setVisibility(View.VISIBLE);
                            // Kept so onDestroy can recycle the diploma bitmap.
                            bitmapToRecyle = response;
                        }
                        progressBarDiploma.setVisibility(View.GONE);

                    });
                }
            }
        });
    }

    @Click
    protected void cardViewDiplomaClicked() {
        // Opens the viewer with the diploma stored in the card's tag by populateDiploma.
        ImageViewerActivity_.intent(this).diplomaInfo((DiplomaInfo) cardViewDiploma.getTag()).start();
    }

    /**
     * Follow action waiting for the permission screen. It is run by onRequestActionBinding on
     * RESULT_OK.
     */
    private Runnable onFollowAthleteComplete;
    /**
     * A null ActionBinding means no extra step is needed, and the follow runs at once. Otherwise
     * the runnable is parked and the binding screen opens for a result. The ok flag is not
     * consulted; only the response decides.
     */
    private void canFollowAthlete(Runnable runnable) {

        appService.havePermission(getActivity(), appUserService, "athlete_follow", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean ok, ActionBinding response, String message, int code) {

                if (response == null) {
                    runnable.run();
                } else {
                    onFollowAthleteComplete = runnable;

                    ActivityActionBinding_
                            .intent(AthleteDetailFragment.this)
                            .actionBinding(response)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_follow")
                            .startForResult(REQUEST_CODE_ACTION_BINDING);
                }

            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {

        // Cancelled screens, or a result arriving with no parked action, do nothing.
        if (resultCode == Activity.RESULT_OK && onFollowAthleteComplete != null) {
            onFollowAthleteComplete.run();
        }
    }

    /**
     * Shows the summary child fragment and starts the photo load for this athlete.
     */
    private void loadSplits(Athlete athlete, String raceSlug, String eventSlug, String athleteDorsal) {

        populateSummary(athlete);

        loadGallery(raceSlug, eventSlug, athleteDorsal);

    }

    /**
     * Chooses the child view: competitive multi-discipline uses the multi-discipline fragment,
     * other competitive races use the basic fragment, and non-competitive races use the
     * non-competitive fragment. It then replaces the detail frame with it.
     */
    private void populateSummary(Athlete athlete) {
        AthleteDataBasicFragment fragment;
        if (athlete.isRaceCompetitive()) {
            if (athlete.isRaceMultiDiscipline()) {
                fragment = new AthleteDataMultiDisciplineFragment_();
                fragment.setAthleteData(athlete);
            } else {
                fragment = new AthleteDataBasicFragment_();
                fragment.setAthleteData(athlete);
            }
        } else {
            fragment = new AthleteDataNonCompetitiveFragment_();
            fragment.setAthleteData(athlete);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentDataDetail, fragment);
        // The replace comes from an async callback, so it is allowed to commit even after the host
        // state may have been saved.
        transaction.commitAllowingStateLoss();

        // Video-repeat taps on a split in the child go through the permission check in
        // openVideoRepeat.
        fragment.setOnVideoRepeatClickListener(split -> openVideoRepeat(split));
    }

    /**
     * Uses the same permission gating as following, under its own action name and request code.
     * The split is parked in openingVideoRepAthleteSplit while the binding screen is open.
     */
    private void openVideoRepeat(AthleteSplit athleteSplit) {

        appService.havePermission(getActivity(), appUserService, "athlete_videorepetition", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean ok, ActionBinding response, String message, int code) {

                if (response == null) {
                    openVideoRepeatAux(athleteSplit);
                } else {
                    openingVideoRepAthleteSplit = athleteSplit;

                    ActivityActionBinding_
                            .intent(AthleteDetailFragment.this)
                            .actionBinding(response)
                            .raceSlug(raceSlug)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_videorepetition")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                }

            }
        });

    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {

        // Replays the parked split. openVideoRepeatAux ignores a null split.
        if (resultCode == Activity.RESULT_OK) {
            openVideoRepeatAux(openingVideoRepAthleteSplit);
        }
    }

    /**
     * Opens the player only when the split has a non-empty video URL. The athlete name comes from
     * textViewName, so populate must have run first.
     */
    private void openVideoRepeatAux(AthleteSplit athleteSplit) {
        if (athleteSplit != null && athleteSplit.getVideoRepeat() != null && athleteSplit.getVideoRepeat().length() > 0) {
            ActivityVideoPlayer_.intent(this).url(athleteSplit.getVideoRepeat()).athleteFullName(textViewName.getText().toString()).start();

            // The analytics event is sent only when the player was actually launched.
            analyticsService.detailAthleteVideoRep(athleteSplit.getSplit_name());
        }
    }

    /**
     * Without meta, both meta rows are hidden. With meta, the detail row is shown only for
     * competitive races and the average only for races that are not multi-discipline.
     */
    private void populateMeta(Athlete athlete) {
        if (athlete.getMeta() == null) {
            linearLayoutMeta.setVisibility(View.GONE);
            linearLayoutMetaDetail.setVisibility(View.GONE);
        } else {
            linearLayoutMeta.setVisibility(View.VISIBLE);
            linearLayoutMetaDetail.setVisibility(athlete.isRaceCompetitive() ? View.VISIBLE : View.GONE);
            textViewGeneralPos.setText(athlete.getMeta().getOverallPosition());
            textViewOfficialTime.setText(athlete.getMeta().getSplitTime());

            textViewCategoryPosition.setText(athlete.getMeta().getCategoryPosition());
            textViewGenderPosition.setText(athlete.getMeta().getGenderPosition());

            textViewAverage.setText(athlete.getMeta().getAverage());
            linearLayoutAverage.setVisibility(!athlete.isRaceMultiDiscipline() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs on the UI thread. The gallery is shown only for a non-null, non-empty photo list;
     * otherwise the empty label appears. It rebuilds the thumbnails and then removes the main
     * overlay.
     */
    @UiThread
    protected void populateGallery(Photos photos) {
        if (getContext() != null && !isDetached()) {
            boolean showGallery = photos != null && photos.getPhotos().size() > 0;

            emptyPhotos.setVisibility(showGallery ? View.GONE : View.VISIBLE);
            progressBarPhotos.setVisibility(View.GONE);

            linearLayoutGallery.setVisibility(showGallery ? View.VISIBLE : View.GONE);
            // The separator mirrors the gallery's visibility so no divider is left above a hidden
            // gallery.
            viewGallerySeparator.setVisibility(linearLayoutGallery.getVisibility());

            // Clears the thumbnails from any earlier load before adding the new ones.
            linearLayoutGalleryContainer.removeAllViews();
            if (photos != null && photos.getPhotos() != null) {
                for (Photo photo : photos.getPhotos()) {
                    populateGalleryPhoto(photo);
                }
            }
            hideLoading();
        }
    }

    /**
     * Adds one 80dp square thumbnail with a 5dp right margin, loads the photo's resized URL into
     * it and opens the viewer on tap.
     */
    private void populateGalleryPhoto(Photo photo) {
        if (getContext() != null) {
            ImageView imageView = new ImageView(getContext());

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) DisplayUtils.dpToPx(getContext(), 80), (int) DisplayUtils.dpToPx(getContext(), 80));
            linearLayoutParams.rightMargin = (int) DisplayUtils.dpToPx(getContext(), 5);
            imageView.setLayoutParams(linearLayoutParams);

            linearLayoutGalleryContainer.addView(imageView);

            picasso.load(photo.getResize()).fit().into(imageView);

            imageView.setOnClickListener(v -> {
                ImageViewerActivity_.intent(this).photo(photo).start();
            });
        }
    }

    /**
     * Not-ok responses fall into onFailure, and both paths call populateGallery(null), which shows
     * the empty state and still hides the loading overlay.
     */
    private void loadGallery(String raceSlug, String eventSlug, String athleteDorsal) {
        photoService.getAthletePhotos(raceSlug, eventSlug, athleteDorsal, getString(R.string.vr_lang), new DefaultCallback<PhotosResponse>() {
            @Override
            public void onSuccess(PhotosResponse response) {

                if (response != null && response.isOk()) {
                    populateGallery(response.getData());
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                populateGallery(null);
            }
        });
    }

    /**
     * Set through setAssetsService during injection. It is needed by the banner init.
     */
    protected AssetsService assetsService;
    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    private AppUserService appUserService;
    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void onDestroy() {
        // Frees the composed diploma bitmap before the fragment is destroyed, then clears the
        // reference.
        if (bitmapToRecyle != null) {
            bitmapToRecyle.recycle();
            bitmapToRecyle = null;
        }
        super.onDestroy();
    }

    // reads the bundled film description and opens the video composer
    @Click protected void buttonRaceFilmClicked() {
        // Reads the raw resource as UTF-8 in 1024-character chunks into a string writer.
        InputStream is = getResources().openRawResource(R.raw.athlete_film );
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));

            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the input stream is closed here. The reader wraps it and is left unclosed.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String jsonString = writer.toString();
        // Gson returns null for empty input, in which case the composer is started with a null
        // videoInfo.
        VideoInfo videoInfo = new Gson().fromJson(jsonString, VideoInfo.class);
        ActivityVideoComposer_.intent(this).videoInfo(videoInfo).start();
    }

}
