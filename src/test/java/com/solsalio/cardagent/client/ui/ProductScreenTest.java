/*
 * Tests the product list reached from MainActivity's drawer and the ProductDetailActivity screen.
 * The list must hold exactly ids 1 to 7 after the first load, after a refresh and after the
 * fragment is detached and attached again. Tapping a row must pass that row's id on. The detail
 * tests open a Product bundle built by detail(). They check the shown fields, the store rows, the
 * login gate on buying and the toast for an unknown id. No test logs in during setUp.
 */
package com.solsalio.cardagent.client.ui;

import static com.solsalio.cardagent.client.Host.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.view.LinearListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The product list (ProductListFragment, from the drawer) and the product detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScreenTest {

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
    }

    @Test
    public void theDrawersCardsListTheProductsOnceAfterARefreshAndATapOpensOne() {
        MainActivity main = Host.show(MainActivity.class, new Intent());
        ListView drawer = (ListView) main.findViewById(R.id.lv_drawer);
        // Finds the entry by its tag rather than by a fixed position, and clicks every entry
        // tagged ProductListFragment.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View entry = drawer.getAdapter().getView(i, null, drawer);
            if ("ProductListFragment".equals(entry.getTag())) drawer.performItemClick(entry, i, i);
        }
        Host.runServices();
        main.getSupportFragmentManager().executePendingTransactions();
        android.support.v4.app.Fragment products = main.getSupportFragmentManager().findFragmentByTag("ProductListFragment");
        RecyclerView list = (RecyclerView) products.getView().findViewById(android.R.id.list);
        // Comparing against the exact id list catches missing products and repeated ones alike. A
        // reload that appended rows instead of replacing them would make the list longer than
        // seven.
        List<Long> all = List.of(1L, 2L, 3L, 4L, 5L, 6L, 7L);
        assertEquals(all, Host.ids(list));
        ((SwipeRefreshLayout.OnRefreshListener) products).onRefresh();
        Host.runServices();
        assertEquals(all, Host.ids(list));

        // Position 2 holds id 3, which the detail intent must carry as "product:id".
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = Host.nextScreen();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3L, detail.getBundleExtra("ca:bundle_bean").getLong("product:id"));

        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view. The
        // list is therefore looked up again, since the old RecyclerView is no longer on screen.
        main.getSupportFragmentManager().beginTransaction().detach(products).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(products).commitNow();
        Host.runServices();
        assertEquals(all, Host.ids((RecyclerView) products.getView().findViewById(android.R.id.list)));
    }

    /**
     * Builds a Product with the given id and a fixed name, face value 100, sale price 90 and a
     * cover URL on Host.server().baseUrl(). It then opens ProductDetailActivity with that product
     * bundled under "ca:bundle_bean".
     */
    private ProductDetailActivity detail(long id) {
        Product product = new Product();
        product.Id = id;
        product.Name = "味之源100元储值卡";
        product.Facevalue = 100d;
        product.Saleprice = 90d;
        product.Cover = Host.server().baseUrl() + "img/card" + id + ".png";
        return Host.show(ProductDetailActivity.class, new Intent().putExtra("ca:bundle_bean", product.toBundle()));
    }

    @Test
    public void theDetailShowsTheCardAndBuyingNeedsALogin() {
        ProductDetailActivity detail = detail(1);
        // Both prices are shown with two decimals. The sold count, introduction, usage text and
        // store count are not in the bundle, so they are expected from the server's data for id 1.
        assertEquals("90.00", text(detail, R.id.tv_sale_price));
        assertEquals("100.00", text(detail, R.id.tv_price));
        assertEquals("已售120", text(detail, R.id.tv_sell));
        assertEquals("面值100元，全国门店通用", text(detail, R.id.tv_introduce));
        assertEquals("结账时出示付款码，余额抵扣", text(detail, R.id.tv_use_explain));
        assertEquals("适用于4家门店", text(detail, R.id.tv_support_store));
        LinearListView stores = (LinearListView) detail.findViewById(android.R.id.list);
        assertEquals(4, stores.getChildCount());
        stores.getChildAt(0).performClick();
        assertEquals(ShopDetailActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        // Before a login, buying opens LoginActivity with a toast. After Host.login(), the same
        // button opens PayOrderActivity with an order whose pcid is the product id 1 and whose
        // amount is the 90 sale price.
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Host.login();
        detail.findViewById(R.id.btn_submit).performClick();
        Intent pay = Host.nextScreen();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        Bundle order = pay.getBundleExtra("ca:bundle_bean");
        assertEquals(1, order.getLong("myorder:pcid"));
        assertEquals(90, order.getDouble("myorder:orderamount"), 0);
    }

    @Test
    public void anUnknownCardKeepsTheBundledOneAndIsToasted() {
        ProductDetailActivity detail = detail(99);
        // Id 99 gives the not-found toast, while the name still shows the one from the bundle.
        assertEquals("该卡不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("味之源100元储值卡", text(detail, R.id.tv_name));
    }
}
