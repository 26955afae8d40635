/*
 * Runs a photo-upload flow for a race from either an Activity or a Fragment host.
 * cameraButtonClicked stores the race and photo details, then asks AppService whether an action
 * binding must be finished first. After that, the user must be logged in, picks gallery or camera
 * from a bottom sheet, and is asked for any missing permissions. Each screen is started for a
 * result from the fragment when one is given and from the activity otherwise. The host must
 * forward its onActivityResult and onRequestPermissionsResult calls here, where request codes move
 * the flow to its next step, and the stored fields carry the photo data across these asynchronous
 * steps.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.utils.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * The three Injectable setters are how the app component's inject(this) fills the services.
 */
public class ViewControllerSelfie implements InjectableAppService, InjectableAppUserService, InjectableAnalyticsService {

    /**
     * These codes, plus 3 for the gallery pick and 4 and 6 for permission requests, are matched in
     * onActivityResult and onRequestPermissionsResult. A host must not reuse them for its own
     * requests.
     */
    protected static final int REQUEST_LOGIN = 2810;
    protected static final int REQUEST_UPLOAD = 698;
    protected static final int REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO = 938;

    protected AppService appService;
    protected AppUserService appUserService;

    private Activity activity;
    /**
     * Null when the one-argument constructor is used. When set, the fragment starts every screen
     * and permission request, so results arrive at the fragment rather than the activity.
     */
    private Fragment fragment;
    private AnalyticsService analyticsService;

    //Photo data
    private String raceSlug;
    /**
     * raceSlug goes to the binding and login screens, while raceId goes to the camera and upload
     * screens.
     */
    private String raceId;
    private String hashTag;
    private String owner;
    private String comment;


    public ViewControllerSelfie(Activity activity){
        // Injection must run before checkAutoLogin, which calls appUserService right away.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        this.activity = activity;
        checkAutoLogin();
    }

    @SuppressLint("HardwareIds")
    private void checkAutoLogin() {
        if(Constants.USER.autoLogin){
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User user, String errorMessage, int errorCode) {
                    // The flag is read again here, so no login happens if it was cleared before
                    // the result arrived. The login result is ignored through
                    // EmptyDefaultCallback.
                    if((!success || user == null) && Constants.USER.autoLogin) {
                        String android_id = Settings.Secure.getString(activity.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        appUserService.login(new Credentials(Constants.USER.userLogin, Constants.USER.userPassword, "android", analyticsService.getToken(), android_id, activity.getApplication().getPackageName()), new EmptyDefaultCallback<>());
                    }
                }
            });
        }
    }

    public ViewControllerSelfie(Activity activity, Fragment fragment){
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        this.activity = activity;
        this.fragment = fragment;
        checkAutoLogin();
    }


    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    /**
     * The arguments are stored before the asynchronous check so a later step, such as returning
     * from login, can replay them.
     */
    public void cameraButtonClicked(String raceSlug, String raceId, String hashTag, String owner, String comment){
        this.raceSlug = raceSlug;
        this.raceId = raceId;
        this.hashTag = hashTag;
        this.owner = owner;
        this.comment = comment;
        appService.havePermission(activity, appUserService, "upload_photo", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding result, String errorMessage, int errorCode) {
                // Only the result is read. A failed check that returns null goes on exactly as if
                // no binding were needed.
                if(result == null){
                    cameraButtonClickedAux();
                }else{
                    if(fragment != null) {
                        ActivityActionBinding_.intent(fragment).actionBinding(result).raceSlug(raceSlug).token(analyticsService.getToken()).actionTarget("upload_photo").startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                    }else{
                        ActivityActionBinding_.intent(activity).actionBinding(result).raceSlug(raceSlug).token(analyticsService.getToken()).actionTarget("upload_photo").startForResult(REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO);
                    }
                }
            }
        });
    }

    /**
     * Request codes this class does not use, and results other than RESULT_OK, are ignored. For
     * example, login returning RESULT_OK reruns cameraButtonClicked with the stored fields, so the
     * binding check is repeated.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO){
            if(resultCode == Activity.RESULT_OK){
                cameraButtonClickedAux();
            }

        }else if(requestCode == REQUEST_LOGIN){
            if(resultCode == Activity.RESULT_OK){
                cameraButtonClicked(raceSlug, raceId, hashTag, owner, comment);
            }
        } else if(requestCode == REQUEST_UPLOAD) {
            // Every result code for camera or upload, cancel included, goes to the hook.
            onUploadResult(resultCode);
        }else if(requestCode == 3){
            if (resultCode == Activity.RESULT_OK) {
                getPhotoFromGallery(data);
            }
        }
    }

    /**
     * A null user or a failed lookup (onFailure forwards null to onSuccess) opens the login screen
     * with REQUEST_LOGIN; a logged-in user goes on to choose the image source.
     */
    protected void cameraButtonClickedAux(){
        appUserService.loggedUser(new DefaultCallback<User>() {
            @Override
            public void onSuccess(User result) {
                if(result != null){
                    askImageSource();
                }else{
                    if(fragment != null) {
                        ActivityLogin_.intent(fragment).race(raceSlug).token(analyticsService.getToken()).startForResult(REQUEST_LOGIN);
                    }else{
                        ActivityLogin_.intent(activity).race(raceSlug).token(analyticsService.getToken()).startForResult(REQUEST_LOGIN);
                    }
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                onSuccess(null);
            }
        });
    }

    private void askImageSource() {
        final BottomList dialog = new BottomList();
        final BottomSheetDialog bsd = new BottomSheetDialog(activity);

        ArrayList<String> items = new ArrayList<>();

        items.add(activity.getString(R.string.gallery));
        items.add(activity.getString(R.string.camera));

        // The position follows the order the items were added: 0 is the gallery and any other
        // position opens the camera. Reordering the items means changing this check too.
        dialog.showBottomListview(bsd, activity, items, (text, posicion) -> {
            bsd.cancel();

            if(posicion == 0){
                openGallery();
            }else{
                openCamera();
            }
        }, -1);
    }

    private void openGallery() {
        if(activity != null) {
            // Both storage permissions are needed. If either one is missing, both are requested
            // with code 6.
            if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                if(fragment != null){
                    fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                }else{
                    // Activity.requestPermissions exists only from API 23, so older versions skip
                    // the request and open the picker directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                    }else {
                        openGalleryAux();
                    }
                }
            } else {
                openGalleryAux();
            }
        }
    }

    private void openGalleryAux() {
        // The picked image comes back under request code 3 to getPhotoFromGallery.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if(fragment != null){
            fragment.startActivityForResult(galleryIntent, 3);
        }else{
            activity.startActivityForResult(galleryIntent, 3);
        }
    }

    private void openCamera() {
        if (activity != null) {
            // All three permissions must be granted before the camera screen starts. If any is
            // missing, all three are requested with code 4.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ViewCommonsApp.getInstance().getAppComponent().setAnalyticsService(analyticsService);
                openCameraAux();

            } else {
                if(fragment != null) {
                    fragment.requestPermissions(new String[]{ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 4);
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.requestPermissions(new String[]{ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 4);
                    }else {
                        openGalleryAux();
                    }
                }
            }
        }
    }

    private void openCameraAux() {
        if(fragment != null) {
            // The camera screen reports under REQUEST_UPLOAD, so its result ends up in
            // onUploadResult.
            ActivityTakePhotoCamera_.intent(fragment).race(raceId).hashtag(hashTag).owner(owner).comment(comment).startForResult(REQUEST_UPLOAD);
        }else{
            ActivityTakePhotoCamera_.intent(activity).race(raceId).hashtag(hashTag).owner(owner).comment(comment).startForResult(REQUEST_UPLOAD);
        }
    }

    /**
     * True only when there is at least one result and every result is granted. An empty array
     * counts as denied, and for example {GRANTED, DENIED} gives false.
     */
    private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
        if(grantResults.length > 0){
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A grant re-enters openCamera or openGallery, which check the permissions again before going
     * on. A denial does nothing.
     */
    public void  onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        switch (requestCode){
            case 4:
                if (allPermissionsGranted(permissions, grantResults)) {
                    openCamera();
                }
                break;
            case 6:
                if (allPermissionsGranted(permissions, grantResults)) {
                    openGallery();
                }
                break;
        }
    }

    /**
     * Nothing happens when data or its URI is null. A path that cannot be resolved shows an error
     * toast.
     */
    protected void getPhotoFromGallery(Intent data) {
        if(activity != null) {
            if (data != null && data.getData() != null) {
                ImageUtil imageUtil = new ImageUtil();
                String rutaImagen = imageUtil.getPicturePath(data.getData(), activity);

                if (rutaImagen != null) {
                    final File imagenAgregada = new File(rutaImagen);
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // Decoding only the bounds reads the image size without loading any pixels. A
                    // file that does not decode leaves outWidth at zero or below, and the flow
                    // then stops without a message.
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(rutaImagen, bmOptions);

                    if (bmOptions.outWidth > 0) {
                        // The upload screen gets the path from a second lookup on the same URI,
                        // getRealPathFromURI, rather than the path that was checked above.
                        goToUploadPhotoActivity(imageUtil.getRealPathFromURI(activity, data.getData()), imagenAgregada, null);
                    }

                } else {
                    if (activity != null) {
                        Toast.makeText(activity, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * trackingCode is passed as the screen's type, and the hashtag is sent empty, while the camera
     * screen receives the stored hashTag.
     */
    protected void goToUploadPhotoActivity(String imagePath, File imagenAgregada, String trackingCode) {
        if(fragment != null) {
            ActivityUploadPhoto_.intent(fragment).type(trackingCode).race(raceId).imagePath(imagePath).hashtag("").owner(owner).comment(comment).startForResult(REQUEST_UPLOAD);
        }else{
            ActivityUploadPhoto_.intent(activity).type(trackingCode).race(raceId).imagePath(imagePath).hashtag("").owner(owner).comment(comment).startForResult(REQUEST_UPLOAD);
        }
    }

    /**
     * Empty hook that a subclass can override to react when the camera or upload screen returns.
     */
    protected void onUploadResult(int resultCode) {

    }

    /**
     * Declares the three public entry points with the same signatures as this class's methods.
     */
    public interface ViewControllerSelfieInterface {
        void cameraButtonClicked(String raceSlug, String raceId, String hashTag, String owner, String comment);
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

}
