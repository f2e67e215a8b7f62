/*
 * Serves the "media" authority from static state: install mounts storage, replaces the photo list,
 * forgets earlier scans and registers the provider. The app's queries then get one row per photo,
 * and its scan_file calls get numbered content URIs. Scanned files are kept in call order, so
 * fileOf can map a URI back to its file. The state is static, so each test that uses it has to
 * call install first, which replaces whatever the previous test left.
 */
package com.sohu.focus.apartment.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store (authority "media"), which the host lacks: the photos on the device for
 * the album's queries (no thumbnails), and the files handed to the camera, which the platform scans
 * to a content URI (an app targeting SDK below 30 passes the camera a file URI), the file the camera
 * then writes to.
 */
public class MediaProvider extends ContentProvider {

    /**
     * Not final, because install swaps in the caller's list; that list is read directly
     * afterwards, so later changes to it show up in queries.
     */
    private static List<File> photos = new ArrayList<>();
    /**
     * Files in scan_file call order; entry N-1 backs the URI ending in N.
     */
    private static final List<File> scanned = new ArrayList<>();

    /** Installs the media store with these photos on the device, its storage mounted. */
    public static void install(List<File> onDevice) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photos = onDevice;
        scanned.clear();
        // Creating the provider under "media" routes resolver calls for that authority here.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Each row carries exactly two values, id then path, so MatrixCursor needs the projection
        // to name exactly two columns in that order.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any URI containing "thumbnails" gets an empty cursor that still has the projection's
        // columns.
        if (!uri.toString().contains("thumbnails")) {
            for (int i = 0; i < photos.size(); i++) {
                // Ids start at 1; photos [a, b] give rows (1, a's path) and (2, b's path).
                cursor.addRow(new Object[]{i + 1, photos.get(i).getAbsolutePath()});
            }
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        scanned.add(new File(arg));
        Bundle out = new Bundle();
        // The id is the list size after adding, so the first scan gives .../media/1 and the second
        // .../media/2, which is what fileOf subtracts one from.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
        return out;
    }

    /** The file behind a content URI that a scan gave (what the camera writes its photo to). */
    public static File fileOf(Uri uri) {
        // .../media/2 parses to 2 and gives index 1, the second file scanned; a number with no
        // matching scan throws IndexOutOfBoundsException.
        return scanned.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not modelled: insert, delete and update change nothing and report nothing
        // done.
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
