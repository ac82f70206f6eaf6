/*
 * Saves images into the shared Pictures collection through MediaStore, with separate paths before
 * and from API 29. saveFileToGallery opens a file and passes its stream to saveImageStream. That
 * method calls insertImage to create the media row and openOutputStream to write to it, copies the
 * bytes, then calls publishImage to make the image visible. From API 29 the row stays pending
 * under a relative path until publishImage clears the flag. Below 29, insertImage picks a free
 * absolute path with queryImageUri and stores it in a FileHolder; publishImage then records the
 * file size and asks the media scanner to scan it. Failures are logged and end in a null Uri.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.ky.shanbei.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

public final class ImageStore {

    /**
     * Standard Pictures folder name, used as the root of the API 29 relative path and as the
     * legacy public directory.
     */
    public static final String pictureDirName = Environment.DIRECTORY_PICTURES;


    public static final Uri saveFileToGallery(File file, Context context, String fileName,
                                              String subDir) throws IOException {
        Uri uri = null;
        // An unreadable or missing file is only logged, and null is returned without writing
        // anything.
        if (file.canRead() && file.exists()) {
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                uri = ImageStore.saveImageStream(fileInputStream, context, fileName, subDir);
            }
        } else {
            ExtKt.logMessage("ImageExt check: read file error: " + file);
        }
        return uri;
    }


    public static final Uri saveImageStream(InputStream inputStream, Context context, String fileName,
                                            String subDir) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        // Mask bit 1 starts the holder with a null file; only the pre-29 branch of insertImage
        // sets it, so from API 29 publishImage receives null.
        FileHolder fileHolder = new FileHolder(null, 1, null);
        Uri insertImage = insertImage(contentResolver, fileName, subDir, fileHolder);
        if (insertImage == null) {
            ExtKt.logMessage("ImageExt insert: error: uri == null");
            return null;
        }
        OutputStream openOutputStream = openOutputStream(insertImage, contentResolver);
        if (openOutputStream == null) {
            return null;
        }
        // The input stream is closed first, then the output stream.
        try (OutputStream outputStream = openOutputStream; InputStream input = inputStream) {
            // Copies in 8192-byte chunks; publishImage runs only after a complete copy, and an
            // IOException skips it and propagates to the caller.
            ByteStreamsKt.copyTo(input, outputStream, 8192);
            publishImage(insertImage, context, contentResolver, fileHolder.getFile());
        }
        return insertImage;
    }


    public static final void publishImage(Uri uri, Context context, ContentResolver contentResolver, File file) {
        ContentValues contentValues = new ContentValues();
        // Before API 29 there is no pending flag, so the size is taken from the file chosen by
        // insertImage and a scan broadcast lets the gallery index it.
        if (Build.VERSION.SDK_INT < 29) {
            if (file != null) {
                contentValues.put(MediaStore.MediaColumns.SIZE, Long.valueOf(file.length()));
            }
            contentResolver.update(uri, contentValues, null, null);
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            return;
        }
        // Clears the IS_PENDING flag that insertImage set to 1, which makes the finished image
        // visible to other apps.
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, (Integer) 0);
        contentResolver.update(uri, contentValues, null, null);
    }


    public static final String getImageExtension(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the image header, so no pixel memory is allocated, in order to fill
        // outMimeType.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds = false;
        String mimeType = options.outMimeType;
        String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // Falls back to png when MimeTypeMap knows no extension for the MIME type.
        return extensionFromMimeType == null ? "png" : extensionFromMimeType;
    }


    public static final String getMimeType(String fileName) {
        // Matching is case-insensitive: "Photo.JPEG" becomes "photo.jpeg" and gives image/jpeg;
        // any extension other than png, jpg, jpeg, webp or gif also yields image/png.
        String lowerCase = fileName.toLowerCase(Locale.ROOT);
        String mimeType = "image/png";
        if (!lowerCase.endsWith(".png")) {
            if (!lowerCase.endsWith(".jpg") && !lowerCase.endsWith(".jpeg")) {
                if (lowerCase.endsWith(".webp")) {
                    mimeType = "image/webp";
                } else if (lowerCase.endsWith(".gif")) {
                    mimeType = "image/gif";
                }
            } else {
                mimeType = "image/jpeg";
            }
        }
        return mimeType;
    }


    public static final Uri insertImage(ContentResolver contentResolver, String fileName, String subDir, FileHolder fileHolder) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(fileName));
        // MediaStore dates are in seconds, so the millisecond clock is divided by 1000.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, Long.valueOf(currentTimeMillis));
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, Long.valueOf(currentTimeMillis));
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 29) {
            // A null subDir puts the image directly in Pictures; subDir "Shots" gives
            // Pictures/Shots.
            String relativePath = subDir == null ? pictureDirName : pictureDirName + "/" + subDir;
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, (Integer) 1);
            // From API 29 no file path or uniqueness check is done here; the row is placed by
            // DISPLAY_NAME and RELATIVE_PATH.
            uri = MediaStore.Images.Media.getContentUri("external_primary");
        } else {
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(pictureDirName);
            if (subDir != null) {
                externalStoragePublicDirectory = new File(externalStoragePublicDirectory, subDir);
            }
            // Returns null when the target directory is missing and cannot be created.
            if (!externalStoragePublicDirectory.exists() && !externalStoragePublicDirectory.mkdirs()) {
                ExtKt.logMessage("ImageExt save: error: can't create Pictures directory");
                return null;
            }
            File file = new File(externalStoragePublicDirectory, fileName);
            ExtKt.logMessage("ImageExt filename:" + fileName);
            String baseName = FilesKt.getNameWithoutExtension(file);
            String extension = FilesKt.getExtension(file);
            String absolutePath = file.getAbsolutePath();
            Uri existingUri = queryImageUri(contentResolver, absolutePath);
            int i = 1;
            File imageFile = file;
            // Append "(n)" to the name until no existing image uses the path.
            for (Uri existing = existingUri; existing != null; existing = queryImageUri(contentResolver, absolutePath)) {
                // With base name "a" and extension "png", this tries a(1).png, then a(2).png and
                // so on, and the loop condition checks each new path before it is accepted.
                imageFile = new File(externalStoragePublicDirectory, baseName + '(' + i + ")." + extension);
                absolutePath = imageFile.getAbsolutePath();
                i++;
            }
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFile.getName());
            String imageFilePath = imageFile.getAbsolutePath();
            ExtKt.logMessage("ImageExt save file: " + imageFilePath);
            // On the legacy provider _data holds the absolute path, which is the column
            // queryImageUri matches against.
            contentValues.put("_data", imageFilePath);
            if (fileHolder != null) {
                fileHolder.setFile(imageFile);
            }
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return contentResolver.insert(uri, contentValues);
    }


    public static final OutputStream openOutputStream(Uri uri, ContentResolver contentResolver) {
        OutputStream outputStream;
        try {
            // A FileNotFoundException is logged and turned into null, which saveImageStream treats
            // as a failed save.
            outputStream = contentResolver.openOutputStream(uri);
        } catch (FileNotFoundException e) {
            ExtKt.logMessage("ImageExt save: open stream error: " + e);
            outputStream = null;
        }
        return outputStream;
    }


    public static final Uri queryImageUri(ContentResolver contentResolver, String path) {
        Uri withAppendedId;
        // Always null from API 29, where insertImage does not call it.
        if (Build.VERSION.SDK_INT >= 29) {
            return null;
        }
        // A readable file already on disk counts as taken even without a media row, and its file
        // Uri is returned.
        if (new File(path).canRead() && new File(path).exists()) {
            ExtKt.logMessage("ImageExt query: path: " + path + " exists");
            return Uri.fromFile(new File(path));
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Otherwise looks for a media row whose _data equals the path and builds its content Uri
        // from _id; a null cursor or no matching row gives null.
        Cursor query = contentResolver.query(uri, new String[]{"_id", "_data"}, "_data == ?", new String[]{path}, null);
        if (query == null) {
            return null;
        }
        try (Cursor cursor = query) {
            if (cursor.moveToNext()) {
                withAppendedId = ContentUris.withAppendedId(uri, cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                ExtKt.logMessage("ImageExt query: path: " + path + " exists uri: " + withAppendedId);
            } else {
                withAppendedId = null;
            }
        }
        return withAppendedId;
    }


    public static final boolean hasImageNamed(String fileName) {
        // Searches every image's display name, sorted ascending, for an exact case-sensitive
        // match; a missing resolver, cursor or display-name column gives false.
        Uri contentUri = Build.VERSION.SDK_INT >= 29 ? MediaStore.Images.Media.getContentUri("external") : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_id", "_display_name", MediaStore.Images.Media.SIZE};
        ContentResolver contentResolver = MyApplication.Companion.getContext().getContentResolver();
        Cursor cursor = null;
        if (contentResolver != null) {
            cursor = contentResolver.query(contentUri, projection, null, null, "_display_name ASC");
        }
        if (cursor == null) {
            return false;
        }
        try (Cursor openCursor = cursor) {
            int columnIndex = openCursor.getColumnIndex("_display_name");
            if (columnIndex == -1) {
                return false;
            }
            // Ends with false when the rows run out and with true at the first row whose name
            // equals fileName.
            do {
                if (!openCursor.moveToNext()) {
                    return false;
                }
            } while (!fileName.equals(openCursor.getString(columnIndex)));
            return true;
        }
    }
}
