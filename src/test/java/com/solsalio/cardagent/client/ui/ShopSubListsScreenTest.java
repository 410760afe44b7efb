/*
 * Opens the branch, product and gallery screens with the extras ShopDetailActivity passes, an id
 * and a title, then checks their rows, titles and what a tap starts. Each test passes new
 * Intent(SHOP_1), a copy, so no screen can change the shared static intent for later tests. The
 * last test opens each screen with no extras, to check that the id guard stops them before any
 * event is posted.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A shop's branches, products and gallery, each opened as ShopDetailActivity opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopSubListsScreenTest {

    /**
     * Shop 1 with its display title; the screen titles below are built from this extra.
     */
    private static final Intent SHOP_1 = new Intent().putExtra("ca:args_id", 1L).putExtra("ca:args_title", "味之源(王府井店)");

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(android.R.id.list);
    }

    @Test
    public void theBranchesAreTheBrandsOtherShops() {
        ShopBranchActivity branches = Host.show(ShopBranchActivity.class, new Intent(SHOP_1));
        RecyclerView list = list(branches);
        // Shop 1's branches are the brand's other shops, 2, 3 and 4, without shop 1 itself.
        assertEquals(List.of(2L, 3L, 4L), Host.ids(list));
        list.getChildAt(0).performClick();
        assertEquals(2, Host.nextScreen().getBundleExtra("ca:bundle_bean").getLong("shop:id"));
        // The call button inside row 1, which is shop 3, starts a dial intent with that shop's
        // number as a tel: URI.
        list.getChildAt(1).findViewById(R.id.ib_call_phone).performClick();
        assertEquals("tel:010-65050003", Host.nextScreen().getDataString());
    }

    @Test
    public void theShopsProductsOpenTheirDetail() {
        ShopProductActivity products = Host.show(ShopProductActivity.class, new Intent(SHOP_1));
        // The title is the title extra with a suffix appended.
        assertEquals("味之源(王府井店)的商品", products.getTitle().toString());
        RecyclerView list = list(products);
        assertEquals(List.of(1L, 2L), Host.ids(list));
        list.getChildAt(1).performClick();
        assertEquals(2, Host.nextScreen().getBundleExtra("ca:bundle_bean").getLong("product:id"));
    }

    @Test
    public void theGalleryOpensTheTappedImage() {
        ShopGalleryActivity gallery = Host.show(ShopGalleryActivity.class, new Intent(SHOP_1));
        // The title is the shop title, a space, and the image count, which is 3 here.
        assertEquals("味之源(王府井店) 3张图片", gallery.getTitle().toString());
        list(gallery).getChildAt(1).performClick();
        Intent next = Host.nextScreen();
        assertEquals(GalleryDetailActivity.class.getName(), next.getComponent().getClassName());
        // Tapping index 1 passes the full array of image URLs built on the server base URL, so
        // element 1 is the tapped image.
        assertEquals(Host.server().baseUrl() + "img/shop1-2.png", next.getStringArrayExtra("extra_images_urls")[1]);

        // Opened with that intent, the pager starts on the tapped index 1, which the title shows
        // one-based as 2/3.
        GalleryDetailActivity big = Host.show(GalleryDetailActivity.class, next);
        assertEquals(1, ((ViewPager) big.findViewById(R.id.vp_gallery)).getCurrentItem());
        assertEquals("味之源(王府井店) 2/3", big.getTitle().toString());
    }

    @Test
    public void anIdBelowOneSendsNothing() {
        // The recorder starts before any screen opens, so an event from any of the three screens
        // would be caught.
        Host.Recorder events = new Host.Recorder();
        Activity branches = Host.show(ShopBranchActivity.class, new Intent());
        assertTrue(branches.isFinishing());
        assertEquals("id < 1!", ShadowToast.getTextOfLatestToast());
        Activity products = Host.show(ShopProductActivity.class, new Intent());
        assertTrue(products.isFinishing());
        // Each screen has its own guard message. The gallery is opened too, though only the empty
        // event list checks it.
        assertEquals("mId < 1!", ShadowToast.getTextOfLatestToast());
        Host.show(ShopGalleryActivity.class, new Intent());
        events.close();
        assertEquals(List.of(), events.events);
    }
}
