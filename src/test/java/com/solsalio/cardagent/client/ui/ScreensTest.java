/*
 * A single smoke test. It logs in and builds sample Shop, Product, MyOrder and MyCardPackage
 * beans. It maps each Activity class to an intent carrying the extras that screen reads, then
 * opens the screens one by one through Host.show. Each activity must not be finishing, and its
 * android.R.id.content must have at least one child. The LinkedHashMap keeps insertion order, so
 * the screens open in the order listed.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every cardagent screen opens from an intent like its callers send, and shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() {
        Host.fresh();
        Host.locate();
        Host.login();

        // The beans get only the fields the screens need. Their cover URLs are built on
        // Host.server().baseUrl().
        Shop shop = new Shop();
        shop.Id = 1;
        shop.Name = "味之源(王府井店)";
        shop.Cover = Host.server().baseUrl() + "img/shop1.png";
        Product product = new Product();
        product.Id = 1;
        product.Facevalue = 100d;
        product.Saleprice = 90d;
        product.Name = "味之源100元储值卡";
        product.Cover = Host.server().baseUrl() + "img/card1.png";
        // Order 5 for product package 3 is reused by the order payment, web payment, result and
        // order detail screens.
        MyOrder order = new MyOrder();
        order.Id = 5;
        order.Pcid = 3;
        order.Orderno = "O2016121005";
        order.Cover = product.Cover;
        // The card package bean, for merchant 1 with amount 150.5, serves the charge screens and
        // the card package detail.
        MyCardPackage card = new MyCardPackage();
        card.Merid = 1;
        card.Amount = 150.5;
        card.Cover = product.Cover;
        // A single intent serves all four shop-part screens. It carries the id and title under the
        // same "ca:args_" keys that ShopDetailActivity sends in ShopDetailScreenTest.
        Intent byShop = new Intent().putExtra("ca:args_id", 1L).putExtra("ca:args_title", shop.Name);

        Map<Class<? extends Activity>, Intent> screens = new LinkedHashMap<>();
        screens.put(InitialActivity.class, new Intent());
        screens.put(MainActivity.class, new Intent());
        screens.put(NavigationDrawerActivity.class, new Intent());
        screens.put(LoginActivity.class, new Intent().putExtra("ca:extra_login_name", Host.PHONE));
        screens.put(RegActivity.class, new Intent());
        screens.put(FindPwdActivity.class, new Intent().putExtra("ca:extra_login_name", Host.PHONE));
        screens.put(SettingPayPasswordActivity.class, new Intent());
        // ResultActivity needs a RetVal bundle. Code 0 with a success message is used here.
        screens.put(ResultActivity.class, new Intent().putExtra("ca:bundle_bean", new RetVal(0, "成功").toBundle()));
        screens.put(CityActivity.class, new Intent());
        screens.put(SearchActivity.class, new Intent());
        screens.put(ShopActivity.class, new Intent());
        screens.put(ShopListActivity.class, new Intent().putExtra("ca:extra_category", 1));
        screens.put(ShopDetailActivity.class, new Intent().putExtra("ca:bundle_bean", shop.toBundle()));
        screens.put(ShopBranchActivity.class, byShop);
        screens.put(OtherBranchActivity.class, byShop);
        screens.put(ShopGalleryActivity.class, byShop);
        screens.put(ShopProductActivity.class, byShop);
        // The gallery reads plain keys without the "ca:" prefix. Its current position 1 points
        // into a two-element array of image URLs.
        screens.put(GalleryDetailActivity.class, new Intent().putExtra("extra_current_position", 1)
                .putExtra("extra_images_urls", new String[]{Host.server().baseUrl() + "img/a.png", Host.server().baseUrl() + "img/b.png"}));
        // These are the same city, address and coordinates that ShopDetailScreenTest expects shop
        // 1's address row to send.
        screens.put(LocationOnMapActivity.class, new Intent().putExtra("ca:extra_title", shop.Name).putExtra("city", "北京")
                .putExtra("address", "东城区王府井大街88号").putExtra("latitude", 39.915).putExtra("longitude", 116.411));
        screens.put(ProductDetailActivity.class, new Intent().putExtra("ca:bundle_bean", product.toBundle()));
        screens.put(PayOrderActivity.class, new Intent().putExtra("ca:bundle_bean", order.toBundle()));
        screens.put(PayOrderResultActivity.class, new Intent().putExtra("ca:bundle_bean", order.toBundle()));
        // WebPayActivity gets the order bundle plus a page URL on the test server with the same
        // order number, O2016121005.
        screens.put(WebPayActivity.class, new Intent().putExtra("ca:bundle_bean", order.toBundle())
                .putExtra("ca:extra_url", Host.server().baseUrl() + "pay/page?orderno=O2016121005"));
        screens.put(ChargeActivity.class, new Intent().putExtra("ca:bundle_bean", card.toBundle()));
        screens.put(ChargeResultActivity.class, new Intent().putExtra("ca:bundle_bean", card.toBundle()));
        screens.put(PayCodeActivity.class, new Intent());
        screens.put(CardPackageDetailActivity.class, new Intent().putExtra("ca:bundle_bean", card.toBundle()));
        screens.put(MyCardPackageActivity.class, new Intent());
        screens.put(MyCardChargeActivity.class, new Intent());
        screens.put(MyConsumeActivity.class, new Intent());
        screens.put(MyOrderActivity.class, new Intent());
        screens.put(MyOrderDetailActivity.class, new Intent().putExtra("ca:bundle_bean", order.toBundle()));
        screens.put(FreeCardListActivity.class, new Intent());
        screens.put(UserHomeActivity.class, new Intent());

        for (Map.Entry<Class<? extends Activity>, Intent> screen : screens.entrySet()) {
            Activity activity = Host.show(screen.getKey(), screen.getValue());
            String name = screen.getKey().getSimpleName();
            // The simple class name is passed as the assertion message, so a failure names the
            // screen that did not open.
            assertFalse(name, activity.isFinishing());
            // A screen that finished itself during creation, or set no content view, fails one of
            // these two checks.
            assertTrue(name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }
}
