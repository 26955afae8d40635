/*
 * Encrypts the file behind a serializing store. Each write puts a fresh random 16-byte IV in plain
 * form ahead of the AES/CBC ciphertext, and each read takes that IV back before decrypting the
 * rest. The key is rebuilt for every stream from the class name and the file's name, so a renamed
 * file or class can no longer be read.
 */
package com.allefen.core_commons.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link FileSerializable} whose file content is encrypted (AES/CBC): the file holds a random IV
 * followed by the encrypted serialized object. The key is derived from the file name, so the
 * content is not readable as a plain serialized object.
 *
 * @param <T> type of the stored object
 */
public class CypherFileSerializable<T> extends FileSerializable<T> {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final File file;

    public CypherFileSerializable(File file, Class<T> mClass) {
        super(file, mClass);
        this.file = file;
    }

    /**
     * SHA-256 gives 32 bytes, and keeping the first 16 makes an AES-128 key.
     */
    private SecretKeySpec getKey() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((CypherFileSerializable.class.getName() + "/" + file.getName()).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    @Override
    protected OutputStream getOutputStream() throws FileNotFoundException {
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV is drawn for every write, so saving the same object twice gives different
            // bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            // The IV is written unencrypted before wrapping, since the read side needs it before
            // it can build its cipher.
            outputStream.write(iv);
            return new CipherOutputStream(outputStream, cipher);
        } catch (GeneralSecurityException | IOException e) {
            // The stream is closed here because the caller never receives it and could not close
            // it. The checked error is rethrown unchecked, since this override may only throw
            // FileNotFoundException.
            closeQuietly(outputStream);
            throw new IllegalStateException("Cannot encrypt " + file, e);
        }
    }

    @Override
    protected InputStream getInputStream() throws FileNotFoundException {
        FileInputStream inputStream = new FileInputStream(file);
        try {
            byte[] iv = new byte[IV_LENGTH];
            int read = 0;
            // read may return fewer bytes than asked, so the loop runs until all 16 are in;
            // reaching the end of the stream first means the file is shorter than its IV.
            while (read < IV_LENGTH) {
                int n = inputStream.read(iv, read, IV_LENGTH - read);
                if (n < 0) {
                    throw new IOException("Truncated file " + file);
                }
                read += n;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(iv));
            return new CipherInputStream(inputStream, cipher);
        } catch (GeneralSecurityException | IOException e) {
            closeQuietly(inputStream);
            throw new IllegalStateException("Cannot decrypt " + file, e);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
