/*
 * Saves and restores a Bundle per named instance as a file in the cache subfolder "instances",
 * using ParcelPersistence. A save and its matching restore must use the same instanceName to reach
 * the same file. A restore merges the stored values into the given bundle.
 */
package com.allefen.view_virtual.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

public class ViewInstanceUtils {

    /**
     * Get a file to allow read or write from it
     * @param context Context where to create the file
     * @return File
     */
    private static File getFile(Context context, String instanceName){
        File d = new File(context.getCacheDir(), "instances");
        // mkdirs also returns false when the folder already exists, so this log line appears on
        // ordinary calls too, not only on real errors.
        if (!d.mkdirs())
            Log.d(ViewInstanceUtils.class.toString(), "Problem creating dir structure");

        return new File(d, instanceName);
    }

    public static boolean onSaveInstanceState(Context context, String instanceName, Bundle saveInstanceState){
        File f = getFile(context, instanceName);
        return (new ParcelPersistence(f)).write(saveInstanceState);
    }

    /**
     * With remove true, the stored file is deleted after the attempt, whether or not the read
     * succeeded.
     */
    public static boolean onRestoreInstanceState(Context context, String instanceName, Bundle savedInstanceState, boolean remove){
        File f = getFile(context, instanceName);
        return (new ParcelPersistence(f)).read(savedInstanceState, remove);
    }
}
