package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to paying with the pay password: its Code (0 = paid) and the payment's number.
 */
public class PayResultEntity {

    /**
     * The paid payment (the server's PaymentOrder).
     */
    private static class Payment {
        @SerializedName("Paymentno")
        String orderNo;
    }

    @SerializedName("Code")
    private int msgCode = -1;
    @SerializedName("Val")
    private Payment payment;

    public int getMsgCode() {
        return msgCode;
    }

    public String getOrderNo() {
        return payment == null ? null : payment.orderNo;
    }
}
