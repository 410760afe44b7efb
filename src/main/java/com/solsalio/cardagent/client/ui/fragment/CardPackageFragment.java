/*
 * Shows the user's own card packages in a paged list backed by MyCardPackageAdapter and the
 * ListFragment base, with scan, pay code, shop and add-card shortcuts. Data is never loaded
 * directly: startServicePullData sends an Intent to the app's Service, and results come back as
 * EventBus events handled on the main thread. For that reason the fragment registers in onCreate
 * and unregisters in onDestroy. A scanned code takes the same route: onActivityResult asks the
 * Service to look up the merchant, and the EventMerchantByCode handler opens the shop detail
 * screen. A preference flag lets other screens ask for a reload on the next onResume.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.CardPackageDetailActivity;
import com.solsalio.cardagent.client.ui.FreeCardListActivity;
import com.solsalio.cardagent.client.ui.MainActivity;
import com.solsalio.cardagent.client.ui.PayCodeActivity;
import com.solsalio.cardagent.client.ui.ShopActivity;
import com.solsalio.cardagent.client.ui.ShopDetailActivity;
import com.solsalio.cardagent.client.ui.adapter.MyCardPackageAdapter;
import com.solsalio.cardagent.intent.IntentIntegrator;
import com.solsalio.cardagent.intent.IntentResult;

import de.greenrobot.event.EventBus;

/**
 * 我的卡包
 *
 */
public class CardPackageFragment extends ListFragment implements View.OnClickListener {
    TextView tvScan;
    Button btnGotoBuy;
    View llAddCard, viewEmpty;

    TextView tvPayCode,tvShop,tvCardPackage;
    Button btnAddMyCard;

    /**
     * Runs after the base handling. The empty view appears only when a load succeeds and reports
     * zero total items. For example, success with total 0 shows it, while a failure with total 0
     * hides it.
     */
    public void onEventMainThread(Events.EventMyCardPackageList event) {
        super.onEventMainThread(event);
        if (event.isSuccess() && event.getTotalSize() < 1) {
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * Reply to the merchant lookup started in onActivityResult; on failure the event's message is
     * toasted instead of navigating.
     */
    public void onEventMainThread(Events.EventMerchantByCode event) {
        Log.d("CardPackageFragment onEventMainThread", "" + event);
        if (event.isSuccess()) {
            Intent shopInfo = new Intent(getActivity(), ShopDetailActivity.class);
            Shop shop = event.getValue();
            shopInfo.putExtra("ca:bundle_bean", shop.toBundle());
            //保存店铺收银员id
            Application.setInteger("ca:shop_cashier_id", shop.Cashier);
            getActivity().startActivity(shopInfo);
        } else {
            Utils.toastMessage(getActivity(), event.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A one-shot flag: page 1 is reloaded and the flag cleared, so later resumes do not fetch
        // again.
        if(Application.getBoolean("ca:refresh_card_package")){
            onRefresh();
            Application.setBoolean("ca:refresh_card_package",false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Fetching starts here, before any view exists, since startServicePullData needs only the
        // activity.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout_ attributes on the layout's root element are not
        // applied.
        mRoot = inflater.inflate(R.layout.fragment_card_package, null);
        initView();
        return mRoot;
    }

    protected void initView() {
        super.initView();
        viewEmpty = mRoot.findViewById(R.id.empty_view);
        if (viewEmpty != null)
            viewEmpty.setVisibility(View.GONE);

        tvScan = (TextView) mRoot.findViewById(R.id.tv_scan);
        llAddCard = mRoot.findViewById(R.id.ll_add_card);
        if (llAddCard != null) llAddCard.setOnClickListener(this);
        if (tvScan != null) tvScan.setOnClickListener(this);
        tvPayCode = (TextView) mRoot.findViewById(R.id.tv_pay_code);
        if (tvPayCode != null) tvPayCode.setOnClickListener(this);

        tvShop=(TextView)mRoot.findViewById(R.id.tv_shop);
        tvCardPackage=(TextView)mRoot.findViewById(R.id.tv_card_package);
        int iconSize= getResources().getDimensionPixelSize(R.dimen.bottom_bar_icon);
        if(tvShop!=null){
            Drawable shop= getResources().getDrawable(R.drawable.ic_shop_gray);
            // setCompoundDrawables uses a drawable's bounds as given, so each icon is squared to
            // the bottom_bar_icon size by hand first.
            shop.setBounds(0,0,iconSize,iconSize);
            tvShop.setCompoundDrawables(null,shop,null,null);
            tvShop.setOnClickListener(this);
        }

        // The card-package entry gets an icon but no click listener, so tapping it does nothing
        // here.
        if(tvCardPackage!=null){
            Drawable card= getResources().getDrawable(R.drawable.ic_card_red);
            card.setBounds(0,0,iconSize,iconSize);
            tvCardPackage.setCompoundDrawables(null,card,null,null);
        }
        mAdapter = new MyCardPackageAdapter(getActivity(), R.layout.list_item_card_package, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setDefDivider() {
        //不需要
    }

    @Override
    public void onMore() {
        // Asks for the page after the last one requested; for example, mCurPage 2 fetches page 3.
        startServicePullData(mCurPage + 1);
    }

    @Override
    public void onRefresh() {
        startServicePullData(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.initiateScan();
                break;
            case R.id.tv_pay_code:
                Intent payCode=new Intent(getActivity(),PayCodeActivity.class);
                startActivity(payCode);
                break;
            case R.id.tv_shop:
                // Inside MainActivity the shop list replaces this fragment in place; in any other
                // host a separate ShopActivity is started.
                Activity activity= getActivity();
                if(activity instanceof MainActivity){
                    MainActivity mainActivity=(MainActivity)activity;
                    mainActivity.showFragment("ShopFragment",null);
                }else{
                    Intent shopHome=new Intent(getActivity(),ShopActivity.class);
                    startActivity(shopHome);
                }
                break;
            case R.id.ll_add_card:
                Intent freeCard=new Intent(getActivity(),FreeCardListActivity.class);
                startActivity(freeCard);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null result means the request was not a scan and is ignored. A scan whose contents are
        // null shows a toast instead of starting a lookup.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // handle scan result
            String code = scanResult.getContents();
            if (code != null) {
                Intent merchantInfo = new Intent(getActivity(), com.solsalio.cardagent.client.Service.class);
                merchantInfo.setAction("ca:action_merchant_by_code");
                merchantInfo.putExtra("ca:args_code", code);
                getActivity().startService(merchantInfo);
            } else {
                Utils.toastMessage(getActivity(), "扫描结果未获取");
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The cast assumes the adapter holds MyCardPackage items. The iv_cover case falls through
        // to default, so tapping the cover or the row both open the detail screen, with the item
        // bundled under ca:bundle_bean.
        MyCardPackage item=(MyCardPackage)mAdapter.getItem(position);
        switch (view.getId()){
            case R.id.iv_cover:


            default:
                Intent detail = new Intent(getActivity(), CardPackageDetailActivity.class);
                detail.putExtra("ca:bundle_bean", item.toBundle());
                startActivity(detail);
                break;
        }
    }

    public void startServicePullData(int page) {
        // Calls made while isLoading is true are dropped, and mCurPage changes only when a request
        // is actually sent. Only page 1 is flagged as a refresh: page 1 sends true and page 3
        // sends false.
        if (!isLoading) {
            isLoading = true;
            mCurPage = page;
            Intent intent = new Intent(getActivity(), Service.class);
            intent.setAction("ca:action_my_card_package");
            intent.putExtra("ca:args_page", mCurPage);
            intent.putExtra("ca:args_refresh", mCurPage > 1 ? false : true);
            getActivity().startService(intent);
        }
    }

}
