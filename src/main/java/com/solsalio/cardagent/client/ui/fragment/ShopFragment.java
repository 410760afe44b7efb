/*
 * Shows the shop home screen: a swipe-to-refresh list of shops, a search box, a scan button,
 * category and ad shortcuts, and a bottom-bar link to the card package. Shop data is fetched by
 * starting Service with the shop-nearby action from onRefresh, and the reply comes back as an
 * EventNearbyList on the EventBus, which fills the adapter and stops the refresh spinner. onCreate
 * registers with the bus and fires the first refresh before any view exists, which is why view
 * fields are null-checked before use. onDestroy unregisters. Most clicks open other activities,
 * and two of them are gated on Application.isLogin().
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.FreeCardListActivity;
import com.solsalio.cardagent.client.ui.LoginActivity;
import com.solsalio.cardagent.client.ui.MainActivity;
import com.solsalio.cardagent.client.ui.MyCardChargeActivity;
import com.solsalio.cardagent.client.ui.MyCardPackageActivity;
import com.solsalio.cardagent.client.ui.SearchActivity;
import com.solsalio.cardagent.client.ui.ShopDetailActivity;
import com.solsalio.cardagent.client.ui.ShopListActivity;
import com.solsalio.cardagent.client.ui.adapter.BaseAdapter;
import com.solsalio.cardagent.client.ui.adapter.ShopAdapter;
import com.solsalio.cardagent.intent.IntentIntegrator;
import com.solsalio.cardagent.intent.IntentResult;
import com.solsalio.cardagent.view.LinearListView;

import de.greenrobot.event.EventBus;

public class ShopFragment extends Fragment
        implements LinearListView.OnItemClickListener,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the starting mode. If there are no arguments, or the key is missing, the
     * mode stays true.
     */
    public static final String ARGS_NEARBY_SHOP = "ca:args_nearby_shop";

    /**
     * The mode sent with every shop request. It starts true, can be set from the arguments in
     * onCreate, and is overwritten by each EventNearbyList, so later refreshes repeat the mode the
     * last reply reported.
     */
    public boolean isNearbyShop = true;

    View mRoot;
    TextView tvAddress;
    LinearListView mListView;
    TextView tvShop, tvCardPackage, tvCategoryIcName1, tvCategoryIcName2, tvCategoryIcName3, tvCategoryIcName4;
    EditText etSearch;
    ImageView ivScan, ivAd1, ivAd2;
    View llMore;
    SwipeRefreshLayout srlView;

    BaseAdapter<Shop> mAdapter;

    /**
     * Handles the reply to onRefresh's service call on the main thread. The spinner is stopped
     * first, on success and on failure, so a failed load does not leave it spinning. A failed
     * reply keeps the old list and shows the event's message.
     */
    public void onEventMainThread(Events.EventNearbyList event) {
        if (srlView != null) {
            srlView.setRefreshing(false);
        }
        if (event != null) {
            isNearbyShop = event.isNearbyShop;
            if (event.isSuccess()) {
                mAdapter.fillWithItems(event.getResult());
            } else {
                Utils.toastMessage(getActivity(), event.getMessage());
            }
        }

    }

    /**
     * Location is started in onCreate and stopped on the first EventLocation received, so it runs
     * for one fix only. This handler does not update tvAddress.
     */
    public void onEventMainThread(Events.EventLocation event) {
        Application.stopLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_shop, container, false);
        initView();
        return mRoot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before onRefresh starts the service, so the fragment is already
        // listening when the reply is posted.
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        if (args != null) {
            isNearbyShop = args.getBoolean(ARGS_NEARBY_SHOP, true);
        }

        // This runs before onCreateView, so srlView is still null and onRefresh skips the refresh
        // indicator for this first load.
        onRefresh();
        Application.startLocation();
    }

    protected void initView() {
        if (mRoot != null) {
            srlView = (SwipeRefreshLayout) mRoot.findViewById(R.id.srl_layout);
            if (srlView != null) {
                srlView.setOnRefreshListener(this);
            }

            mListView = (LinearListView) mRoot.findViewById(android.R.id.list);

            // The address is read once, from the cached location, when the view is built. If no
            // location is cached yet, the field is left unchanged.
            tvAddress = (TextView) mRoot.findViewById(R.id.tv_address);
            if (tvAddress != null) {
                Application.MyLoc loc = Application.getMyLoc();
                if (loc != null) {
                    tvAddress.setText(loc.Address);
                }
            }

            // Rows reuse convertView, with a ShopAdapter.ViewHolder kept in its tag, so only new
            // rows are inflated and each call just rebinds the shop at that position.
            mAdapter = new BaseAdapter<Shop>(getActivity(), R.layout.list_item_shop, null) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    Shop item = getItem(position);
                    ShopAdapter.ViewHolder viewHolder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shop, parent, false);
                        viewHolder = new ShopAdapter.ViewHolder(convertView, null);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ShopAdapter.ViewHolder) convertView.getTag();
                    }
                    viewHolder.bind(mContext, item);
                    return convertView;
                }
            };
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);

            tvShop = (TextView) mRoot.findViewById(R.id.tv_shop);
            tvCardPackage = (TextView) mRoot.findViewById(R.id.tv_card_package);
            // setCompoundDrawables draws each drawable at its own bounds, so both icons get
            // explicit square bounds of the bottom-bar icon size; without setBounds they would not
            // show.
            int size = getResources().getDimensionPixelSize(R.dimen.bottom_bar_icon);
            if (tvShop != null) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_shop);
                drawable.setBounds(0, 0, size, size);
                tvShop.setCompoundDrawables(null, drawable, null, null);
            }

            if (tvCardPackage != null) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_card_gray);
                drawable.setBounds(0, 0, size, size);
                tvCardPackage.setCompoundDrawables(null, drawable, null, null);
                tvCardPackage.setOnClickListener(this);
            }


            etSearch = (EditText) mRoot.findViewById(R.id.et_search);
            if (etSearch != null) {
                etSearch.setOnClickListener(this);
                // Not focusable, so the first tap fires the click listener and opens
                // SearchActivity, instead of focusing the field and raising the keyboard.
                etSearch.setFocusable(false);
            }

            ivScan = (ImageView) mRoot.findViewById(R.id.iv_scan);
            if (ivScan != null) {
                ivScan.setOnClickListener(this);
            }

            llMore = mRoot.findViewById(R.id.ll_more);
            if (llMore != null) {
                llMore.setOnClickListener(this);
            }

            tvCategoryIcName1 = (TextView) mRoot.findViewById(R.id.tv_category_ic_with_name_1);
            tvCategoryIcName2 = (TextView) mRoot.findViewById(R.id.tv_category_ic_with_name_2);
            tvCategoryIcName3 = (TextView) mRoot.findViewById(R.id.tv_category_ic_with_name_3);
            tvCategoryIcName4 = (TextView) mRoot.findViewById(R.id.tv_category_ic_with_name_4);
            if (tvCategoryIcName1 != null) {
                tvCategoryIcName1.setOnClickListener(this);
            }
            if (tvCategoryIcName2 != null) {
                tvCategoryIcName2.setOnClickListener(this);
            }
            if (tvCategoryIcName3 != null) {
                tvCategoryIcName3.setOnClickListener(this);
            }
            if (tvCategoryIcName4 != null) {
                tvCategoryIcName4.setOnClickListener(this);
            }

            ivAd1 = (ImageView) mRoot.findViewById(R.id.iv_ad1);
            if (ivAd1 != null) {
                ivAd1.setOnClickListener(this);
            }
            ivAd2 = (ImageView) mRoot.findViewById(R.id.iv_ad2);
            if (ivAd2 != null) {
                ivAd2.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Views are told apart by id; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.tv_scan:
            case R.id.iv_scan:
                // The scan is started from this fragment, so its result returns to
                // onActivityResult below.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.initiateScan();
                break;
            case R.id.tv_card_package:
                if (Application.isLogin()) {
                    Activity activity = getActivity();
                    // Inside MainActivity the card package is swapped in as a fragment by name;
                    // any other host opens it as its own activity.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).showFragment("CardPackageFragment", null);
                    } else {
                        intent = new Intent(getActivity(), MyCardPackageActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // A logged-out user gets a toast and is sent to LoginActivity; the tap itself
                    // is not repeated here.
                    Utils.toastMessage(getActivity(), getString(R.string.toast_please_login));
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_ad1:
            case R.id.iv_ad2:
                Intent freeCard = new Intent(getActivity(), FreeCardListActivity.class);
                getActivity().startActivity(freeCard);
                break;
            // The three category tiles pass the fixed ids 1, 3 and 6 under the same key that
            // ShopListFragment reads from its arguments as its starting category.
            case R.id.tv_category_ic_with_name_1:
                intent = new Intent(getActivity(), ShopListActivity.class);
                intent.putExtra("ca:extra_category", 1);
                startActivity(intent);
                break;
            case R.id.tv_category_ic_with_name_2:
                intent = new Intent(getActivity(), ShopListActivity.class);
                intent.putExtra("ca:extra_category", 3);
                startActivity(intent);
                break;
            case R.id.tv_category_ic_with_name_3:
                intent = new Intent(getActivity(), ShopListActivity.class);
                intent.putExtra("ca:extra_category", 6);
                startActivity(intent);
                break;
            case R.id.tv_category_ic_with_name_4:
                // The fourth tile opens card charging, behind the same login check as the card
                // package.
                if (Application.isLogin()) {
                    intent = new Intent(getActivity(), MyCardChargeActivity.class);
                    startActivity(intent);
                } else {
                    Utils.toastMessage(getActivity(), getString(R.string.toast_please_login));
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.ll_more:
                // No category extra is set here, unlike the tiles above.
                intent = new Intent(getActivity(), ShopListActivity.class);
                startActivity(intent);
                break;

            case R.id.et_search:
                intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // The position indexes mAdapter, the adapter set on mListView, and the shop is passed on
        // as a bundle under the bean key.
        Shop item = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("ca:bundle_bean", item.toBundle());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // If parseActivityResult returns null, only the request-code toast is shown.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        Utils.toastMessage(getActivity(), "onActivityResult " + requestCode);
        if (result != null) {
            String contents = result.getContents();
            // A result without contents gets a fixed message instead of the scanned text.
            if (contents != null) {
                Utils.toastMessage(getActivity(), contents);
            } else {
                Utils.toastMessage(getActivity(), "扫描结果未获取");
            }
        }
    }

    @Override
    public void onRefresh() {
        //获取附近商家数据
        Intent nearBy = new Intent(getActivity(), Service.class);
        // The mode flag goes with the request under the same key as ARGS_NEARBY_SHOP.
        nearBy.setAction("ca:action_shop_nearby");
        nearBy.putExtra("ca:args_nearby_shop", isNearbyShop);
        getActivity().startService(nearBy);

        // srlView is null when this runs from onCreate. Once the view exists, the indicator stays
        // on until the EventNearbyList handler turns it off.
        if (srlView != null) {
            srlView.setRefreshing(true);
        }
    }
}
