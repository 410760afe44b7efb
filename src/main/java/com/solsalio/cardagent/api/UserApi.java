/*
 * Declares the account calls: login, registration, SMS codes, phone verification, password
 * recovery, pay password, location and push id updates, and logout. It also declares paging over
 * the user's orders, card packages and consume records, and confirming or dismissing payment
 * orders by payment number. String constants name the actions and arguments.
 */
package com.solsalio.cardagent.api;

import com.solsalio.cardagent.bean.CardPackageConsumeRecord;
import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.bean.Pager;
import com.solsalio.cardagent.bean.PaymentOrder;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.bean.User;

public interface UserApi {
	String ACTION_FIND_PWD = "ca:action_find_password";
	String ACTION_SET_PAY_PASSWORD = "ca:action_set_pay_password";
	String ACTION_LOGOUT = "ca:action_sign_out";

	/**
	 * Both login and reg take a filled-in User and return a User wrapped in a RetVal.
	 */
	RetVal<User> login(User user);

	RetVal<User> reg(User user);

	/**
	 * Sets a new password for phone; smsCode is the verification code sent to it.
	 */
	RetVal<Object> findPassword(String phone, String smsCode, String password);

	/**
	 * isFindPwd tells a code for password recovery from one for registration.
	 */
	RetVal<String> sendSms(String phone, boolean isFindPwd);

	RetVal<String> verifyPhone(String phone, String code);

	RetVal<String> updateLocation(double lat, double lon);

	RetVal<String> updatePayCode();

	RetVal<Object> setPayPassword(String phone, String smsCode, String password);

	RetVal<Object> logout();

	/**
	 * Fields in an interface are implicitly public, static and final, so these modifiers, and the
	 * bare static final below, change nothing.
	 */
	public static final String ARGS_TYPE = "ca:args_type";
	public static final String ARGS_ORDER_NO = "ca:args_order_no";

	static final String ACTION_MY_CONSUME_RECORE = "ca:action_spend_record";

	static final String ACTION_CARD_PACKAGE_DETAIL = "ca:action_card_detail_record";
	static final String ACTION_DELETE_MY_ORDER = "ca:action_del_my_order";
	static final String ACTION_UPDATE_JPUSH_REG_ID = "ca:action_update_jpush_reg_id";
	static final String ACTION_DISMISS_PAYMENT_ORDER = "ca:action_dismiss_payment_order";
	static final String ACTION_CONFIRM_PAYMENT_ORDER = "ca:action_confirm_payment_order";

	RetVal<Object> delOrder(String orderNo);

	RetVal<Pager<MyOrder>> order(int pageIndex, int pageSize, int type, int status);

	RetVal<Pager<MyCardPackage>> cardPackage(int pageIndex, int pageSize);

	RetVal<Object> updateJPushRegId(String jPushRegId);

	/**
	 * Dismissing needs only the payment number, while confirming also needs the pay password; both
	 * return the payment order.
	 */
	RetVal<PaymentOrder> dismissPaymentOrder(String paymentNo);

	RetVal<PaymentOrder> confirmPaymentOrder(String paymentNo, String payPwd);

	/**
	 * Pages over all consume records, while consumeRecordById returns the record of a single
	 * merchant.
	 */
	RetVal<Pager<CardPackageConsumeRecord>> consumeRecord(int pageIndex, int pageSize);

	/**
	 * Fetches the consume record of the card package of one merchant, by its Merid.
	 */
	RetVal<CardPackageConsumeRecord> consumeRecordById(long merid);
}
