/*
 * Serves a view pager the order-list fragments it was given: the page count and each page's
 * fragment come straight from that list, so the list's order is the page order.
 */
package com.solsalio.client.person.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solsalio.client.person.ui.OrderListFragment;

import java.util.List;

/**
 * The order list's pages, one fragment per order status.
 */
public class OrderCategoryAdapter extends FragmentPagerAdapter {

    private final List<OrderListFragment> fragments;

    public OrderCategoryAdapter(FragmentManager fm, List<OrderListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // An index outside the list throws here rather than giving a blank page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
