/*
 * Holds the result of buying a product, and packs it into a Bundle and back.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

public class BuyOrder extends Bean<BuyOrder> {
    public String orderno;
    public double payamount;
    public int status;
    public String statusdesc;

    /**
     * Only orderno and statusdesc are packed, so payamount and status come back as zero after a
     * round trip.
     */
    @Override
    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putString("buyorder:orderno", orderno);
        data.putString("buyorder:statusdesc", statusdesc);
        return data;
    }

    /**
     * Expects a non-null bundle.
     */
    public static BuyOrder fromBundle(Bundle data) {
        BuyOrder o = new BuyOrder();
        o.orderno = data.getString("buyorder:orderno");
        o.statusdesc = data.getString("buyorder:statusdesc");
        return o;
    }
}
