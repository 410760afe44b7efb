/*
 * Base for serializable entities with a numeric Id that can be packed into an Android Bundle.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

import java.io.Serializable;

public abstract class Bean<T> implements Serializable {
	public long Id;

	public abstract Bundle toBundle();
}
