/*
 * Full-screen viewer for either a photo loaded by URL or a diploma image composed locally, with
 * save and share actions. init picks the source from the photo and diplomaInfo extras: photo wins,
 * and having neither closes the screen. Share and download first check write-storage permission;
 * when the permission has to be requested, onRequestPermissionsResult re-enters the same action
 * after a grant. Sharing writes a JPEG into a sharing folder on external storage on a worker
 * thread and then opens a chooser. The progress bar doubles as a busy flag: shareClicked checks it
 * to ignore repeated taps, and it is hidden when the chooser returns or a step fails.
 */
package com.allefen.view_rankings.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.chrisbanes.photoview.PhotoView;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_commons.composer.DiplomaComposer;
import com.allefen.view_rankings.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vr_activity_image_viewer")
public class ImageViewerActivity extends AppCompatActivity {

    /**
     * These codes let onActivityResult and onRequestPermissionsResult tell share, save and
     * share-permission results apart.
     */
    private static final int REQUEST_CODE_SHARE = 1315;
    private static final int PERMISSION_REQUEST_CODE_SAVE = 163;
    private static final int PERMISSION_REQUEST_CODE_SHARE = 51;

    @ViewById
    protected Button buttonDownload;

    @ViewById
    protected PhotoView image;
    @ViewById
    protected TextView name;
    @ViewById
    protected TextView date;
    @ViewById
    protected ProgressBar progressBar;
    @Extra
    protected Photo photo;

    @Extra
    protected DiplomaInfo diplomaInfo;

    /**
     * Set only when a diploma is shown, so onDestroy can recycle the displayed bitmap.
     */
    private Bitmap bitmapToRecyle = null;
    private Picasso picasso;
    private Target shareTarget;

    @AfterViews
    protected void init() {
        // A Picasso instance private to this screen, with an OkHttp disk cache of 10 * 1024 * 1024
        // = 10 MiB; onDestroy shuts it down.
        picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(this, 10 * 1024 * 1024))
                .build();
        if (photo != null || diplomaInfo != null) {
            if (photo != null) {
                // A null or empty original URL skips loading, so neither callback runs for it.
                if (photo.getOriginal() != null && photo.getOriginal().length() > 0) {
                    picasso.load(photo.getOriginal()).centerInside().fit().into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            setProgressBarVisibility_(false);
                        }

                        @Override
                        public void onError() {
                            setProgressBarVisibility_(false);
                            // If the image fails to load, the viewer closes instead of showing an
                            // empty screen.
                            finish();
                        }
                    });
                }
                if (photo.getUser_name() != null) {
                    name.setText(photo.getUser_name());
                }
                // getPhotoFullDate returns an empty string when the timestamp cannot be parsed, so
                // the date label is simply blank.
                date.setText(getPhotoFullDate());
            } else {
                loadDiploma();
            }
        } else {
            finish();
        }
    }

    private void loadDiploma() {
        new DiplomaComposer().compose(this, diplomaInfo, new UnifiedDefaultCallback<Bitmap>() {
            @Override
            public void onResult(boolean succeed, Bitmap result, String errorMessage, int code) {
                // The compose callback may arrive off the main thread, so the view updates are
                // posted to it.
                runOnUiThread(() -> {
                    setProgressBarVisibility_(false);
                    if (succeed && result != null) {
                        // The image view is checked for null before use; the download button is
                        // shown only when the bitmap is displayed.
                        if (image != null) {
                            image.setImageBitmap(result);
                            buttonDownload.setVisibility(View.VISIBLE);
                            bitmapToRecyle = result;
                        }
                    } else {
                        finish();
                    }
                });
            }
        });
    }

    @UiThread
    protected void setProgressBarVisibility_(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        picasso.shutdown();
        if (bitmapToRecyle != null) {
            bitmapToRecyle.recycle();
            bitmapToRecyle = null;
        }
        super.onDestroy();
    }

    @Click
    protected void closeClicked() {
        finish();
    }

    public String getPhotoFullDate() {
        String result = "";
        try {
            Calendar calendar = Calendar.getInstance();
            // created is read as seconds since the epoch and multiplied by 1000 to get
            // milliseconds: "1500" becomes 1500000 ms. A null or non-numeric value throws, the
            // exception is swallowed, and the method returns "".
            calendar.setTimeInMillis(Long.parseLong(photo.getCreated()) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.vr_imagepreview_datetime), Locale.getDefault());
            result = sdf.format(calendar.getTime());
        } catch (Exception ignored) {
        }
        return result;
    }

    @Click
    protected void buttonDownloadClicked() {
        setProgressBarVisibility_(true);
        // If permission is missing, the request is issued and the progress bar stays visible until
        // onRequestPermissionsResult hides it.
        if (hasPermissions(true)) {
            buttonDownloadClickedAux();
        }
    }

    private void buttonDownloadClickedAux() {
        // The current epoch millis make the title unique per save, for example
        // diploma<millis>.jpg.
        String filename = "diploma" + (new Date()).getTime() + ".jpg";
        // The diploma is composed again rather than reusing the displayed bitmap, so result here
        // is a separate bitmap.
        new DiplomaComposer().compose(this, diplomaInfo, new UnifiedDefaultCallback<Bitmap>() {
            @Override
            public void onResult(boolean succeed, Bitmap result, String errorMessage, int code) {
                // The gallery insert runs on a worker thread. The bitmap is recycled only after
                // insertImage has used it, and the toast is posted back to the main thread.
                new Thread(() -> {
                    if (succeed && result != null) {
                        MediaStore.Images.Media.insertImage(getContentResolver(), result, filename, "diploma");
                        runOnUiThread(() -> Toast.makeText(ImageViewerActivity.this, R.string.diploma_saved_in_gallery, Toast.LENGTH_SHORT).show());
                        result.recycle();
                    }
                }).start();
                // The progress bar is hidden right after the worker starts, before the save
                // completes.
                setProgressBarVisibility_(false);
            }
        });
    }

    private void saveAndShareDiploma(String imageName) {
        // This uses the same sharing folder as picassoImageTarget; mkdirs runs only when the
        // folder is absent.
        File directory = new File(Environment.getExternalStorageDirectory(), "sharing");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        new DiplomaComposer().compose(this, diplomaInfo, new UnifiedDefaultCallback<Bitmap>() {
            @Override
            public void onResult(boolean succeed, Bitmap result, String errorMessage, int code) {
                new Thread(() -> {
                    if (succeed && result != null) {
                        File imagePath = new File(directory, imageName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(imagePath);
                            // Quality 100 is the maximum JPEG quality. A failed open is logged,
                            // and the share still proceeds with whatever file exists.
                            result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        result.recycle();
                        shareIt(imagePath);
                    } else {
                        // A failed compose only hides the progress bar; no error is shown to the
                        // user.
                        setProgressBarVisibility_(false);
                    }
                }).start();
            }
        });
    }

    // Saves the loaded bitmap into the sharing directory and then shares it
    private Target picassoImageTarget(final String directoryName, final String imageName) {
        File directory = new File(Environment.getExternalStorageDirectory(), "sharing");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom arg1) {
                new Thread(() -> {
                    File imagePath = new File(directory, imageName);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imagePath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    shareIt(imagePath);
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                setProgressBarVisibility_(false);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }
        };
    }

    @UiThread
    protected void shareIt(File imagePath) {
        Uri uri;
        // Above API 23 a content URI from FileProvider is used, with the authority set to the
        // package name plus ".domain.provider". On API 23 and below, a file URI is used.
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext().getPackageName() + ".domain.provider",
                    imagePath);
        } else {
            uri = Uri.fromFile(imagePath);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The flag grants the receiving app read access to the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The request code routes the chooser's return to onRequestCodeShare, which hides the
        // progress bar.
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.vr_share_photo)), REQUEST_CODE_SHARE);
    }

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @OnActivityResult(REQUEST_CODE_SHARE)
    protected void onRequestCodeShare() {
        setProgressBarVisibility_(false);
    }

    public boolean hasPermissions(boolean save) {
        // Only write storage is checked. The request code chosen here decides which action
        // onRequestPermissionsResult resumes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS,
                    save ? PERMISSION_REQUEST_CODE_SAVE : PERMISSION_REQUEST_CODE_SHARE);

            return false;
        }
        return true;
    }

    @Click
    protected void shareClicked() {
        // A GONE bar means no share is running, so taps made while it is visible are ignored.
        if (progressBar.getVisibility() == View.GONE) {
            setProgressBarVisibility_(true);
            if (hasPermissions(false)) {
                if (photo != null) {
                    // The target is kept in a field so the load callback still has a live
                    // reference when it fires.
                    shareTarget = picassoImageTarget("imageDir", getImageName());
                    Picasso.with(this)
                            .load(photo.getOriginal())
                            .into(shareTarget);
                } else if (diplomaInfo != null) {
                    // The fixed name means each diploma share overwrites the previous file.
                    saveAndShareDiploma("diploma.jpg");
                }
            }
        }
    }

    private String getImageName() {
        // Named by the URL's hashCode, so the same photo reuses one file. The hash can be
        // negative, as in image_-42.jpg.
        return "image_" + photo.getOriginal().hashCode() + ".jpg";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The actual permission state is checked again instead of reading grantResults.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The bar is hidden first because shareClicked proceeds only when it is GONE; otherwise
        // the retried share would be ignored.
        setProgressBarVisibility_(false);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSION_REQUEST_CODE_SHARE) {
                shareClicked();
            } else if (requestCode == PERMISSION_REQUEST_CODE_SAVE) {
                buttonDownloadClickedAux();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
