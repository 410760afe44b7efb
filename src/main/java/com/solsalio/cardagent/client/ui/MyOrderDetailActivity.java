/*
 * Order detail screen. It first fills its views from the MyOrder passed in the intent bundle, then
 * asks Service for the full detail with "ca:action_order_detail". When a successful
 * EventOrderDetail arrives, it takes the detail's Info as the order and fills the views again,
 * this time adding pay time, the store summary and the store list. initMyOrder therefore runs
 * twice, and every part of it checks both the data and each view for null. Tapping the product
 * area opens the product screen, and a store row's call button dials that store.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.api.OrderApi;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.BaseAdapter;
import com.solsalio.cardagent.client.ui.adapter.ShopAdapter;
import com.solsalio.cardagent.view.LinearListView;

import de.greenrobot.event.EventBus;

public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener, LinearListView.OnItemClickListener {
    ImageView ivCover;
    LinearListView llvShop;
    MyOrder mMyOrder;
    /**
     * Null until the detail event arrives; it gates the second half of initMyOrder.
     */
    OrderApi.OrderDetail mOrderDetail;
    View rlProductDetail;
    TextView tvAmount;
    TextView tvBuyUser;
    TextView tvName;
    TextView tvNum;
    TextView tvNum2;
    TextView tvPayTime;
    TextView tvSalePrice;
    TextView tvShopSummery;
    TextView tvTotalAmount;

    public void onEventMainThread(Events.EventOrderDetail event) {
        Log.d("onEventMainThread", event.toString());
        // Only successful events change state, so after a failure the bundle data stays on screen.
        if (null != event && event.isSuccess()) {
            mOrderDetail = event.getValue();
            // The server's Info replaces the bundle order, so the order fields are refreshed too.
            mMyOrder = mOrderDetail.Info;
            initMyOrder();
        }
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_my_order_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The null check below allows for no order here; in that case the request is sent without
        // an id.
        mMyOrder = MyOrder.fromBundle(getIntent().getBundleExtra("ca:bundle_bean"));
        initView();
        // mOrderDetail is still null at this point, so only the order fields are filled.
        initMyOrder();
        Intent service = new Intent(this, Service.class);
        service.setAction("ca:action_order_detail");
        if (null != mMyOrder) {
            service.putExtra("ca:args_id", mMyOrder.Id);
        }
        startService(service);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSalePrice = (TextView) findViewById(R.id.tv_sale_price);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvNum2 = (TextView) findViewById(R.id.tv_num_2);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        tvBuyUser = (TextView) findViewById(R.id.tv_buy_user);
        llvShop = (LinearListView) findViewById(R.id.llv_list_shop);
        rlProductDetail = findViewById(R.id.rl_product_detail);
        tvShopSummery = (TextView) findViewById(R.id.tv_shop_summery);
        if (null != rlProductDetail) {
            rlProductDetail.setOnClickListener(this);
        }
    }

    protected void initMyOrder() {
        if (null != mMyOrder) {
            if (null != ivCover) {
                Picasso.with(this).load(mMyOrder.Cover).placeholder(R.drawable.placeholder).error(R.drawable.error).into(ivCover);
            }
            if (null != tvName) {
                tvName.setText(mMyOrder.Name);
            }
            if (null != tvSalePrice) {
                // Sale price is shown as raw number text, while the amount fields below go through
                // Utils.getPrice.
                tvSalePrice.setText("" + mMyOrder.SalePrice);
            }
            if (null != tvNum) {
                // The same Buynum is shown twice, once through the txt_fmt_x_num format and once
                // as a plain number.
                tvNum.setText(String.format(getString(R.string.txt_fmt_x_num), mMyOrder.Buynum));
            }
            if (null != tvNum2) {
                tvNum2.setText("" + mMyOrder.Buynum);
            }
            if (null != tvAmount) {
                // Amount and total amount both show OrderAmount.
                tvAmount.setText(Utils.getPrice(mMyOrder.OrderAmount));
            }
            if (null != tvTotalAmount) {
                tvTotalAmount.setText(Utils.getPrice(mMyOrder.OrderAmount));
            }
            if (null != tvBuyUser) {
                tvBuyUser.setText(mMyOrder.Username);
            }
        }
        if (null != mOrderDetail) {
            if (null != tvPayTime) {
                tvPayTime.setText(mOrderDetail.paytime);
            }
            if (null != tvShopSummery) {
                tvShopSummery.setText(getString(R.string.txt_fmt_look_other_shop, mOrderDetail.getSupportStoreNum()));
            }
            if (null != llvShop) {
                // The listener and a new adapter are set on every detail event.
                llvShop.setOnItemClickListener(this);
                llvShop.setAdapter(new BaseAdapter<Shop>(this, R.layout.list_item_shop_branch, mOrderDetail.SupportStore) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Each call inflates list_item_shop_branch and binds the store at this
                        // position through ShopAdapter.ViewHolder.
                        View view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
                        ShopAdapter.ViewHolder viewHolder = new ShopAdapter.ViewHolder(view, null);
                        viewHolder.bind(mContext, getItem(position));
                        return view;
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_product_detail:
                // Builds a Product from the order's fields so the product screen can open from the
                // order alone. Facevalue is not in the order, so it is set to 0. Without an order
                // there is nothing to open.
                if (null == mMyOrder) {
                    break;
                }
                Product product = new Product();
                product.Id = mMyOrder.Pcid;
                product.Name = mMyOrder.Name;
                product.Saleprice = mMyOrder.SalePrice;
                product.Cover = mMyOrder.Cover;
                product.Facevalue = 0d;
                Intent detail = new Intent(this, ProductDetailActivity.class);
                // The product goes under the same "ca:bundle_bean" key this screen reads its own
                // order from.
                detail.putExtra("ca:bundle_bean", product.toBundle());
                startActivity(detail);
                break;
        }
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // Acts only when the view passed with the click has the id ib_call_phone.
        switch (view.getId()) {
            case R.id.ib_call_phone:
                Shop item = (Shop) llvShop.getAdapter().getItem(position);
                // ACTION_CALL places the call without the dialer's confirmation step, and the
                // platform requires the CALL_PHONE permission for it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.Phone));
                startActivity(intent);
                break;
        }
    }
}
