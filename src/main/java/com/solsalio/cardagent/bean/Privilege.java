/*
 * A privilege with an image URL, description and detail; toBundle returns null.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

public class Privilege extends Bean<Privilege> {
	public String ImgUrl;
	public String Desc;
	public String Detail;

	@Override
	public Bundle toBundle() {
		return null;
	}
}
