/*
 * Lists shops found by a filtered, paged search, with spinners for district, category and sort
 * order. onCreate asks Service for the filter options and for page 1 at once, so the first page
 * uses the category from the arguments, district 0 and an empty sort key. When the options event
 * arrives, initSpinner fills the spinners and attaches listeners whose selections call onRefresh.
 * Every request goes through startServicePullData, which copies the current spinner values into
 * district, category and orderBy and skips the call while isLoading is set. The page-result
 * handler reloads if those fields no longer match the spinners.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.solsalio.cardagent.bean.FilterOptions;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.ShopDetailActivity;
import com.solsalio.cardagent.client.ui.adapter.MySpinnerAdapter;
import com.solsalio.cardagent.client.ui.adapter.RvAdapter;
import com.solsalio.cardagent.client.ui.adapter.ShopAdapter;

import de.greenrobot.event.EventBus;

public class ShopListFragment extends ListFragment
        implements RvAdapter.ItemClickListener, AdapterView.OnItemSelectedListener {

    Spinner spinnerDistance, spinnerCategory, spinnerOrder, spinnerArea;
    /**
     * Null until the options event succeeds. startServicePullData and the page-result check read
     * the spinners only once it is set.
     */
    FilterOptions.Options searchOptions;

    /**
     * category starts from the "ca:extra_category" argument, and the category spinner starts
     * there once options are loaded; then it follows the spinner. district starts at 0.
     */
    int category, district;
    /**
     * Starts empty, so the first request, sent before the options arrive, has no sort key.
     */
    String orderBy = "";

    public void onEventMainThread(Events.EventShopOptions options) {
        if (options != null) {
            if (options.isSuccess()) {
                // Options are stored before initSpinner runs, because it reads them to build the
                // adapters.
                searchOptions = options.getOptions();
                initSpinner();
            } else {
                Utils.toastMessage(getActivity(), options.getMessage());
            }
        }
    }

    public void onEventMainThread(Events.EventShopList shops) {
        super.onEventMainThread(shops);
        // A filter chosen while this page was loading was dropped then; it is loaded now.
        if (searchOptions != null && (district != searchOptions.District.get(spinnerDistance.getSelectedItemPosition()).Id
                || category != searchOptions.Category.get(spinnerCategory.getSelectedItemPosition()).Id
                || !orderBy.equals(searchOptions.OrderBy.get(spinnerOrder.getSelectedItemPosition()).Key))) {
            onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 when the key is missing.
            category = bundle.getInt("ca:extra_category");
        }
        EventBus.getDefault().register(this);

        Intent intent = new Intent(getActivity(), Service.class);
        intent.setAction("ca:action_shop_search_options");
        getActivity().startService(intent);

        // Page 1 is requested now, not after the options load, so it uses the starting category.
        startServicePullData(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_list_shop, null);
        initView();
        return mRoot;
    }

    @Override
    protected void initView() {
        super.initView();
        spinnerDistance = (Spinner) mRoot.findViewById(R.id.spinner_distance);
        spinnerCategory = (Spinner) mRoot.findViewById(R.id.spinner_category);
        spinnerOrder = (Spinner) mRoot.findViewById(R.id.spinner_order_by);

        // Installs a ShopAdapter on the list whose item clicks come back to onItemClick(View, int)
        // in this class.
        mAdapter = new ShopAdapter(getActivity(), R.layout.list_item_shop, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Fills the filter spinners from the loaded search options
    private void initSpinner() {

        if (spinnerArea != null) {
            spinnerArea.setOnItemSelectedListener(this);
        }

        if (spinnerCategory != null) {
            spinnerCategory.setAdapter(new MySpinnerAdapter<FilterOptions.IdName>(getActivity(), searchOptions.Category) {
                @Override
                public String getName(int idx) {
                    return getItem(idx).Name;
                }
            });
            // Preselects the option whose Id equals the starting category; with several matches
            // the last one wins. If none matches, the spinner stays at its first item.
            for (int i = 0; i < searchOptions.Category.size(); i++) {
                if (searchOptions.Category.get(i).Id == category) spinnerCategory.setSelection(i);
            }
            // Setting an adapter makes the spinner report its initial selection, which triggers
            // onRefresh. The isLoading guard drops those repeats while one request is pending; a
            // selection that differs from that request's is loaded when its page arrives.
            spinnerCategory.setOnItemSelectedListener(this);
        }

        if (spinnerDistance != null) {
            // The district and order spinners get no preselection, so they start at their first
            // option.
            spinnerDistance.setAdapter(new MySpinnerAdapter<FilterOptions.IdName>(getActivity(), searchOptions.District) {
                @Override
                public String getName(int idx) {
                    return getItem(idx).Name;
                }
            });
            spinnerDistance.setOnItemSelectedListener(this);
        }

        if (spinnerOrder != null) {
            spinnerOrder.setAdapter(new MySpinnerAdapter<FilterOptions.KeyValue>(getActivity(), searchOptions.OrderBy) {
                @Override
                public String getName(int idx) {
                    return getItem(idx).Value;
                }
            });
            spinnerOrder.setOnItemSelectedListener(this);
        }
    }

    @Override
    public void onMore() {
        // Asks for the page after the last one requested. For example, with mCurPage 2 this sends
        // page 3 with the refresh flag false.
        startServicePullData(mCurPage + 1);
    }

    @Override
    public void onRefresh() {
        // When the call is accepted, page 1 resets mCurPage to 1 and is sent as a refresh before
        // the parent's onRefresh runs.
        startServicePullData(1);
        super.onRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        Shop item = (Shop) mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("ca:bundle_bean", item.toBundle());
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the three filter spinners trigger a reload; any other view id is ignored.
        switch (parent.getId()) {
            case R.id.spinner_distance:
            case R.id.spinner_category:
            case R.id.spinner_order_by:
                onRefresh();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void startServicePullData(int curPage) {
        // Calls made while isLoading is true are dropped, not queued. A filter change among them
        // is loaded when the pending page arrives (onEventMainThread).
        if (!isLoading) {
            // mCurPage records the page at send time, so onMore advances from the last page
            // requested.
            this.mCurPage = curPage;
            isLoading = true;

            if (searchOptions != null && searchOptions.District != null) {
                // Spinner positions are mapped to option ids and keys here, so the fields always
                // hold the values last sent, which the page-result handler compares against.
                district = searchOptions.District.get(spinnerDistance.getSelectedItemPosition()).Id;
            }

            if (searchOptions != null && searchOptions.Category != null) {
                category = searchOptions.Category.get(spinnerCategory.getSelectedItemPosition()).Id;
            }

            if (searchOptions != null && searchOptions.OrderBy != null) {
                orderBy = searchOptions.OrderBy.get(spinnerOrder.getSelectedItemPosition()).Key;
            }

            Log.d("SearchOptions: ", "d:" + district + " c:" + category + " o:" + orderBy);

            Intent intent = new Intent(getActivity(), Service.class);
            intent.putExtra("ca:args_district_id", district);
            intent.putExtra("ca:args_category_id", category);
            intent.putExtra("ca:args_order_by", orderBy);
            // Pages 1 and below are flagged as a refresh: page 1 is a refresh, page 2 is not.
            intent.putExtra("ca:args_refresh", mCurPage <= 1);
            intent.putExtra("ca:args_page", mCurPage);
            intent.setAction("ca:action_shop_search");
            getActivity().startService(intent);
        }
    }
}
