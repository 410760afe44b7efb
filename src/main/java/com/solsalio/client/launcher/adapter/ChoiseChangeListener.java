/*
 * Callback that FreeCardAdapter calls with its choice count after each choose click.
 */
package com.solsalio.client.launcher.adapter;

public interface ChoiseChangeListener {
	public void onChanged(int choise);
}
