/*
 * Holds the account data and login token, and carries the id, name, phone, password and token
 * through a Bundle under user: keys.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

public class User extends Bean<User> {
    public String Name;
    public String Phone;
    public String Face;
    public String Pwd;
    public String Token;
    public String Code;

    public boolean IsVerify;// 验证与否状态

    public boolean IsSetPayPassword;// 是否设置支付密码

    /**
     * Expects a non-null bundle; a missing id reads as 0.
     */
    public static User fromBundle(Bundle data) {
        User u = new User();
        u.Name = data.getString("user:name");
        u.Id = data.getLong("user:id", 0);
        u.Phone = data.getString("user:phone");
        u.Pwd = data.getString("user:pwd");
        u.Token = data.getString("user:token");
        return u;
    }

    /**
     * Face, Code, IsVerify and IsSetPayPassword are not packed, so they read back as null or
     * false.
     */
    @Override
    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putLong("user:id", Id);
        data.putString("user:name", Name);
        data.putString("user:phone", Phone);
        data.putString("user:pwd", Pwd);
        data.putString("user:token", Token);
        return data;
    }
}
