package com.solsalio.client.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * What the payment provider needs for an order (the server's OrderPay): a charge for the
 * provider's screen, or a page to pay on.
 */
public class ChannelPayEntity {

    @SerializedName("payUrl")
    private String payUrl;
    @SerializedName("charge")
    private String charge;

    public String getPayUrl() {
        return payUrl;
    }

    public String getCharge() {
        return charge;
    }
}
