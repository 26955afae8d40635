/*
 * Shows one race photo full screen, chosen by the race and photo extras, and lets the user hide
 * the bars, tweet the image or share a local copy. After the views are bound, setData injects
 * dependencies, processExtras syncs the global race and logs an event when type is set, and
 * getPhoto fills the name, image and upload time on the UI thread. setPhoto records photoUrl, and
 * once Glide has the bitmap, createUri writes a copy under Pictures whose Uri the Twitter button
 * uses. Local sharing needs storage permission, loads photoUrl again, writes a JPEG on a worker
 * thread and opens a share chooser.
 */
package com.allefen.view_live.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.facebook.FacebookService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.GlobalVariables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vl_activity_view_image")
public class ActivityViewImage extends LiveParentActivity {

    private static String TAG = ActivityViewImage.class.getName();
    @ViewById
    RelativeLayout bottomLayout;
    @ViewById
    RelativeLayout topLayout;
    @ViewById
    PhotoView image;
    @ViewById
    TextView share;
    @ViewById
    ImageView facebook;
    @ViewById
    View twitter;
    @ViewById
    ImageView camera;
    @ViewById
    ImageView close;
    @ViewById
    TextView name;
    @ViewById
    TextView uploadedAt;
    /**
     * A non-null type triggers the race sync and analytics event in processExtras, and makes back
     * navigation return to ActivityMap_.
     */
    @Extra
    String type;

    /**
     * photo and race are the ids passed together to photoService.getPhoto; race is also compared
     * with the global race.
     */
    @Extra
    String photo;

    @Extra
    String race;

    @Inject
    FacebookService facebookService;

    @Inject
    TwitterService twitterService;

    /**
     * Starts true, so the first tap in imageClicked hides both bars.
     */
    private boolean barsVisible = true;
    /**
     * Set by setPhoto and createUri: file is the Pictures copy, imageUri its file Uri used by
     * twitterClicked, and mBitmap the bitmap Glide delivered.
     */
    private File file;
    private Uri imageUri;
    private Bitmap mBitmap;


    /**
     * Empty overrides: no connectivity notification is shown or hidden on this screen.
     */
    @Override
    protected void showNoConnectionNotification() {

    }

    @Override
    protected void hideNoConnectionNotification() {

    }

    @AfterViews
    void setData() {

        // Injection runs first so facebookService and twitterService are set before any click
        // handler can use them; processExtras then runs before the photo request.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        processExtras();
        getPhoto();
    }

    protected void processExtras() {
        if (type != null) {

            // The race is fetched only when the global race differs from the extra; success stores
            // it through setRace, and a failure is ignored, leaving the global race unchanged.
            if(!GlobalVariables.race.equals(race)) {
                raceService.get(race, new DefaultCallback<Race>() {
                    @Override
                    public void onSuccess(Race response) {

                        GlobalVariables.setRace(response, 0);

                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                    }
                });
            }

            analyticsService.pushNotificationOpenFeaturedPhoto();

        }
    }

    private void getPhoto() {
        // View updates are posted with runOnUiThread so the callback can touch views on whatever
        // thread it arrives; onFailure does nothing, leaving the screen empty.
        photoService.getPhoto(race, photo, new DefaultCallback<PhotoResponse>() {
            @Override
            public void onSuccess(PhotoResponse response) {

                runOnUiThread(() -> {
                    // Any exception, such as missing data, is printed and skips the remaining
                    // steps; for example, a failure in setPhoto leaves uploadedAt unset.
                    try {
                        name.setText(response.getData().getUser_name());

                        setPhoto(response.getData());

                        // The text is the uploaded_at string followed by the created value as
                        // formatted by DateUtil.getTimeFromSeconds.
                        uploadedAt.setText(getString(R.string.uploaded_at) + DateUtil.getTimeFromSeconds(response.getData().getCreated(), getApplicationContext()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }

            @Override
            public void onFailure(String error, int errorCode) {

            }
        });


    }

    private void setPhoto(Photo photo) {
        // photoUrl is recorded before loading, so share_localClicked can use it even if the load
        // below fails.
        photoUrl =  photo.getOriginal();
        Glide
                .with(this)
                .asBitmap()
                .load(photo.getOriginal())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, java.lang.Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        // Keeps the bitmap and writes the file copy, then returns false so Glide
                        // still shows the image in the PhotoView.
                        mBitmap = resource;
                        createUri(photo);

                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, java.lang.Object model, Target<Bitmap> target, boolean isFirstResource) {

                        return false;
                    }
                }).into(image);



    }

    private void createUri(Photo photo) {
        // The copy is named after the photo's user name inside the public Pictures folder. If a
        // name such as ../x resolves outside that folder, isInsideFolder rejects it, and file and
        // imageUri keep their earlier values.
        File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String root = rootDir.toString();

        File target = new File(root + "/" + photo.getUser_name() + ".jpg");
        if (!isInsideFolder(rootDir, target))
            return;

        file = target;

        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        try {
            // A previous copy with the same name is replaced; on any exception the method returns
            // before imageUri is set.
            if (file.exists())
                file.delete();

            file.createNewFile();

            FileOutputStream out = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        imageUri = Uri.fromFile(file);
    }

    private static boolean isInsideFolder(File folder, File candidate) {
        try {
            String base = folder.getCanonicalPath();
            String path = candidate.getCanonicalPath();
            // The trailing separator keeps a sibling folder such as Pictures2 from matching the
            // prefix; an IOException during canonicalization counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    //region Listeners

    @Click
    void imageClicked() {


        if(barsVisible){
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

        }else{
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        barsVisible = !barsVisible;
    }

    @Click
    void closeClicked() {
        // The close button follows the same navigation as the back key.
        onBackPressed();
    }

    @Override
    @Click
    protected void twitterClicked() {

        // Without a stored Twitter session the user is sent to enable Twitter first; otherwise
        // imageUri is tweeted from this activity.
        if(!ViewLiveApp.getInstance().copernicoPrefs.twitterSession().exists()) {
            goToEnableTwitter();
        } else {
            twitterService.sentTweetWithImage(imageUri, "", ActivityViewImage.this);
        }
    }

    private static final int REQUEST_CODE_SHARE = 102;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // With a type extra, back opens ActivityMap_; CLEAR_TOP finishes any activities above an
        // existing map instance, then this screen finishes too.
        if (type != null) {
            Intent intent;
            intent = new Intent(this, ActivityMap_.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();
        } else{
            finish();
        }
    }

    /**
     * Original image URL set by setPhoto; share_localClicked does nothing while it is empty.
     */
    private String photoUrl ;

    @Click
    protected void share_localClicked() {



        // hasPermissions runs first and requests the permission when it is missing, even if
        // photoUrl is still empty; the share then restarts from onRequestPermissionsResult.
        if(hasPermissions() && !StringUtils.isEmpty(photoUrl)) {

            Glide.with(this).asBitmap()
                    .load(photoUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Glide calls this on the main thread; only the compress and write
                            // move to a new thread.
                            File dir = new File(Environment.getExternalStorageDirectory(), "sharing");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            new Thread(() -> {
                                File file = new File(dir, getImageName());
                                FileOutputStream fOut = null;
                                try {
                                    fOut = new FileOutputStream(file);
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        if (fOut != null) {
                                            fOut.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // shareIt runs after the stream is closed, also when writing
                                // threw, since IOExceptions are only printed.
                                shareIt(file);
                            }).start();
                        }
                    });

        }
    }

    private String getImageName() {
        // The name depends only on photoUrl's hash, so sharing the same URL again overwrites the
        // same file; a negative hash gives names like image_-42.jpg.
        return "image_" + photoUrl.hashCode() + ".jpg";
    }

    /**
     * Ties the permission answer in onRequestPermissionsResult back to the share retry.
     */
    private static final int PERMISSION_REQUEST_CODE_SHARE = 51;

    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * More than a check: when the permission is missing it also starts the request and returns
     * false.
     */
    public boolean hasPermissions() {

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // si no se tienen permisos se piden
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, PERMISSION_REQUEST_CODE_SHARE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Reads the live permission state rather than grantResults; only request code 51 retries
        // the share, and every result still reaches the superclass.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            if (requestCode == PERMISSION_REQUEST_CODE_SHARE) {
                share_localClicked();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UiThread
    protected void shareIt(File file) {

        Uri photoURI;

        // Above M (API 23) the Uri comes from the FileProvider whose authority is the app's
        // package name followed by .domain.provider; M and older get a plain file Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".domain.provider", file);
        } else {

            photoURI = Uri.fromFile(file);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The read grant lets the chosen app open the content Uri; the result returns under
        // REQUEST_CODE_SHARE to onActivityResult, which only passes it to the superclass.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);

        startActivityForResult(Intent.createChooser(share, getString(R.string.share_it)), REQUEST_CODE_SHARE);
    }

}
