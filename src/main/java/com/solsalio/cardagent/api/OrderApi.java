/*
 * Declares the order detail call, whose result holds the pay time, the order and the shops that
 * accept it.
 */
package com.solsalio.cardagent.api;

import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.bean.Shop;

import java.util.List;

public interface OrderApi {
	String ACTION_DETAIL = "ca:action_order_detail";

	RetVal<OrderDetail> detail(long orderId);

	class OrderDetail {
		public String paytime;
		public MyOrder Info;
		public int SupportStoreNum;
		public List<Shop> SupportStore;

		/**
		 * When the count is below 1 and the list exists, this falls back to the list size and
		 * stores it. For example, a count of 0 with 3 shops returns 3.
		 */
		public int getSupportStoreNum() {
			if (SupportStoreNum < 1 && SupportStore != null) {
				SupportStoreNum = SupportStore.size();
			}
			return SupportStoreNum;
		}
	}
}
