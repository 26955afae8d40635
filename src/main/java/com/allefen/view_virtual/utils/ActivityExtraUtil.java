package com.allefen.view_virtual.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.Serializable;

/**
 * Activity Extra object to keep extra values during transactions for an activity.
 * The way is to write the results in a bundle in cache and then read
 * <code>
 *     A.java
 *
 * ActivityExtraUtil euT = new ActivityExtraUtil(A.this, "transaction");
 * Bundle bUT = new Bundle();
 * bUT.putSerializable("value", "V");
 * euT.write(bUT);
 *
 * B.java
 *
 * ActivityExtraUtil euF = new ActivityExtraUtil(B.this, "transaction");
 * Bundle bUF = new Bundle();
 * euF.read(bUF, false);
 * if (buF.getSerializable("value") == "v"){
 *     ...
 * }
 * </code>
 */
public class ActivityExtraUtil {

    /**
     * Bound to one file under cache/activity_extras named by the sanitized transaction name.
     * Instances with the same name share data.
     */
    private final File file;

    /**
     * Get a file to allow read or write from it
     * @param context Context where to create the file
     * @return File
     */
    private File getFile(Context context, String instanceName){
        // mkdirs also returns false when the directory already exists, so this log fires on every
        // call after the first and execution continues.
        File d = new File(context.getCacheDir(), "activity_extras");
        if (!d.mkdirs()){
            Log.d(ViewInstanceUtils.class.toString(), "Problem creating dir structure");
        }

        return new File(d, instanceName);
    }

    /**
     * Sanitize file name keeping all ASCII alphanumeric characters and turning all the rest to underscore
     * @param in Name to sanitize
     * @return Sanitized name
     */
    private String sanitizeFileName(String in) {
        // Example: "race/42 a" becomes "race_42_a". Different names can collide, since "a-b" and
        // "a.b" both become "a_b". A null name throws at in.length().
        StringBuilder sb = new StringBuilder();
        char c;
        for (int i = 0; i < in.length(); i++) {
            c = in.charAt(i);
            if ((c >= 'A' && c <= 'Z') ||
                    (c >= 'a' && c <= 'z') ||
                    (c >= '0' && c <= '9')){
                sb.append(c);
            } else {
                sb.append("_");
            }
        }
        return sb.toString();
    }

    /**
     * Construct and initialize the file
     * @param context Context in which write the file
     * @param transactionName Transaction identifier to allow multiple transactions
     */
    public ActivityExtraUtil(Context context, String transactionName){
        // Because '/' and '.' become '_', the name is always a single path component inside
        // activity_extras.
        this.file = getFile(context, sanitizeFileName(transactionName));
    }

    /**
     * Write on bundle
     * @param bundle If readInstanceState bundle to write in else bundle to use to read
     * @return 'true' if everything went fine
     */
    public boolean write(Bundle bundle){
        // Replaces any earlier content of the file. Failures return false instead of throwing.
        return new ParcelPersistence(this.file).write(bundle);
    }

    /**
     * Read from bundle
     *
     * @param bundle Where to read from
     * @param remove If 'true' then after read, remove file.
     *               'false' to leave it on the storage. To use in case of failure on other part
     *               and then reuse of the information is needed
     * @return 'true' if everything went fine
     */
    public boolean read(Bundle bundle, boolean remove){
        // Entries are merged into 'bundle' with putAll, so existing keys with the same name are
        // overwritten.
        return new ParcelPersistence(this.file).read(bundle, remove);
    }

    /**
     * Read and return a {@link Reader} to get extras in a simple way
     * @return Reader
     */
    public Reader read(){
        // Consumes the transaction: the file is deleted even when the read fails. Returns null
        // when the file is missing or unreadable, so callers must check for null.
        Bundle b = new Bundle();
        if (this.read(b, true))
            return new Reader(b);
        return null;
    }

    /**
     * Write information received as extras
     */
    static public class Writter {
        /**
         * Extras are kept in memory only; nothing reaches disk until write().
         */
        private final Bundle bundle;
        private final Context context;
        private final String transactionName;

        /**
         * Constructor.
         * @param context Context where we are going to create the Writter
         * @param transactionName String with the transaction name
         */
        public Writter(Context context, String transactionName){
            this.context = context;
            this.transactionName = transactionName;
            this.bundle = new Bundle();
        }

        /**
         * Store an extra value on the Writter
         * @param name Extra name
         * @param value Extra value
         * @param <T> Extra type
         * @return Writter
         */
        public <T extends Serializable> Writter putExtra(String name, T value){
            bundle.putSerializable(name, value);
            return this;
        }

        /**
         * Write all the extras on the transaction
         * @return ActivityExtraUtil
         */
        public ActivityExtraUtil write(){
            ActivityExtraUtil ret = new ActivityExtraUtil(this.context, this.transactionName);
            // The boolean result is discarded. A failed write still returns the instance, and its
            // later read() returns null.
            ret.write(this.bundle);
            return ret;
        }
    }

    /**
     * Read information received as extras
     */
    static public class Reader {
        private final Bundle bundle;

        /**
         * Initialize Reader
         * @param bundle Container with the information to read from the transaction
         */
        protected Reader(Bundle bundle){
            this.bundle = bundle;
        }

        /**
         * Read an extra with a type chosen, or null if it can't be read
         */
        public <T extends Serializable> T readExtra(String name) {
            T ret;
            try {
                // The cast is unchecked, so a wrong T is not caught here; the ClassCastException
                // appears at the caller's assignment. A missing key gives null.
                ret = (T) this.bundle.getSerializable(name);
            } catch (Exception e) {
                ret = null;
            }
            return ret;
        }
    }
}
