package com.elvefen.diverlogplus.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri a picker hands back into a file path.
 */
public class MediaImagePath {

    /**
     * A file Uri gives its path; a media or document Uri the _data column of its media row; null
     * when no path is known.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    if (split[0].equals("raw")) return split[1];
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(split[split.length - 1])), null, null);
                case "com.android.providers.media.documents":
                    Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) return getDataColumn(context, uri, null, null);
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * For a Uri of a provider that holds no local file (a cloud photo): copies its content into the
     * app's picture folder and returns that file's path, or null when it cannot be read.
     */
    public static String getImageUrlWithAuthority(Context context, Uri uri) {
        if (uri.getAuthority() == null) return null;
        File file = new File(MediaHelper.getExternalFileDirPath(context, Environment.DIRECTORY_PICTURES, ""),
                System.currentTimeMillis() + ".jpg");
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) os.write(buffer, 0, n);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
