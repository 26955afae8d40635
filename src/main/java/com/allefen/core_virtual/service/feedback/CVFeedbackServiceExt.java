/*
 * Plays tones for tracking events through a ToneGenerator built on first use, and announcement
 * audio files at given distances. setAudioDistanceList splits the announcements into a
 * distance-sorted pending queue and a finish list, then prefetches their files into the cache
 * directory on a background thread. distanceHit plays every pending item it reaches and removes
 * it; finish plays the finish list. Playback downloads the file on a worker thread if it is not
 * cached, then starts a MediaPlayer on the main looper. Tone and player state are guarded by the
 * instance lock, both lists by the lock of the pending list.
 */
package com.allefen.core_virtual.service.feedback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Feedback with tones for the tracking events and, for the announcements, the audio files they
 * point to (downloaded with the http client and played once their distance is reached).
 */
public class CVFeedbackServiceExt implements CVFeedbackService {

    private static final String TAG = CVFeedbackServiceExt.class.toString();

    private final OkHttpClient client;
    private final Context context;
    /**
     * Main-looper handler: the delayed beeps and every MediaPlayer creation run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Distance announcements in ascending order of distance; distanceHit takes them from the head.
     * Its lock also guards atFinish.
     */
    private final List<AudioDistance> pending = new ArrayList<>();
    private final List<AudioDistance> atFinish = new ArrayList<>();
    /**
     * Read by tone and play without a lock, written by setSound.
     */
    private boolean soundEnabled = true;
    private ToneGenerator toneGenerator;
    private MediaPlayer player;

    public CVFeedbackServiceExt(OkHttpClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    /**
     * Synchronized so that creating and using the shared ToneGenerator cannot interleave with
     * stopSound.
     */
    private synchronized void tone(int tone, int durationMs) {
        if (!soundEnabled) {
            return;
        }
        try {
            // Created on the first tone and reused; if construction throws, the field stays null
            // and the next tone tries again.
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(tone, durationMs);
        } catch (Exception e) {
            Log.e(TAG, "Tone not played", e);
        }
    }

    @Override
    public void ready() {
        tone(ToneGenerator.TONE_PROP_ACK, 300);
    }

    @Override
    public void go() {
        tone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 600);
    }

    @Override
    public void finish() {
        tone(ToneGenerator.TONE_PROP_ACK, 600);
        // Locks pending because setAudioDistanceList refills atFinish under that same lock.
        synchronized (pending) {
            for (AudioDistance item : atFinish) {
                play(item.announcement);
            }
        }
    }

    @Override
    public void warning() {
        tone(ToneGenerator.TONE_PROP_NACK, 300);
    }

    @Override
    public void launchGo() {
        // three short beeps, one a second, then the long one of go()
        for (int i = 0; i < 3; i++) {
            // Beeps at 0, 1000 and 2000 ms; tone checks the mute flag when each beep fires, not
            // when it is posted.
            handler.postDelayed(() -> tone(ToneGenerator.TONE_PROP_BEEP, 200), i * 1000L);
        }
    }

    @Override
    public void distanceHit(double distance) {
        synchronized (pending) {
            // Pending is sorted, so stopping at the first item not yet reached is enough: with
            // items at 1000 and 2000, a distance of 1500 plays only the first, and a later 2500
            // plays the second.
            while (!pending.isEmpty() && pending.get(0).distance <= distance) {
                play(pending.remove(0).announcement);
            }
        }
    }

    @Override
    public void setSound(boolean enabled) {
        // Muting also stops what is playing now; unmuting only affects sounds played afterwards.
        soundEnabled = enabled;
        if (!enabled) {
            stopSound();
        }
    }

    @Override
    public synchronized void stopSound() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
        }
        if (player != null) {
            // stop can throw when the player is not in a playable state; the error is ignored so
            // that the player is still released.
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void setAudioDistanceList(List<AudioDistance> audioDistances) {
        // Copied so that later changes to the caller's list affect neither the queues nor the
        // download thread.
        final List<AudioDistance> items = audioDistances == null ? new ArrayList<>() : new ArrayList<>(audioDistances);
        synchronized (pending) {
            pending.clear();
            atFinish.clear();
            for (AudioDistance item : items) {
                if (item.finish) {
                    atFinish.add(item);
                } else {
                    pending.add(item);
                }
            }
            // Sorted so that distanceHit can stop at the first item not yet reached.
            pending.sort((a, b) -> Double.compare(a.distance, b.distance));
        }
        // have the files ready before they are needed
        new Thread(() -> {
            // Prefetches every announcement, finish ones included; download returns at once for
            // files already cached.
            for (AudioDistance item : items) {
                download(item.announcement);
            }
        }, "CVFeedbackService").start();
    }

    private File cacheFile(String url) {
        // The name comes from the URL's hash code in hex, so the same URL always maps to the same
        // file; a hash of 255 gives cv_audio_ff.
        return new File(context.getCacheDir(), "cv_audio_" + Integer.toHexString(url.hashCode()));
    }

    private File download(String url) {
        File file = cacheFile(url);
        // Nothing is fetched when the file is cached, there is no client, or the string does not
        // start with http; the returned file may then not exist, so callers check exists().
        if (file.exists() || client == null || !url.startsWith("http")) {
            return file;
        }
        // Blocking call; in this class it is only reached from background threads.
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                // Written to a .tmp file and then renamed, so a partial download never appears
                // under the final name that exists() checks.
                File tmp = new File(file.getPath() + ".tmp");
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 at end of stream; a return of 0 also ends the loop.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                if (!tmp.renameTo(file)) {
                    Log.e(TAG, "Audio not stored " + url);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Audio not downloaded " + url, e);
        }
        return file;
    }

    private void play(final String url) {
        // A muted service or a null URL plays nothing; the flag is checked when play is called,
        // not when playback starts.
        if (!soundEnabled || url == null) {
            return;
        }
        new Thread(() -> {
            // The download runs on its own thread because play is called while the pending lock is
            // held, possibly from the main thread.
            File file = download(url);
            if (!file.exists()) {
                return;
            }
            // The player is built on the main thread under the instance lock that tone and
            // stopSound also take.
            handler.post(() -> {
                synchronized (CVFeedbackServiceExt.this) {
                    try {
                        // A new announcement replaces the current one: the old player is released
                        // without waiting for it to end.
                        if (player != null) {
                            player.release();
                        }
                        player = new MediaPlayer();
                        player.setDataSource(file.getPath());
                        player.prepare();
                        player.start();
                    } catch (Exception e) {
                        Log.e(TAG, "Audio not played " + url, e);
                    }
                }
            });
        }, "CVFeedbackService").start();
    }
}
