/*
 * Tests ShopDetailActivity opened with a Shop bundle from open(). The bundle holds only the id and
 * cover, so the name, hours, address, phone, promotions, products and branch count shown for shop
 * 1 are expected from the server. The first test follows each row to the next screen and checks
 * the extras it sends. Shop 7 shows which sections are hidden when data is missing, and id 99 gets
 * the not-found toast.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.view.LinearListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Shop detail (ShopDetailActivity) opened from a shop row, and the screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailScreenTest {

    private ShopDetailActivity detail;

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
    }

    private void open(long id) {
        Shop shop = new Shop();
        shop.Id = id;
        // The name is left empty so the tv_name assertions can only pass if the screen shows the
        // name loaded for that id.
        shop.Name = "";
        shop.Cover = Host.server().baseUrl() + "img/shop" + id + ".png";
        detail = Host.show(ShopDetailActivity.class, new Intent().putExtra("ca:bundle_bean", shop.toBundle()));
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the intent it started, taken from Host.nextScreen().
     */
    private Intent tap(int id) {
        detail.findViewById(id).performClick();
        return Host.nextScreen();
    }

    @Test
    public void theDetailShowsTheShopAndLeadsToItsParts() {
        open(1);
        // A non-null drawable shows the cover image was actually set.
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_cover)).getDrawable());
        assertEquals("味之源(王府井店)", text(R.id.tv_name));
        assertEquals("10:00-22:00", text(R.id.tv_business_hours));
        assertEquals("东城区王府井大街88号", text(R.id.tv_address));
        assertEquals("010-65120001", text(R.id.tv_phone));
        assertEquals("充500送80", text(R.id.tv_sale_title));
        assertEquals(2, ((LinearListView) detail.findViewById(R.id.ll_privilege)).getChildCount());
        LinearListView products = (LinearListView) detail.findViewById(android.R.id.list);
        assertEquals(2, products.getChildCount());
        assertEquals("其他3家分店", text(R.id.tv_shop_branch));

        // The two arrays are parallel: rows[i] must open screens[i]. Each gets the shop id 1 and
        // the loaded name as its title, not the empty bundled name.
        Class<?>[] screens = {ShopGalleryActivity.class, ShopProductActivity.class, ShopBranchActivity.class};
        int[] rows = {R.id.iv_gallery, R.id.rl_shop_product, R.id.rl_shop_branch};
        for (int i = 0; i < rows.length; i++) {
            Intent next = tap(rows[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(1, next.getLongExtra("ca:args_id", 0));
            assertEquals("味之源(王府井店)", next.getStringExtra("ca:args_title"));
        }

        // The second product row must open ProductDetailActivity for the 500 card, whose name is
        // carried in the bundle.
        products.getChildAt(1).performClick();
        Intent product = Host.nextScreen();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("味之源500元储值卡", product.getBundleExtra("ca:bundle_bean").getString("product:name"));

        Intent map = tap(R.id.rl_address);
        assertEquals(LocationOnMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("北京", map.getStringExtra("city"));
        assertEquals("东城区王府井大街88号", map.getStringExtra("address"));
        assertEquals(39.915, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.411, map.getDoubleExtra("longitude", 0), 1e-9);
        // The map intent the row produced is opened as is, and the screen must show the same
        // address it carries.
        LocationOnMapActivity place = Host.show(LocationOnMapActivity.class, map);
        assertEquals("东城区王府井大街88号", ((TextView) place.findViewById(R.id.tv_address)).getText().toString());

        Intent call = tap(R.id.rl_phone);
        // The phone row starts ACTION_CALL with a tel: URI built from the shop's phone number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65120001", call.getDataString());
    }

    @Test
    public void whatAShopLacksIsHidden() {
        // Shop 7 has no promotion, no privileges, no branches and no further products, so each of
        // those sections must be GONE.
        open(7);
        assertEquals("书香咖啡馆", text(R.id.tv_name));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_promotion).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_privilege).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_shop_branch).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_more_product).getVisibility());
    }

    @Test
    public void anUnknownShopIsToasted() {
        open(99);
        // Id 99 matches no shop, so opening it gives the not-found toast.
        assertEquals("商家不存在", ShadowToast.getTextOfLatestToast());
    }
}
