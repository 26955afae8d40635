/*
 * Uploads pending tracks while showing progress. On start it asks whether any tracks are pending.
 * If the check fails or reports none, it finishes at once with RESULT_OK. Otherwise it runs a sync
 * with a spinning image, then checks again: tracks still pending show the retry button, and none
 * left shows a success message with a close button. Back press returns RESULT_CANCELED.
 */
package com.allefen.view_virtual.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vv_activity_uploading")
public class ActivityUploading extends AppCompatActivity {

    @Inject
    protected CVSyncService syncService;

    @ViewById
    protected ImageView imageUpload;
    @ViewById
    protected TextView textViewInfo;
    @ViewById
    protected TextView buttonClose;
    @ViewById
    protected TextView buttonRetry;

    @AfterViews
    protected void init() {
        // Dependencies are injected here, after the views are bound and before syncService is
        // first used just below.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        syncService.hasPendingTracksToSync(new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean success, Boolean result, String error, int actionIdentifier) {
                // A failed check counts the same as "nothing pending", so the activity closes with
                // RESULT_OK.
                if (success && Boolean.TRUE.equals(result)) {
                    sync();
                } else {
                    finishOk();
                }
            }
        });
    }

    /**
     * Bound to the view with id close. It goes through onBackPressed, so the result is
     * RESULT_CANCELED.
     */
    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @Click
    protected void buttonCloseClicked() {
        finishOk();
    }


    @Click
    protected void buttonRetry() {
        sync();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Marked to run on the main thread, because it can be reached from service callbacks.
     */
    @UiThread
    protected void finishOk() {
        setResult(RESULT_OK);
        finish();
    }

    @UiThread
    protected void sync() {
        // Both buttons are hidden while the sync runs, so the user cannot start a second sync from
        // this screen.
        buttonClose.setVisibility(View.GONE);
        buttonRetry.setVisibility(View.GONE);
        textViewInfo.setText(R.string.vv_retry_upload);
        animateImage();
        // When the sync completes, pending tracks are checked again. Any remaining tracks mean the
        // upload was incomplete.
        syncService.syncPendingTracks(null, () -> {
            // Skips the UI update if the activity is already closing or destroyed.
            if (!isDestroyed() && !isFinishing()) {
                syncService.hasPendingTracksToSync(new UnifiedDefaultCallback<Boolean>() {
                    @Override
                    public void onResult(boolean success, Boolean result, String error, int actionIdentifier) {
                        if (success && Boolean.TRUE.equals(result)) {
                            showErrorAndRetry();
                        } else {
                            showOk();
                        }
                    }
                });
            }
        });
    }

    @UiThread
    protected void showErrorAndRetry() {
        textViewInfo.setText(R.string.vv_retry_upload);
        noAnimateImage();
        buttonClose.setVisibility(View.GONE);
        buttonRetry.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void showOk() {
        textViewInfo.setText(R.string.vv_good_upload);
        noAnimateImage();
        buttonClose.setVisibility(View.VISIBLE);
        buttonRetry.setVisibility(View.GONE);
    }

    private void animateImage() {
        // Rotates from 0 to -360 degrees around the image centre, one counter-clockwise turn per
        // 1000 ms. A repeat count of -1 makes it repeat forever until clearAnimation.
        RotateAnimation rotate = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(-1);
        imageUpload.startAnimation(rotate);
    }

    private void noAnimateImage() {
        imageUpload.clearAnimation();
    }

}
