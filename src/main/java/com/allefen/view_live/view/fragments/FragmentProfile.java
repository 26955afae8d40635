/*
 * Profile tab fragment. Once its views are bound it injects its services, loads the logged user's
 * name and avatar, checks the athlete inscription for the current race to choose between the
 * sign-as-athlete and share-GPS buttons, and lists the user's photos for that race in a
 * three-column grid. View updates are posted to the UI thread and skipped once the activity or
 * views are gone. Sharing GPS first asks AppService whether an action binding is needed. If one
 * is, that screen runs for result, and RESULT_OK continues to an inscription check and then
 * ActivityShareGpsPhone_. Without an inscription the user is sent to sign as athlete.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.PhotosListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityDorsal_;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityShareGpsPhone_;
import com.allefen.view_live.view.ActivityViewImage_;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Profile tab of the live map: the logged-in user, the photos the user uploaded to the race, sign as athlete or
 * share the GPS position when signed, and log out.
 */
@EFragment(resName = "vl_fragment_profile_layout")
public class FragmentProfile extends Fragment implements InjectableAppService {

    /**
     * Request code of the action binding screen; onActivityResult continues sharing only on this
     * code.
     */
    private static final int REQUEST_CODE_ACTION_BINDING_SHARE_GPS = 3113;

    @FragmentArg
    protected String hashtag;

    @ViewById
    protected Toolbar toolbar;
    @ViewById
    protected View signAsAthlete;
    @ViewById
    protected View shareGPS;
    @ViewById(resName = "profile_image")
    protected ImageView profileImage;
    @ViewById(resName = "recycler_photos")
    protected RecyclerView recyclerPhotos;
    @ViewById(resName = "log_out")
    protected View logOut;
    @ViewById(resName = "no_photos_layout")
    protected View noPhotosLayout;
    @ViewById(resName = "upload_photo")
    protected View uploadPhoto;
    @ViewById(resName = "profile_name")
    protected TextView profileName;
    @ViewById(resName = "photos_uploaded_by_you")
    protected TextView photosUploadedByYou;
    @ViewById
    protected AppBarLayout appBarLayout;
    @ViewById
    protected ImageView imageView3;

    @Pref
    protected CopernicoPrefs_ myPrefs;

    @Inject
    protected AthleteService athleteService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected AppUserService appUserService;
    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected PhotoService photoService;

    /**
     * Set only through setAppService; shareGPSClicked calls it, so it must be set before that
     * button is tapped.
     */
    private AppService appService;
    /**
     * Cached by getAvatarOfUser. Until the logged user loads it is null, so the dorsal screen gets
     * a null userId and the share screen a null user.
     */
    private User user;

    @AfterViews
    void init() {
        // The services used by the other @AfterViews methods come from these two injections.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
    }

    @AfterViews
    void getAvatarOfUser() {
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean success, User result, String message, int statusCode) {
                // Failures and a detached fragment are ignored; otherwise the user is kept for
                // later clicks.
                if (success && result != null && getActivity() != null) {
                    user = result;
                    getActivity().runOnUiThread(() -> showUser(result));
                }
            }
        });
    }

    private void showUser(User result) {
        if (profileName == null) {
            return;
        }
        // Example: name "Ana" and surname null give "Ana " and then "Ana" after trim. Both null
        // give "", and the email is shown instead.
        String name = ((result.getName() == null ? "" : result.getName()) + " " + (result.getSurname() == null ? "" : result.getSurname())).trim();
        profileName.setText(name.isEmpty() ? result.getEmail() : name);
        // The avatar is replaced only when a valid first photo exists; otherwise the layout's
        // image stays.
        if (result.getUserPhoto() != null && result.getUserPhoto().getFirstValid() != null) {
            Glide.with(profileImage).load(result.getUserPhoto().getFirstValid()).into(profileImage);
        }
    }

    @AfterViews
    void setupTopLeftActions() {
        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete dataAthlete) {
                // A null inscription counts as no inscription.
                showTopLeftButtons(dataAthlete != null);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                showTopLeftButtons(false);
            }
        });
    }

    @UiThread
    protected void showTopLeftButtons(boolean hasInscription) {
        // Returns when the views are not bound.
        if (signAsAthlete == null) {
            return;
        }
        // Exactly one button shows: with an inscription, share GPS; without one, sign as athlete.
        signAsAthlete.setVisibility(hasInscription ? View.GONE : View.VISIBLE);
        shareGPS.setVisibility(hasInscription ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from an upload: the list shown before is read again, with the new photo (the first is read after the views)
        if (recyclerPhotos != null && recyclerPhotos.getAdapter() != null) {
            // Runs only after the first load has set an adapter, so the first resume does not load
            // twice.
            getPhotosOfUser();
        }
    }

    @AfterViews
    void getPhotosOfUser() {
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean success, User result, String message, int statusCode) {
                // No logged user gives the empty-photos state.
                if (!success || result == null) {
                    showPhotos(null);
                    return;
                }
                photoService.getPhotosOfUser(GlobalVariables.race, result.getId(), new DefaultCallback<PhotosResponse>() {
                    @Override
                    public void onSuccess(PhotosResponse response) {
                        // A null response or null data is shown as an empty list.
                        showPhotos(response != null && response.getData() != null ? response.getData().getPhotos() : null);
                    }

                    @Override
                    public void onFailure(String errorMessage, int errorCode) {
                        showPhotos(null);
                    }
                });
            }
        });
    }

    private void showPhotos(ArrayList<Photo> photos) {
        // Nothing is shown once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (recyclerPhotos == null) {
                return;
            }
            boolean empty = photos == null || photos.isEmpty();
            noPhotosLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
            recyclerPhotos.setVisibility(empty ? View.GONE : View.VISIBLE);
            // The layout manager and adapter are recreated on each load, so reloading replaces the
            // list instead of adding to it.
            recyclerPhotos.setLayoutManager(new GridLayoutManager(getContext(), 3));
            PhotosListAdapter adapter = new PhotosListAdapter(photos, getContext());
            adapter.setOnAdapterListener(photo -> {
                // Opens the viewer with the race slug and the tapped photo's id.
                Intent intent = new Intent(getActivity(), ActivityViewImage_.class);
                intent.putExtra("race", GlobalVariables.race);
                intent.putExtra("photo", photo.getId());
                startActivity(intent);
            });
            recyclerPhotos.setAdapter(adapter);
        });
    }

    @AfterViews
    void initAppBarLayout() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, false);
        }
    }

    @Click(resName = "profile_image")
    void profileImageClicked() {
        // The camera screen gets type "profile" here and "race" for uploads.
        takePhoto("profile");
    }

    /** A photo for the race's gallery, listed among the photos uploaded by the user. */
    @Click(resName = "upload_photo")
    void uploadPhotoClicked() {
        takePhoto("race");
    }

    private void takePhoto(String type) {
        // The hashtag comes from the fragment argument and the race from GlobalVariables.
        ActivityTakePhotoCamera_.intent(this)
                .hashtag(hashtag)
                .type(type)
                .race(GlobalVariables.race)
                .start();
    }

    @Click(resName = "log_out")
    void logOutClicked() {
        // Clears the session. Only when hosted in ActivityMap does it refresh the map's profile
        // image and leave this tab with back.
        appUserService.clearLoggedUserAndPreferences();
        if (getActivity() instanceof ActivityMap) {
            ((ActivityMap) getActivity()).setProfileImage();
            getActivity().onBackPressed();
        }
    }

    @Click
    void signAsAthleteClicked() {
        Intent intent = new Intent(getActivity(), ActivityDorsal_.class);
        // The userId is null when the user has not loaded yet.
        intent.putExtra("userId", user == null ? null : user.getId());
        intent.putExtra("shouldGoToShareGps", false);
        startActivity(intent);
    }

    @Click
    void shareGPSClicked() {
        appService.havePermission(getActivity(), appUserService, "share_gps", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding actionBinding, String error, int errorCode) {
                // Only a null binding matters here; the success flag is not checked, so a null
                // binding goes straight on.
                if (actionBinding == null) {
                    shareGPSAux();
                } else {
                    // Started from this fragment so that its onActivityResult receives the answer.
                    ActivityActionBinding_.intent(FragmentProfile.this)
                            .actionBinding(actionBinding)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("share_gps")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_SHARE_GPS);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the user on the profile.
        if (requestCode == REQUEST_CODE_ACTION_BINDING_SHARE_GPS && resultCode == Activity.RESULT_OK) {
            shareGPSAux();
        }
    }

    private void shareGPSAux() {
        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete dataAthlete) {
                Intent intent = new Intent(getActivity(), ActivityShareGpsPhone_.class);
                // Keys match those ActivityShareGpsPhone_ reads.
                intent.putExtra("athlete", dataAthlete);
                intent.putExtra("user", user);
                startActivity(intent);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // When the inscription cannot be fetched, the sign-as-athlete flow opens instead.
                signAsAthleteClicked();
            }
        });
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }
}
