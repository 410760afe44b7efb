/*
 * Tests city choice: the city in MainActivity's toolbar opens CityActivity, and a tapped row there
 * becomes the home's city and reloads its shop list. The city list shows the located city first,
 * then a hot-city section, then sections headed by letters; with no location it starts at the hot
 * cities. setUp gives a fresh host with a location, and the second test removes MY_LOC from the
 * cache to cover the case without one. rows() reads only the rows laid out as children, so it sees
 * the top of the list rather than every item in the adapter.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.view.LinearListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing a city (CityActivity, from the home toolbar's city) and the shop home that follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CityScreenTest {

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return rows;
    }

    @Test
    public void aTappedCityBecomesTheHomesCity() {
        MainActivity main = Host.show(MainActivity.class, new Intent());
        TextView city = (TextView) main.findViewById(R.id.tv_action_city);
        // The toolbar starts with the located city, 北京.
        assertEquals("北京", city.getText().toString());
        city.performClick();
        CityActivity cities = Host.show(CityActivity.class, Host.nextScreen());

        assertEquals(26, ((ViewGroup) cities.findViewById(R.id.ll_list_filter)).getChildCount());
        RecyclerView list = (RecyclerView) cities.findViewById(android.R.id.list);
        // Row order: the located city, the hot-city header and its four cities, then the B
        // section.
        assertEquals(List.of("北京", "热门城市", "北京", "上海", "广州", "深圳", "B", "北京"), rows(list).subList(0, 8));
        // One located row plus groups of 5, 6 and 8 rows gives 20 items; without a location the
        // same groups give 19.
        assertEquals(1 + 5 + 6 + 8, list.getAdapter().getItemCount());

        // Row 3 is 上海. Tapping it finishes CityActivity and sets the toolbar text at once.
        list.getChildAt(3).performClick();
        assertTrue(cities.isFinishing());
        assertEquals("上海", city.getText().toString());
        // The shop reload goes through a service, so only after the services run does the home
        // list hold its three shops for 上海.
        Host.runServices();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("ShopFragment");
        LinearListView shops = (LinearListView) home.getView().findViewById(android.R.id.list);
        assertEquals(3, shops.getChildCount());
        assertEquals("海上茶餐厅", ((TextView) shops.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        ((SwipeRefreshLayout.OnRefreshListener) home).onRefresh();
        // Once a city has been picked, a pull to refresh starts a service whose nearby-shop flag
        // is false. The default of true passed to getBooleanExtra makes the check fail if the flag
        // is missing.
        Intent pull = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertFalse(pull.getBooleanExtra("ca:args_nearby_shop", true));
    }

    @Test
    public void withoutALocationTheCitiesStillLoad() {
        // With the location gone, the list loses its located-city row but still loads.
        Application.mCache.remove("MY_LOC");
        CityActivity cities = Host.show(CityActivity.class, new Intent());
        RecyclerView list = (RecyclerView) cities.findViewById(android.R.id.list);
        assertEquals(List.of("热门城市", "北京", "上海"), rows(list).subList(0, 3));
        assertEquals(5 + 6 + 8, list.getAdapter().getItemCount());
    }
}
