/*
 * Stand-in for the phone's media store, for Robolectric only (registered by Phone, not in the
 * app's manifest). It answers the images and video tables from the files under external storage:
 * _id, _data, datetaken and _size as asked, the "_data like ?" selection, and a single item's URI.
 */
package com.android.gallery.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Each query walks external storage afresh instead of reading a database as Android's media store
 * does, so _id is an item's 1-based place in that walk, sortOrder is ignored, and a selection
 * without "like" filters nothing.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String IMAGES = ".*\\.(jpe?g|png|gif|bmp|webp)";
    private static final String VIDEOS = ".*\\.(mp4|3gp|mkv|webm)";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), segments.contains("video") ? VIDEOS : IMAGES, files);
        if (projection == null) projection = new String[]{"_id", "_data", "datetaken", "_size"};
        Pattern like = null;
        if (selection != null && selection.contains("like") && args != null) {
            like = Pattern.compile(Pattern.quote(args[0]).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"),
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        }
        String id = segments.size() > 3 ? segments.get(3) : null;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (id != null && !id.equals(String.valueOf(i + 1))) continue;
            if (like != null && !like.matcher(file.getAbsolutePath()).matches()) continue;
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case "_id": row[c] = i + 1; break;
                    case "_data": row[c] = file.getAbsolutePath(); break;
                    case "datetaken": row[c] = file.lastModified(); break;
                    case "_size": row[c] = file.length(); break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Depth first, each folder's entries by name, so that an item's _id stays put. */
    private static void collect(File dir, String pattern, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) collect(child, pattern, out);
            else if (child.getName().toLowerCase().matches(pattern)) out.add(child);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null, and delete and update change nothing and return 0,
        // unlike Android's media store.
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
