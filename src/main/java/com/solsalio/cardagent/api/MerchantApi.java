/*
 * Declares the lookup of a shop from a scanned code, with string keys for that action and its
 * argument.
 */
package com.solsalio.cardagent.api;

import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.bean.Shop;

public interface MerchantApi {
    String ACTION_MERCHANT_BY_CODE = "ca:action_merchant_by_code";
    String ARGS_CODE = "ca:args_code";

    RetVal<Shop> getMerchant(String qrcode);
}
