package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the entities: the Code and Msg of the server's reply.
 */
public class Entity {

    @SerializedName("Code")
    private int resultCode;
    @SerializedName("Msg")
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
