/*
 * Saves a Bundle to a file as raw Parcel bytes and loads it back into a caller's Bundle. write
 * replaces any previous content, and read can delete the file afterwards. Neither method throws: a
 * failure prints the stack trace and returns false. A pooled Parcel is obtained for each call and
 * recycled in finally, whether the call succeeded or not.
 */
package com.allefen.view_virtual.utils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ParcelPersistence {

    private final File file;

    public ParcelPersistence(File file){
        this.file = file;
    }

    public boolean write(Bundle b) {
        boolean ret = true;
        Parcel p = null;

        // Append is false, so the file is truncated first and an older, longer snapshot cannot
        // leave trailing bytes behind the new one.
        try (FileOutputStream fw = new FileOutputStream(this.file, false)) {
            p = Parcel.obtain();
            p.writeBundle(b);
            fw.write(p.marshall());
            fw.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            // p stays null when opening the stream fails before Parcel.obtain, so the check avoids
            // recycling a Parcel that was never taken.
            if (p != null)
                p.recycle();
        }

        return ret;
    }

    /**
     * Read saved state
     * @param b Bundle where the read values are put
     * @param remove If 'true' the file is removed after reading
     * @return 'true' if everything went fine and the read was made
     */
    @SuppressLint("ParcelClassLoader")
    public boolean read(Bundle b, boolean remove) {
        boolean ret = true;
        Parcel p = null;

        try (FileInputStream fr = new FileInputStream(this.file)) {
            // The whole file is read into one array whose length is the channel size cast to int.
            int s = (int) fr.getChannel().size();
            byte[] bytes = new byte[s];
            fr.read(bytes, 0, s);
            fr.close();
            p = Parcel.obtain();
            p.unmarshall(bytes, 0, s);
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // readBundle or nothing would be read.
            p.setDataPosition(0);
            // putAll merges into the caller's bundle: keys already present are overwritten and
            // other keys are kept.
            b.putAll(p.readBundle());
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (p != null)
                p.recycle();
            // Runs in finally, so with remove true the file is deleted even when reading failed,
            // for example on a corrupt file.
            if (remove && !this.file.delete())
                Log.d(ParcelPersistence.class.toString(), "Couldn't remove file " + this.file);
        }

        return ret;
    }
}
