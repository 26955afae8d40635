/*
 * Screen that builds a VideoComposer from the VideoInfo extra and the injected OkHttpClient,
 * starts it, and closes with an error toast if the input is missing or the composer reports a
 * failure. Leaving the screen by back, by the close control or by destruction stops the composer
 * first.
 */
package com.allefen.view_commons.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_sportmaniacs.model.video.VideoInfo;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.composer.video.VideoComposer;
import com.allefen.view_commons.ioc.components.InjectableOkHttpClient;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

// Composes the athlete's race film out of the items of its video info while showing that it is working
@EActivity(resName = "vc_activity_video_composer")
public class ActivityVideoComposer extends AppCompatActivity implements InjectableOkHttpClient {

    @Extra
    protected VideoInfo videoInfo;

    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected TextView textViewStatus;

    private OkHttpClient okHttpClient;
    private VideoComposer videoComposer;

    @AfterViews
    protected void init() {
        // Must run before the composer is created, because okHttpClient is only assigned through
        // setOkHttpclient.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        // With no info or no items there is nothing to compose, so the screen fails at once and no
        // composer is created, which makes the stop calls below skip.
        if (videoInfo == null || videoInfo.getItems() == null) {
            showFailure();
            return;
        }
        textViewStatus.setText(R.string.vc_composing_video);
        videoComposer = new VideoComposer(this, videoInfo, okHttpClient);
        // Every failure reason leads to the same toast-and-finish; the reason itself is not shown.
        videoComposer.setListener(reason -> showFailure());
        videoComposer.start();
    }

    @UiThread
    protected void showFailure() {
        // Skips the views and a second finish once the activity is already closing, for example
        // when a failure arrives after the user has backed out.
        if (!isFinishing() && !isDestroyed()) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Click
    protected void closeClicked() {
        // Routed through onBackPressed so the composer is stopped on this path too.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (videoComposer != null) {
            videoComposer.stop();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (videoComposer != null) {
            videoComposer.stop();
            videoComposer = null;
        }
        super.onDestroy();
    }

    @Override
    public void setOkHttpclient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }
}
