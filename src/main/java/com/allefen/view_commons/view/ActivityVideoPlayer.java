/*
 * Plays a remote playlist as a sequence of cached video segments and can export the joined
 * segments as one MP4 for saving or sharing. The playlist at url is downloaded first, parsed with
 * M3UToolSet, and then every segment URL is queued on the same Downloader, whose listener is
 * swapped from a playlist handler to a segment handler. Segments play in playlist order: a
 * completed download or playback completion calls nextVideo, which plays only the item at
 * videoPosition and only once it is cached. Export runs in an AsyncTask that waits for cached
 * segments, joins them through VideoService and then shares the file or shows a toast.
 */
package com.allefen.view_commons.view;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.parser.M3UFile;
import com.allefen.core_commons.base.parser.M3UItem;
import com.allefen.core_commons.base.parser.M3UToolSet;
import com.allefen.core_commons.base.service.video.VideoService;
import com.allefen.core_commons.base.utils.video.VideoJoiner;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.util.Downloader;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.ioc.components.InjectableOkHttpClient;
import com.allefen.view_commons.ioc.components.InjectableVideoService;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Playback state is shared between the UI handlers and the downloader callbacks: m3ufile stays
 * null until the playlist is parsed, videoPosition indexes its items, and videoViewLoaded tells
 * play/pause whether to resume or restart from the first item.
 */
@SuppressWarnings("deprecation")
@EActivity(resName = "vc_activity_video_player")
public class ActivityVideoPlayer extends AppCompatActivity implements
        InjectableOkHttpClient,
        InjectableAthleteService,
        InjectableVideoService {
    /**
     * Address of the playlist; also the source of the exported file name in generateFileName.
     */
    @Extra
    protected String url;
    @Extra
    protected String type;
    /**
     * Athlete id sent with race to athleteService; when it is null, athleteFullName is shown as
     * given.
     */
    @Extra
    protected String athlete;
    @Extra
    protected String race;
    @Extra
    protected String athleteFullName;
    @Extra
    protected String shareUrl;

    @ViewById
    protected VideoView videoView;
    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected View videoLayout;

    @ViewById
    protected LinearLayout controlsVideo;
    @ViewById
    protected LinearLayout controlsToolbar;
    @ViewById
    protected SeekBar videoSeekBar;
    @ViewById
    protected ImageView playPause;
    @ViewById
    protected ImageView exitFullscreen;
    @ViewById
    protected TextView athleteName;
    @ViewById
    protected View share;

    /**
     * Set through the inject call in init; it must be set before the Downloader is built.
     */
    protected OkHttpClient okHttpClient;
    protected AthleteService athleteService;
    private VideoService videoService;

    /**
     * Null until the playlist download succeeds, so click handlers check it before use.
     */
    private M3UFile m3ufile;
    /**
     * Index into m3ufile items of the segment meant to play; nextVideo ignores any URL that is not
     * this item's.
     */
    private int videoPosition;
    private Handler handler;
    /**
     * Cleared after the last segment completes, so the next play press restarts from item 0
     * instead of resuming.
     */
    private boolean videoViewLoaded = false;
    private Downloader downloader;

    @ViewById
    protected View exportingLayout;
    @ViewById
    protected TextView exportTextView;
    @ViewById
    protected ProgressBar progressBarExport;
    /**
     * At most one export task is kept; cancelShare cancels it before a new one starts or when
     * leaving.
     */
    private AsyncConvertVideo asyncConvertVideo;

    private static final int REQUEST_PERMISSION = 101;

    @AfterViews
    void init() {
        // Injection must come first because the Downloader below is built with okHttpClient.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        Log.e("Video url", url);
        handler = new Handler();
        downloader = new Downloader(okHttpClient, getCacheDir(), 1024 * 10);
        downloader.setOnDownloadListener(new Downloader.OnDownloadListener() {
            @Override
            public void onStartDownloading(String streamUrl) {

            }

            @Override
            public void onDownloadSuccess(String streamUrl, File file) {
                // Parsing and listener setup run on the UI thread, since prepareData touches
                // videoView and replaces this listener.
                runOnUiThread(() -> prepareData(file.getPath()));
            }

            @Override
            public void onDownloadError(String streamUrl, int errorCode) {
                // A failed playlist download ends the screen unless it is already closing.
                if (!isDestroyed() && !isFinishing()) {
                    showErrorAndFinish(R.string.error_occurred);
                }
            }
        });
        // The playlist download and the athlete lookup start together and finish independently.
        downloader.startDownload(url);
        getAthlete();
    }

    /**
     * Stops downloads before finishing so no further segment callbacks reach the closing activity.
     */
    @UiThread
    protected void showErrorAndFinish(int errorMessage) {
        Toast.makeText(this,
                errorMessage,
                Toast.LENGTH_SHORT).show();
        downloader.stopDownloading();
        this.finish();
    }

    @AfterViews
    protected void initSeekBar() {
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the position poller in videoStart also changes progress,
                // but with fromUser false, so it causes no seek.
                if (fromUser)
                    videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Any code other than 3 falls back to the generic error message.
     */
    private int getErrorResId(int errorCode) {
        int errorResId;
        switch (errorCode) {
            // 3: not enough disk space
            case 3:
                errorResId = R.string.error_not_enough_space;
                break;
            default:
                errorResId = R.string.error_occurred;
                break;
        }
        return errorResId;
    }

    private void prepareData(@NonNull String path) {
        // An empty playlist closes the screen before any segment download starts.
        m3ufile = M3UToolSet.load(path);
        if (m3ufile.getItems().isEmpty()) {
            //finish if no data
            finish();
            return;
        }
        // Replaces the playlist listener, so from here on every callback refers to a segment URL.
        downloader.setOnDownloadListener(new Downloader.OnDownloadListener() {
            @Override
            public void onStartDownloading(String streamUrl) {

            }

            @Override
            public void onDownloadSuccess(String streamUrl, File file) {
                // Successes are ignored while the export overlay is shown or something is already
                // playing. Otherwise nextVideo acts only on the current item: with items A, B, C
                // and videoPosition 0, B finishing first does nothing, and A finishing starts
                // playback.
                if (exportingLayout == null || exportingLayout.getVisibility() == View.VISIBLE)
                    return;
                if (videoView == null || videoView.isPlaying())
                    return;
                nextVideo(streamUrl);
            }

            @Override
            public void onDownloadError(String streamUrl, int errorCode) {
                // A failed segment other than the last only shows a toast; for the first one
                // nextVideo is still called, which shows the progress bar when no cached file
                // exists. A failed last segment, or any URL isLastVideoUrl cannot match, closes
                // the screen.
                if (!isLastVideoUrl(streamUrl)) {
                    showError(getErrorResId(errorCode));
                    if (isFirstVideoUrl(streamUrl)) {
                        nextVideo(streamUrl);
                    }
                } else {
                    showErrorAndFinish(getErrorResId(errorCode));
                }
            }
        });

        videoPosition = 0;
        // On API 19 and below the player is reset and its display reattached before the next path
        // is set. With 3 items and videoPosition 2, 2 + 1 equals the size, so playback stops and
        // the play icon returns; otherwise the next item is requested.
        MediaPlayer.OnCompletionListener onComplete = mp -> {
            if (Build.VERSION.SDK_INT <= 19 && mp != null) {
                mp.setDisplay(null);
                mp.reset();
                mp.setDisplay(videoView.getHolder());
            }
            if ((videoPosition + 1) != m3ufile.getItems().size()) {
                videoPosition++;
                nextVideo(m3ufile.getItems().get(videoPosition).getStreamURL());
            } else {
                runOnUiThread(() -> playPause.setImageResource(R.drawable.vl_play_white));
                videoViewLoaded = false;
                videoPause();
            }
        };
        videoView.setOnCompletionListener(onComplete);
        // A playback error shows a toast and is treated like completion, so playback moves on to
        // the next segment; returning true marks the error as handled for VideoView.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Log.e("Video", what + ", " + extra);
            if (!isFinishing() && !isDestroyed()) {
                Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                onComplete.onCompletion(mp);
            }

            return true;
        });
        // The seek bar range follows the current segment's duration in milliseconds; returning
        // false keeps default info handling.
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (mp.getDuration() > 0) {
                videoSeekBar.setMax(mp.getDuration());
            }
            Log.d(ActivityVideoPlayer.class.toString(), "onInfo: " + mp.getDuration());

            return false;
        });
        // All segments are queued at once, so they may finish in any order; the listener above
        // sorts that out through videoPosition.
        for (int i = 0; i < m3ufile.getItems().size(); i++) {
            downloader.startDownload(m3ufile.getItems().get(i).getStreamURL());
        }
    }

    /**
     * Returns false for a null or empty URL, or when the item list cannot be read.
     */
    private boolean isFirstVideoUrl(String streamUrl) {
        if (streamUrl == null || streamUrl.length() <= 0) return false;
        try {
            return streamUrl.equals(m3ufile.getItems().get(0).getStreamURL());
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Unlike isFirstVideoUrl, unknown cases answer true, which sends them down the finishing path
     * in the error handler.
     */
    private boolean isLastVideoUrl(String streamUrl) {
        if (streamUrl == null || streamUrl.length() == 0) return true;
        boolean last;
        try {
            last = streamUrl.equals(m3ufile.getItems().get(m3ufile.getItems().size() - 1).getStreamURL());
        } catch (Exception ignore) {
            return true;
        }
        return last;
    }

    @UiThread
    protected void nextVideo(@NonNull String streamURL) {
        // Calls for any item other than videoPosition are dropped; that item is played later by
        // its own success callback or by completion.
        if (!isDestroyed() && !isFinishing()) {
            if (m3ufile.getItems().get(videoPosition).getStreamURL().equals(streamURL)) {
                try {
                    if (downloader.getCachedFile(streamURL) != null) {
                        File videoFile = downloader.getCachedFile(streamURL);
                        videoView.setVideoPath(videoFile.getAbsolutePath());
                        videoViewLoaded = true;
                        videoStart();
                        setLoadingVisibility(false);
                    } else {
                        // The current item is not cached yet; the spinner stays until its download
                        // success calls this again.
                        setLoadingVisibility(true);
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }

    @UiThread
    protected void setLoadingVisibility(boolean visible) {
        if (!(isDestroyed()) && progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts playback and polls the position every 100 ms to move the seek bar. Removing earlier
     * callbacks first keeps only one poller running, and videoPause removes it again.
     */
    private void videoStart() {
        videoView.start();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoSeekBar.setProgress(videoView.getCurrentPosition(), true);
                } else {
                    videoSeekBar.setProgress(videoView.getCurrentPosition());
                }
                // Once the activity is destroyed the poller stops rescheduling itself.
                if (!isDestroyed()) {
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    @UiThread
    protected void showError(int errorId) {
        Toast.makeText(ActivityVideoPlayer.this,
                errorId,
                Toast.LENGTH_SHORT).show();
    }

    private void getAthlete() {
        // The fetched name is set through runOnUiThread because the callback thread is not known
        // here; a failure leaves the name empty.
        if (athlete != null) {
            athleteService.getAthlete(race, athlete, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(@NonNull Athlete fetchedAthlete) {
                    runOnUiThread(() -> athleteName.setText(fetchedAthlete.getData().composeFullName()));
                }

                @Override
                public void onFailure(@Nullable String message, int code) {

                }
            });
        } else if (athleteFullName != null) {
            athleteName.setText(athleteFullName);
        }
    }

    /**
     * Each control row toggles on its own, so the two rows could end up showing opposite states if
     * they ever differ.
     */
    @Click
    void videoLayoutClicked() {
        if (controlsVideo.getVisibility() == View.INVISIBLE) {
            controlsVideo.setVisibility(View.VISIBLE);
        } else {
            controlsVideo.setVisibility(View.INVISIBLE);
        }
        if (controlsToolbar.getVisibility() == View.INVISIBLE) {
            controlsToolbar.setVisibility(View.VISIBLE);
        } else {
            controlsToolbar.setVisibility(View.INVISIBLE);
        }
    }

    @UiThread
    protected void videoPause() {
        videoView.pause();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A negative position restarts the current segment, and a position past the end is ignored.
     * Example: rewind at videoPosition 0 gives -1 and seeks to 0; forward on the last of 3 items
     * gives 3 and does nothing.
     */
    private void playFragment(int position) {
        if (position < 0) {
            videoView.seekTo(0);
            playPause.setImageResource(R.drawable.vl_pause);
        } else if (m3ufile != null && position < m3ufile.getItems().size()) {
            videoPosition = position;
            try {
                nextVideo(m3ufile.getItems().get(videoPosition).getStreamURL());
            } catch (Exception ignore) {
            }
            playPause.setImageResource(R.drawable.vl_pause);
        }
    }

    @Click
    protected void rewindClicked() {
        playFragment(videoPosition - 1);
    }

    @Click
    protected void forwardClicked() {
        playFragment(videoPosition + 1);
    }

    @Click
    void playPauseClicked() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoPause();
                playPause.setImageResource(R.drawable.vl_play_white);
            } else {
                // When nothing is loaded, either before the first start or after the last segment
                // ended, playback restarts from item 0; otherwise the current segment resumes.
                if (m3ufile != null && m3ufile.getItems().size() > 0) {
                    if (!videoViewLoaded) {
                        videoPosition = 0;
                        nextVideo(m3ufile.getItems().get(0).getStreamURL());
                    } else {
                        videoStart();
                    }
                    playPause.setImageResource(R.drawable.vl_pause);
                }
            }
        }
    }

    @Click
    void exitFullscreenClicked() {
        onBackPressed();
    }

    /**
     * Stops playback, export and downloads before finishing so no callbacks run against the
     * closing screen.
     */
    @Override
    public void onBackPressed() {
        videoPause();
        cancelShare();
        downloader.stopDownloading();
        finish();
    }

    private void cancelShare() {
        if (asyncConvertVideo != null) {
            asyncConvertVideo.cancel(true);
            asyncConvertVideo = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Evicts the downloader's cached entries when the screen is destroyed.
        downloader.evictAll();
        super.onDestroy();
    }

    @Override
    public void setOkHttpclient(@NonNull OkHttpClient client) {
        okHttpClient = client;
    }

    @Override
    public void setAthleteService(@NonNull AthleteService service) {
        athleteService = service;
    }

    @Override
    public void setVideoService(@NonNull VideoService service) {
        videoService = service;
    }

    @Click
    protected void downloadClicked() {
        convertVideo(false);
    }

    @Click
    protected void shareClicked() {
        convertVideo(true);
    }

    /**
     * Returns early when closing, below Android 7, when storage permission is missing or when no
     * playlist has been parsed; a running export is cancelled first.
     */
    private void convertVideo(boolean share) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        cancelShare();

        // Stop below Android 7
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Toast.makeText(this, R.string.vc_video_not_compatible, Toast.LENGTH_SHORT).show();
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {

            // The export resumes in onRequestPermissionsResult through shareClicked once
            // permission is granted.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION);

            return;
        }
        if (m3ufile == null || m3ufile.getItems() == null || m3ufile.getItems().size() <= 0) {
            return;
        }
        // URLs keep playlist order, which becomes the order of the joined video.
        final List<String> urlList = new ArrayList<>();
        for (M3UItem item : m3ufile.getItems()) {
            urlList.add(item.getStreamURL());
        }
        asyncConvertVideo = new AsyncConvertVideo(share);
        asyncConvertVideo.execute(urlList.toArray(new String[0]));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // An empty result array, as when the request is cancelled, counts as denied.
                boolean allSuccess = grantResults.length > 0;
                for (int granted : grantResults) {
                    if (granted != PackageManager.PERMISSION_GRANTED) {
                        allSuccess = false;
                        break;
                    }
                }
                if (allSuccess) {
                    shareClicked();
                }
                return;
            }
        }
    }

    /**
     * Exports the segments as one MP4: progress runs 0 to 10 while waiting for downloads and 10 to
     * 100 while joining, and the result reports whether a file was produced.
     */
    private class AsyncConvertVideo extends AsyncTask<String, Integer, Boolean> {

        private final boolean shareAtFinish;
        /**
         * Null while the join is running; the listener sets it and doInBackground waits on it.
         */
        private Boolean doneJob;
        private String output;

        AsyncConvertVideo(boolean share) {
            shareAtFinish = share;
        }

        private String generateFileName() {
            int substringIndex = url.lastIndexOf("/");

            if (substringIndex != -1) {
                substringIndex = url.lastIndexOf("/", substringIndex - 1);
            }
            if (substringIndex != -1) {
                substringIndex = url.lastIndexOf("/", substringIndex - 1);
            }

            String filename = url.substring(substringIndex + 1);
            for (int i = 0; i < filename.length(); i++) {
                if (!((filename.charAt(i) >= 'a' && filename.charAt(i) <= 'z')
                        || (filename.charAt(i) >= 'A' && filename.charAt(i) <= 'Z')
                        || (filename.charAt(i) >= '0' && filename.charAt(i) <= '9'))) {
                    filename = filename.substring(0, i) + "_" + filename.substring(i + 1);
                }
            }

            filename += ".mp4";
            return filename;
        }

        /**
         * Builds a Videos folder under external storage named after the app label; a failed mkdirs
         * is only logged and the path is still returned.
         */
        private String generateSavingDirectory() {
            File path = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/" + getApplicationInfo().loadLabel(getPackageManager()) + "/Videos/");
            if (!(path.exists() || path.mkdirs())) {
                Log.e(AsyncConvertVideo.class.toString(), "Error creating directories");
            }
            return path.getAbsolutePath();
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                final File path = new File(generateSavingDirectory(), generateFileName());
                output = path.toString();
                // An existing export with the same name is reused without joining again.
                if (path.exists()) {
                    return true;
                }
                int downloaded = 0;
                // Every 125 ms counts cached segments, stopping when all are cached or the
                // downloader is idle. Progress here spans 0 to 10: 3 of 4 cached gives 0.75 × 0.1
                // × 100 = 7.5, rounded to 8.
                while (downloaded < urls.length) {
                    publishProgress(Math.round((float) downloaded / (float) urls.length * 0.1f * 100));
                    Thread.sleep(125);
                    downloaded = 0;
                    for (String url : urls) {
                        if (downloader.getCachedFile(url) != null) {
                            downloaded++;
                        }
                    }
                    if (!downloader.isDownloading()) {
                        break;
                    }
                }

                // Only cached segments are joined, so failed ones are left out of the output.
                final List<String> files = new ArrayList<>();
                for (String url : urls) {
                    if (downloader.getCachedFile(url) != null) {
                        files.add(downloader.getCachedFile(url).toString());
                    }
                }
                if (videoService == null) return false;
                if (files.size() == 0) return false;
                doneJob = null;
                VideoJoiner.VideoJoinerListener listener = new VideoJoiner.VideoJoinerListener() {
                    @Override
                    public void onFinish(boolean result, int i) {
                        doneJob = result;
                    }

                    @Override
                    public void onProgress(int done, float total, float info) {
                        // Maps the join progress into 10 to 100, so info 0.5 gives 55.
                        publishProgress((int) (10 + info * 90));
                    }
                };
                videoService.join(output, listener, files.toArray(new String[0]));
                // Blocks until the joiner reports; cancel(true) interrupts this sleep, and the
                // Throwable catch turns that into false.
                while (doneJob == null) {
                    Thread.sleep(250);
                }
                return doneJob;
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            if (videoView != null) {
                videoView.pause();
            }
            if (playPause != null) {
                playPause.setImageResource(R.drawable.vl_play_white);
            }
            if (exportingLayout != null) {
                exportingLayout.setVisibility(View.VISIBLE);
            }
            if (exportTextView != null) {
                if (shareAtFinish) {
                    exportTextView.setText(R.string.vc_sharing_video_processing);
                } else {
                    exportTextView.setText(R.string.vc_dowmload_video_processing);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (exportingLayout != null) {
                exportingLayout.setVisibility(View.GONE);
            }
            if (Boolean.TRUE.equals(aBoolean)) {
                // The whole saving directory is passed to the media scanner.
                MediaScannerConnection.scanFile(
                        ActivityVideoPlayer.this,
                        new String[]{generateSavingDirectory()},
                        null,
                        null);
                if (shareAtFinish) {
                    File outputFile = new File(output);
                    // The authority is the package name plus .domain.provider, which must match
                    // the FileProvider declared for the app.
                    Uri videoURI = FileProvider.getUriForFile(ActivityVideoPlayer.this,
                            getPackageName() + ".domain.provider", outputFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(URLConnection.guessContentTypeFromName(outputFile.getName()));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    if (!isFinishing() && !isDestroyed()) {
                        startActivity(Intent.createChooser(
                                shareIntent,
                                getString(R.string.vc_share_video)));
                        // After the chooser opens, the file is also added to MediaStore; a failed
                        // insert is only printed.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DATA, output);
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        try {
                            getContentResolver().insert(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(ActivityVideoPlayer.this,
                                R.string.vc_download_video_completed, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(ActivityVideoPlayer.this,
                            R.string.error_occurred, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (progressBarExport != null) {
                progressBarExport.setProgress(progress[0]);
            }
        }
    }
}
