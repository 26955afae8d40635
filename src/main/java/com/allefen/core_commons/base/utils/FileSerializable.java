/*
 * Persists one object to a file with Java serialization and reads it back, checking the expected
 * class. write replaces the file's contents and reports success as a boolean. read returns null
 * when the file is absent or unreadable, or holds an object of another type. Both methods try to
 * lock the stream's channel but go on without a lock if that fails. The protected stream factories
 * let subclasses supply other streams, which then get no lock.
 */
package com.allefen.core_commons.base.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileLock;

/**
 * This class stores an object in filesystem and extracts an object from it.
 *
 * Its use is similar to SharedPreferences, but this can storage complex objects.
 *
 * It must be used in every case where SharedPreferences are unuseful.
 *
 * @param <T> type of the stored object
 */
public class FileSerializable<T> {

    private File file;
    private Class<T> mClass;

    public FileSerializable(File file, Class<T> mClass) {
        this.file = file;
        this.mClass = mClass;
    }

    /**
     * A FileOutputStream truncates the file on opening, so a write that fails partway leaves it
     * empty or partial, and a later read returns null.
     */
    protected OutputStream getOutputStream() throws FileNotFoundException {
        return new FileOutputStream(file);
    }

    public boolean write(T objectToWrite) {
        FileLock fileLock = null;

        try (OutputStream outputStream = getOutputStream()) {
            if (outputStream instanceof FileOutputStream) {
                try {
                    fileLock = ((FileOutputStream) outputStream).getChannel().lock();
                } catch (Exception ex) {
                    // Continue without a lock
                }
            }

            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
            // The object and everything it references must be Serializable. Otherwise writeObject
            // throws, the error is logged and write returns false.
            oos.writeObject(objectToWrite);
            oos.flush();

            return true;
        } catch (Exception e) {
            Log.e(FileSerializable.class.toString(), "Error storing", e);
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    protected InputStream getInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public T read() {
        Object result = null;

        if (file.exists()) {
            FileLock fileLock = null;
            InputStream inputStream = null;
            try {
                inputStream = getInputStream();
                if (inputStream instanceof FileInputStream) {
                    try {
                        fileLock = ((FileInputStream) inputStream).getChannel().lock();
                    } catch (Exception ex) {
                        fileLock = null;
                    }
                }

                result = new ObjectInputStream(inputStream).readObject();
                // Protects the unchecked cast at the end: a stored object of a different class is
                // replaced by null instead of being returned.
                if (!mClass.isInstance(result)) {
                    result = null;
                }
            } catch (Exception ex) {
                Log.e(FileSerializable.class.toString(), "Error reading " + file, ex);
            } finally {
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (Exception e) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result != null ? (T) result : null;
    }
}
