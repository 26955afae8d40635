/*
 * Joins several videos into one MP4 by way of FFmpeg, with progress reported to an optional
 * listener in five steps. join probes each input with VideoInfo and drops those without a readable
 * resolution. It then picks a target resolution and turns every remaining video into a .ts file in
 * the cache folder, scaling those that differ. The .ts files are concatenated and the result is
 * converted to MP4 at outputFile. Temporary files collect in trashFiles and are deleted at the
 * start and end of each join, and unprocessedFiles counts every input dropped along the way.
 */
package com.allefen.core_commons.base.utils.video;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class VideoJoiner {
    private static final String TAG = VideoJoiner.class.toString();
    private final String outputFile, inputFiles[];

    private ArrayList<String> trashFiles;
    private VideoJoinerListener listener;
    private static final int MAX_STEPS = 5;
    private String tmpDir;
    /**
     * Reset at the start of each join and increased for each input dropped while probing or
     * converting.
     */
    private int unprocessedFiles = 0;

    public VideoJoiner(Context context, String outputFile, String... inputFiles) {
        this.trashFiles = new ArrayList<>();
        this.outputFile = outputFile;
        this.inputFiles = inputFiles;
        this.tmpDir = context.getCacheDir().toString();
    }

    private void notifyProgress(int step, float stepProgress) {
        if (listener != null) {
            // Total progress is (step + stepProgress) / 5; for example, step 2 half done gives 2.5
            // / 5 = 0.5.
            listener.onProgress(step, stepProgress, (step + stepProgress) / MAX_STEPS);
        }
    }

    public boolean join() {
        clearTrashFiles();
        notifyProgress(0, 0);
        ArrayList<VideoInfo> videos = new ArrayList<>();
        unprocessedFiles = 0;
        for (int i = 0; i < inputFiles.length; ++i) {
            String videoFilename = inputFiles[i];
            VideoInfo info = new VideoInfo(videoFilename);
            if (info.process()) {
                videos.add(info);
            } else {
                ++unprocessedFiles;
                Log.d(TAG, "Discarding " + videoFilename + ", reason: couldn't retrieve resolution");
            }
            // Progress within step 0 is the fraction of inputs probed, e.g. 2 of 4 files gives
            // 0.5.
            notifyProgress(0, (float) (i + 1) / inputFiles.length);
        }
        notifyProgress(0, 1);
        Point lowestRes = getLowestResolution(videos);
        // A null result means no input had a readable resolution, so join returns false without
        // calling onFinish.
        if (lowestRes == null) {
            return false;
        }

        notifyProgress(1, 0);

        convertNonMatching(videos, lowestRes);
        notifyProgress(1, 1);
        notifyProgress(2, 0);
        boolean success;
        // The concatenated stream goes to out.ts in the cache folder and is added to trashFiles
        // only if the join succeeded.
        String tmpOut = tmpDir + File.separator + "out.ts";
        success = join(videos, tmpOut);
        notifyProgress(2, 1);
        if (success) {
            trashFiles.add(tmpOut);
            notifyProgress(3, 0);
            success = convertToMP4(tmpOut, outputFile);
            notifyProgress(3, 1);
        }
        notifyProgress(4, 0);
        // Runs whether or not the steps before it succeeded, so intermediate .ts files never
        // outlive a call.
        clearTrashFiles();
        notifyProgress(4, 1);
        if (listener != null) {
            listener.onFinish(success, unprocessedFiles);
        }
        return success;
    }

    private boolean convertToMP4(String source, String destination) {
        return new VideoConverter(source).convertToMP4(destination);
    }

    /**
     * Provide both filename as an absolute path, and the list must consist solely of .ts files.
     */
    private boolean join(ArrayList<VideoInfo> files, String destination) {
        boolean success = false;
        String list = tmpDir + File.separator + "list.txt";
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(list));
            for (int i = 0; i < files.size(); ++i) {
                VideoInfo file = files.get(i);
                writer.write("file '" + file.getFilename() + "'\n");
            }
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FFmpeg.execute(new String[]{
                "-f", "concat",
                "-safe", "0",
                "-y",
                "-i", list,
                "-codec", "copy",
                "-fflags", "+genpts",
                destination
        });

        int returnCode = FFmpeg.getLastReturnCode();
        String output = FFmpeg.getLastCommandOutput();
        Log.d(TAG, output);

        // The list file is deleted after the run whatever the return code; a failed delete is only
        // logged.
        if (!new File(list).delete()) {
            Log.d(TAG, "Couldn't delete list file");
        }

        success = returnCode == 0;
        return success;
    }

    /**
     * Builds one 1280x720 H.264 video from exactly 20 files in fixed roles: file 0 is looped
     * background audio at half volume, files 1-4, 14, 15 and 18 are still images shown for 2 or 4
     * seconds at 24 fps with silent audio, the rest are clips, and file 19 is overlaid as a
     * 48-pixel-wide image in the bottom right corner. The list must hold at least 20 entries and
     * the output goes to outputFile.
     */
    public boolean superJoinMock(List<String> files) {
        FFmpeg.execute(new String[]{
                "-i", files.get(0),
                "-loop", "1", "-framerate", "24", "-t", "4", "-i", files.get(1), "-f", "lavfi", "-t", "4", "-i", "anullsrc",
                "-loop", "1", "-framerate", "24", "-t", "4", "-i", files.get(2), "-f", "lavfi", "-t", "4", "-i", "anullsrc",
                "-loop", "1", "-framerate", "24", "-t", "2", "-i", files.get(3), "-f", "lavfi", "-t", "2", "-i", "anullsrc",
                "-loop", "1", "-framerate", "24", "-t", "4", "-i", files.get(4), "-f", "lavfi", "-t", "4", "-i", "anullsrc",
                "-i", files.get(5),
                "-i", files.get(6),
                "-i", files.get(7),
                "-i", files.get(8),
                "-i", files.get(9),
                "-i", files.get(10),
                "-i", files.get(11),
                "-i", files.get(12),
                "-i", files.get(13),
                "-loop", "1", "-framerate", "24", "-t", "2", "-i", files.get(14), "-f", "lavfi", "-t", "2", "-i", "anullsrc",
                "-loop", "1", "-framerate", "24", "-t", "2", "-i", files.get(15), "-f", "lavfi", "-t", "2", "-i", "anullsrc",
                "-i", files.get(16),
                "-i", files.get(17),
                "-loop", "1", "-framerate", "24", "-t", "4", "-i", files.get(18), "-f", "lavfi", "-t", "4", "-i", "anullsrc",
                "-i", files.get(19),
                "-filter_complex", "amovie=" + files.get(0) + ":loop=3 [item0];[item0] volume=0.5 [background_audio];" +
                "[1] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item1];" +
                "[3] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item3];" +
                "[5] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item5];" +
                "[7] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item7];" +
                "[9] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item9];" +
                "[10] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item10];" +
                "[11] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item11];" +
                "[12] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item12];" +
                "[13] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item13];" +
                "[14] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item14];" +
                "[15] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item15];" +
                "[16] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item16];" +
                "[17] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item17];" +
                "[18] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item18];" +
                "[20] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item20];" +
                "[22] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item22];" +
                "[23] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item23];" +
                "[24] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item24];" +
                "[26] scale=48:-1 [item26];" +

                "[item1] [2:a] [item3] [4:a] [item5] [6:a] [item7] [8:a] [item9] [9:a] [item10] [10:a] [item11] [11:a] [item12] [12:a] " +
                "[item13] [13:a] [item14] [14:a] [item15] [15:a] [item16] [16:a] [item17] [17:a] [item18] [19:a] [item20] [21:a] [item22] [22:a] [item23] [23:a] [item24] [25:a] concat=n=18:v=1:a=1:unsafe=1 [videos] [audios];" +
                "[audios] [background_audio] amix=duration=shortest [final_audio];" +
                "[videos] [item26] overlay=W-w-5:H-h-5:enable='between(t,0,1000)' [final_video]",

                "-map", "[final_video]",
                "-map", "[final_audio]",
                "-c:v", "libx264",
                "-c:a", "aac",
                "-pix_fmt", "yuv420p",
                "-fflags", "+genpts",
                "-y",
                "-fflags", "+shortest",
                "-max_interleave_delta", "50000",
                outputFile
        });

        int returnCode = FFmpeg.getLastReturnCode();
        String output = FFmpeg.getLastCommandOutput();
        Log.d(TAG, output);

        boolean success = returnCode == 0;
        return success;
    }

    private void clearTrashFiles() {
        for (String filename : trashFiles) {
            if (!new File(filename).delete()) {
                Log.d(TAG, "Couldn't delete trash file " + filename);
            }
        }
        // Cleared even when some deletes failed, so failed names are not retried later.
        trashFiles.clear();
    }

    /**
     * Replaces each video in the list with a .ts copy named after its index, re-encoded by
     * VideoScaler when its size differs from res and only copied otherwise. A copy that fails or
     * cannot be probed removes its entry.
     */
    private void convertNonMatching(ArrayList<VideoInfo> videos, Point res) {
        for (int i = 0; i < videos.size(); ++i) {
            VideoInfo info = videos.get(i);
            String tmpOut = tmpDir + File.separator + i + ".ts";
            boolean success;
            if (info.getWidth() == res.x && info.getHeight() == res.y) {
                // A video already at the target size keeps its streams as they are, avoiding a
                // re-encode.
                success = new VideoConverter(info.getFilename()).convertToTS(tmpOut);
            } else {
                success = new VideoScaler(info.getFilename(), tmpOut).scaleTo(res.x, res.y);
            }
            if (success) {
                // apply that effect to video info too
                VideoInfo newInfo = new VideoInfo(tmpOut);
                // The new file is probed again so the list holds the resolution of the converted
                // copy rather than the source.
                success &= newInfo.process();
                if (success) {
                    videos.remove(i);
                    videos.add(i, newInfo);
                    trashFiles.add(tmpOut);
                }
            }
            if (!success) {
                ++unprocessedFiles;
                Log.d(TAG, "Discarding " + info.getFilename() + ", reason: couldn't retrieve resolution");
                videos.remove(i);
                // Stepping i back after a removal keeps the next video, now shifted to this index,
                // from being skipped.
                --i;
            }
        }
    }

    private Point getLowestResolution(ArrayList<VideoInfo> videos) {
        Point lowest = null;
        for (VideoInfo info : videos) {
            if (lowest == null) {
                lowest = new Point(info.getWidth(), info.getHeight());
                continue;
            }
            // The whole point is replaced when either side is smaller, so the result is one
            // video's own size, not a minimum per side; 1920x1080 followed by 1280x1440 yields
            // 1280x1440.
            if (info.getWidth() < lowest.x || info.getHeight() < lowest.y) {
                lowest = new Point(info.getWidth(), info.getHeight());
            }
        }
        return lowest;
    }

    public void setListener(VideoJoinerListener listener) {
        this.listener = listener;
    }

    public interface VideoJoinerListener {
        void onProgress(int step, float stepProgress, float totalProgress);

        void onFinish(boolean successful, int unprocessedVideos);
    }
}
