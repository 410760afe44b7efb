package com.solsalio.client.login.utils;

import android.content.Context;

import com.solsalio.cardagent.bean.User;
import com.solsalio.cardagent.client.Application;

/**
 * The login of the other version's screens is the cardagent one: the current user that
 * Application keeps in its cache, so both versions share one login. Without a logged-in user the
 * getters give null.
 */
public class UserCenter {

    private static final String KEY_CUR_USER = "ca:keys_cur_user";

    private static final String KEY_USER_OLD = "client:keys_user_old";

    public static boolean isLogin(Context context) {
        return Application.isLogin();
    }

    public static String getToken(Context context) {
        User user = Application.getCurUser();
        return user == null ? null : user.Token;
    }

    public static String getUid(Context context) {
        User user = Application.getCurUser();
        return user == null ? null : "" + user.Id;
    }

    public static String getUserPhone(Context context) {
        User user = Application.getCurUser();
        return user == null ? null : user.Phone;
    }

    /**
     * Forgets the current user, as signing out does, when the server no longer knows its token.
     */
    public static void cleanLoginInfo(Context context) {
        if (Application.mCache != null) {
            Application.mCache.remove(KEY_CUR_USER);
        }
    }

    /**
     * Records on the current user whether a pay password is set.
     */
    public static void setUserSetPaypwd(Context context, boolean isSet) {
        User user = Application.getCurUser();
        if (user != null) {
            user.IsSetPayPassword = isSet;
            Application.mCache.put(KEY_CUR_USER, user);
        }
    }

    /**
     * Marks that this device's user has claimed the free cards offered to a new user.
     */
    public static void setUserToOld(Context context) {
        Application.setBoolean(KEY_USER_OLD, true);
    }
}
