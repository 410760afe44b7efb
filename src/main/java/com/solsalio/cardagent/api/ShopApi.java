/*
 * Declares the shop calls; filter options, nearby, search and detail take a sorted map of request
 * parameters, while gallery and branch take a shop id.
 */
package com.solsalio.cardagent.api;

import com.solsalio.cardagent.bean.FilterOptions;
import com.solsalio.cardagent.bean.Img;
import com.solsalio.cardagent.bean.Pager;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.bean.Shop;

import java.util.List;
import java.util.TreeMap;

public interface ShopApi {
	String ACTION_SHOP_NEARBY = "ca:action_shop_nearby";
	String ACTION_SHOP_GALLERY = "ca:action_shop_gallery";

	/**
	 * Returns the category, district and sort choices used to filter shop lists.
	 */
	RetVal<FilterOptions.Options> option(TreeMap<String, String> params);

	RetVal<Pager<Shop>> nearby(TreeMap<String, String> params);

	RetVal<Pager<Shop>> search(TreeMap<String, String> params);

	RetVal<Shop> detail(TreeMap<String, String> params);

	RetVal<List<Img>> gallery(long shopId);

	/**
	 * Lists the other shops of a shop's brand, one page at a time.
	 */
	RetVal<Pager<Shop>> branch(long shopId, int pageIndex, int pageSize);
}
