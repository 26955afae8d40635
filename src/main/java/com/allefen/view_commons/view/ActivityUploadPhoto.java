/*
 * Shows a photo read from a file path, lets the user turn it in 90-degree steps, and uploads it
 * with a hashtag drawn over it. After the views are bound, init decodes the photo, orients it from
 * its EXIF data and shows the hashtag, while loadLocation starts GPS updates that fill the
 * latitude and longitude fields. An upload click shows a blocking loader. The background path then
 * fetches the logged user, renders the watermarked image, saves it to a file with EXIF data, adds
 * it to the gallery, and sends it as a Base64 data URI with the location and a small JSON string.
 * Success finishes with RESULT_OK, while any failure shows a toast and keeps the screen open.
 */
package com.allefen.view_commons.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.ImageUtil;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.dialog.ProgressDialogSimple;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.AnalyticsService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EActivity(resName = "vc_activity_upload_photo")
public class ActivityUploadPhoto extends AppCompatActivity implements InjectableAppUserService, InjectableAnalyticsService,
        LocationListener {
    /**
     * Shared helper for the file, EXIF and gallery steps of the upload; setPhoto builds its own
     * ImageUtil for rotation.
     */
    private final ImageUtil imageutil = new ImageUtil();

    @ViewById
    protected AppCompatTextView hashtagText;

    @ViewById
    protected ImageView image;

    @Extra
    protected String type;

    @Extra
    protected String race;

    @Extra
    protected String imagePath;

    @Extra
    protected String hashtag;

    @Extra
    protected String owner;

    @Extra
    protected String comment;

    @Pref
    protected CopernicoPrefs_ myPrefs;

    private AppUserService appUserService;

    /**
     * The one bitmap this screen owns: each setPhoto recycles it before decoding again, and the
     * watermark and upload read it. It is null until setPhoto runs with a non-null imagePath.
     */
    private Bitmap myBitmap;

    /**
     * Loader shown by uploadPhotoClicked and dismissed either on upload success or in
     * uploadFailed.
     */
    private Dialog dialogLoader;

    private AnalyticsService analyticsService;

    private LocationManager locationManager;

    /**
     * Both coordinates stay null until the first GPS fix arrives and are sent as they are in the
     * upload credentials, so an upload before any fix carries no location.
     */
    private Float locationLatitude = null;

    private Float locationLongitude = null;

    /**
     * Angle in degrees applied to the decoded file by the last setPhoto. -1 means no photo has
     * been set yet; otherwise it lies between -270 and 270 because of the modulo in setPhoto.
     */
    private int currentRotation = -1;

    @AfterViews
    void init() {
        // Injection runs first so the services set through setAppUserService and
        // setAnalyticsService are in place before any click handler uses them.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        // -1 tells setPhoto to take the angle from the file's EXIF orientation instead of a given
        // value.
        setPhoto(-1);
        setHashTag(hashtag);
    }

    @SuppressLint("MissingPermission")
    @AfterViews
    protected void loadLocation() {
        // Both coarse and fine permission must already be granted; nothing requests them here, so
        // without them the location fields stay null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // GPS provider only, with updates at most every 30000 ms and 10 m of movement,
                // delivered to this activity as the listener.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10, this);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onPause() {
        // Stops the GPS updates requested in loadLocation so the listener is not called while the
        // screen is paused.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onPause();
    }

    // Colours each character along a rainbow gradient over a translucent background
    private void pridetize(TextView textView, String text) {
        int colors[] = {
                0xFFE40303, 0xFFFF8C00, 0xFFFFED00, 0xFF008026, 0xFF004DFF, 0xFF750787
        };
        SpannableString spannableString = new SpannableString(text);
        int colorNumberAux;
        for (int i = 0; i < text.length(); i++) {
            // Picks one of the six colours by rounding i/length*6. For the ten-character hashtag
            // that reaches this method, positions 0..9 give colours 0,1,1,2,2,3,4,4,5,5.
            colorNumberAux = Math.round((i / (float) text.length()) * 6);
            colorNumberAux = Math.min(6, colorNumberAux);
            colorNumberAux = Math.max(0, colorNumberAux);
            spannableString.setSpan(
                    new ForegroundColorSpan(colors[colorNumberAux]),
                    i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        // One translucent white background span covers the whole text under the per-character
        // colours.
        spannableString.setSpan(
                new BackgroundColorSpan(0x1fffffff),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        textView.setText(spannableString);
    }

    private void setHashTag(String hashTagAux) {
        // The comparison ignores case, so "#PrideRace" also gets the rainbow; null or any other
        // tag is shown as plain text.
        if (hashTagAux != null && "#PRIDERACE".equals(hashTagAux.toUpperCase())) {
            pridetize(hashtagText, hashTagAux);
        } else {
            hashtagText.setText(hashtag);
        }
    }

    /**
     * Converts the EXIF orientation tag to degrees: 6 gives 90, 8 gives 270 and 3 gives 180. Any
     * other value, a missing tag (read as 1) or a read error gives 0.
     */
    private int getCameraPhotoOrientation(String imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

            switch (orientation) {
                case 6:
                    rotate = 90;
                    break;
                case 8:
                    rotate = 270;
                    break;
                case 3:
                    rotate = 180;
                    break;
                default:
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Click
    protected void imageViewRotationClicked() {
        // Each tap subtracts 90 from the last angle. Because setPhoto decodes the original file
        // again, the angle is absolute: starting from an EXIF 90, taps give 0, -90, -180, -270,
        // and then -360 % 360 = 0.
        setPhoto(currentRotation - 90);
    }

    private void setPhoto(int rotation) {
        // With no imagePath extra nothing is decoded, and myBitmap and currentRotation keep their
        // values.
        if (imagePath != null) {
            if (myBitmap != null) {
                // The old bitmap is recycled because each call replaces it with a fresh decode
                // rather than turning the current image.
                myBitmap.recycle();
            }
            myBitmap = BitmapFactory.decodeFile(imagePath);
            rotation = rotation == -1 ? getCameraPhotoOrientation(imagePath) : rotation;
            // Keeps the angle within one turn. Java's remainder keeps the sign, so -360 becomes 0
            // and -90 stays -90.
            rotation %= 360;
            if (rotation != 0) {
                Bitmap rotatedBitmap = new ImageUtil().rotateImage(myBitmap, rotation);
                // The unrotated source is no longer needed once the rotated copy exists.
                myBitmap.recycle();
                myBitmap = rotatedBitmap;
            }
            currentRotation = rotation;
            image.setImageBitmap(myBitmap);
        }
    }

    /**
     * Renders the upload image offscreen. The hashtag layout is inflated into a detached
     * FrameLayout, filled with the plain hashtag text (without the rainbow spans) and the current
     * myBitmap, and drawn into a new bitmap of its measured size. myBitmap must already have been
     * set by setPhoto.
     */
    public Bitmap createImageWithWatermark() {
        //Convert to bitmap
        FrameLayout layout = new FrameLayout(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vc_layout_image_with_hashtag, layout);
        AppCompatTextView textView = (AppCompatTextView) layout.findViewById(R.id.hashtag_text);
        textView.setText(hashtag);
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageBitmap(myBitmap);

        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED specs with size 0 let the layout take its natural size, so the output bitmap
        // follows the content rather than the screen.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(width, height);
        // The layout is never attached to a window, so measure and layout must be called by hand
        // before draw; otherwise createBitmap would get a zero width and height.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        return bitmap;
    }

    @Click
    void uploadPhotoClicked() {
        // The loader is non-cancelable so it stays up until the upload succeeds or uploadFailed
        // dismisses it.
        dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);
        dialogLoader.setCancelable(false);
        // Runs in the background through the @Background annotation, so this click handler returns
        // at once.
        uploadPhotoClickedAux();
    }

    @Background
    protected void uploadPhotoClickedAux() {
        // The whole upload depends on the logged user; a failed lookup is routed to
        // onSuccess(null) below, which ends in uploadFailed.
        appUserService.loggedUser(
                new DefaultCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // A user without an id is handled as a failure, since the id is passed to
                        // saveRaceImage.
                        if (user != null && user.getId() != null) {
                            // The watermarked bitmap is used twice: written to the gallery file,
                            // and JPEG-encoded separately for the request body.
                            Bitmap bitmap = createImageWithWatermark();
                            File file = imageutil.createFile(ActivityUploadPhoto.this);
                            imageutil.compressAndWriteBitmap(file, bitmap);
                            imageutil.writeExifData(file, Calendar.getInstance(), owner, comment);
                            imageutil.addFileToGallery(file, ActivityUploadPhoto.this);
                            // The JSON is built by hand. Owner and comment go through
                            // JSONObject.quote, and String.valueOf turns a null extra into the
                            // text null, so a missing owner is sent as "owner":"null". The date
                            // string is inserted without quoting.
                            String jsonImageData = "{" +
                                    "\"creationDate\":\"" + DateUtil.calendarToString(Calendar.getInstance()) + "\"," +
                                    "\"owner\":" + JSONObject.quote(String.valueOf(owner)) + "," +
                                    "\"comment\":" + JSONObject.quote(String.valueOf(comment)) +
                                    "}";
                            appUserService.saveRaceImage(new RacePhotoCredentials("race",
                                            convertImageAvatar(bitmap), race, "",
                                            locationLatitude, locationLongitude, jsonImageData),
                                    new DefaultCallback<ResponseSavePhoto>() {
                                        @Override
                                        public void onSuccess(ResponseSavePhoto responseSavePhoto) {
                                            // The callback thread may not be the UI thread. The
                                            // isDestroyed/isFinishing check avoids touching the
                                            // dialog or finishing an activity that is already
                                            // gone.
                                            runOnUiThread(() -> {
                                                if (!isDestroyed() && !isFinishing()) {
                                                    try {
                                                        if (dialogLoader != null && dialogLoader.isShowing()) {
                                                            dialogLoader.dismiss();
                                                        }
                                                    } catch (Exception e) {
                                                        // didn't manage to destroy loader dialog, it doesn't matter
                                                    }
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                            // Analytics is recorded outside the UI block, so it
                                            // fires even when the activity was already gone.
                                            analyticsService.eventPhotoUploadOK();
                                        }

                                        @Override
                                        public void onFailure(String message, int code) {
                                            // The activity stays open after a failure so the user
                                            // can retry.
                                            uploadFailed();
                                            analyticsService.eventPhotoUploadKO();
                                        }
                                    }, user.getId());
                        } else {
                            uploadFailed();
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // A failed user lookup is treated like a missing user, so both reach the
                        // same failure path.
                        onSuccess(null);
                    }
                }
        );
        // Recorded once per upload attempt, right after loggedUser returns, whatever its outcome.
        analyticsService.eventPhotoUse();
    }

    /**
     * Posted to the UI thread because service callbacks call it. Dismissing the loader lets the
     * user try again.
     */
    private void uploadFailed() {
        runOnUiThread(() -> {
            Toast.makeText(ActivityUploadPhoto.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            try {
                if (dialogLoader != null && dialogLoader.isShowing()) {
                    dialogLoader.dismiss();
                }
            } catch (Exception e) {
                // didn't manage to destroy loader dialog, it doesn't matter
            }
        });
    }

    public String convertImageAvatar(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The JPEG is encoded at quality 100, and NO_WRAP keeps the Base64 on one line so the data
        // URI has no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String imageAsBase64 = "data:image/jpeg;base64," +
                Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        return imageAsBase64;
    }

    @Click
    void closeClicked() {
        analyticsService.eventPhotoCancel();
        // RESULT_CANCELED tells the caller nothing was uploaded.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each coordinate is stored as a float, which keeps about seven significant digits; every
        // new fix overwrites the previous one.
        locationLatitude = (float) location.getLatitude();
        locationLongitude = (float) location.getLongitude();
    }

    /**
     * Status and provider changes are ignored; only the fixes received in onLocationChanged are
     * used.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
