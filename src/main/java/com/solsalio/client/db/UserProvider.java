/*
 * Keeps one row per user in the user table of ClientDBHelper's database, addressed by the last
 * path segment of the URI. Every operation ignores the caller's selection and filters on uid=?
 * with that segment. Insert goes through update, which inserts a new row with the uid added when
 * no row matched. The helper is made in onCreate, and the database opens on the first query or
 * write.
 */
package com.solsalio.client.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Each user's real-name status, column "authentication" (0 not verified, 1 verifying, 2
 * verified), at content://com.solsalio.client.Userprovider/user/&lt;uid&gt;. Writing a user's
 * row creates it when missing.
 */
public class UserProvider extends ContentProvider {

    private static final String TABLE = "user";

    private ClientDBHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new ClientDBHelper(getContext());
        return true;
    }

    /**
     * The uid is the URI's last segment, so .../user/42 gives {"42"}, the only argument of every
     * "uid=?" clause.
     */
    private static String[] uid(Uri uri) {
        return new String[]{uri.getLastPathSegment()};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's selection and selectionArgs are dropped; only the uid filters the rows.
        return mHelper.getReadableDatabase().query(TABLE, projection, "uid=?", uid(uri), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.solsalio.user";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert is an upsert through update; its count is discarded and the same uri returned,
        // since the row is addressed by its uid.
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(TABLE, "uid=?", uid(uri));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int rows = db.update(TABLE, values, "uid=?", uid(uri));
        if (rows == 0) {
            // Copies the caller's values so that adding uid leaves the caller's object unchanged;
            // a missing authentication falls to the column default 0.
            ContentValues row = new ContentValues(values);
            row.put("uid", uri.getLastPathSegment());
            // db.insert gives the new row id, or -1 on failure, which is turned into a count of 1
            // or 0.
            rows = db.insert(TABLE, null, row) < 0 ? 0 : 1;
        }
        return rows;
    }
}
