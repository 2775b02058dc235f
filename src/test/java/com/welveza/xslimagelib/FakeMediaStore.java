/*
 * Stands in for the media provider at authority "media", backed by an in-memory SQLite database
 * with an images table and a thumbnails table. addPicture writes a one-colour JPEG into an album
 * folder under DCIM on external storage and inserts its row. query serves both tables to anything
 * that reads the media store, while inserts, deletes and updates from callers change nothing.
 */
package com.welveza.xslimagelib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

/**
 * The device's media store (the provider of MediaStore, authority "media"), which Robolectric
 * lacks: its images and thumbnails tables in SQLite, queried as Android's media provider does
 * (SQLiteQueryBuilder, the selection in parentheses). Pictures are real JPEG files under DCIM.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;
    /**
     * Each added picture takes the next value, so a picture added later sorts as newer by
     * date_added.
     */
    private long dateAdded = 1500000000;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which exists only as long as the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key, _data text, _display_name text,"
                + " bucket_id text, bucket_display_name text, date_added integer)");
        db.execSQL("create table thumbnails (_id integer primary key, image_id integer, _data text)");
        return true;
    }

    /** A new w x h picture of one colour in the album (folder under DCIM); later ones are newer. */
    public File addPicture(String album, String name, int w, int h, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        // The bucket id is the hash of the lower-cased folder path, so every picture of one album
        // shares the same id.
        row.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase().hashCode()));
        row.put("bucket_display_name", album);
        row.put("date_added", dateAdded++);
        db.insert("images", null, row);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        // A URI whose path contains "/thumbnails" reads the thumbnails table and any other reads
        // images; the caller's projection, selection and sort order are applied unchanged.
        query.setTables(uri.getPath().contains("/thumbnails") ? "thumbnails" : "images");
        return query.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, matching the files addPicture writes.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
