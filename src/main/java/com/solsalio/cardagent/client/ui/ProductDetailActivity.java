/*
 * Shows one product taken from the launching intent's bundle, then asks Service for the full
 * detail and redraws when the matching EventBus result comes back. onCreate registers on the bus
 * and fills the views once from the bundle copy through initView and initProduct. onDestroy
 * unregisters and cancels image loads tagged with this activity. initProduct copies mProduct into
 * the text views, the cover image and the branch list adapter, so it can run again whenever
 * mProduct is replaced. The submit button turns the product into a one-item order for
 * PayOrderActivity or sends the user to login, and tapping a branch either dials it or opens its
 * detail.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.BaseAdapter;
import com.solsalio.cardagent.client.ui.adapter.ShopAdapter;
import com.solsalio.cardagent.view.LinearListView;

import de.greenrobot.event.EventBus;

@SuppressWarnings("unused")
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, LinearListView.OnItemClickListener {
    TextView tvPrice, tvSalePrice;
    TextView tvName, tvIntroduce, tvSell, tvSupportStore;
    ImageView ivCover;
    Button btnSubmit;
    TextView tvUseExplain;
    LinearListView llv;

    BaseAdapter<Shop> mllvAdapter;

    /**
     * Starts as the bundle copy and is replaced by the server's fuller product once the detail
     * request succeeds.
     */
    Product mProduct;

    public void onEventMainThread(final Events.EventRet<Product> event) {
        // EventRet results for other actions also reach this handler, so anything that is not the
        // detail action is ignored.
        if (event == null || !event.verifyAction("ca:action_detail")) {
            return;
        }
        if (event.isSuccess()) {
            mProduct = event.getValue();
            // Redraws every view from the fresh product; a failure keeps showing the bundle copy
            // and only toasts the message.
            initProduct();
        } else {
            Utils.toastMessage(this, event.getMessage());
        }
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_product_detail);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // With no usable bundle the screen finishes at once; the bus registration above is still
        // undone in onDestroy.
        mProduct = Product.fromBundle(getIntent().getBundleExtra("ca:bundle_bean"));
        if (mProduct == null) {
            Utils.toastMessage(this, "bundle bean is null!");
            finish();
        } else {
            // The detail is fetched by Id in the background while the bundle copy is drawn
            // straight away below.
            final Intent intent = new Intent(this, Service.class);
            intent.setAction("ca:action_detail");
            intent.putExtra("ca:args_id", mProduct.Id);
            startService(intent);

            initView();
            initProduct();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Matches the tag(this) given to the cover load, so a pending download does not land in a
        // view that is gone.
        Picasso.with(this).cancelTag(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // A logged-out user gets a toast and the login screen, and no order is built.
                if (Application.isLogin()) {
                    final MyOrder myOrder = new MyOrder();
                    myOrder.SalePrice = mProduct.Saleprice;
                    myOrder.Buynum = 1;
                    myOrder.Pcid = mProduct.Id;
                    myOrder.Name = mProduct.Name;
                    myOrder.Cover = mProduct.Cover;
                    // Buynum is fixed at 1, so the order amount equals the sale price.
                    myOrder.OrderAmount = myOrder.SalePrice * myOrder.Buynum;
                    Intent createOrder = new Intent(this, PayOrderActivity.class);
                    createOrder.putExtra("ca:bundle_bean", (myOrder.toBundle()));
                    startActivity(createOrder);
                } else {
                    Utils.toastMessage(this, getString(R.string.toast_please_login));
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        tvPrice = (TextView) findViewById(R.id.tv_price);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        tvSalePrice = (TextView) findViewById(R.id.tv_sale_price);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        tvSell = (TextView) findViewById(R.id.tv_sell);
        tvUseExplain = (TextView) findViewById(R.id.tv_use_explain);
        tvSupportStore = (TextView) findViewById(R.id.tv_support_store);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        llv = (LinearListView) findViewById(android.R.id.list);
        if (llv != null) {
            // The product's SupportStore list may still be empty here; initProduct refills the
            // adapter through fillWithItems.
            mllvAdapter = new BaseAdapter<Shop>(this, R.layout.list_item_shop_branch, mProduct != null ? mProduct.SupportStore : null) {
                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    // A fresh row is inflated for every position instead of reusing convertView,
                    // and the ShopAdapter holder binds the Shop into it.
                    final View view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
                    final ShopAdapter.ViewHolder viewHolder = new ShopAdapter.ViewHolder(view, null);
                    viewHolder.bind(mContext, getItem(position));
                    return view;
                }

                @Override
                public boolean isEnabled(final int position) {
                    // Every row reports enabled, so taps on any branch reach onItemClick.
                    return true;
                }
            };
            llv.setAdapter(mllvAdapter);
            llv.setOnItemClickListener(this);
        }
        if (tvPrice != null) {
            // setFlags replaces all paint flags, so the face value is drawn struck through and
            // anti-aliased, set against the sale price beside it.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(this);
        }
        if (tvSupportStore != null) {
            tvSupportStore.setOnClickListener(this);
        }
    }

    @SuppressWarnings("deprecation")
    private void initProduct() {
        if (mProduct != null) {
            if (tvPrice != null) {
                tvPrice.setText(Utils.getPrice(mProduct.Facevalue.doubleValue()));
            }
            if (tvSalePrice != null) {
                tvSalePrice.setText(Utils.getPrice(mProduct.Saleprice.doubleValue()));
            }
            if (tvName != null) {
                tvName.setText(mProduct.Name);
            }
            if (tvSell != null) {
                tvSell.setText(getString(R.string.txt_fmt_sale_num, mProduct.SaledNum));
            }
            if (tvIntroduce != null) {
                tvIntroduce.setText(mProduct.Introduce);
            }
            if (tvSupportStore != null) {
                final SpannableString ss = new SpannableString(getString(R.string.txt_support_store, mProduct.SupportStoreNum));
                // Characters from index 3 up to 3 plus the digit count of SupportStoreNum turn
                // red, so the count is expected to begin at index 3 of the formatted text; for 12
                // stores the span covers [3, 5).
                ss.setSpan(new ForegroundColorSpan(Color.RED), 3, 3 + ((mProduct.SupportStoreNum + "").length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvSupportStore.setText(ss);
            }
            if (tvUseExplain != null) {
                // An empty explanation leaves whatever text the view already shows.
                if (!TextUtils.isEmpty(mProduct.UseExplain)) {
                    tvUseExplain.setText(Html.fromHtml(mProduct.UseExplain));
                }
            }
            if (ivCover != null) {
                String url = mProduct.Cover;
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // The image width is the screen width minus padding on both sides, and the height
                // is two thirds of that width; for 1080 px and 16 px padding the width is 1048 and
                // the height is 2096 / 3 = 698.
                screenWidth -= 2 * getResources().getDimensionPixelOffset(R.dimen.def_padding);
                int screenHeight = (screenWidth * 2) / 3;
                // Size and crop parameters are added only when the URL has no '?' or has one at
                // index 0.
                if (url.indexOf("?") < 1) {
                    url += "?height=" + screenHeight + "&width=" + screenWidth + "&mode=crop";
                }
                Picasso.with(this).load(url)
                        .resize(screenWidth, screenHeight).placeholder(R.drawable.placeholder)
                        .error(R.drawable.error).tag(this).into(ivCover);
            }
            if (mllvAdapter != null) {
                mllvAdapter.fillWithItems(mProduct.SupportStore);
            }
        }
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        final Shop shop = mllvAdapter.getItem(position);
        // The id of the clicked view decides the action: the call button dials the branch phone,
        // and any other view opens the shop detail.
        switch (view.getId()) {
            case R.id.ib_call_phone:
                final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shop.Phone));
                startActivity(intent);
                break;
            default:
                final Intent detail = new Intent(this, ShopDetailActivity.class);
                detail.putExtra("ca:bundle_bean", shop.toBundle());
                startActivity(detail);
                break;
        }
    }
}
