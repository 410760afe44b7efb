/*
 * Mirrors a payment charge as JSON fields, including amounts, timestamps, a refund list and a
 * credential; toString serializes it back to JSON through GsonUtils.
 */
package com.solsalio.cardagent.bean;

import com.solsalio.cardagent.service.GsonUtils;

import java.util.Map;

public class Charge {
	public String id;
	public String obj;
	public boolean livemode;
	public long created;
	public String app;
	public String channel;
	public String order_no;
	public String client_ip;
	/**
	 * amount, amountRefunded and amount_settle are ints, unlike the double amounts in the other
	 * beans, so they hold only whole numbers.
	 */
	public int amount;
	public String currency;
	public String subject;
	public String body;
	public Extra extra;
	public long time_paid;
	public long time_expire;
	public long time_settle;
	public String transaction_no;
	public boolean refunded;
	public Map<String, String> metadata;
	public String description;
	public boolean paid;
	public String failureCode;
	public String failureMsg;
	public Credential credential;
	public int amountRefunded;
	public int amount_settle;
	public Refunds refunds;

	@Override
	public String toString() {
		return GsonUtils.toJson(this);
	}

	/**
	 * Extra has no fields, so Gson skips any extra data in the JSON when parsing.
	 */
	public static class Extra {}

	public static class Refunds {
		public String obj;
		public String url;
		public boolean hasMore;
		public Object[] data;
	}

	public static class Credential {
		public String obj;
		public Object[] alipay;
	}
}
