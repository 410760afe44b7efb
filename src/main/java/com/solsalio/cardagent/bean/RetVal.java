/*
 * Wraps a server reply: Code, Msg, Toast and a typed Val, with IsSuccess checking Code. toBundle
 * and fromBundle carry the three status fields in a Bundle under "retval:" keys, so a status can
 * be passed between components without its data.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

/**
 * 接口返回值：Code 为 0 表示成功，Msg 为服务器消息，Toast 为优先显示的提示，Val 为数据。
 */
public class RetVal<T> {
    public int Code;
    public String Msg;
    public String Toast;
    public T Val;

    public RetVal() {
    }

    public RetVal(int code, String msg) {
        Code = code;
        Msg = msg;
    }

    public boolean IsSuccess() {
        return Code == 0;
    }

    /**
     * Only Code, Msg and Toast travel; Val does not.
     */
    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putInt("retval:code", Code);
        data.putString("retval:msg", Msg);
        data.putString("retval:toast", Toast);
        return data;
    }

    /**
     * A null Bundle gives null. A Bundle without the keys gives Code 0, which IsSuccess reads as
     * success.
     */
    public static RetVal fromBundle(Bundle data) {
        RetVal ret = null;
        if (data != null) {
            ret = new RetVal(data.getInt("retval:code"), data.getString("retval:msg"));
            ret.Toast = data.getString("retval:toast");
        }
        return ret;
    }

    @Override
    public String toString() {
        return Code + " " + Msg;
    }
}
