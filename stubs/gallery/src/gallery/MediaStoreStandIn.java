/*
 * Lists the DCIM .jpg files oldest first; each id is a file's position plus one, which openFile
 * maps back.
 */
package gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the phone's media store, which this host lacks: its images are the .jpg files in the
 * device's DCIM folder, each added when it was last modified, with ids 1, 2, ... in that order.
 */
public class MediaStoreStandIn extends ContentProvider {

    static File[] pictures() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        if (files == null) return new File[0];
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME});
        File[] files = pictures();
        for (int i = 0; i < files.length; i++) {
            cursor.addRow(new Object[]{files[i].getPath(), files[i].lastModified() / 1000, i + 1, files[i].getName()});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File[] files = pictures();
        int id = Integer.parseInt(uri.getLastPathSegment());
        if (id < 1 || id > files.length) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(files[id - 1], ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
