/*
 * Runs user-account and wallet requests for the app as a background handler. handleAction reads
 * the Intent's action and extras, calls one of the request methods, and publishes the resulting
 * RetVal, or part of it, on the default EventBus. Each request method builds a TreeMap of string
 * parameters and calls the inherited method with an HTTP verb, a path and a Gson TypeToken. A
 * thrown HttpError (in consumeRecord, any Exception) becomes a RetVal with Code 444 and the
 * error's message. Login and registration results are stored in Application.mCache under
 * "ca:keys_cur_user", and sign-out removes that entry.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.api.UserApi;
import com.solsalio.cardagent.bean.CardPackageConsumeRecord;
import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.bean.Pager;
import com.solsalio.cardagent.bean.PaymentOrder;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.bean.User;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

/**
 * 用户服务
 */
public class UserService extends BaseService implements UserApi {
    /**
     * 用户登录
     */
    public static final String ACTION_LOGIN = "ca:action_login";
    /**
     * 用户注册
     */
    public static final String ACTION_REGISTER = "ca:action_register";
    /**
     * 拉取当前用户
     */
    public static final String PULL_CUR_USER = "ca:pull_cur_user";
    /**
     * 发送短信
     */
    public static final String ACTION_SEND_SMS = "ca:action_send_sms";
    /**
     * 验证手机
     */
    public static final String ACTION_VERIFY_PHONE = "ca:action_verify_phone";
    /**
     * 电子卡列表
     */
    public static final String ACTION_MY_CARD_PACKAGE = "ca:action_my_card_package";

    /**
     * 我的订单
     */
    public static final String ACTION_MY_ORDER = "ca:action_order";
    /**
     * 位置
     */
    public static final String ACTION_MY_LOCATION = "ca:action_my_location";
    /**
     * 我的付款码
     */
    public static final String ACTION_MY_PAY_CODE = "ca:action_my_pay_code";


    /**
     * Intent extra keys that handleAction reads; ARGS_PASSWORD carries the account password for
     * login and registration and also the pay password when a payment order is confirmed.
     */
    public static final String ARGS_USER_BUNDLE = "ca:args_user_bundle";
    public static final String ARGS_PHONE = "ca:args_phone";
    public static final String ARGS_PASSWORD = "ca:args_password";
    public static final String ARGS_CODE = "ca:args_code";
    public static final String ARGS_STATUS = "ca:args_status";
    /**
     * Holds the same string as UtilService.ARGS_LOCATION_BUNDLE; the bundle under it is read for
     * double values named "latitude" and "longitude".
     */
    public static final String ARGS_LOCATION_BUNDLE = "ca:args_location_bundle";
    public static final String ARGS_IS_FIND_PWD = "ca:args_is_find_pwd";


    /**
     * Log tag built from the class's simple name, used when logging the push registration result.
     */
    private static final String TAG = UserService.class.getSimpleName();

    /**
     * Sends the phone and the isfindpwd flag to /user/sendsms; string concatenation turns the flag
     * into the text "true" or "false".
     */
    @Override
    public RetVal<String> sendSms(String phone, boolean isfindpwd) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("isfindpwd", isfindpwd + "");
        RetVal<String> ret = null;
        try {
            ret = method(BaseService.Method.POST, "/user/sendsms", params, new TypeToken<RetVal<String>>() {
            }.getType());
        } catch (HttpError error) {
            // Instead of rethrowing, the failure becomes a RetVal with Code 444 and the error's
            // message, so callers always get an object back; the same pattern repeats in every
            // request method below.
            ret = new RetVal<>();
            ret.Code = 444;
            ret.Msg = error.getMessage();
        }

        return ret;
    }

    /**
     * Posts the phone and the SMS code to /user/verifysms; handleAction takes both from the
     * ARGS_PHONE and ARGS_CODE extras.
     */
    @Override
    public RetVal<String> verifyPhone(String phone, String code) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("code", code);
        RetVal<String> ret = null;
        try {
            ret = method(BaseService.Method.POST, "/user/verifysms", params, new TypeToken<RetVal<String>>() {
            }.getType());
        } catch (HttpError error) {
            ret = new RetVal<>();
            ret.Code = 444;
            ret.Msg = error.getMessage();
        }
        return ret;
    }

    /**
     * Registers with four fields taken from the User; in handleAction, Name and Phone both hold
     * the phone extra and Code holds the SMS code extra.
     */
    @Override
    public RetVal<User> reg(User user) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("name", user.Name);
        params.put("phone", user.Phone);
        params.put("code", user.Code);
        params.put("pwd", user.Pwd);
        RetVal<User> ret = null;
        try {
            ret = method(BaseService.Method.POST, "/user/reg", params, new TypeToken<RetVal<User>>() {
            }.getType());
        } catch (HttpError error) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Code = 444;
            ret.Msg = error.getMessage();
        }
        return ret;
    }

    /**
     * Logs in with name, phone and pwd; unlike reg, Code is not sent even though handleAction sets
     * it on the same User.
     */
    @Override
    public RetVal<User> login(User user) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("name", user.Name);
        params.put("phone", user.Phone);
        params.put("pwd", user.Pwd);
        RetVal<User> ret = null;
        try {
            ret = method(BaseService.Method.POST, "/user/login", params, new TypeToken<RetVal<User>>() {
            }.getType());
        } catch (HttpError error) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Code = 444;
            ret.Msg = error.getMessage();
        }
        return ret;
    }

    /**
     * Passes null instead of a parameter map, since the sign-out request carries no fields.
     */
    @Override
    public RetVal<Object> logout() {
        RetVal<Object> ret = null;
        try {
            ret = method(BaseService.Method.POST, "/user/logout", null, new TypeToken<RetVal<Object>>() {
            }.getType());
        } catch (HttpError error) {
            ret = new RetVal<>();
            ret.Code = 444;
            ret.Msg = error.getMessage();
        }
        return ret;
    }

    /**
     * 卡包列表
     */
    @Override
    public RetVal<Pager<MyCardPackage>> cardPackage(final int page, final int size) {
        // Pages are requested with decimal strings, e.g. page 2 and size 10 become "2" and "10";
        // handleAction defaults to page 1 and size 10.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", page + "");
        params.put("size", size + "");
        RetVal<Pager<MyCardPackage>> ret = null;
        try {
            ret = method(BaseService.Method.GET, "/user/cardPackage", params, new TypeToken<RetVal<Pager<MyCardPackage>>>() {
            }.getType());
        } catch (HttpError error) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Code = 444;
            ret.Msg = error.getMessage();
        }
        return ret;
    }

    /**
     * Coordinates are sent as Double.toString text, e.g. 31.23 becomes "31.23", while a tiny
     * magnitude such as 0.0001 becomes "1.0E-4". The reply is returned here, but handleAction
     * discards it.
     */
    @Override
    public RetVal<String> updateLocation(final double lat, final double lon) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("latitude", lat + "");
        params.put("longitude", lon + "");
        RetVal<String> ret = null;
        try {
            ret = method(BaseService.Method.POST, "/user/location", params, new TypeToken<RetVal<String>>() {
            }.getType());
        } catch (HttpError error) {
            ret = new RetVal<>();
            ret.Code = 444;
            ret.Msg = error.getMessage();
        }
        return ret;
    }

    /**
     * Posts with no parameters; the pay code comes back as the String in Val.
     */
    @Override
    public RetVal<String> updatePayCode() {
        RetVal<String> ret = null;
        try {
            ret = method(BaseService.Method.POST, "/user/payCode", null, new TypeToken<RetVal<String>>() {
            }.getType());
        } catch (HttpError error) {
            ret = new RetVal<String>();
            ret.Code = 444;
            ret.Msg = error.getMessage();
        }
        return ret;
    }

    /**
     * TreeMap keeps keys sorted, so the parameters are held in the order page, size, status, type,
     * whatever order they are put in.
     */
    @Override
    public RetVal<Pager<MyOrder>> order(final int page, final int size, final int type, final int status) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("status", status + "");
        params.put("type", type + "");
        RetVal<Pager<MyOrder>> ret = null;
        try {
            ret = method(BaseService.Method.GET, "/user/order", params, new TypeToken<RetVal<Pager<MyOrder>>>() {
            }.getType());
        } catch (HttpError error) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Code = 444;
            ret.Msg = error.getMessage();
        }
        return ret;
    }

    /**
     * Catches Exception rather than only HttpError, so unchecked failures raised inside the try,
     * not just HTTP errors, also become a Code 444 result.
     */
    @Override
    public RetVal<Pager<CardPackageConsumeRecord>> consumeRecord(final int page, final int size) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", page + "");
        params.put("size", size + "");
        RetVal<Pager<CardPackageConsumeRecord>> ret = null;
        try {
            ret = method(BaseService.Method.GET, "/user/consumerecord", params, new TypeToken<RetVal<Pager<CardPackageConsumeRecord>>>() {
            }.getType());
        } catch (Exception error) {
            ret = new RetVal<>();
            ret.Code = 444;
            ret.Msg = error.getMessage();
            ret.Val = null;
        }
        return ret;
    }

    /**
     * The id is sent as "merid" to /user/cardpackagedetail; handleAction supplies it from
     * "ca:args_id" with a default of 0.
     */
    @Override
    public RetVal<CardPackageConsumeRecord> consumeRecordById(final long merid) {
        RetVal<CardPackageConsumeRecord> ret = null;
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("merid", merid + "");
            ret = method(BaseService.Method.GET, "/user/cardpackagedetail", params, new TypeToken<RetVal<CardPackageConsumeRecord>>() {
            }.getType());
        } catch (HttpError e) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Msg = e.getMessage();
            ret.Code = 444;
        }
        return ret;
    }

    /**
     * Cancels a payment order by number; concatenating with "" turns a null orderNo into the text
     * "null".
     */
    @Override
    public RetVal<PaymentOrder> dismissPaymentOrder(final String orderNo) {
        RetVal<PaymentOrder> ret = null;
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("orderno", orderNo + "");
            ret = method(BaseService.Method.POST, "/user/dismisspayment", params, new TypeToken<RetVal<PaymentOrder>>() {
            }.getType());
        } catch (HttpError e) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Msg = e.getMessage();
            ret.Code = 444;
        }
        return ret;
    }

    /**
     * Confirms a payment order, sending the order number and the pay password together to
     * /user/pay.
     */
    @Override
    public RetVal<PaymentOrder> confirmPaymentOrder(final String orderNo, String payPwd) {
        RetVal<PaymentOrder> ret = null;
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("orderno", orderNo + "");
            params.put("paypwd", payPwd);
            ret = method(BaseService.Method.POST, "/user/pay", params, new TypeToken<RetVal<PaymentOrder>>() {
            }.getType());
        } catch (HttpError e) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Msg = e.getMessage();
            ret.Code = 444;
        }

        return ret;
    }

    /**
     * Sends the push registration id as "regid" to /user/update; a null id is sent as the text
     * "null".
     */
    @Override
    public RetVal<Object> updateJPushRegId(final String jPushRegId) {
        RetVal<Object> ret = null;
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("regid", jPushRegId + "");
            ret = method(BaseService.Method.POST, "/user/update", params, new TypeToken<RetVal<Object>>() {
            }.getType());
        } catch (HttpError e) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Msg = e.getMessage();
            ret.Code = 444;
        }

        return ret;
    }

    /**
     * Deletes an order through a GET request carrying only the order number.
     */
    @Override
    public RetVal<Object> delOrder(String orderno) {
        RetVal<Object> ret = null;
        try {
            TreeMap<String, String> nameValuePairs = new TreeMap<>();
            nameValuePairs.put("orderno", orderno + "");
            ret = method(BaseService.Method.GET, "/user/delorder", nameValuePairs, new TypeToken<RetVal<Object>>() {
            }.getType());
        } catch (HttpError e) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Msg = e.getMessage();
            ret.Code = 444;
        }

        return ret;
    }

    /**
     * Resets the account password: the phone, the SMS code and the new password are sent under the
     * key "password".
     */
    @Override
    public RetVal<Object> findPassword(String phone, String smsCode, String password) {
        RetVal<Object> ret = null;
        try {
            TreeMap<String, String> nameValuePairs = new TreeMap<>();
            nameValuePairs.put("phone", phone);
            nameValuePairs.put("code", smsCode);
            nameValuePairs.put("password", password);
            ret = method(BaseService.Method.POST, "/user/findpwd", nameValuePairs, new TypeToken<RetVal<Object>>() {
            }.getType());
        } catch (HttpError e) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Msg = e.getMessage();
            ret.Code = 444;
        }

        return ret;
    }

    /**
     * Same phone-and-SMS-code shape as findPassword, but the new value goes under "paypwd" to
     * /user/setpaypwd.
     */
    @Override
    public RetVal<Object> setPayPassword(String phone, String smsCode, String password) {
        RetVal<Object> ret = null;
        try {
            TreeMap<String, String> nameValuePairs = new TreeMap<>();
            nameValuePairs.put("phone", phone);
            nameValuePairs.put("code", smsCode);
            nameValuePairs.put("paypwd", password);
            ret = method(BaseService.Method.POST, "/user/setpaypwd", nameValuePairs, new TypeToken<RetVal<Object>>() {
            }.getType());
        } catch (HttpError e) {
            ret = new RetVal<>();
            ret.Val = null;
            ret.Msg = e.getMessage();
            ret.Code = 444;
        }

        return ret;
    }

    /**
     * Runs one request per Intent and reports its outcome through EventBus; no value is returned,
     * so callers must subscribe to the matching event to see the outcome.
     */
    @Override
    public void handleAction(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getBundleExtra(ARGS_USER_BUNDLE);
        String phone = intent.getStringExtra(ARGS_PHONE);
        String password = intent.getStringExtra(ARGS_PASSWORD);
        String code = intent.getStringExtra(ARGS_CODE);
        // Paging extras default to page 1 and size 10 when the Intent doesn't carry them.
        int page = intent.getIntExtra("ca:args_page", 1);
        int size = intent.getIntExtra("ca:args_size", 10);

        // One User is filled from the phone, password and code extras for login and registration,
        // with Name mirroring the phone.
        User user = new User();
        user.Name = phone;
        user.Phone = phone;
        user.Pwd = password;
        user.Code = code;
        user.IsVerify = true;

        // Dispatches on the action string; an action matching no case falls through the switch and
        // does nothing.
        switch (action) {
            case ACTION_LOGIN:
                RetVal<User> loginRet = login(user);
                // The user is cached only when Code is 0 and Val is non-null; the event is posted
                // either way so subscribers also see failures.
                if (null != loginRet && loginRet.Code == 0 && null != loginRet.Val)
                    Application.mCache.put("ca:keys_cur_user", loginRet.Val);
                EventBus.getDefault().post(new Events.EventLogin(loginRet));
                break;

            // The cached user is removed whatever the server replied, so the local sign-out
            // happens even when the request fails.
            case "ca:action_sign_out":
                RetVal<Object> logoutRet = logout();
                Application.mCache.remove("ca:keys_cur_user");
                EventBus.getDefault().post(new Events.EventSignOut(action, logoutRet));
                break;

            case ACTION_REGISTER:
                RetVal<User> regRet = reg(user);
                if (null != regRet && regRet.Code == 0 && null != regRet.Val)
                    Application.mCache.put("ca:keys_cur_user", regRet.Val);
                // Registration posts an EventLogin under its own action; a successful registration
                // also leaves the new user cached and signed in.
                EventBus.getDefault().post(new Events.EventLogin(action, regRet));
                break;

            case ACTION_SEND_SMS:
                // Defaults to false when the extra is missing.
                boolean isFindPwd = intent.getBooleanExtra(ARGS_IS_FIND_PWD, false);
                RetVal<String> smsRet = sendSms(phone, isFindPwd);
                EventBus.getDefault().post(new Events.EventSendSms(action, smsRet));
                break;

            case ACTION_VERIFY_PHONE:
                RetVal<String> verifyRet = verifyPhone(phone, code);
                EventBus.getDefault().post(new Events.EventRet<String>(action, verifyRet));
                break;

            case ACTION_MY_CARD_PACKAGE:
                RetVal<Pager<MyCardPackage>> cardPackageRet = cardPackage(page, size);
                EventBus.getDefault().post(new Events.EventMyCardPackageList(cardPackageRet));
                break;
            case ACTION_MY_LOCATION:
                // Bundle.getDouble returns 0.0 for a missing key, so an absent coordinate is sent
                // as 0.0. No event is posted for this action; only the coordinates are logged.
                Bundle locationBundle = intent.getBundleExtra(ARGS_LOCATION_BUNDLE);
                double lat = locationBundle.getDouble("latitude");
                double lon = locationBundle.getDouble("longitude");
                updateLocation(lat, lon);
                Log.d("Location:", "Lat:" + lat + "long:" + lon);
                break;
            case ACTION_MY_PAY_CODE:
                // 获取付款码
                RetVal<String> payCodeRet = updatePayCode();
                // Only Val is posted, so subscribers get the pay code string but not Code or Msg.
                EventBus.getDefault().post(new Events.PayCode(payCodeRet.Val));
                break;

            case ACTION_MY_ORDER:
                // Status and type both default to 0 when absent.
                int status = intent.getIntExtra(ARGS_STATUS, 0);
                int type = intent.getIntExtra("ca:args_type", 0);
                RetVal<Pager<MyOrder>> orderRet = order(page, size, type, status);
                EventBus.getDefault().post(new Events.EventMyOrderList(orderRet));
                break;
            case "ca:action_spend_record":
                RetVal<Pager<CardPackageConsumeRecord>> consumeRet = consumeRecord(page, size);
                EventBus.getDefault().post(new Events.EventMyConsumeRecord(consumeRet));
                break;
            case "ca:action_card_detail_record":
                // Defaults to 0 when the Intent carries no id.
                long id = intent.getLongExtra("ca:args_id", 0l);
                RetVal<CardPackageConsumeRecord> consumeDetailRet = consumeRecordById(id);
                EventBus.getDefault().post(new Events.EventRet<CardPackageConsumeRecord>(action, consumeDetailRet));
                break;
            case "ca:action_confirm_payment_order":
                String orderNo = intent.getStringExtra("ca:args_order_no");
                // The pay password shares the ARGS_PASSWORD key with the login password.
                String payPwd = intent.getStringExtra(ARGS_PASSWORD);
                RetVal<PaymentOrder> retVal = confirmPaymentOrder(orderNo, payPwd);
                EventBus.getDefault().post(new Events.EventPaymentOrder(action, retVal));
                break;
            case "ca:action_update_jpush_reg_id":
                String jPushRegId = intent.getStringExtra("ca:args_id");
                // The result is only logged; no event is posted for this action.
                RetVal<Object> retJPush = updateJPushRegId(jPushRegId);
                Log.d(TAG, retJPush + "");
                break;
            case "ca:action_del_my_order":
                String orderno = intent.getStringExtra("ca:args_order_no");
                RetVal<Object> retValDelOrder = delOrder(orderno);
                EventBus.getDefault().post(new Events.EventDelMyOrder(retValDelOrder));
                break;
            case "ca:action_find_password":
                // Reuses the phone, code and password extras read at the top of handleAction.
                RetVal<Object> retValFindPwd = findPassword(phone, code, password);
                EventBus.getDefault().post(new Events.EventFindPwd(retValFindPwd));
                break;
            case "ca:action_set_pay_password":
                RetVal<Object> retValSetPayPwd = setPayPassword(phone, code, password);
                EventBus.getDefault().post(new Events.EventSetPayPassword(action, retValSetPayPwd));
                break;

        }

    }

}
