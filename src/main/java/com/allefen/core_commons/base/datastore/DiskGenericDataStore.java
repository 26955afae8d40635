/*
 * Stores Serializable objects in files under the app's cache or files directory, reading and
 * writing them through CypherFileSerializable on a two-thread background executor. A file's name
 * is the prefix plus the token's hashCode. Each read or write first waits for a lock on the file's
 * absolute path, takes it, and releases it when done. The locks live in a static map shared by all
 * instances, so tasks on the same file run one at a time across every store.
 */
package com.allefen.core_commons.base.datastore;

import android.content.Context;
import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CypherFileSerializable;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class DiskGenericDataStore {

    private Context context;
    private ExecutorService executorService;
    private String prefix;
    private boolean cacheDir = true;
    /**
     * Maps an absolute path to a lock flag and is guarded by synchronizing on the map itself. The
     * presence of a key alone means the file is locked.
     */
    private static final Map<String, Boolean> lockList = new LinkedHashMap<>();

    public DiskGenericDataStore(Context context, String prefix) {
        init(context, prefix, true);
    }

    public DiskGenericDataStore(Context context, String prefix, boolean cacheDir) {
        init(context, prefix, cacheDir);
    }

    private void init(Context context, String prefix, boolean cacheDir) {
        this.context = context;
        this.prefix = prefix;
        this.cacheDir = cacheDir;
        // Two fixed threads and an unbounded queue: at most two file tasks run at once, and the
        // rest wait in order.
        executorService = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    @Override
    protected void finalize() throws Throwable {
        executorService.shutdownNow();
        super.finalize();
    }

    //FILES MANAGEMENT

    protected File getFile(String token) {
        return getFile(prefix, token);
    }

    protected File getFile(String prefix, String token) {
        // Tokens with equal hashCode values map to the same file.
        return new File(cacheDir ? context.getCacheDir() : context.getFilesDir(), prefix + String.valueOf(token.hashCode()));
    }

    protected boolean isObsolete(File file, long maxFileAge) {
        // For example, a file modified at 1000 ms with a maxFileAge of 500 is obsolete from 1501
        // ms on.
        return (file == null) || (!file.exists()) || (file.lastModified() + maxFileAge < new Date().getTime());
    }

    protected int deleteFiles(String filePrefix) {
        final File root = new File((cacheDir ? context.getCacheDir() : context.getFilesDir()).getAbsolutePath());
        int count = 0;
        if (root.isDirectory()) {
            try {
                final File[] files = root.listFiles();
                for (File file : files) {
                    // Matches the prefix anywhere in the name, not only at the start. The count
                    // covers only files actually deleted, and an exception ends the loop with the
                    // count so far.
                    if (file.getName().contains(filePrefix)) {
                        if (file.delete()) {
                            count++;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(DiskGenericDataStore.class.toString(), "delete: Error deleting files", e);
            }
        }
        return count;
    }

    protected <T extends Serializable> void read(File file, DefaultCallback<T> callback,
                                                Class<T> callbackType) {
        executorService.execute(() -> {
            waitForUnlock(file, true);
            CypherFileSerializable<T> fileSerializable = new CypherFileSerializable<T>(file,
                    callbackType);
            // A null result is reported as onFailure(null, 0). The callback runs on the executor
            // thread while the file is still locked, and the lock is released only after the
            // callback returns.
            T data = fileSerializable.read();
            try {
                if (data == null) {
                    if (callback != null) {
                        callback.onFailure(null, 0);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            } finally {
                unlock(file);
            }
        });
    }

    protected <T extends Serializable> void write(File file, T data, Class<T> dataType) {
        executorService.execute(() -> {
            waitForUnlock(file, true);

            try {
                final CypherFileSerializable<T> fileSerializable = new CypherFileSerializable<T>(file, dataType);
                fileSerializable.write(data);
            } finally {
                unlock(file);
            }
        });
    }

    //LOCKS

    protected boolean isFileInternallyLocked(File file) {
        synchronized (lockList) {
            if (lockList.containsKey(file.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }


    private void waitForUnlock(File file, boolean lock) {
        boolean waitingForUnlock = true;
        // polls every 5 ms, gives up after 500000 attempts
        int waitCycle = 500000;
        // At 500000 tries of 5 ms each, waiting lasts about 2500 s at most.
        while (waitingForUnlock && (waitCycle > 0)) {
            waitCycle--;
            if (isFileInternallyLocked(file)) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            } else {
                if (lock) {
                    synchronized (lockList) {
                        // A non-null return from put means another thread took the lock between
                        // the check and the put, so the loop goes round and waits again.
                        if (lockList.put(file.getAbsolutePath(), true) != null) {
                            continue;
                        }
                    }
                }
                waitingForUnlock = false;
            }
        }
    }

    private void unlock(File file) {
        synchronized (lockList) {
            if (lockList.containsKey(file.getAbsolutePath())) {
                lockList.remove(file.getAbsolutePath());
            }
        }
    }
}
