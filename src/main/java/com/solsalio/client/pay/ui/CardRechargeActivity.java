package com.solsalio.client.pay.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.solsalio.client.network.entities.ChannelPayEntity;

/**
 * The payment entry of the other version. Charging a held card and buying one are the cardagent
 * ChargeActivity's and PayOrderActivity's jobs; what is left here is handing an order's payment to
 * the provider.
 */
public class CardRechargeActivity {

    /**
     * The request code the payment result comes back under.
     */
    public static final int REQUEST_CODE_PAYMENT = 500;

    /**
     * A payment with a charge goes to the payment provider's screen, one with only a pay URL to
     * YeePayWebActivity; the result (extra "pay_result") returns to the fragment's
     * onActivityResult under REQUEST_CODE_PAYMENT.
     */
    public static void pay(Fragment fragment, ChannelPayEntity channelPay) {
        if (channelPay == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent;
        if (TextUtils.isEmpty(channelPay.getCharge()) && !TextUtils.isEmpty(channelPay.getPayUrl())) {
            intent = new Intent(fragment.getActivity(), YeePayWebActivity.class);
            intent.putExtra(YeePayWebActivity.EXTRA_URL, channelPay.getPayUrl());
        } else {
            String packageName = fragment.getActivity().getPackageName();
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", channelPay.getCharge());
        }
        fragment.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
