/*
 * Shows one shop in detail. It draws the Shop passed in the intent bundle at once, then asks the
 * Service for the full record and redraws when EventShopDetail arrives. initShop loads the cover
 * and gallery images through Picasso, fills the text fields, and builds the product, promotion and
 * privilege sections, hiding each one that has no data. Clicks open the gallery, product list,
 * branch list or map screens, or call the shop, all reading mShop. initView must run before
 * initShop, because initShop works only on the views initView looks up.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.bean.Privilege;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.BaseAdapter;
import com.solsalio.cardagent.client.ui.adapter.ProductAdapter;
import com.solsalio.cardagent.view.LinearListView;

import de.greenrobot.event.EventBus;

public class ShopDetailActivity extends BaseActivity implements LinearListView.OnItemClickListener, View.OnClickListener {

    ImageView ivCover, ivGallery;
    TextView tvName, tvAddress, tvPhone, tvBusinessHours, tvShopBranch;
    LinearListView mListView, llPrivileges;
    BaseAdapter<Product> mAdapter;

    /**
     * Section rows whose visibility initShop switches; the product, branch and gallery rows also
     * get this activity as their click listener.
     */
    View shopProduct, shopBranch, shopGallery, rlPrivileges, rlPromotion;
    // 地图
    RelativeLayout rlAddress, rlPhone, rlShopGallery;
    /**
     * Set from the intent bundle in onCreate and replaced by the detail event's value; every click
     * handler reads from it.
     */
    Shop mShop;

    public void onEventMainThread(Events.EventShopDetail event) {

        // verifyAction keeps only replies to the shop-detail request. On success the whole shop is
        // replaced and every view redrawn; on failure the message is toasted and the bundle's data
        // stays on screen.
        if (event != null && event.verifyAction("ca:action_shop_detail")) {
            if (event.isSuccess()) {
                mShop = event.getValue();
                initShop();
            } else {
                Utils.toastMessage(this, event.getMessage());
            }
        }
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_shop_detail);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // When the bundle gives no shop, no request is sent, and initShop later leaves the views
        // as inflated.
        mShop = Shop.fromBundle(getIntent().getBundleExtra("ca:bundle_bean"));
        if (mShop != null) {
            Intent intent = new Intent(this, Service.class);
            intent.putExtra("ca:args_id", mShop.Id);
            intent.setAction("ca:action_shop_detail");
            startService(intent);
        }

        mListView = (LinearListView) findViewById(android.R.id.list);
        // The adapter starts with no items, and initShop fills it. A row that is passed back in
        // keeps its ProductAdapter.ViewHolder in its tag, so only new rows are inflated and looked
        // up.
        mAdapter = new BaseAdapter<Product>(this, R.layout.list_item_shop_product, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                Product item = getItem(position);
                ProductAdapter.ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
                    viewHolder = new ProductAdapter.ViewHolder(convertView, null);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ProductAdapter.ViewHolder) convertView.getTag();
                }
                viewHolder.bind(mContext, item);
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        initView();
        // Draws the bundle's data right away, so the screen is not empty while the detail request
        // is pending.
        initShop();
    }

    @Override
    public void initView() {
        // Only the static section rows get click listeners here; initShop attaches the address and
        // phone listeners, and the phone one only when a number exists.
        rlPromotion = findViewById(R.id.rl_promotion);
        llPrivileges = (LinearListView) findViewById(R.id.ll_privilege);
        rlPrivileges = findViewById(R.id.rl_privilege);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        shopBranch = findViewById(R.id.rl_shop_branch);
        shopProduct = findViewById(R.id.rl_shop_product);
        shopGallery = findViewById(R.id.rl_shop_gallery);
        rlShopGallery = (RelativeLayout) findViewById(R.id.rl_shop_gallery_box);
        if (shopBranch != null) {
            shopBranch.setOnClickListener(this);
        }
        if (shopProduct != null) {
            shopProduct.setOnClickListener(this);
        }
        if (shopGallery != null) {
            shopGallery.setOnClickListener(this);
        }
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        ivGallery = (ImageView) findViewById(R.id.iv_gallery);
        if (ivGallery != null) {
            ivGallery.setOnClickListener(this);
        }
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvBusinessHours = (TextView) findViewById(R.id.tv_business_hours);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvShopBranch = (TextView) findViewById(R.id.tv_shop_branch);
    }

    public void initShop() {
        if (mShop != null) {
            int width, height;
            width = getResources().getDisplayMetrics().widthPixels;
            // The cover is two thirds as tall as the screen is wide; a 1080 px wide screen gives
            // 720 px.
            height = width * 2 / 3;
            // 封面图片
            if (ivCover != null) {
                if (!TextUtils.isEmpty(mShop.getCover())) {
                    String url = mShop.getCover();
                    // A URL with no "?" after its first character gets size parameters so the
                    // server crops to fit, e.g. "...?height=720&width=1080&mode=crop"; Picasso
                    // also resizes to the same box.
                    if (url.indexOf("?") < 1) {
                        url += "?height=" + height + "&width=" + width + "&mode=crop";
                    }
                    Picasso.with(this).load(url).resize(width, height).placeholder(R.drawable.placeholder).error(R.drawable
                            .error).into(ivCover);
                }
            }
            // 店铺图片
            if (ivGallery != null) {
                // The gallery thumbnail uses the cover URL too, but width and height now take the
                // thumbnail dimension resources, so after this block they no longer hold the cover
                // size.
                String url = mShop.getCover();
                int galleryTop = height;
                width = getResources().getDimensionPixelSize(R.dimen.cover_width);
                height = getResources().getDimensionPixelSize(R.dimen.cover_height);
                // Places the thumbnail so it straddles the cover's lower edge: with a 720 px cover
                // and a 200 px thumbnail, its top margin is 720 - 100 - 5 = 615.
                galleryTop = galleryTop - height / 2 - 5;
                if (url.indexOf("?") < 1) {
                    url += "?height=" + height + "&width=" + width + "&mode=crop";
                }
                Picasso.with(this).load(url).resize(width, height).placeholder(R.drawable.placeholder).error(R.drawable
                        .error).into(ivGallery);
                if (rlShopGallery != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlShopGallery.getLayoutParams();
                    params.setMargins(0, galleryTop, getResources().getDimensionPixelOffset(R.dimen.def_padding), 0);
                    rlShopGallery.setLayoutParams(params);
                }
            }
            // 店铺信息
            if (tvName != null) {
                tvName.setText(mShop.Name);
            }
            if (tvAddress != null) {
                tvAddress.setText(mShop.Address);
            }
            if (tvBusinessHours != null) {
                tvBusinessHours.setText(mShop.BusinessTime);
            }
            if (tvPhone != null) {
                tvPhone.setText(mShop.Phone);
            }
            if (tvShopBranch != null) {
                // The branch count is written into the row text, and the whole branch row is
                // hidden when the count is below 1.
                tvShopBranch.setText(String.format(getString(R.string.txt_shop_branch), mShop.BranchNum));
                if (mShop.BranchNum < 1) {
                    shopBranch.setVisibility(View.GONE);
                } else {
                    shopBranch.setVisibility(View.VISIBLE);
                }
            }
            // 商品列表
            boolean hideMoreProduct = false;
            if (mShop.Product != null && mShop.Product.size() > 0) {
                if (mShop.ProductNum <= mShop.Product.size()) {
                    hideMoreProduct = true;
                }
                Log.d("", "product size: " + mShop.Product.size());
                mAdapter.fillWithItems(mShop.Product);
                mListView.setVisibility(View.VISIBLE);
                shopProduct.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
                shopProduct.setVisibility(View.GONE);
                hideMoreProduct = true;
            }

            TextView tvMore = (TextView) findViewById(R.id.tv_more_product);
            if (tvMore != null) {
                tvMore.setVisibility(hideMoreProduct ? View.GONE : View.VISIBLE);
            }
            ImageView ivMore = (ImageView) findViewById(R.id.iv_more_product);
            if (ivMore != null) {
                ivMore.setVisibility(hideMoreProduct ? View.GONE : View.VISIBLE);
            }
            // promotion
            if (rlPromotion != null) {
                // The promotion row is shown only when there is a promotion with a non-empty
                // title.
                if (mShop.Promotion != null && !TextUtils.isEmpty(mShop.Promotion.Title)) {
                    rlPromotion.setVisibility(View.VISIBLE);
                    TextView title = (TextView) rlPromotion.findViewById(R.id.tv_sale_title);
                    if (title != null) {
                        title.setText(mShop.Promotion.Title);
                    }
                } else {
                    rlPromotion.setVisibility(View.GONE);
                }
            }
            // privilege
            if (rlPrivileges != null) {
                if (mShop.privileges != null && mShop.privileges.size() > 0) {
                    rlPrivileges.setVisibility(View.VISIBLE);
                    Log.d("Privilege Count:", "" + mShop.privileges.size());
                    // A new adapter is set each time initShop runs. Each privilege row is inflated
                    // fresh, without reuse, and shows only the icon loaded from ImgUrl.
                    llPrivileges.setAdapter(new BaseAdapter<Privilege>(this, R.layout.list_item_privilege, mShop
                            .privileges) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            Privilege item = getItem(position);
                            View view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
                            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                            if (ivIcon != null) {
                                Picasso.with(mContext).load(item.ImgUrl).error(R.drawable.error).placeholder(R
                                        .drawable.placeholder).into(ivIcon);
                            }
                            return view;
                        }
                    });
                } else {
                    rlPrivileges.setVisibility(View.GONE);
                }
            }
            // 地址
            if (rlAddress != null) {
                rlAddress.setOnClickListener(this);
            }
            // The phone row responds to taps only when the shop has a phone number.
            if (rlPhone != null && !TextUtils.isEmpty(mShop.Phone)) {
                rlPhone.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 商铺图片
            case R.id.iv_gallery:
            case R.id.rl_shop_gallery:
                intent = new Intent(this, ShopGalleryActivity.class);
                intent.putExtra(ShopProductActivity.ARGS_TITLE, mShop.Name);
                intent.putExtra(ShopProductActivity.ARGS_ID, mShop.Id);
                startActivity(intent);
                break;

            // 所有商品
            case R.id.rl_shop_product:
                intent = new Intent(this, ShopProductActivity.class);
                intent.putExtra(ShopProductActivity.ARGS_TITLE, mShop.Name);
                intent.putExtra(ShopProductActivity.ARGS_ID, mShop.Id);
                startActivity(intent);
                break;
            // 分店
            case R.id.rl_shop_branch:
                intent = new Intent(this, ShopBranchActivity.class);
                intent.putExtra(ShopProductActivity.ARGS_TITLE, mShop.Name);
                intent.putExtra(ShopProductActivity.ARGS_ID, mShop.Id);
                startActivity(intent);
                break;

            case R.id.rl_address:
                // 地图
                intent = new Intent(this, LocationOnMapActivity.class);
                intent.putExtra("ca:extra_title", mShop.Name);
                intent.putExtra("city", mShop.City);
                intent.putExtra("address", mShop.Address);
                intent.putExtra("latitude", mShop.Latitude);
                intent.putExtra("longitude", mShop.Longitude);
                startActivity(intent);
                break;
            case R.id.rl_phone:
                // Calls the shop directly, the same way the branch list does, so this also needs
                // the call permission.
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mShop.Phone));
                startActivity(call);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // A product row opens its detail screen, with the product passed as a bundle under the
        // same key this activity reads.
        Product entity = mAdapter.getItem(position);
        Intent productDetail = new Intent(this, ProductDetailActivity.class);
        productDetail.putExtra("ca:bundle_bean", entity.toBundle());
        startActivity(productDetail);
    }
}
