/*
 * Routes an Intent to the service that handles its action. handleAction logs the action, picks a
 * BaseService subclass by matching the action string, creates a fresh instance and passes the same
 * Intent on to it. No state is kept between calls, and getDefault also builds a new handler each
 * time, so nothing is shared across dispatches.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;
import android.util.Log;

public class ServiceHandle {

    private static final String TAG = ServiceHandle.class.getSimpleName();

    public static ServiceHandle getDefault() {
        return new ServiceHandle();
    }

    public void handleAction(Intent intent) {

        String action = intent.getAction();
        // Logged before dispatch, so unrecognised actions still appear in the debug log.
        Log.d(TAG, "action: "+action);

        BaseService service = null;

        // A null action throws NullPointerException here, after the log line has printed "null".
        switch (action) {

            case "ca:action_card_charge" :

                service = new ChargeService();
                break;

            case "ca:action_free_card":

                service = new CardService();
                break;

            case "ca:action_pay_order":

                service = new PayService();
                break;

            // Product and shop actions match the services' own constants, so renaming a constant
            // there changes routing here too. The other cases use literals that must match the
            // strings the target service checks.
            case ProductService.ACTION_SEARCH :
            case ProductService.ACTION_NEARBY :
            case ProductService.ACTION_BY_MERCHANT :
            case ProductService.ACTION_DETAIL :
            case ProductService.ACTION_BUY :

                service = new ProductService();
                break;

            case ShopService.ACTION_SHOP_BRANCH :
            case ShopService.ACTION_SHOP_SEARCH_OPTIONS :
            case "ca:action_shop_nearby" :
            case ShopService.ACTION_SHOP_SEARCH :
            case ShopService.ACTION_SHOP_DETAIL:
            case "ca:action_shop_gallery" :
                service = new ShopService();
                break;

            case "ca:action_login" :
            case "ca:action_register" :
            case "ca:action_sign_out":
            case "ca:action_send_sms":
            case "ca:action_verify_phone":
            case "ca:action_my_pay_code":
            case "ca:action_my_card_package":
            case "ca:action_order":
            case "ca:action_my_location":
            case "ca:action_spend_record":
            case "ca:action_card_detail_record":
            case "ca:action_confirm_payment_order":
            case "ca:action_dismiss_payment_order":
            case "ca:action_update_jpush_reg_id":
            case "ca:action_del_my_order":
            case "ca:action_find_password":
            case "ca:action_set_pay_password":

                service = new UserService();
                break;

            case "ca:action_city":
                
                service = new UtilService();
                break;

            case "ca:action_order_detail":

                service = new OrderService();
                break;

            case "ca:action_merchant_by_code":

                service = new MerchantService();
                break;
        }

        // Actions with no case leave service null and are dropped silently.
        if (null != service) {
            service.handleAction(intent);
        }
    }
}
