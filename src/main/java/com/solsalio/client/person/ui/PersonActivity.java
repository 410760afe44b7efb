package com.solsalio.client.person.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.solsalio.client.login.utils.UserCenter;

/**
 * What the other version's screens ask of the person centre: the user's real-name status.
 */
public class PersonActivity {

    /**
     * The "authentication" column of the logged-in user's row in the user provider: 0 not
     * verified, 1 verifying, 2 verified. 0 when there is no row.
     */
    public static int getAuthStatus(Context context, ContentResolver resolver) {
        int status = 0;
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse("content://com.solsalio.client.Userprovider/user/" + UserCenter.getUid(context)),
                    new String[]{"authentication"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }
}
