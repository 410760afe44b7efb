/*
 * Declares the product calls: search, nearby sales, detail by id, listing by merchant, and buying
 * a quantity with a pay id, which returns a buy order.
 */
package com.solsalio.cardagent.api;

import com.solsalio.cardagent.bean.BuyOrder;
import com.solsalio.cardagent.bean.Pager;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.bean.RetVal;

public interface ProductApi {
    RetVal<Pager<Product>> search();

    RetVal<Pager<Product>> nearbySales();

    RetVal<Product> detail(long productId);


    RetVal<BuyOrder> buy(final long productId, int num, int payId);

    RetVal<Pager<Product>> byMerchant(long merId);
}
