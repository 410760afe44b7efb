/*
 * Drives the shop and merchant actions by sending intents through Host and reading the newest
 * event of the expected type from a Recorder. Each test opens the recorder in setUp and closes it
 * in tearDown. Before every test, setUp calls Host.fresh() and caches a location at latitude
 * 39.90, longitude 116.40 under MY_LOC, so nearby and search actions start from that point. The
 * search helper sends a search intent and reduces the resulting shop list to ids, which the tests
 * compare either in reply order or after sorting. Each check reads only the latest matching event,
 * so it must follow the send it checks.
 */
package com.solsalio.cardagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop actions with a cached location in 北京, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopServiceTest {

    /**
     * Created fresh in setUp and closed in tearDown; last(type) gives the newest event of that
     * class, so each check reads the reply to the send just before it.
     */
    private Host.Recorder events;

    @Before
    public void setUp() {
        // Runs before the recorder and the cached location are made, so both are created after
        // whatever it resets.
        Host.fresh();
        events = new Host.Recorder();
        Application.MyLoc loc = new Application.MyLoc();
        loc.Lat = 39.90;
        loc.Long = 116.40;
        // Stored without a City; the nearby test later reads this object back through getMyLoc,
        // sets City to 2 and stores it again.
        Application.mCache.put("MY_LOC", loc);
    }

    @After
    public void tearDown() {
        events.close();
    }

    /**
     * Sets the search action on the caller's intent, so extras such as keys, category, district,
     * order, size and page travel with it; returns shop ids in the order the list event gives
     * them.
     */
    private List<Long> search(Intent extras) {
        Host.send(extras.setAction("ca:action_shop_search"));
        List<Long> ids = new ArrayList<>();
        for (Shop s : events.last(Events.EventShopList.class).getResult()) ids.add(s.Id);
        return ids;
    }

    @Test
    public void nearbyShopsComeNearestFirstAndAnotherCityIsSearched() {
        // With no ca:args_nearby_shop extra, the event must report isNearbyShop as true.
        Host.send(new Intent("ca:action_shop_nearby"));
        Events.EventNearbyList nearby = events.last(Events.EventNearbyList.class);
        assertTrue(nearby.isNearbyShop);
        // Starts at 0, so the first distance only has to be non-negative and each later one at
        // least the one before.
        double last = 0;
        for (Shop s : nearby.getResult()) {
            assertTrue(s.Distance >= last);
            last = s.Distance;
        }
        assertEquals(1, nearby.getResult().iterator().next().Id);

        Application.MyLoc loc = Application.getMyLoc();
        loc.City = 2;
        Application.mCache.put("MY_LOC", loc);
        // City is now 2 and the extra is false, so the reply must have isNearbyShop false and
        // every shop in 上海.
        Host.send(new Intent("ca:action_shop_nearby").putExtra("ca:args_nearby_shop", false));
        nearby = events.last(Events.EventNearbyList.class);
        assertFalse(nearby.isNearbyShop);
        for (Shop s : nearby.getResult()) assertEquals("上海", s.City);
    }

    @Test
    public void searchFiltersSortsAndPages() {
        // Sorted because only membership matters for the keyword match; shops 1 to 4 must be the
        // matches.
        assertEquals(List.of(1L, 2L, 3L, 4L), sorted(search(new Intent().putExtra("ca:args_keys", "味之源"))));
        assertEquals(List.of(5L), search(new Intent().putExtra("ca:args_category_id", 3)));
        assertEquals(List.of(4L, 6L), sorted(search(new Intent().putExtra("ca:args_district_id", 104))));

        // Only the order is checked: each TotalSale string is parsed, and each value must not
        // exceed the previous one, starting from Integer.MAX_VALUE.
        search(new Intent().putExtra("ca:args_order_by", "sales"));
        int last = Integer.MAX_VALUE;
        for (Shop s : events.last(Events.EventShopList.class).getResult()) {
            assertTrue(Integer.parseInt(s.TotalSale) <= last);
            last = Integer.parseInt(s.TotalSale);
        }

        // With page size 5, the first page must be full and report more rows; page 2 must not be a
        // refresh, and its first id must not appear in page 1.
        List<Long> first = search(new Intent().putExtra("ca:args_size", 5));
        assertTrue(events.last(Events.EventShopList.class).hasNext());
        List<Long> second = search(new Intent().putExtra("ca:args_size", 5).putExtra("ca:args_page", 2));
        assertFalse(events.last(Events.EventShopList.class).isRefresh());
        assertEquals(5, first.size());
        assertFalse(first.contains(second.get(0)));
    }

    /**
     * Sorts a copy so the list that search returned keeps reply order; sort(null) uses the natural
     * Long order.
     */
    private static List<Long> sorted(List<Long> ids) {
        List<Long> copy = new ArrayList<>(ids);
        copy.sort(null);
        return copy;
    }

    @Test
    public void detailBranchesGalleryOptionsAndMerchantCode() {
        Host.send(new Intent("ca:action_shop_detail").putExtra("ca:args_id", 1L));
        Shop shop = events.last(Events.EventShopDetail.class).getValue();
        assertEquals("味之源(王府井店)", shop.Name);
        assertEquals(3, shop.BranchNum);

        Host.send(new Intent("ca:action_shop_branch").putExtra("ca:args_id", 1L));
        assertEquals(3, events.last(Events.EventShopBranchList.class).getResult().size());

        Host.send(new Intent("ca:action_shop_gallery").putExtra("ca:args_id", 1L));
        assertEquals(3, events.last(Events.EventShopGallery.class).getValue().size());

        Host.send(new Intent("ca:action_shop_search_options"));
        Events.EventShopOptions options = events.last(Events.EventShopOptions.class);
        assertEquals(5, options.getOptions().District.size());

        // A known merchant code must return Cashier 1002, and an unknown code must come back
        // unsuccessful.
        Host.send(new Intent("ca:action_merchant_by_code").putExtra("ca:args_code", "CA-M0002"));
        assertEquals(1002, events.last(Events.EventMerchantByCode.class).getValue().Cashier);
        Host.send(new Intent("ca:action_merchant_by_code").putExtra("ca:args_code", "nothing"));
        assertFalse(events.last(Events.EventMerchantByCode.class).isSuccess());
    }
}
