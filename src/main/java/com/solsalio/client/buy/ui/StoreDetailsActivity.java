/*
 * Shows one merchant's details. onCreate reads the store id and entry source from the Intent, sets
 * up listeners, and requests the details URL built from that id. The network callbacks parse the
 * reply into storeDetails, which every update method then reads. A missing or unparseable reply
 * shows the empty state, and a network error shows the retry state. setDetailsData fills the
 * sections in a fixed order: image gallery, title info, privilege icons, description web page,
 * contained cards and branch stores, hiding any section whose data is absent. Taps open card
 * details, a branch's own details page, the branch list, the privilege page or the phone helper.
 */
package com.solsalio.client.buy.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.DeviceUtil;
import com.common.utils.StringUtil;
import com.common.viewinject.annotation.ViewInject;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.ShopBranchActivity;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.buy.adapter.BigImageAdapter;
import com.solsalio.client.buy.adapter.StoreCardAdapter;
import com.solsalio.client.buy.adapter.SupportStoreAdapter;
import com.solsalio.client.card.ui.CardDetailsActivity;
import com.solsalio.client.network.Constants;
import com.solsalio.client.network.entities.StoreDetailsEntity;
import com.solsalio.client.network.entities.StoreImgEntity;
import com.solsalio.client.network.parser.Parsers;
import com.solsalio.client.privilege.ui.PrivilegeActivity;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.List;

/**
 * 商户详情
 */
public class StoreDetailsActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Request code passed to requestHttpData and matched in success and mistake, so only this
     * request's replies update the page.
     */
    private final static int REQUEST_GET_STORE_DETAILS_CODE = 1;

    //从其他地方跳转进入
    public static final String EXTRA_FROM = "extra_from";
    //店铺ID
    public static final String EXTRA_STORE_ID = "extra_store_id";
    //从优惠券详情进入
    public static final int FROM_CARD_DETAILS_ACTIVITY = 100;
    //从商户详情进入
    public static final int FROM_STORE_DETAILS_ACTIVITY = 101;
    //从商户列表进入
    public static final int FROM_STORE_LIST_ACTIVITY = 102;
    //从首页卡券
    public static final int FROM_CARD_MAIN = 103;

    //跳转来源
    private int from;

    //店铺ID
    private String storeId;

    /**
     * Gallery images, taken from storeDetails after a successful parse; null until then, and
     * showBigImage hides the gallery when it is null or empty.
     */
    private List<StoreImgEntity> mImgPaths;

    /**
     * Parsed reply; stays null until success parses a non-null entity, and most update methods
     * read it without their own null check because setDetailsData is only called after that check.
     */
    private StoreDetailsEntity storeDetails;

    @ViewInject(R.id.scrollview)
    private ScrollView mScrollView;

    @ViewInject(R.id.img_phone)
    private ImageView mImgStorePhone;

    //商户名称
    @ViewInject(R.id.txt_name)
    private TextView mTxtStoreTitle;

    //商户活动
    @ViewInject(R.id.txt_action)
    private TextView mTxtStoreAction;

    //营业时间
    @ViewInject(R.id.txt_businesstime)
    private TextView mTxtStoreBusinessTime;

    //商户地址
    @ViewInject(R.id.txt_address)
    private TextView mTxtStoreAddress;

    //商户电话
    @ViewInject(R.id.txt_phone)
    private TextView mTxtStorePhone;

    //商户优惠标签item
    @ViewInject(R.id.layout_privilege)
    private View mViewPrivilege;

    //商户优惠标签标签
    @ViewInject(R.id.txt_privilege_title)
    private TextView mTxtPrivilegeTitle;

    //商户优惠标签个数
    @ViewInject(R.id.txt_privilege_count)
    private TextView mTxtPrivilegeCount;

    /**
     * Row that receives one icon view and one spacer view for each privilege shown, both built in
     * updateStorePrivilegeView.
     */
    @ViewInject(R.id.privilege_icon_container)
    private LinearLayout layoutPrivilegeContainer;

    @ViewInject(R.id.layout_store_desc)
    private View mViewStoreDesc;

    @ViewInject(R.id.store_details_desc)
    private WebView mWebStoreDesc;

    @ViewInject(R.id.layout_store_contain_card)
    private View mViewStoreProduct;


    @ViewInject(R.id.store_contain_card_list)
    private ListView mContainCardListView;

    @ViewInject(R.id.txt_store_contain_card_title)
    private TextView mContainCardTitle;

    @ViewInject(R.id.txt_store_contain_card_count)
    private TextView mContainCardCount;

    @ViewInject(R.id.check_more_card)
    private View mViewCheckMoreCard;

    @ViewInject(R.id.layout_phone)
    private View mViewStorePhone;

    @ViewInject(R.id.layout_support_store)
    private View mViewBranchStore;

    @ViewInject(R.id.txt_support_store_title)
    private TextView mSupportStoreTitle;

    @ViewInject(R.id.txt_support_store_count)
    private TextView mSupportStoreCount;

    @ViewInject(R.id.support_store_list)
    private ListView mSupportStoreListView;

    /**
     * Created only when the store has products; the card list's item listener looks up rows in it
     * by position.
     */
    private StoreCardAdapter mStoreCardAdapter;

    private BigImageAdapter mBigImageAdapter;

    /**
     * Created only when the branch section is shown; the branch list's item listener reads store
     * ids from it by position.
     */
    private SupportStoreAdapter mBranchStoreAdapter;

    /**
     * Index of the selected gallery image, used to build the counter text; for example, position 1
     * of 5 images shows 2/5.
     */
    private int mBigImagePosition = 0;

    @ViewInject(R.id.check_more_store)
    private View mViewCheckMoreStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_store_details_act);
        // Must run after setContentView so the annotated fields bind to views of this layout;
        // initView uses those fields right after.
        ViewInjectUtils.inject(this);
        storeId = getIntent().getStringExtra(EXTRA_STORE_ID);
        // Defaults to 0 when no source was passed, a value that matches none of the FROM_
        // constants.
        from = getIntent().getIntExtra(EXTRA_FROM, 0);
        initView();
        loadData();
    }

    private void initView() {
        setLeftTitle(getResources().getString(R.string.store_details_title));
        mTxtPrivilegeTitle.setText(getResources().getString(R.string.store_privilege_title));
        initLoadingView(this);
        // The loading state stays until success or mistake replaces it with GONE, EMPTY or RETRY.
        setLoadingStatus(LoadingStatus.LOADING);
        mViewPrivilege.setOnClickListener(this);
        mViewCheckMoreStore.setOnClickListener(this);
        mViewStorePhone.setOnClickListener(this);
        mContainCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentDetail = new Intent(StoreDetailsActivity.this, CardDetailsActivity.class);
                // Rows map to adapter items by position; the card opens as not the user's own
                // card, with this store list given as its source.
                intentDetail.putExtra(CardDetailsActivity.EXTRA_CARD_ID, mStoreCardAdapter.getItem(position).getId());
                intentDetail.putExtra(CardDetailsActivity.EXTRA_CARD_NAME, mStoreCardAdapter.getItem(position).getName());
                intentDetail.putExtra(CardDetailsActivity.EXTRA_FROM, CardDetailsActivity.FROM_STORE_LIST);
                intentDetail.putExtra(CardDetailsActivity.EXTRA_IS_MYCARD, false);
                startActivity(intentDetail);
            }
        });

        mSupportStoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentDetail = new Intent(StoreDetailsActivity.this, StoreDetailsActivity.class);
                intentDetail.putExtra(EXTRA_STORE_ID, mBranchStoreAdapter.getItem(position).getId());
                // Marks the new page as opened from store details, so its updateStoreBranchView
                // hides the branch section and branch pages do not offer further branches.
                intentDetail.putExtra(EXTRA_FROM, StoreDetailsActivity.FROM_STORE_DETAILS_ACTIVITY);
                startActivity(intentDetail);
            }
        });
    }

    private void loadData() {
        // String.format inserts the store id into the URL template; the reply comes back through
        // success or mistake with this request code.
        requestHttpData(String.format(Constants.Urls.URL_GET_STORE_DETAILS, storeId), REQUEST_GET_STORE_DETAILS_CODE);
    }

    @Override
    public void success(int requestCode, String resultData) {
        super.success(requestCode, resultData);
        switch (requestCode) {
            case REQUEST_GET_STORE_DETAILS_CODE:
                // A null body and a body the parser cannot turn into an entity both end in the
                // empty state; only a parsed entity hides the loading view and fills the page.
                if (resultData != null) {
                    storeDetails = Parsers.getStoreDetails(resultData);
                    if (storeDetails != null) {
                        setLoadingStatus(LoadingStatus.GONE);
                        // Images must be set before setDetailsData, because its first step,
                        // showBigImage, reads mImgPaths.
                        mImgPaths = storeDetails.getStoreImgEntities();
                        setDetailsData();
                    } else
                        setLoadingStatus(LoadingStatus.EMPTY);
                } else
                    setLoadingStatus(LoadingStatus.EMPTY);
                break;
        }
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String responseMessage) {
        super.mistake(requestCode, responseStatus, responseMessage);
        switch (requestCode) {
            case REQUEST_GET_STORE_DETAILS_CODE:
                // Failure shows the retry state; a click on loading_layout in onClick resets the
                // status to loading and sends the request again.
                setLoadingStatus(LoadingStatus.RETRY);
                break;

        }
    }

    /**
     * 设置数据显示
     */
    private void setDetailsData() {
        mScrollView.smoothScrollTo(0, 20);//0 是左边距  20是上边距
        showBigImage();
        updateStoreTitleView();
        updateStorePrivilegeView();
        updateStoreDescView();
        updateStoreProductView();
        updateStoreBranchView();
    }

    private void updateStoreBranchView() {
        // The branch section appears only when the branch list is non-empty and this page was not
        // opened from another store's details.
        if (storeDetails.getBranchs() != null && storeDetails.getBranchs().size() > 0 && from != FROM_STORE_DETAILS_ACTIVITY) {
            mViewBranchStore.setVisibility(View.VISIBLE);

            mSupportStoreTitle.setText(getResources().getString(R.string.branch_store_title));
            mBranchStoreAdapter = new SupportStoreAdapter(this, storeDetails.getBranchs());
            mSupportStoreListView.setAdapter(mBranchStoreAdapter);
            // The check-more link follows the total count rather than the list size; for example,
            // 5 branches show the link, while 3 or fewer hide it.
            if(storeDetails.getBranchNum() > 3) {
                mViewCheckMoreStore.setVisibility(View.VISIBLE);
            }else {
                mViewCheckMoreStore.setVisibility(View.GONE);
            }
        } else
            mViewBranchStore.setVisibility(View.GONE);
    }

    /**
     * 包含优惠劵
     */
    private void updateStoreProductView() {
        // The product section needs a non-empty product list, and its check-more link depends on
        // getProductNum, the total, being above 3.
        if (storeDetails.getProductEntityList() != null && storeDetails.getProductEntityList().size() > 0) {
            mViewStoreProduct.setVisibility(View.VISIBLE);
            mStoreCardAdapter = new StoreCardAdapter(this, storeDetails.getProductEntityList());
            mContainCardListView.setAdapter(mStoreCardAdapter);

            if(storeDetails.getProductNum()>3) {
                mViewCheckMoreCard.setVisibility(View.VISIBLE);
            }else {
                mViewCheckMoreCard.setVisibility(View.GONE);
            }
        } else
            mViewStoreProduct.setVisibility(View.GONE);
    }

    /**
     * 商户详细啊描述
     */
    private void updateStoreDescView() {
        // The description is a web page loaded from the introduction URL; an empty or missing URL
        // hides the whole section.
        if (storeDetails != null && !StringUtil.isEmpty(storeDetails.getIntroductionUrl())) {
            mViewStoreDesc.setVisibility(View.VISIBLE);
            mWebStoreDesc.loadUrl(storeDetails.getIntroductionUrl());
        } else {
            mViewStoreDesc.setVisibility(View.GONE);
        }
    }

    /**
     * 商户优惠标签
     */
    private void updateStorePrivilegeView() {
        if (storeDetails.getPrivilegeEntityList() != null && storeDetails.getPrivilegeEntityList().size() > 0) {
            mViewPrivilege.setVisibility(View.VISIBLE);
            mTxtPrivilegeCount.setText(String.format(getResources().getString(R.string.store_privilege_count), storeDetails.getPrivilegeEntityList().size()));

            // Available row width: screen width minus a fixed 44 and twice the right-margin
            // dimension.
            int width = DeviceUtil.getWidth(this) - 44 - getResources().getDimensionPixelSize(R.dimen.solsalio_client_comment_marginright) * 2;
            int imgWidth = getResources().getDimensionPixelSize(R.dimen.solsalio_client_privilege_size);
            int padding = getResources().getDimensionPixelSize(R.dimen.solsalio_client_privilege_padding);
            // Counts how many icons fit, each taking its size plus one spacer; for example, width
            // 600, size 60 and padding 15 give 600/75 = 8, which is then capped to the list size,
            // so 5 privileges show 5.
            int count = width / (imgWidth + padding);
            if (count > storeDetails.getPrivilegeEntityList().size())
                count = storeDetails.getPrivilegeEntityList().size();
            for (int i = 0; i < count; i++) {
                SimpleDraweeView imageView = new SimpleDraweeView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                imageView.setLayoutParams(params);
                // While the remote image loads, each icon shows the default privilege drawable,
                // then fades in over 300 ms.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).setFadeDuration(300).setPlaceholderImage(getResources().getDrawable(R.drawable.def_privilege_img)).build();
                imageView.setHierarchy(hierarchy);
                // Icon ids run from 0 and spacer ids from 1000, so the two sets stay apart while
                // fewer than 1000 icons are added.
                imageView.setId(i);
                View blankView = new View(this);
                blankView.setId(i + 1000);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(padding, padding);
                blankView.setLayoutParams(lp);
                String imgUrl = storeDetails.getPrivilegeEntityList().get(i).getImgPath();
                // The resize query is appended when the URL has no '?' (indexOf returns -1) or
                // starts with one (index 0); the computed row width is used for both height and
                // width.
                if (imgUrl.indexOf("?") < 1)
                    imgUrl += "?height=" + width + "&width=" + width + "&mode=crop&anchor=topcenter";
                imageView.setImageURI(Uri.parse(imgUrl));
                layoutPrivilegeContainer.addView(imageView);
                layoutPrivilegeContainer.addView(blankView);
            }
        } else
            mViewPrivilege.setVisibility(View.GONE);
    }

    //显示商户基本信息
    private void updateStoreTitleView() {
        // Text fields are set straight from the entity; a null value shows an empty TextView.
        mTxtStoreTitle.setText(storeDetails.getName());
        mTxtStoreAction.setText(storeDetails.getPromotion());
        mTxtStoreBusinessTime.setText(storeDetails.getBusinessTime());
        mTxtStoreAddress.setText(storeDetails.getAddress());
        mTxtStorePhone.setText(storeDetails.getPhone());
    }

    /**
     * 显示大图
     */
    public void showBigImage() {
        // Container for the gallery and its counter; shown only when there is at least one image.
        final View view = findViewById(R.id.item_post_detai_big_image);
        if (mImgPaths != null && mImgPaths.size() > 0) {
            Gallery galleryView = (Gallery) findViewById(R.id.detail_big_image_gallery);
            final TextView textNum = (TextView) findViewById(R.id.detail_big_image_image_count);
            // The counter is set before any selection event, using the kept position so it shows
            // e.g. 1/4 on first display.
            textNum.setText((mBigImagePosition + 1) + "/" + mImgPaths.size());
            // The adapter is built and attached on the first call only; later calls keep the
            // existing one.
            if (mBigImageAdapter == null) {
                mBigImageAdapter = new BigImageAdapter(this, mImgPaths);
                galleryView.setAdapter(mBigImageAdapter);
            }
            view.setVisibility(View.VISIBLE);
            galleryView
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View itemView, int position, long id) {

                            // Keeps the counter in step with swipes; selecting position 2 of 4
                            // images shows 3/4.
                            mBigImagePosition = position;
                            textNum.setText((mBigImagePosition + 1) + "/" + mImgPaths.size());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.loading_layout:
                setLoadingStatus(LoadingStatus.LOADING);
                loadData();
                break;
            case R.id.layout_privilege:
                gotoPrivilegeActivity();
                break;
            case R.id.layout_phone:
                // Calls the phone helper only after details are loaded and a phone number exists;
                // tell is the inherited method that receives the number.
                if (storeDetails != null && storeDetails.getPhone() != null)
                    tell(storeDetails.getPhone());
                break;
            case R.id.check_more_store:
                // Opens the full branch list under the branch title; getId must be a decimal
                // string, because Long.parseLong throws NumberFormatException otherwise.
                Intent intentStore = new Intent(StoreDetailsActivity.this,ShopBranchActivity.class);
                intentStore.putExtra("ca:extra_title",getResources().getString(R.string.branch_store_title));
                // The store's own id goes as "ca:args_id" so the list shows its branches.
                intentStore.putExtra("ca:args_id",Long.parseLong(storeDetails.getId()));
                startActivity(intentStore);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转优惠标签界面
     */
    private void gotoPrivilegeActivity() {
        Intent intentPrivilege = new Intent(StoreDetailsActivity.this, PrivilegeActivity.class);
        intentPrivilege.putExtra(PrivilegeActivity.EXTRA_FROM, 1);
        // Passes the whole privilege list as parcelables, so the privilege page gets its data from
        // the Intent rather than making a request of its own.
        intentPrivilege.putParcelableArrayListExtra(PrivilegeActivity.EXTRA_DATA, storeDetails.getPrivilegeEntityList());
        startActivity(intentPrivilege);
    }
}
