/*
 * Implements ICache on a SnappyDB store named "cardAgent", opening the store afresh for each call
 * and closing it before returning. Failures are logged and swallowed, so a put or remove may
 * quietly do nothing and a later get then returns null.
 */
package com.solsalio.cardagent.cache;

import android.content.Context;
import android.util.Log;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

public class SnappyDBCache implements ICache {

    private static final String TAG = SnappyDBCache.class.getSimpleName();

    final String dbName = "cardAgent";

    private Context context;

    public SnappyDBCache(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the store cannot be opened; each caller checks for that and then does
     * nothing.
     */
    private DB getDb() {

        DB db = null;
        try {
            db = DBFactory.open(context, dbName);
        } catch (SnappydbException e) {
            Log.e(TAG, e.getMessage() + "");
        }

        return db;
    }

    @Override
    public <T> void put(String key, T data) {

        DB db = getDb();

        if (db != null) {

            try {
                // The inner finally closes the store even when the write throws; the outer catch
                // then logs the error.
                try {
                    db.put(key, data);
                } finally {
                    db.close();
                }
            } catch (SnappydbException e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }

    }

    @Override
    public <T> T get(String key, Class<T> clazz) {

        T data = null;
        DB db = getDb();
        if (db != null) {

            try {

                // Reads only when countKeys reports at least one match, so a key that was never
                // stored yields null rather than an exception.
                if (db.countKeys(key) >= 1) {
                    data = db.getObject(key, clazz);
                }
                db.close();
            } catch (SnappydbException e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
        return data;
    }

    @Override
    public void remove(String key) {

        DB db = getDb();
        if (db != null) {

            try {

                if (db.countKeys(key) >= 1) {
                    db.del(key);
                }
                db.close();

            } catch (SnappydbException e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }
}
