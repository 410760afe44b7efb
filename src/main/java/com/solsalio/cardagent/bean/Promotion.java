/*
 * A shop promotion with a title, gift info, end time and type; toBundle returns null.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

public class Promotion extends Bean<Promotion> {
	public String Title;
	public String GiftInfo;
	public String EndTime;
	public int Type;


	@Override
	public Bundle toBundle() {
		return null;
	}
}
