/*
 * Base screen for the live race views. It wires injected services, shows a photo banner, and runs
 * three right-hand panels (photos, tweets, video repetitions), where opening one closes the
 * others. It drives the photo upload path: a permission binding check, then a login check, then
 * the choice of gallery or camera, then runtime permissions, and finally the upload screen with a
 * hashtag or the race name. It also starts the share-GPS path, draws a route polyline and split
 * markers on a GoogleMap, and tracks connectivity so subclasses can show or hide a no-connection
 * notice. Shared state is the race slug in GlobalVariables, the hashtag field and the connectivity
 * flags. initButtons must run before the panel methods that skip null checks.
 */
package com.allefen.view_live.view;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ConnectionUtil;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.MapRouteInfo;
import com.allefen.core_copernico.service.map.MarkerSplitInfo;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.BottomListAdapter;
import com.allefen.view_live.adapter.PhotosListAdapter;
import com.allefen.view_live.adapter.TweetListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.PhotoPanel;
import com.allefen.view_live.view.widgets.TwitterPanel;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * This activity is the parent of all the live activities
 */

@EActivity
public abstract class LiveParentActivity extends AppCompatActivity implements InjectableAppService,InjectableAppUserService {


    /**
     * Request codes for ActivityActionBinding_ results. 1909 is delivered to
     * onRequestActionBindingVideoRep, which continues share GPS. 6691 is delivered to
     * onRequestActionBindingShareGps, which continues the upload. They sit well above the small
     * codes 2 to 10 that onActivityResult handles, so the two routes do not collide.
     */
    protected final static int REQUEST_CODE_ACTION_BINDING_SHARE_GPS = 1909;
    protected final static int REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO = 6691;

    /**
     * Filled by the component inject calls in initLiveParentActivity. It is null before that, so
     * nothing that reaches an injected service may run before the views are bound.
     */
    @Inject
    protected AnalyticsService analyticsService;

    @Inject
    AthleteService athleteService;

    @Inject
    RaceService raceService;

    @Inject
    AthleteLocationService athleteLocationService;

    @Inject
    TwitterService twitterService;

    @Inject
    PhotoService photoService;

    /**
     * Dagger components
     */

    protected AppService appService;
    protected AppUserService appUserService;
    /**
     * Passed to the photo banner's init along with appService.
     */
    @Inject
    protected AssetsService assetsService;

    /**
     * Views
     */
    @ViewById
    protected View twitter;
    /**
     * The view fields here are bound after layout and stay null if a subclass layout lacks the id.
     * Some methods check for that (uploadPhoto, photosBannerView); others, such as
     * setPhotoVisibility and setVideoRepeatVisibility, assume the view exists.
     */
    @ViewById
    protected ImageView twitterLeft;
    @ViewById
    protected ImageView photosLeft;
    @ViewById
    protected ListView listTweets;
    @ViewById
    protected RecyclerView recyclerPhotos;
    @ViewById
    protected RelativeLayout layoutRecyclerPhotos;
    @ViewById
    protected RelativeLayout layoutRecyclerTweets;
    @ViewById
    protected RelativeLayout closeRightMenuPhoto;
    @ViewById
    protected RelativeLayout closeRightMenuTwitter;
    @ViewById
    protected ImageView photos;
    @ViewById
    protected TextView textCreateTweet;
    @ViewById
    protected LinearLayout uploadPhoto;
    @ViewById
    protected BannerView photosBannerView;
    @ViewById
    protected LinearLayout rightMenuButtons;
    @ViewById
    protected FrameLayout videoRepeat;

    /**
     * Unlike the photo and tweet panels, this panel comes straight from the layout, so it exists
     * as soon as the views are bound.
     */
    @ViewById
    protected VideoRepetitionsPanel videoRepetitionsPanel;

    // Panel widgets
    protected TwitterPanel twitterPanel;
    /**
     * This field and twitterPanel are created only in initButtons. openTweetsList,
     * closePhotosList, closeTweetsList and the hashtag callback dereference them without checks,
     * so initButtons must run first.
     */
    protected PhotoPanel photoPanel;


    /**
     * This path and the bitmap and file fields below are overwritten on every gallery pick in
     * getPhotoFromGallery.
     */
    private String imagePath;
    /**
     * Starts empty and is set by setHashtagOfRace. While it is still empty, the camera and upload
     * paths look up the race and use its name instead.
     */
    protected String hashtag = "";
    private ImageUtil imageUtil = new ImageUtil();
    private Bitmap bitmap;

    // File of the photo selected the mobile's gallery
    private File file;

    /**
     * Only read here: it is sent to the dorsal screen when no athlete inscription is found for the
     * race.
     */
    protected String userId;

    /**
     * A new receiver is created on each onResume and unregistered in onPause, so it is live only
     * while the screen is in the foreground.
     */
    private BroadcastReceiver receiver;
    /**
     * This class only reads the flag; the subclass show and hide methods are what can change it.
     * It keeps the notice from being shown twice.
     */
    protected boolean isShowingConnectionNotification = false;
    /**
     * Gates every panel click handler. It is reset to true on each resume and then updated by the
     * connectivity receiver.
     */
    protected boolean isConnectedToInternet;

    /**
     * Runs after view binding. Both components must inject before startTwitter, because
     * twitterService is itself one of the injected fields.
     */
    @AfterViews
    protected void initLiveParentActivity() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        twitterService.startTwitter(this);

        initPhotosBanner();
    }

    /**
     * Does nothing when the layout has no banner. Once the banner reports a successful init, a
     * brand event is logged under the "gallery" placement. Every click returns false.
     */
    private void initPhotosBanner() {
        if (photosBannerView != null) {
            photosBannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {

                @Override
                public void onInitFinished(boolean result, Brand brand) {
                    if (result) {
                        analyticsService.eventBrand("gallery", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            // The banner gets the race slug from GlobalVariables and the "gallery" placement name,
            // matching the analytics event above.
            photosBannerView.init(this, appService, getPackageName(), assetsService, GlobalVariables.race, "gallery");
        }
    }

    /**
     * Setup tweets and photos buttons
     */
    protected void initButtons() {
        // Builds the two panel wrappers around their layouts, tints the upload button with the
        // app's primary colour, and starts the async hashtag lookup.
        photoPanel = new PhotoPanel(layoutRecyclerPhotos, recyclerPhotos, closeRightMenuPhoto);
        twitterPanel = new TwitterPanel(layoutRecyclerTweets, textCreateTweet, closeRightMenuTwitter);
        if (uploadPhoto != null && GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            // Color.parseColor throws on a malformed colour string; that error is swallowed and
            // the button keeps its layout tint.
            try {
                uploadPhoto.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor())));
            } catch (Exception ignored) {
            }
        }
        // Load name of the Hashtag to post tweets
        setHashtagOfRace();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    /**
     * Opens the photos panel and closes whichever of the other two is open, so at most one panel
     * shows. Each panel is null-checked, so this is safe to call before initButtons.
     */
    protected void openPhotosList() {
        if (photoPanel != null && !photoPanel.isOpen())
            photoPanel.openLayout();

        if (twitterPanel != null && twitterPanel.isOpen())
            twitterPanel.closeLayout();

        if (videoRepetitionsPanel != null && videoRepetitionsPanel.isOpen())
            videoRepetitionsPanel.closeLayout();

        analyticsService.eventFotoOpen();
    }

    /**
     * Same mutual-exclusion pattern as openPhotosList, but it leaves the video repetitions panel
     * as the open one.
     */
    protected void openVideoRepList() {
        if (photoPanel != null && photoPanel.isOpen())
            photoPanel.closeLayout();

        if (twitterPanel != null && twitterPanel.isOpen())
            twitterPanel.closeLayout();

        if (videoRepetitionsPanel != null && !videoRepetitionsPanel.isOpen())
            videoRepetitionsPanel.openLayout();

        analyticsService.eventVideoRepetitionsOpen();
    }

    protected void setPhotoVisibility(boolean isVisible) {
        // Requires the layout to contain the photos view; there is no null check.
        photos.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void setPhotosAdapter(final Context context, RecyclerView recyclerPhotos, PhotosResponse photoResponse) {
        // Three-column grid. A new layout manager and adapter are set on every call, so a reload
        // replaces the previous list entirely.
        recyclerPhotos.setLayoutManager(new GridLayoutManager(context, 3));
        ArrayList<Photo> photosList;
        // A null response means the fetch failed. It is turned into an empty list so the spinner
        // is still hidden and the grid shows nothing.
        if (photoResponse == null) {
            photosList = new ArrayList<>();
        } else {
            photosList = photoResponse.getData().getPhotos();
        }
        PhotosListAdapter photosListAdapter = new PhotosListAdapter(photosList, context);
        recyclerPhotos.setAdapter(photosListAdapter);
        photosListAdapter.setOnAdapterListener(new PhotosListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(Photo photo) {
                // A tap opens the full-image screen with the current race slug and the photo's id.
                Intent intent = new Intent(context, ActivityViewImage_.class);
                intent.putExtra("race", GlobalVariables.race);
                intent.putExtra("photo", photo.getId());
                startActivity(intent);
            }
        });
        // Hide black progress bar
        View blackProgressBar = layoutRecyclerPhotos.findViewById(R.id.black_photos_progress);
        if (blackProgressBar != null) {
            blackProgressBar.setVisibility(View.GONE);
        }
    }

    protected void openTweetsList() {
        // No null checks, unlike openPhotosList. The panels must already exist from initButtons
        // and the layout.
        if (photoPanel.isOpen()) {
            photoPanel.closeLayout();
        }

        if (!twitterPanel.isOpen()) {
            twitterPanel.openLayout();
        }

        if (videoRepetitionsPanel.isOpen()) {
            videoRepetitionsPanel.closeLayout();
        }
        // eventTwitterOpen Event
        analyticsService.eventTwitterOpen();
    }

    protected void getTweetsFromSearch(String hashtag, final ListView listTweets) {
        // Asks for the most recent tweets matching the query; the query string is the raw hashtag
        // with no prefix added.
        SearchTimeline searchTimeline = new SearchTimeline.Builder()
                .query(hashtag)
                .resultType(SearchTimeline.ResultType.RECENT)
                .build();

        TweetTimelineListAdapter adapter = new TweetListAdapter(LiveParentActivity.this, searchTimeline);

        // The tweet spinner is hidden only when the adapter reports onInvalidated; onChanged is
        // not overridden. A fresh adapter and observer are built on every search.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                View blackProgressBar = layoutRecyclerTweets.findViewById(R.id.black_twitter_progress);
                if (blackProgressBar != null) {
                    blackProgressBar.setVisibility(View.GONE);
                }
            }
        });
        listTweets.setAdapter(adapter);
    }

    protected void closePhotosList() {
        photoPanel.closeLayout();
    }

    protected void closeTweetsList() {
        twitterPanel.closeLayout();
    }

    protected void closeVideoRepList() {
        videoRepetitionsPanel.closeLayout();
    }

    protected void setHashtagOfRace() {
        // The lookup is async. On success the value goes to the global, this activity's field and
        // the tweet panel label (R.string.tweet followed by the hashtag), all on the UI thread.
        // Failure leaves the previous hashtag, which is empty by default.
        raceService.getHashtagOfRace(GlobalVariables.race, new DefaultCallback<String>() {
            @Override
            public void onSuccess(String hashtag) {
                runOnUiThread(() -> {
                    GlobalVariables.hashtag = hashtag;
                    LiveParentActivity.this.hashtag = hashtag;
                    twitterPanel.setHashTag(getString(R.string.tweet) + hashtag);
                });
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
            }
        });
    }

    /**
     * Shows the dialog to select the source of the photo (Camera or Gallery)
     */
    protected void uploadPhotoDialog(final Activity activity, final String classNameFrom) {
        // Offers gallery at position 0 and camera at any other position. classNameFrom "race"
        // routes to the in-app camera and the race request codes; any other value uses the profile
        // or system-camera variants.
        BottomList bottomList = new BottomList();
        final BottomSheetDialog optionsDialog = new BottomSheetDialog(activity);
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.gallery));
        options.add(getString(R.string.camera));

        bottomList.showBottomListview(optionsDialog, activity, options, new BottomListAdapter.ItemListener() {

            @Override
            public void onItemClick(String text, int position) {
                // The sheet is closed first, so any permission prompt or new screen opens on top
                // of the activity rather than the dialog.
                optionsDialog.cancel();
                if (position == 0) {
                    //Gallery
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The grant comes back later through the permission callback; the gallery
                        // is not opened in this pass.
                        RequestPermissions.requestStorage(activity, classNameFrom);
                    } else {
                        openGallery(classNameFrom);
                    }

                } else {
                    //Camera
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Only runs on API 23 and above. On older releases with a permission
                        // missing, the tap does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (classNameFrom.equals("race")) {
                                //Camera not permission, get enable share gps
                                Intent parentIntent = new Intent(LiveParentActivity.this, ActivityEnableShareLocation_.class);
                                parentIntent.putExtra("takePhoto", true);
                                LiveParentActivity.this.startActivityForResult(parentIntent, 5);
                            } else {
                                RequestPermissions.requestCamera(activity, classNameFrom);
                            }

                        }
                    } else {
                        // Both camera and storage permissions are granted here. The race flow
                        // opens the app's own camera screen; other flows launch the system camera.
                        if (classNameFrom.equals("race")) {
                            createIntentTakePhoto();
                        } else {
                            dispatchTakePictureIntent();
                        }
                    }

                }
            }
        });
    }

    /**
     * Opens the mobile gallery
     */
    public void openGallery(String className) {
        // Picks one image from external storage. Request code 3 is used for "race" and 4 for any
        // other name. onActivityResult turns a code 3 result into an upload through
        // getPhotoFromGallery.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (className.equals("race")) {
            startActivityForResult(intent, 3);
        } else {
            startActivityForResult(intent, 4);
        }
    }

    @UiThread
    protected void createIntentTakePhotoAux(String hashtag) {
        ActivityTakePhotoCamera_.intent(this)
                .hashtag(hashtag)
                .type("race")
                .race(GlobalVariables.race)
                .start();
    }

    private void createIntentTakePhoto() {
        //Go to CameraActivity
        if (!StringUtils.isEmpty(hashtag)) {
            createIntentTakePhotoAux(hashtag);
        } else {
            raceService.get(GlobalVariables.race, new UnifiedDefaultCallback<Race>() {
                @Override
                public void onResult(boolean success, Race race, String error, int errorCode) {
                    if (success) {
                        try {
                            createIntentTakePhotoAux(race.getDataRace().getName());
                        } catch (Exception e) {
                            createIntentTakePhotoAux(hashtag);
                        }
                    } else {
                        createIntentTakePhotoAux(hashtag);
                    }
                }
            });
        }
    }


    private void dispatchTakePictureIntent() {
        // resolveActivity returns null when no app handles image capture; the request is then
        // skipped with no message. The result comes back with request code 2.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles its own codes first. Everything below is skipped for any result
        // other than RESULT_OK, so a cancelled step ends its flow.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Maps each code to its next step: 3 is a gallery pick to upload; 5 and 6 are camera
            // permission returns (in-app or system camera); 7 and 8 reopen the gallery for race or
            // profile; 9 and 10 follow a login and reopen the source dialog. Code 9 is the one the
            // login launch below uses.
            if (requestCode == 3 && data != null) {
                //Get photo from Gallery
                getPhotoFromGallery(data);
            } else if (requestCode == 5) {
                //get permission for camera
                createIntentTakePhoto();
            } else if (requestCode == 6) {
                //get permission for camera from secondary camera
                dispatchTakePictureIntent();
            } else if (requestCode == 7) {
                //get access storage from camera
                openGallery("race");
            } else if (requestCode == 8) {
                //get access storage from camera
                openGallery("profile");
            } else if (requestCode == 9) {
                //get access login from camera
                uploadPhotoDialog(this, "race");
            } else if (requestCode == 10) {
                //get access login from camera
                uploadPhotoDialog(this, "profile");
            }
        }

    }

    protected void onUploadPhotoClicked() {
        // The success flag is not checked; only the returned binding decides. A null binding means
        // no extra step, so the upload continues now. Otherwise the binding screen runs first with
        // the race slug, analytics token and target "upload_photo", and its result arrives under
        // 6691.
        appService.havePermission(this, appUserService, "upload_photo", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding actionBinding, String error, int errorCode) {
                if (actionBinding == null) {
                    onUploadPhotoClickedAux();
                } else {
                    ActivityActionBinding_.intent(LiveParentActivity.this)
                            .actionBinding(actionBinding)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("upload_photo")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO)
    protected void onRequestActionBindingShareGps(int resultCode, Intent intent) {
        // Only an OK result continues to the login check; cancelling the binding screen ends the
        // upload.
        if (resultCode == RESULT_OK) {
            onUploadPhotoClickedAux();
        }
    }

    private void onUploadPhotoClickedAux() {
        // A logged-in user goes straight to the source dialog. Otherwise the screen is reported to
        // analytics and login starts with request code 9, whose OK result reopens the dialog
        // through onActivityResult.
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean success, User user, String error, int errorCode) {
                if (success && user != null) {
                    uploadPhotoDialog(LiveParentActivity.this, "race");
                } else {
                    //Go to login
                    analyticsService.screenIdentify(LiveParentActivity.this);
                    ActivityLogin_.intent(LiveParentActivity.this).token(analyticsService.getToken()).startForResult(9);
                }
            }
        });
    }

    private void goToUploadPhotoActivityAux(String hashtag, String imagePath, File file, String type) {
        // Starts the upload screen with type, race slug, image path and hashtag. The file argument
        // is not forwarded.
        ActivityUploadPhoto_.intent(this)
                .type(type)
                .race(GlobalVariables.race)
                .imagePath(imagePath)
                .hashtag(hashtag)
                .start();
    }

    protected void goToUploadPhotoActivity(String hashtag, String imagePath, File file, String type) {
        // Uses the same fallback as createIntentTakePhoto: the race name stands in for an empty
        // hashtag, and the current hashtag is used when the lookup fails or throws.
        if (!StringUtils.isEmpty(hashtag)) {
            goToUploadPhotoActivityAux(hashtag, imagePath, file, type);
        } else {
            raceService.get(GlobalVariables.race, new UnifiedDefaultCallback<Race>() {
                @Override
                public void onResult(boolean success, Race race, String error, int errorCode) {
                    if (success) {
                        try {
                            goToUploadPhotoActivityAux(race.getDataRace().getName(), imagePath, file, type);
                        } catch (Exception e) {
                            goToUploadPhotoActivityAux(hashtag, imagePath, file, type);
                        }
                    } else {
                        goToUploadPhotoActivityAux(hashtag, imagePath, file, type);
                    }
                }
            });
        }
    }

    /**
     * Gets the photo selected from the mobile gallery
     */
    protected void getPhotoFromGallery(Intent data) {
        // Resolves the picked Uri to a file path. A null path shows a generic error toast.
        String picturePath = imageUtil.getPicturePath(data.getData(), this);
        if (picturePath != null) {
            file = new File(picturePath);
            // The bitmap is decoded and resized, but only the path goes on to the upload screen. A
            // file that cannot be decoded ends the flow with no message.
            bitmap = BitmapFactory.decodeFile(picturePath);
            if (bitmap != null) {
                bitmap = imageUtil.resizeImage(bitmap);
                // This path comes from a second Uri lookup, separate from picturePath above.
                imagePath = imageUtil.getRealPathFromURI(this, data.getData());
                goToUploadPhotoActivity(hashtag, imagePath, file, null);
            }
        } else {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // These codes come from the permission request channel, not from activity results, so 4 to
        // 7 here are unrelated to the same numbers in onActivityResult. Each case expects two
        // permissions in the request and acts only when both were granted.
        switch (requestCode) {
            case 4:
                // Once camera permissions are granted, the screen still passes through the
                // enable-share-location step. Its OK result with code 5 then opens the in-app
                // camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //Go to enable share location activity
                    Intent intent = new Intent(LiveParentActivity.this, ActivityEnableShareLocation_.class);
                    intent.putExtra("takePhoto", true);
                    startActivityForResult(intent, 5);
                }
                break;
            //Get permissions of camera
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                }
                break;
            //Get permission from camera to gallery
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openGallery("race");
                }
                break;
            //This represents the permissions check by the take photo profile
            case 7:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openGallery("profile");
                }
                break;
        }
    }

    protected void goToEnableTwitter() {
        startActivity(new Intent(LiveParentActivity.this, ActivityEnableTwitter_.class));
    }

    protected void goToShareGps() {
        // Same binding gate as onUploadPhotoClicked, with target "share_gps" and result code 1909.
        appService.havePermission(this, appUserService, "share_gps", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding actionBinding, String error, int errorCode) {
                if (actionBinding == null) {
                    goToShareGpsAux();
                } else {
                    ActivityActionBinding_.intent(LiveParentActivity.this)
                            .actionBinding(actionBinding)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("share_gps")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_SHARE_GPS);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_SHARE_GPS)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent intent) {
        // Only an OK result resumes sharing; cancelling the binding screen ends the flow.
        if (resultCode == RESULT_OK) {
            goToShareGpsAux();
        }
    }

    protected void goToShareGpsAux() {
        // An athlete inscription for the race opens the GPS sharing screen with that athlete. A
        // null result is routed into onFailure, so "not found" and "request failed" both open the
        // dorsal screen with userId and shouldGoToShareGps set.
        athleteService.getAthleteInscription(GlobalVariables.race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete dataAthlete) {
                if (dataAthlete != null) {
                    Intent intent = new Intent(LiveParentActivity.this, ActivityShareGpsPhone_.class);
                    intent.putExtra("athlete", dataAthlete);
                    startActivity(intent);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                Intent intent = new Intent(LiveParentActivity.this, ActivityDorsal_.class);
                intent.putExtra("userId", userId);
                intent.putExtra("shouldGoToShareGps", true);
                startActivity(intent);
            }
        });

    }

    @UiThread
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @UiThread
    protected void goToUserMap() {
        // Only two screens are handled: the map switches to its profile tab, and the dorsal screen
        // brings the map to the front in profile mode. REORDER_TO_FRONT reuses an existing map
        // instance instead of stacking a new one. Any other subclass does nothing here.
        if (this instanceof ActivityMap) {
            ((ActivityMap) this).tabProfileClicked();
        } else if (this instanceof ActivityDorsal) {
            Intent intent = new Intent(this, ActivityMap_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("type", "profile");
            startActivity(intent);
        }
    }

    protected void goToShareGpsCheckInscription(ArrayList<DataAthlete> dataAthletes, String race) {
        // An empty list does nothing. Several inscriptions send the user to choose an athlete,
        // with the logged user passed even if that lookup failed. Exactly one is posted for the
        // race, and goToShareGps then runs again, this time finding the inscription. A failed post
        // is silent.
        if (!dataAthletes.isEmpty()) {
            if (dataAthletes.size() > 1) {
                appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                    @Override
                    public void onResult(boolean success, User user, String error, int errorCode) {
                        final Intent intent = new Intent(LiveParentActivity.this, ActivitySelectAthlete_.class);
                        intent.putExtra("user",user);
                        startActivity(intent);
                    }
                });
            } else {
                athleteService.postAthleteInscription(dataAthletes.get(0), GlobalVariables.race, new DefaultCallback<AthletePostResponse>() {
                    @Override
                    public void onSuccess(AthletePostResponse athletePostResponse) {
                        goToShareGps();
                    }

                    @Override
                    public void onFailure(String errorMessage, int errorCode) {

                    }
                });
            }
        }
    }

    protected void goToUserMapCheckInscription(ArrayList<DataAthlete> dataAthletes, String race) {
        // Same branching as goToShareGpsCheckInscription, except that success and the empty-list
        // case both go to the user map.
        if (!dataAthletes.isEmpty()) {
            if (dataAthletes.size() > 1) {
                appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                    @Override
                    public void onResult(boolean success, User user, String error, int errorCode) {
                        final Intent intent = new Intent(LiveParentActivity.this, ActivitySelectAthlete_.class);
                        intent.putExtra("user",user);
                        startActivity(intent);
                    }
                });
            } else {
                athleteService.postAthleteInscription(dataAthletes.get(0), GlobalVariables.race, new DefaultCallback<AthletePostResponse>() {
                    @Override
                    public void onSuccess(AthletePostResponse athletePostResponse) {
                        goToUserMap();
                    }

                    @Override
                    public void onFailure(String errorMessage, int errorCode) {
                    }
                });
            }
        } else {
            goToUserMap();
        }

    }

    /**
     * Standard
     * Race Map line
     */

    protected void getPointsLineRace(DefaultCallback<ArrayList<Point>> callback) {
        // Route points for the current race and the event index in GlobalVariables.posEvent. The
        // callback is passed through unchanged.
        raceService.getPoints(GlobalVariables.race, GlobalVariables.posEvent, callback);
    }


    protected LatLng createLatLngFromPoint(Point point) {
        return new LatLng(point.getLat(), point.getLng());
    }

    protected ArrayList<LatLng> convertArrayPointsToLatLng(ArrayList<Point> arrayPoints) {
        // Keeps the point order, so the polyline follows the same sequence. A null input returns
        // an empty list, not null.
        ArrayList<LatLng> latLngs = new ArrayList<>();
        if (arrayPoints != null) {
            for (Point point : arrayPoints) {
                latLngs.add(createLatLngFromPoint(point));
            }
        }
        return latLngs;
    }

    protected void setRaceMapRoute(MapRouteInfo route, GoogleMap googleMap, String routeColor, Context mContext) {
        // Colour precedence: aqua blue by default, then the app's primary colour, then routeColor
        // if it parses. A parse failure at any step keeps the previous value.
        int colorRoute = ContextCompat.getColor(this, R.color.aqua_blue);
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            try {
                //Set route color with alpha (255 = ff)
                colorRoute = (Color.parseColor(GlobalVariables.appAssets.getPrimaryColor())) | 0xff000000;
            } catch (Exception ignored) {
            }
        }
        if (routeColor != null) {
            try {
                colorRoute = Color.parseColor(routeColor);
            } catch (Exception e) {
                Log.e(LiveParentActivity.class.toString(), "Error parsing color " + routeColor);
            }
        }
        // A null route draws nothing, though the colour is still worked out. The line width is 6
        // pixels.
        if (route != null) {
            googleMap.addPolyline(new PolylineOptions().addAll(route.points).color(colorRoute).width(6));
        }
    }


    protected void setRaceMapRouteSplits(GoogleMap googleMap,
                                         List<MarkerSplitInfo> markerSplits,
                                         String colorLineMapString) {
        // Unlike the route colour, the markers skip the primary colour: aqua blue applies unless
        // colorLineMapString parses.
        int colorLineRoute = ContextCompat.getColor(this, R.color.aqua_blue);
        if (colorLineMapString != null) {
            try {
                colorLineRoute = Color.parseColor(colorLineMapString);
            } catch (Exception e) {
                Log.e(LiveParentActivity.class.toString(), "Error parsing color " + colorLineMapString);
            }
        }

        setMarkersSplits(googleMap,
                colorLineRoute, markerSplits);
    }

    private void setMarkersSplits(GoogleMap googleMap, int colorLineRoute,
                                  List<MarkerSplitInfo> markerSplitInfos) {
        // Splits without a position are skipped. The type string must be non-null, because a
        // switch on a null String throws NullPointerException. "start" gets the exit icon rotated
        // by its degrees, "finish" the goal icon, and any other type a label with the split name.
        if (markerSplitInfos != null) {
            for (MarkerSplitInfo markerSplit : markerSplitInfos) {
                if (markerSplit.position != null) {
                    BitmapDescriptor icon;
                    switch (markerSplit.type) {
                        case "start":
                            icon = BitmapDescriptorFactory.fromBitmap(getExitMarkerBitmapFromView(markerSplit.degrees, colorLineRoute));
                            break;
                        case "finish":
                            icon = BitmapDescriptorFactory.fromBitmap(getGoalMarkerBitmapFromView(colorLineRoute));
                            break;
                        default:
                            icon = BitmapDescriptorFactory.fromBitmap(getSplitMarkerBitmapFromView(markerSplit.splitName, colorLineRoute));
                            break;
                    }
                    // Anchor 0.5, 0.5 centres the icon on the point rather than hanging it from
                    // the bottom edge. The title is the split name.
                    googleMap.addMarker(new MarkerOptions().position(markerSplit.position).icon(icon)
                            .title(markerSplit.splitName).anchor(0.5f, 0.5f));
                }
            }
        }
    }

    private Bitmap getSplitMarkerBitmapFromView(String text, int colorLineRoute) {
        View customMarkerView = LayoutInflater.from(this).inflate(R.layout.vl_marker_split_map_layout, null);
        TextView txtSplitName = (TextView)
                customMarkerView.findViewById(R.id.marker_split_name);
        // The name is upper-cased when present; a null name is set as is.
        txtSplitName.setText(text != null ? text.toUpperCase() : text);
        View viewBorder = customMarkerView.findViewById(R.id.viewBorder);
        // Tinting needs Lollipop or later. Older releases fall back to a fixed blue drawable and
        // ignore the chosen colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewBorder.setBackgroundTintList(ColorStateList.valueOf(colorLineRoute));
        } else {
            viewBorder.setBackgroundResource(R.drawable.vl_background_rounded_blue);
        }
        return getMarkerBitmapFromView(customMarkerView);
    }

    private Bitmap getExitMarkerBitmapFromView(float degrees, int colorLineRoute) {
        View customMarkerView = LayoutInflater.from(this).inflate(R.layout.vl_marker_exit_map_layout, null);
        View exitImage = customMarkerView.findViewById(R.id.marker_exit_image);

        // The exit image is turned by the split's degrees so it points along the route's start
        // direction.
        exitImage.setRotation(degrees);
        View viewBorder = customMarkerView.findViewById(R.id.viewBorder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewBorder.setBackgroundTintList(ColorStateList.valueOf(colorLineRoute));
        } else {
            viewBorder.setBackgroundResource(R.drawable.vl_background_rounded_blue);
        }
        return getMarkerBitmapFromView(customMarkerView);
    }

    private Bitmap getGoalMarkerBitmapFromView(int colorLineRoute) {
        View customMarkerView = LayoutInflater.from(this).inflate(R.layout.vl_marker_goal_map_layout, null);
        View viewBorder = customMarkerView.findViewById(R.id.viewBorder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewBorder.setBackgroundTintList(ColorStateList.valueOf(colorLineRoute));
        } else {
            viewBorder.setBackgroundResource(R.drawable.vl_background_rounded_blue);
        }
        return getMarkerBitmapFromView(customMarkerView);
    }

    private Bitmap getMarkerBitmapFromView(View view) {
        // With UNSPECIFIED the inflated marker takes its own wrap size. It is then laid out at the
        // origin and drawn into an ARGB_8888 bitmap of that size, which keeps transparent corners.
        // A view that measures to zero width or height makes createBitmap throw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }


    protected void enableTwitter(final boolean enabled, final View twitter) {
        // A null view is ignored. The visibility change is posted to the UI thread, so this can be
        // called from service callbacks.
        if (twitter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enabled) {
                        twitter.setVisibility(View.VISIBLE);
                    } else {
                        twitter.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    protected void closeRightMenu() {
        // Closes whichever panels are open and is null-safe for all three, so it can run before
        // initButtons.
        if (photoPanel != null && photoPanel.isOpen()) {
            closePhotosList();
        }
        if (twitterPanel != null && twitterPanel.isOpen()) {
            closeTweetsList();
        }
        if (videoRepetitionsPanel != null && videoRepetitionsPanel.isOpen()) {
            closeVideoRepList();
        }
    }

    /**
     * Events to control if the user takes the photos button
     * open the menu of the photos and sets the photos adapter
     */
    @Click
    protected void photosClicked() {
        // Opens the panel first, so its spinner shows while the photos load. The fetch result, or
        // null on failure, is handed to setPhotosAdapter on the UI thread. When offline, the
        // notice is shown unless it is already up.
        if (isConnectedToInternet) {
            openPhotosList();
            photoService.getPhotosOfRace(GlobalVariables.race, new DefaultCallback<PhotosResponse>() {

                @Override
                public void onSuccess(PhotosResponse response) {
                    runOnUiThread(() -> setPhotosAdapter(LiveParentActivity.this, recyclerPhotos, response));
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    runOnUiThread(() -> setPhotosAdapter(LiveParentActivity.this, recyclerPhotos, null));
                }
            });
        } else {
            if (!isShowingConnectionNotification) {
                showNoConnectionNotification();
            }
        }
    }

    /**
     * Events to control if the user takes the video repetition button
     * open the menu of the video repetition
     */
    @Click
    protected void videoRepeatClicked() {
        // Opens the video panel only when online; there is no fetch here, unlike the photos and
        // tweets panels.
        if (isConnectedToInternet) {
            openVideoRepList();
        } else {
            if (!isShowingConnectionNotification)
                showNoConnectionNotification();
        }
    }

    /**
     * When user taps on twitter, he/she sees opens a box and makes a search of tweets
     */
    @Click
    protected void twitterClicked() {
        // Only a null hashtag blocks the search. An empty string, the value before
        // setHashtagOfRace succeeds, still opens the panel and runs an empty query.
        if (isConnectedToInternet) {
            if (hashtag != null) {
                openTweetsList();
                getTweetsFromSearch(hashtag, listTweets);
            }
        } else {
            if (!isShowingConnectionNotification)
                showNoConnectionNotification();
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // INTERNET VALIDATION
    ///////////////////////////////////////////////////////////////////////

    @Override
    protected void onResume() {
        // Assumes the screen is online until the freshly registered receiver reports otherwise.
        super.onResume();
        isConnectedToInternet = true;
        // Register receiver connection internet
        checkInternet();
    }

    /**
     * This method is executed when the user leaves the activity so we unregister the receiver of connection internet
     */
    @Override
    protected void onPause() {
        // unregisterReceiver throws if the receiver is not registered; that exception is
        // swallowed.
        super.onPause();
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * This method is in charge of constantly checking if internet is available
     */
    private void checkInternet() {
        // Each connectivity broadcast recomputes the flag, syncs the notice through
        // checkNetworkAvailable, and logs an analytics event when offline. Any exception in that
        // handler is printed and dropped, so the receiver keeps running.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    isConnectedToInternet = ConnectionUtil.isNetworkAvailable(getApplicationContext());
                    checkNetworkAvailable();
                    if (!isConnectedToInternet) {
                        analyticsService.userDataNetworkError();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        registerReceiver(receiver, filter);
    }

    public boolean checkNetworkAvailable() {
        // The notice changes only when it is out of step with the flag: online hides a showing
        // notice, and offline shows a hidden one. The flag itself is returned, so callers can use
        // this as a check that also syncs the notice.
        if (isConnectedToInternet) {
            if (isShowingConnectionNotification) {
                hideNoConnectionNotification();
            }
        } else {
            if (!isShowingConnectionNotification) {
                showNoConnectionNotification();
            }
        }
        return isConnectedToInternet;
    }

    /**
     * Subclasses draw the notice. This class never sets isShowingConnectionNotification, so it
     * changes only where these two methods are implemented.
     */
    protected abstract void showNoConnectionNotification();

    protected abstract void hideNoConnectionNotification();

    protected void setVideoRepeatVisibility(boolean isVisible) {
        // Requires the layout to contain the videoRepeat view; there is no null check.
        videoRepeat.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}
