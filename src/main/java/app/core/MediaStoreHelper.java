package app.core;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public final class MediaStoreHelper {
    private static final byte[] data = {
            125, 112, 25, -103, -9, -16, -22, -9, -15, -38, -22, -8,
            -6, -36, -13, -2, -30, -13, -4, -28, -27, -12, -22, -14,
            -36, 2, 48, -46, 12, -48, 14, -22, -14, -36, 2
    };

    private static int key = 238;

    /**
     * Success means the file is gone afterwards; the row counts returned by update and delete are
     * not checked. Any Throwable yields false.
     */
    private static boolean deleteViaMediaStore(Context context, File file) {
        Uri mediaContentUri = getMediaUri(context, file.getAbsolutePath());
        if(mediaContentUri == null) return false;

        boolean result = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(decode(-data[20], 0, 7), Integer.valueOf(4));

            // The update on the row runs before the delete on the same URI.
            contentResolver.update(mediaContentUri, values, null, null);
            contentResolver.delete(mediaContentUri, null, null);
            result = !file.exists();
        } catch(Throwable e) {
            // Do nothing
        }

        return result;
    }

    private static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Looks up the files row whose path matches exactly; with no row, inserts one and returns the
     * new URI. Returns null on a path mismatch, a null cursor or any Throwable.
     */
    @SuppressLint({ "NewApi", "NewApi" })
    private static Uri getMediaUri(Context context, String path) {
        Cursor cursor = null;
        Uri mediaContentUri = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) return null;

            Uri filesUri = MediaStore.Files.getContentUri(decode(18, data[25], data[25] + 1));
            String[] projection = new String[] { decode(data[28] - 1, data[28] - 1 - 4, 0), decode(0, 5, 0) };
            String selection = decode(-data[4], 0, 0);
            String[] selectionArgs = new String[] { path };
            String sortOrder = decode(data[28] - 1, data[28] - 1 - 4, 0);

            cursor = contentResolver.query(filesUri, projection, selection, selectionArgs, sortOrder);
            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    // Only the first row in sort order is considered.
                    cursor.moveToFirst();
                    // A missing column gives index -1, and reading it throws, which the catch
                    // turns into a null result.
                    int dataColumnIdx = cursor.getColumnIndex(decode(0, 5, 0));
                    int idColumnIdx = cursor.getColumnIndex(decode(data[28] - 1, (byte)((data[28] - 1) - 4), 0));
                    String actualFilename = cursor.getString(dataColumnIdx);
                    if(TextUtils.equals(actualFilename, path)) {
                        long mediaId = cursor.getLong(idColumnIdx);
                        mediaContentUri = MediaStore.Files.getContentUri(decode(18, (data[25] & Byte.MAX_VALUE), (data[25] & Byte.MAX_VALUE) + 1), mediaId);
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put(decode(0, 5, 0), path);
                    mediaContentUri = contentResolver.insert(filesUri, values);
                }
            }
        } catch(Throwable e) {
            // pass
        } finally {
            // The cursor is closed on every path, including after exceptions.
            if(cursor != null)
                cursor.close();
        }

        return mediaContentUri;
    }

    /**
     * Each step subtracts the next table byte and then 17; the result is interned.
     */
    private static String decode(int offsetAdjust, int lengthAdjust, int seedAdjust) {
        int l = 10 - lengthAdjust;
        byte[] encodedData = data;
        int xorByte = 95 + (seedAdjust * 2);
        int i1 = 30 - offsetAdjust;
        int k = 0;
        byte[] decodedBytes = new byte[l];
        int i2 = l - 1;
        if (encodedData == null) {
            xorByte = i2 + -xorByte - 17;
        }
        while (true) {
            decodedBytes[k] = ((byte) xorByte);
            if (k++ == i2)
                break;
            i1++;
            xorByte = (xorByte + -encodedData[i1]) -17;
        }

        return new String(decodedBytes, 0).intern();
    }

    /**
     * The MediaStore route runs only after a plain delete fails, and only on API 11 or later, the
     * level that added MediaStore.Files.
     */
    public static boolean deleteFile(Context context, File file) {
        boolean result = file.delete();
        if(!result && getSdkInt() >= 11) {
            result = deleteViaMediaStore(context, file);
        }
        return result;
    }
}
