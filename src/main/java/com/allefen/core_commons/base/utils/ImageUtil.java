/*
 * Helpers for photos on Android: decoding image files to bitmaps, rotating and scaling them,
 * writing and saving EXIF data, creating and writing JPEG files, and mapping files and content
 * URIs to paths or shareable URIs. getBitmapFromFile chains filteToBitmap, the EXIF orientation
 * check, rotateImage and getDivisor to turn a file into an upright, scaled-down bitmap. createFile
 * builds a timestamped target through createFileInSDCard, and compressAndWriteBitmap and
 * addFileToGallery can then fill that file and register it. The class keeps no instance state, so
 * each method depends only on its arguments.
 */
package com.allefen.core_commons.base.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Util class for handling and picking pictures;
 */
public class ImageUtil {
    /**
     * Each code has a distinct value from 1 to 12, so a caller can switch on any of them without
     * two codes clashing.
     */
    public static final int TAKE_PHOTO_RACE = 1;
    public static final int TAKE_PHOTO_PROFILE = 2;
    public static final int GET_PHOTO_GALLERY_RACE = 3;
    public static final int GET_PHOTO_GALLERY_PROFILE = 4;
    public static final int PERMISSIONS_CAMERA_RACE = 5;
    public static final int PERMISSIONS_CAMERA_PROFILE = 6;
    public static final int PERMISSIONS_GALLERY_RACE = 7;
    public static final int PERMISSIONS_GALLERY_PROFILE = 8;
    public static final int LOGIN_TO_UPLOAD_RACE = 9;
    public static final int LOGIN_TO_UPLOAD_PROFILE = 10;
    public static final int RESULT_LOAD_IMG = 11;
    public static final int REQUEST_IMAGE_CAPTURE = 12;

    public Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // Rotation is about the origin, but createBitmap places the result in a fresh bitmap sized
        // to the rotated bounds, so a 90 or 270 degree turn swaps width and height, as in
        // 4000x3000 becoming 3000x4000.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public Bitmap getBitmapFromFile(File file) throws IOException {
        Bitmap bitmap = filteToBitmap(file);
        ExifInterface ei = new ExifInterface(String.valueOf(file));
        // A missing orientation tag gives ORIENTATION_UNDEFINED, which falls to the default branch
        // and leaves the bitmap as decoded.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateImage(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateImage(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateImage(bitmap, 270);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                break;
        }

        // The divisor is taken after rotation, but it depends only on width plus height, so a swap
        // does not change it.
        double divisor = getDivisor(bitmap.getWidth(), bitmap.getHeight());
        // Each side is divided and truncated, e.g. 4000x3000 sums to 7000, giving divisor 3 and a
        // 1333x1000 result.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / divisor), (int) (bitmap.getHeight() / divisor), true);
    }

    /**
     * @param imageFile File with picture taken to convert to bitmap
     * @return bitmap object converted
     */
    public Bitmap filteToBitmap(File imageFile) {
        Bitmap bitmap;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this first pass fills only the size fields of o and
            // returns no pixel data.
            o.inJustDecodeBounds = true;

            FileInputStream fileInputStream = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(fileInputStream, null, o);
            fileInputStream.close();


            int scale = 1;
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A sample size of 1 decodes every pixel, so the second pass yields the image at its
            // full stored resolution.
            o2.inSampleSize = scale;
            fileInputStream = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(fileInputStream, null, o2);
            fileInputStream.close();
            return bitmap;

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e) {
            // Any failure, including a missing file, ends in a null result rather than an
            // exception.
            return null;
        }

        return null;
    }

    /**
     * @param file to update data
     * @param date to save
     * @param username to save
     * @param positionDatetime to save
     * @return if was completed save
     */
    public boolean writeExifData(File file, Calendar date, String username, String positionDatetime) {
        String dateReal = "";
        // A null date is written as an empty TAG_DATETIME value rather than leaving the old tag in
        // place.
        if (date != null) {
            dateReal = DateUtil.calendarToString(date);
        }

        try {
            ExifInterface ei = new ExifInterface(file);
            ei.setAttribute(ExifInterface.TAG_DATETIME, dateReal);
            ei.setAttribute(ExifInterface.TAG_CAMERA_OWNER_NAME, username);
            ei.setAttribute(ExifInterface.TAG_USER_COMMENT, positionDatetime);
            // saveAttributes rewrites the file on disk, so every tag set above takes effect only
            // if this call completes; any exception along the way gives false.
            ei.saveAttributes();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * @param context to get app label
     * @return File with file created
     */
    public File createFile(Context context) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String photoName = "image_" + timeStamp;
        // The folder is the external storage root, then the app's visible label, then Images, so
        // two apps with the same label share a folder.
        String directory = Environment.getExternalStorageDirectory().getPath() + "/" + context.getApplicationInfo().loadLabel(context.getPackageManager()) + "/Images/";
        String filename = photoName + ".jpg";
        // The name comes from the current time in milliseconds, as image_<millis>.jpg; the result
        // is null if the folder could not be made.
        return createFileInSDCard(directory, filename);
    }

    /**
     * @param file   to write bitmap with quality
     * @param bitmap to compress with quality = 100
     */
    public void compressAndWriteBitmap(File file, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 is the JPEG maximum; the whole image is compressed into memory first and
            // then written to the file in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    // Closing again in finally covers the path where compress or write threw
                    // before the close in the try block; errors are only printed, and the caller
                    // gets no signal.
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param filePath to create directory
     * @param fileName to create file
     * @return File created
     */
    private File createFileInSDCard(String filePath, String fileName) {
        File dir = new File(filePath);
        try {
            // Logs "created" only when the folder was missing and mkdirs succeeded; an existing
            // folder logs "not created" but still passes the exists check below.
            if (!dir.exists() && dir.mkdirs()) {
                Log.e("directory", "created");
            } else {
                Log.e("directory", "not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = null;
        try {
            if (dir.exists()) {
                file = new File(dir, fileName);
                // createNewFile returns false without error if the file already exists, and the
                // File object is returned in that case too.
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * @param file    full PATH to File with mime type JPG File
     * @param context to get application package
     *                Add file image to gallery
     */
    public void addFileToGallery(File file, Context context) {
        String[] filePath = {file.getPath()};
        String[] mineType = {"image/jpeg", "image/png"};
        // Passing a null callback means the caller gets no notice when the scan finishes.
        MediaScannerConnection.scanFile(context, filePath, mineType, null);
    }

    /**
     * @param uri      to get picture value
     * @param activity context
     * @return path
     */
    public String getPicturePath(Uri uri, Activity activity) {
        // The path is read from the MediaStore DATA column of the first row the content resolver
        // returns for the URI.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

// Get the cursor
        Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
// Move to first row
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String imgDecodableString = cursor.getString(columnIndex);
        cursor.close();

        return imgDecodableString;
    }

    /**
     * @param image Bitmap image to resize with new dimensions.
     * @return Bitmap resized;
     */
    public Bitmap resizeImage(Bitmap image) {
        int IMAGE_MAX_SIZE = 640;
        // The width is fixed at 640 and the height keeps the aspect ratio, e.g. 1280x960 gives
        // 640x480; smaller images are scaled up.
        double scale = (double) (IMAGE_MAX_SIZE * image.getHeight()) / image.getWidth();
        return Bitmap.createScaledBitmap(image, IMAGE_MAX_SIZE, (int) scale, true);
    }

    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            // getColumnIndexOrThrow raises an exception if the provider has no DATA column, and
            // finally still closes the cursor.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Uri getUriForFile(Context context, File file) {
        // FileProvider resolves the file only if a provider with the authority package name plus
        // ".provider" covers that file's path.
        String authorities = context.getPackageName() + ".provider";
        return FileProvider.getUriForFile(context, authorities, file);
    }

    public double getDivisor(int width, int height) {
        double divisor = 1;
        int mix = width + height;
        // Thresholds use width plus height: over 6000 divides by 3, over 5000 by 2.5, over 4000 by
        // 2, over 3000 by 1.5; 1920x1080 sums to exactly 3000 and keeps divisor 1.
        if (mix > 6000) {
            divisor = 3;
        } else if (mix > 5000) {
            divisor = 2.5;
        } else if (mix > 4000) {
            divisor = 2;
        } else if (mix > 3000) {
            divisor = 1.5;
        }
        return divisor;
    }
}
