// Stand-in for the Ping++ payment activity (billing) that ChargeActivity and PayOrderActivity start
// by name: no payment is made. It answers at once with RESULT_OK and pay_result "cancel", or "fail"
// when the charge extra is missing. Only a test may make it answer otherwise, through payResult.
package com.solsalio.cardagent.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class WXPayEntryActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /**
     * The answer to a charge, "cancel" unless a test sets another (e.g. "success"); nothing in the
     * app sets it.
     */
    public static String payResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CHARGE))) {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", "invalid_charge");
            data.putExtra("extra_msg", "charge is missing");
        } else {
            data.putExtra("pay_result", payResult);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
