/*
 * Shows one card package passed in the launching intent and fills in its consumption record once
 * the service replies. onCreate reads the package from the bundle, registers on EventBus and asks
 * Service for the record by the package's Merid. initView fills the header from the bundle. The
 * reply arrives as an EventRet and drives initConsumeRecordView, which overwrites the balance and
 * builds the store list, privilege icons and record row. The charge button opens ChargeActivity,
 * and store rows open shop detail or dial the shop.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.bean.CardPackageConsumeRecord;
import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.Privilege;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.BaseAdapter;
import com.solsalio.cardagent.client.ui.adapter.MyConsumeRecordAdapter;
import com.solsalio.cardagent.client.ui.adapter.ShopAdapter;
import com.solsalio.cardagent.view.LinearListView;

import de.greenrobot.event.EventBus;

public class CardPackageDetailActivity extends BaseActivity implements View.OnClickListener,
        LinearListView.OnItemClickListener {
    // 头部组件
    TextView tvName, tvActiveTime, tvBalance, tvSupportStore, tvUseExplain;
    ImageView ivCover;
    View vConsumeRecord;
    Button btnCharge;
    LinearListView llPrivilege;
    // bean对象
    MyCardPackage mCardPackage;
    //卡金消费记录实体
    CardPackageConsumeRecord cardPackageConsumeRecord;
    BaseAdapter<Shop> mShopAdapter;
    //支持门店列表
    LinearListView llvShop;

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.EventRet<CardPackageConsumeRecord> event){
        if(event.isSuccess() && event.verifyAction("ca:action_card_detail_record")){
            cardPackageConsumeRecord = event.getValue();
            initConsumeRecordView();
        }else if(event.verifyAction("ca:action_card_detail_record")){
            Utils.toastMessage(CardPackageDetailActivity.this, event.getMessage());
        }
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_card_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the request is sent, so the subscriber already exists when the reply
        // is delivered.
        EventBus.getDefault().register(this);
        // A missing or unreadable bundle leaves mCardPackage null. No request is then sent, and
        // the header and charge button stay unset.
        mCardPackage = MyCardPackage.fromBundle(getIntent().getBundleExtra("ca:bundle_bean"));
        if (mCardPackage != null) {
            setTitle(mCardPackage.Name);
            Intent intent = new Intent(CardPackageDetailActivity.this, Service.class);
            intent.setAction("ca:action_card_detail_record");
            // The package's Merid is sent as the id for the record lookup.
            intent.putExtra("ca:args_id", mCardPackage.Merid);
            startService(intent);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy to match the register call in onCreate, so the bus stops
        // delivering to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        super.initView();
        llPrivilege = (LinearListView) findViewById(R.id.ll_privilege);
        ivCover = (ImageView)findViewById(R.id.iv_cover);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvActiveTime = (TextView)findViewById(R.id.tv_active_time);
        tvBalance = (TextView)findViewById(R.id.tv_balance);
        btnCharge = (Button)findViewById(R.id.btn_charge);
        vConsumeRecord = findViewById(R.id.list_item_consume_record);
        tvUseExplain = (TextView)findViewById(R.id.tv_use_explain);
        tvSupportStore = (TextView)findViewById(R.id.tv_support_store);
        // Fills the header from the bundle before the record arrives. tvActiveTime is looked up
        // but left untouched.
        if(mCardPackage != null ) {
            if(ivCover != null){
                Picasso.with(this).load(mCardPackage.Cover).placeholder(R.drawable.placeholder)
                        .error(R.drawable.error).into(ivCover);
            }
            if(tvName != null){
                tvName.setText(mCardPackage.Name);
            }
            if(tvBalance != null){
                // Shows the bundle's Amount first; initConsumeRecordView later replaces it with
                // the record's Amount.
                tvBalance.setText(Utils.getPrice(mCardPackage.Amount));
            }
            if(tvActiveTime != null){

            }
        }
        if(btnCharge != null && mCardPackage != null){
            btnCharge.setOnClickListener(this);
        }
    }

    private void initConsumeRecordView() {
        if(cardPackageConsumeRecord != null) {
            //礼包可用额度
            if (tvBalance != null) {
                tvBalance.setText(Utils
                        .getPrice(cardPackageConsumeRecord.Amount));
            }
            //支持门店数量显示格式设置
            if (tvSupportStore != null) {
                SpannableString ss = new SpannableString(getString(
                        R.string.txt_support_store,
                        cardPackageConsumeRecord.SupportStoreNum));
                // Colors the span from offset 3 with the length of the count's digits. For
                // example, 12 stores gives offsets 3 to 5. This lines up only when the formatted
                // string puts the number at offset 3.
                ss.setSpan(new ForegroundColorSpan(Color.RED), 3, (""
                        + cardPackageConsumeRecord.SupportStoreNum).length() + 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvSupportStore.setText(ss);
            }
            //使用说明
            if (tvUseExplain != null) {
                // Useexplain is treated as HTML markup, not plain text.
                tvUseExplain.setText(Html.fromHtml(cardPackageConsumeRecord.Useexplain));
            }
            //支持门店列表
            llvShop = (LinearListView) findViewById(R.id.llv_list_shop);
            if (llvShop != null) {
                // Each row is inflated fresh and bound through ShopAdapter's holder. The null
                // second argument leaves the holder without a click listener.
                mShopAdapter = new BaseAdapter<Shop>(CardPackageDetailActivity.this, R.layout.list_item_shop_branch, cardPackageConsumeRecord.SupportStore) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
                        ShopAdapter.ViewHolder viewHolder = new ShopAdapter.ViewHolder(view, null);
                        viewHolder.bind(mContext, getItem(position));
                        return view;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        // Every row reports as enabled, so taps on any store reach onItemClick.
                        return true;
                    }
                };
                llvShop.setAdapter(mShopAdapter);
                // Row taps go to onItemClick, which reads stores back from mShopAdapter.
                llvShop.setOnItemClickListener(this);
            }
            if (vConsumeRecord != null) {
                // Binds the single record row in place with no click listener.
                MyConsumeRecordAdapter.ViewHolder viewHolder = new MyConsumeRecordAdapter.ViewHolder(vConsumeRecord, null);
                viewHolder.bind(CardPackageDetailActivity.this, cardPackageConsumeRecord);
            }
            if (llPrivilege != null) {
                // The privilege strip is hidden when the list is null or empty, and shown
                // otherwise.
                if (cardPackageConsumeRecord.Privilege != null && cardPackageConsumeRecord.Privilege.size() > 0) {
                    llPrivilege.setVisibility(View.VISIBLE);
                    Log.d("Privilege Count:", cardPackageConsumeRecord.Privilege.size() + "");
                    llPrivilege.setAdapter(new BaseAdapter<Privilege>(CardPackageDetailActivity.this, R.layout.list_item_privilege, cardPackageConsumeRecord.Privilege) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            Privilege item = getItem(position);
                            // Each row is inflated fresh without reusing convertView, and only its
                            // icon is loaded.
                            View view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
                            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                            if (ivIcon != null) {
                                Picasso.with(mContext).load(item.ImgUrl).placeholder(R.drawable.placeholder)
                                        .error(R.drawable.error).into(ivIcon);
                            }
                            return view;
                        }
                    });
                } else {
                    llPrivilege.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_charge:
                Intent iCharge = new Intent(CardPackageDetailActivity.this,ChargeActivity.class);
                // Passes the whole package bundle and the "charge_CARD" marker extra on to
                // ChargeActivity.
                iCharge.putExtra("ca:bundle_bean", mCardPackage.toBundle());
                iCharge.putExtra("charge", "charge_CARD");
                startActivity(iCharge);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // mShopAdapter exists only after the record arrived, and row clicks come only from
        // llvShop, which is wired at the same time.
        final Shop item = mShopAdapter.getItem(position);
        switch (view.getId()){
            // ACTION_CALL dials at once rather than opening the dialer, which needs the CALL_PHONE
            // permission.
            case R.id.ib_call_phone:
                Intent iCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + item.Phone));
                startActivity(iCall);
                break;
            default:
                // Any other clicked view opens the shop's detail page with the shop passed as a
                // bundle.
                Intent iShopdetail = new Intent(CardPackageDetailActivity.this, ShopDetailActivity.class);
                iShopdetail.putExtra("ca:bundle_bean", item.toBundle());
                startActivity(iShopdetail);
                break;
        }
    }
}
