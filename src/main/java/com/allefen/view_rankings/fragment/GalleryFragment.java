/*
 * Shows a race's photos in a three-column grid and runs the flow that lets a user add a photo.
 * init runs once the views are bound. It injects the services, loads the photos through
 * photoService, and may start the upload flow or open one photo, depending on notificationData.
 * The upload flow has these steps: the havePermission check, an optional action-binding screen, a
 * logged-user check, a choice between gallery and camera, runtime permissions, and then the camera
 * or upload activity. Each started activity reports back through its own request code. A
 * successful upload clears the photo cache and reloads the grid.
 */
package com.allefen.view_rankings.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.Photos;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.PhotoGalleryAdapter;
import com.allefen.view_rankings.layout.SpannedGridLayoutManager;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.view.ImageViewerActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(resName = "vr_fragment_gallery")
public class GalleryFragment extends Fragment implements InjectableAssetsService, InjectableAppService, InjectableAppUserService {

    /**
     * An OK result from the action-binding screen resumes the upload flow at
     * cameraButtonClickedAux.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO = 970;

    @ViewById
    protected BannerView bannerView;

    /**
     * Identifies the race for photo, race, camera and upload calls; raceSlug is what the banner,
     * search, login and action-binding screens receive.
     */
    @FragmentArg
    protected String raceId;
    @FragmentArg
    protected String raceSlug;
    /**
     * Empty by default; checkHashtag fills it with the race name asynchronously, so an upload
     * started before that reply arrives carries whatever value it holds at that moment.
     */
    @FragmentArg
    protected String hashtag = "";
    /**
     * Optional: type "upload_photo" starts the upload flow from init, and type "photo" opens the
     * matching photo once the list loads.
     */
    @FragmentArg
    protected NotificationData notificationData;

    @ViewById
    protected RecyclerView recyclerview;
    @ViewById
    protected View list_empty;
    @ViewById
    protected View progressBar;

    /**
     * Created by initRecyclerView and filled by populate, so it must exist before any photo load
     * can return.
     */
    private PhotoGalleryAdapter photoGalleryAdapter;

    @Inject
    protected PhotoService photoService;
    @Inject
    protected RaceService raceService;
    @Inject
    protected AnalyticsService analyticsService;

    @Pref
    protected CopernicoPrefs_ myPrefs;

    /**
     * Belongs to this fragment, with its own OkHttp disk cache; built in initRecyclerView and shut
     * down in onDestroy.
     */
    private Picasso picasso;

    private AppService appService;

    private AssetsService assetsService;

    private AppUserService appUserService;

    /**
     * Shared by the camera and upload-photo activities; an OK result reloads the gallery.
     */
    protected static final int REQUEST_UPLOAD = 442;

    /**
     * All request codes here, including this one, fit in 16 bits, which activities started from a
     * fragment require.
     */
    protected static final int REQUEST_LOGIN = 64250;

    /**
     * Starts the upload flow; it is reached from the camera button, after a successful login, or
     * from an upload_photo notification. A null ActionBinding means no extra step is needed, so
     * the flow goes straight on; otherwise the binding screen is shown first and its result comes
     * back on code 970.
     */
    @Click
    protected void cameraButtonClicked() {

        appService.havePermission(getActivity(), appUserService, "upload_photo", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean result, ActionBinding resource, String lastLang, int retCode) {
                if (resource == null) {
                    cameraButtonClickedAux();
                } else {
                    ActivityActionBinding_.intent(GalleryFragment.this).actionBinding(resource).raceSlug(raceSlug).token(analyticsService.getToken()).actionTarget("upload_photo").startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        // A cancelled binding screen ends the flow without any message.
        if (resultCode == Activity.RESULT_OK) {
            cameraButtonClickedAux();
        }
    }

    /**
     * A logged user is needed before a source is chosen. A failed loggedUser call is treated
     * exactly like having no user, so it leads to the login screen, whose OK result restarts the
     * flow at cameraButtonClicked.
     */
    protected void cameraButtonClickedAux() {

        appUserService.loggedUser(new DefaultCallback<User>() {
            @Override
            public void onSuccess(User user) {
                if (user != null) {
                    askImageSource();
                } else {
                    ActivityLogin_.intent(GalleryFragment.this).race(raceSlug).token(analyticsService.getToken()).startForResult(REQUEST_LOGIN);
                }
            }

            @Override
            public void onFailure(String message, int retCode) {
                onSuccess(null);
            }
        });
    }

    /**
     * Maps the tapped position to the source: 0 opens the gallery and any other position opens the
     * camera, so the order of the items.add calls must stay as it is.
     */
    private void askImageSource() {
        BottomList bottomList = new BottomList();

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.gallery));
        items.add(getString(R.string.camera));

        bottomList.showBottomListview(mBottomSheetDialog, getActivity(), items, (value, position) -> {
            mBottomSheetDialog.cancel();
            if (position == 0)
                openGallery();
            else
                openCamera();
        }, -1);
    }

    private void openGallery() {

        // The bottom-sheet callback can fire after the fragment has left its activity, so it does
        // nothing then.
        if (isDetached() || getActivity() == null) {
            return;
        }
        // Both storage permissions are needed. If either is missing, both are requested under code
        // 6, and onRequestPermissionsResult calls openGallery again, which repeats this check.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGalleryAux();

        } else {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
        }
    }

    private void openGalleryAux() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 3 is handled by onRequestPhotoGallery.
        startActivityForResult(intent, 3);
    }

    private void openCamera() {
        if (isDetached() || getActivity() == null) {
            return;
        }

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // Hands this fragment's analytics service to the shared component before the camera
            // screen starts.
            ViewCommonsApp.getInstance().getAppComponent().setAnalyticsService(analyticsService);
            ActivityTakePhotoCamera_.intent(this).race(raceId).hashtag(hashtag).startForResult(REQUEST_UPLOAD);
        } else {

            // Runtime requests exist only from API 23; on older versions a failed check leaves the
            // tap without effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
        }
    }

    /**
     * Returns true only when there is at least one result and every result is granted. An empty
     * array, which the platform sends when the request is interrupted, counts as denied; for
     * example, [GRANTED, DENIED] gives false.
     */
    private boolean allPermissionsGranted(String[] permissions, final int[] grantResults) {

        if (grantResults.length > 0) {
            for (int res : grantResults)
                if (res != PackageManager.PERMISSION_GRANTED)
                    return false;

            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 4 and 6 come from openCamera and openGallery. On a full grant, the same method
        // runs again, re-checks the permissions and now goes ahead; any denial ends the flow
        // silently.
        switch (requestCode) {
            case 4:
                if (allPermissionsGranted(permissions, grantResults))
                    openCamera();
                break;
            case 6:
                if (allPermissionsGranted(permissions, grantResults))
                    openGallery();
                break;
        }
    }

    @Click
    protected void searchButtonClicked() {

        SearchAndFollowActivity_.intent(this).raceSlug(raceSlug).start();
        // Replaces the default transition with a slide from the bottom for the search screen.
        getActivity().overridePendingTransition(R.anim.vr_appear_from_bottom, R.anim.vr_disappear_to_top);
    }

    @Override
    public void onDestroy() {

        // Stops the Picasso instance built in initRecyclerView and releases its resources.
        picasso.shutdown();

        super.onDestroy();
    }

    /**
     * Injection must come first because every later step uses the injected services.
     * initRecyclerView must run before getPhotos because populate writes into the adapter that it
     * creates.
     */
    @AfterViews
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // Stays visible until getPhotos reports success or failure.
        progressBar.setVisibility(View.VISIBLE);
        initRecyclerView();
        getPhotos();
        analyticsService.screenRankingGallery(getActivity());
        initBanner();
        checkNotification();
        checkHashtag();
    }


    private void checkHashtag() {

        // Runs only when no hashtag was supplied; a failed or empty reply leaves the hashtag as it
        // was.
        if (StringUtils.isEmpty(hashtag)) {
            raceService.getRace(raceId, getString(R.string.vr_lang), new UnifiedDefaultCallback<RaceResponse>() {
                @Override
                public void onResult(boolean result, RaceResponse resource, String lastLang, int retCode) {
                    if (result && resource != null && resource.getData() != null)
                        hashtag = resource.getData().getName();
                }
            });
        }
    }

    private void checkNotification() {

        // An upload_photo notification starts the upload flow as soon as the screen opens.
        if (notificationData != null && !StringUtils.isEmpty(notificationData.getType())
                && "upload_photo".equals(notificationData.getType())) {

            cameraButtonClicked();
        }
    }

    /**
     * Finds the photo that a "photo" notification points to by comparing ids; it opens the first
     * match, and does nothing when there is no match.
     */
    private void checkNotificationPart2(ArrayList<Photo> photos) {

        if (notificationData != null && "photo".equals(notificationData.getType()) && photos != null) {
            Photo photo = null;
            for (Photo p : photos) {
                if (StringUtils.isEqual(p.getId(), notificationData.getPhoto())) {
                    photo = p;
                    break;
                }
            }
            if (photo != null) {
                openPhoto(photo);
            }
        }
    }

    private void initBanner() {
        // Skipped when the layout has no banner view; a successful banner load sends the brand's
        // type to analytics.
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, Brand brand) {

                    if (success) {

                        analyticsService.eventBrand("gallery", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            // The placement key "gallery" matches the screen name used in the brand analytics
            // event above.
            bannerView.init(getActivity(), appService, Objects.requireNonNull(getActivity()).getPackageName(), assetsService, raceSlug, "gallery");
        }
    }

    private void getPhotos() {

        // A response that is null, not ok, or without data is routed to onFailure, so the spinner
        // hides on every outcome and failures show an error toast.
        photoService.getAllPhotos(raceId, getString(R.string.vr_lang), new DefaultCallback<PhotosResponse>() {
            @Override
            public void onSuccess(PhotosResponse userResponse) {
                if (userResponse != null && userResponse.isOk() && userResponse.getData() != null) {
                    hideProgressBar();
                    // The cast expects the response data to be a Photos object.
                    populate(((Photos) userResponse.getData()).getPhotos());
                } else
                    onFailure(null, 0);
            }

            @Override
            public void onFailure(String errorCode, int retCode) {
                hideProgressBar();
                showError(R.string.vr_error_loading);
            }
        });
    }

    /**
     * Runs on the UI thread because the service callback may arrive on another thread. Null or
     * empty input shows the empty view and clears the adapter with an empty list; otherwise the
     * photos are shown and any pending photo notification is resolved.
     */
    @UiThread
    protected void populate(ArrayList<Photo> photos) {

        if (isDetached() || getActivity() == null) {
            return;
        }

        if (photos == null || photos.size() == 0) {
            if (list_empty != null) {
                list_empty.setVisibility(View.VISIBLE);
            }

            photoGalleryAdapter.setData(new LinkedList<>());
        } else {

            if (list_empty != null) {
                list_empty.setVisibility(View.GONE);
            }

            photoGalleryAdapter.setData(photos);

            checkNotificationPart2(photos);
        }
    }

    @UiThread
    protected void showError(int resource) {

        // An error can arrive after the fragment has gone or while it is being removed, and then
        // no toast is shown.
        if (getActivity() != null && !isDetached() && !isRemoving()) {
            Toast.makeText(getContext(), resource, Toast.LENGTH_SHORT).show();
        }
    }

    @UiThread
    protected void hideProgressBar() {

        if (isDetached()) {
            return;
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The pattern repeats every 12 positions, with positions 0 and 7 being big: 19 % 12 = 7 makes
     * position 19 big, while 13 % 12 = 1 makes position 13 small. It sets both the 2x2 span and
     * which cells animate.
     */
    private boolean bigItem(int position) {
        return position % 12 == 0 || position % 12 == 7;
    }

    private void initRecyclerView() {

        // Big positions take 2 columns by 2 rows of the 3-column grid; all others take one cell.
        SpannedGridLayoutManager layoutManager = new SpannedGridLayoutManager(position -> {
            if (bigItem(position)) {
                //Big grid
                return new SpannedGridLayoutManager.SpanInfo(2, 2);
            }

            return new SpannedGridLayoutManager.SpanInfo(1, 1);


        }, 3, 1f); // Number of columns and the size of the content relative to the span unit


        recyclerview.setLayoutManager(layoutManager);

        // The downloader's disk cache is 1024 * 1024 * 10 = 10,485,760 bytes.
        picasso = new Picasso.Builder(Objects.requireNonNull(getContext())).downloader(new OkHttp3Downloader(getContext(), 1024 * 1024 * 10)).build();

        // Links the adapter to this fragment: only big cells animate, and a tap opens the viewer
        // before the adapter's own click handling.
        photoGalleryAdapter = new PhotoGalleryAdapter(getContext(), picasso) {

            @Override
            public boolean animateView(int pos) {
                return bigItem(pos);
            }

            @Override
            public void itemClicked(Photo photo, int pos) {
                openPhoto(photo);
                super.itemClicked(photo, pos);
            }
        };

        recyclerview.setAdapter(photoGalleryAdapter);
    }

    /**
     * Records two analytics events, then opens the full-screen viewer for the photo.
     */
    private void openPhoto(Photo photo) {
        analyticsService.screenRankingPhoto(getActivity());
        analyticsService.galleryPhotoOpen();
        ImageViewerActivity_.intent(this).photo(photo).start();
    }

    @OnActivityResult(REQUEST_UPLOAD)
    protected void onRequestUpload(int resultCode) {

        // The cache is cleared first so that getPhotos fetches fresh data that includes the new
        // upload.
        if (resultCode == Activity.RESULT_OK) {
            showProgressBar();
            photoService.invalidateCache();
            getPhotos();
        }
    }

    @UiThread
    protected void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @OnActivityResult(3)
    protected void onRequestPhotoGallery(int resultCode, Intent data) {

        if (isDetached() || getActivity() == null) {
            return;
        }

        // resultCode is not checked; a null intent or URI, such as from a cancelled pick, simply
        // does nothing.
        if (data != null && data.getData() != null) {

            photoService.invalidateCache();
            ImageUtil imageUtil = new ImageUtil();
            String picturePath = imageUtil.getPicturePath(data.getData(), getActivity());

            if (picturePath != null) {

                File photo = new File(picturePath);
                // inJustDecodeBounds reads only the image header, without loading the pixels. A
                // width of 0 or less means the file could not be decoded, and the upload is
                // skipped without a message.
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePath, bmOptions);
                int photoW = bmOptions.outWidth;

                if (photoW > 0) {

                    // The upload uses the path from getRealPathFromURI, while picturePath was used
                    // only for the size check above.
                    String imagePath = imageUtil.getRealPathFromURI(getActivity(), data.getData());
                    goToUploadPhotoActivity(hashtag, imagePath, photo, null);

                }
            } else {
                // A URI that cannot be turned into a path shows a generic error toast.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The gallery path passes a null type; the result comes back under REQUEST_UPLOAD, the same as
     * the camera path.
     */
    private void goToUploadPhotoActivity(String hashtag, String imagePath, File photo, String type) {
        ViewCommonsApp.getInstance().getAppComponent().setAnalyticsService(analyticsService);
        ActivityUploadPhoto_.intent(this).type(type).race(raceId).imagePath(imagePath).hashtag(hashtag).startForResult(REQUEST_UPLOAD);
    }

    @OnActivityResult(REQUEST_LOGIN)
    protected void onActivityResultLogin(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Clears cached photos after login, then restarts the upload flow from the permission
            // check.
            photoService.invalidateCache();
            cameraButtonClicked();
        }
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
