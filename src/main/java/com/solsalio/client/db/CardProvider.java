/*
 * Exposes a single SQLite table, card, through a ContentProvider; every operation ignores the Uri
 * it is given and runs straight against that table with the caller's selection, projection and
 * values.
 */
package com.solsalio.client.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The free cards chosen on the free-card screen, one row each (card_id, cover, face_value, name,
 * sale_num, sale_price, status, user_id), until they are claimed together.
 */
public class CardProvider extends ContentProvider {

    public static final String AUTHORITY = "com.solsalio.client.Cardprovider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/card");

    private static final String TABLE = "card";

    private ClientDBHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new ClientDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause; a null selection returns every row.
        return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Always a directory type, even for a Uri ending in a row id.
        return "vnd.android.cursor.dir/vnd.solsalio.card";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on error, which maps to null; otherwise row 5 gives
        // CONTENT_URI followed by /5.
        return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row, as SQLite does for an empty where clause.
        return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
