package com.solsalio.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The other version's local database: the free cards chosen for claiming (table card) and each
 * user's real-name status (table user), served by CardProvider and UserProvider.
 */
public class ClientDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "solsalio_client.db";
    private static final int DB_VERSION = 1;

    public ClientDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE card (_id INTEGER PRIMARY KEY AUTOINCREMENT, card_id TEXT, cover TEXT,"
                + " face_value TEXT, name TEXT, sale_num INTEGER, sale_price TEXT, status INTEGER, user_id TEXT)");
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT UNIQUE,"
                + " authentication INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
