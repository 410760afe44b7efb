/*
 * Declares the paged fetch of free cards, returned as products, with a string key for that action.
 */
package com.solsalio.cardagent.api;

import com.solsalio.cardagent.bean.Pager;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.bean.RetVal;

public interface CardApi {
	String ACTION_FREE_CARD = "ca:action_free_card";

	RetVal<Pager<Product>> free(int pageIndex, int pageSize);

}
