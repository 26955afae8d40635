package com.allefen.core_virtual.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log that is also kept in a file of the app (files/permalog.txt), to see afterwards what a
 * background tracking did. The file starts again when it grows over MAX_SIZE.
 */
public class PermaLog {

    private static final String TAG = "PermaLog";
    private static final long MAX_SIZE = 512 * 1024;

    public static synchronized void d(Context context, String message) {
        Log.d(TAG, message);
        if (context == null) {
            return;
        }
        try {
            File file = new File(context.getFilesDir(), "permalog.txt");
            boolean append = file.length() < MAX_SIZE;
            try (FileWriter writer = new FileWriter(file, append)) {
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
                writer.write(" ");
                writer.write(message);
                writer.write("\n");
            }
        } catch (Exception e) {
            Log.e(TAG, "Not written", e);
        }
    }
}
