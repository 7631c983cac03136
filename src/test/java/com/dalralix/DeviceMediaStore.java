package com.dalralix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test host: the device's media store (authority "media") with images, videos and songs whose
 * files lie in folders of the external storage.
 */
public class DeviceMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    public static DeviceMediaStore install() {
        return Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                    + " date_modified INTEGER, title TEXT, duration INTEGER, artist TEXT, album TEXT, is_music INTEGER,"
                    + " _display_name TEXT, _size INTEGER)");
        }
        return true;
    }

    /** Writes the file folder/name on the external storage and lists it; returns its id. */
    public long add(String table, String folder, String name, String title, String album, long duration, long modified) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("bucket_display_name", dir.getName());
        values.put("date_modified", modified);
        values.put("title", title);
        values.put("album", album);
        values.put("artist", album);
        values.put("duration", duration);
        values.put("is_music", 1);
        values.put("_display_name", name);
        values.put("_size", name.length());
        return db.insert(table, null, values);
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        String byId = uri.getPathSegments().size() > 3 ? "_id = " + Long.parseLong(uri.getPathSegments().get(3)) : null;
        if (byId == null) return selection;
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, "" + db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }
}
