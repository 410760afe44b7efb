/*
 * Shows the details of one card, either a card the user already owns (EXTRA_IS_MYCARD true) or a
 * card on sale, and lets the user charge or buy it. onCreate reads the intent extras and the user
 * token, prepares the static views, then sends one of two HTTP requests that share a single
 * request code. success parses the reply into mCardDetails and setCardData fills the card face,
 * title, privilege icons, usage HTML and supporting-store list from it, while mistake switches the
 * screen to a retry state. mCardDetails is null until a reply parses, and the click handlers read
 * it to share, pay, charge or open related screens.
 */
package com.solsalio.client.card.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.DeviceUtil;
import com.common.viewinject.annotation.ViewInject;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.ChargeActivity;
import com.solsalio.cardagent.client.ui.PayOrderActivity;
import com.solsalio.cardagent.client.ui.ShopBranchActivity;
import com.solsalio.client.base.ui.BaseActivity;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.buy.adapter.SupportStoreAdapter;
import com.solsalio.client.buy.ui.StoreDetailsActivity;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.network.entities.CardDetailsEntity;
import com.solsalio.client.network.entities.PrivilegeEntity;
import com.solsalio.client.network.parser.Parsers;
import com.solsalio.client.privilege.ui.PrivilegeActivity;
import com.solsalio.client.utils.CommonShareUtil;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.ArrayList;
import java.util.List;

public class CardDetailsActivity extends ToolBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Both the owned-card and the on-sale requests use this one code, so success and mistake
     * handle them the same way.
     */
    private static final int REQUEST_GET_CARD_DETAILS_CODE = 1;

    public static final int FROM_CARD_LIST = 1;
    /**
     * Evaluates to 2, one more than FROM_CARD_LIST.
     */
    public static final int FROM_STORE_LIST = FROM_CARD_LIST + 1;

    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_CARD_ID = "extra_card_id";
    public static final String EXTRA_CARD_NAME = "extra_card_name";
    /**
     * Selects the mode for the whole screen: when absent it defaults to false, which means an
     * on-sale card.
     */
    public static final String EXTRA_IS_MYCARD = "extra_is_mycard";

    @ViewInject(R.id.scrollview)
    private ScrollView mScrollView;
    @ViewInject(R.id.privilege_icon_container)
    private LinearLayout layoutPrivilegeContainer;

    @ViewInject(R.id.card_img_bg)
    private ImageView mCardImgBG;
    @ViewInject(R.id.card_img_cover)
    private ImageView mCardImgLogo;
    @ViewInject(R.id.card_txt_facevalue)
    private TextView mLogoCardFaceValue;
    @ViewInject(R.id.card_txt_name)
    private TextView mLogoCardName;
    @ViewInject(R.id.card_txt_store_name)
    private TextView mLogoCardStoreName;

    @ViewInject(R.id.txt_card_details_name)
    private TextView mTxtCardName;
    @ViewInject(R.id.txt_card_details_sale_count)
    private TextView mTxtCardSaleCount;
    @ViewInject(R.id.txt_card_details_ad)
    private TextView mTxtCardAD;
    @ViewInject(R.id.txt_card_price_details_label)
    private TextView mTxtCardPriceLable;
    @ViewInject(R.id.txt_card_details_price)
    private TextView mTxtCardPrice;
    @ViewInject(R.id.bottom_card_price)
    private TextView mTxtBottomPrice;
    @ViewInject(R.id.txt_card_details_use_explain)
    private WebView mTxtUseExplain;

    @ViewInject(R.id.bottom_click_pay)
    private TextView mBtnBottomClickPay;

    @ViewInject(R.id.txt_support_store_title)
    private TextView mSupportStoreTitle;
    @ViewInject(R.id.txt_support_store_count)
    private TextView mSupportStoreCount;
    @ViewInject(R.id.support_store_list)
    private ListView mSupportStoreListView;
    @ViewInject(R.id.layout_support_store)
    private View mLayoutSupportStore;
    @ViewInject(R.id.check_more_store)
    private View mViewCheckMoreStore;

    @ViewInject(R.id.layout_privilege)
    private View mViewPrivilege;
    @ViewInject(R.id.txt_privilege_title)
    private TextView mTxtPrivilegeTitle;
    @ViewInject(R.id.txt_privilege_count)
    private TextView mTxtPrivilegeCount;

    /**
     * Null until success parses a reply, and replaced on each successful reload.
     */
    private CardDetailsEntity mCardDetails;
    private String mCardId;
    private boolean isMycard;
    private String mCardName;
    private int from;
    private SupportStoreAdapter mSupportStoreAdapter;
    /**
     * Read once in onCreate and used only in the owned-card request URL.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_details_act);
        ViewInjectUtils.inject(this);
        mCardId = getIntent().getStringExtra(EXTRA_CARD_ID);
        mCardName = getIntent().getStringExtra(EXTRA_CARD_NAME);
        // When the caller passes no origin, FROM_CARD_LIST is assumed.
        from = getIntent().getIntExtra(EXTRA_FROM, FROM_CARD_LIST);
        isMycard = getIntent().getBooleanExtra(EXTRA_IS_MYCARD, false);

        token = UserCenter.getToken(this);

        // Must run after inject and after the extras are read, because it uses the injected views,
        // mCardName and isMycard.
        initView();

        // The mode decides both the analytics event name and which endpoint is requested.
        if (isMycard) {
            MobclickAgent.onEvent(this, "Android_act_carddetails");
            loadCardDetails();
        } else {
            MobclickAgent.onEvent(this, "Android_act_bizcarddetails");
            loadProductCardDetails();
        }
    }

    private void initView() {
        setLeftTitle(mCardName);
        initLoadingView(this);
        // The loading state stays up until success or mistake replaces it.
        setLoadingStatus(BaseActivity.LoadingStatus.LOADING);
        // The title's right-hand button is turned into the share action, which onClick handles.
        mBtnTitleRight.setVisibility(View.VISIBLE);
        mBtnTitleRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
        mBtnTitleRight.setOnClickListener(this);

        mTxtPrivilegeTitle.setText(getResources().getString(R.string.card_privilege_title));
        mSupportStoreTitle.setText(getResources().getString(R.string.support_store_title));
        mSupportStoreListView.setOnItemClickListener(this);
        mViewCheckMoreStore.setOnClickListener(this);

        mViewPrivilege.setOnClickListener(this);

        // For an owned card the bottom price is made INVISIBLE rather than GONE, so it still takes
        // up its space next to the charge button.
        if (isMycard) {
            mTxtBottomPrice.setVisibility(View.INVISIBLE);
            mBtnBottomClickPay.setText(getResources().getString(R.string.card_current_charge));
        } else {
            mTxtBottomPrice.setVisibility(View.VISIBLE);
            mBtnBottomClickPay.setText(getResources().getString(R.string.card_current_buy));
        }
        mBtnBottomClickPay.setOnClickListener(this);
    }

    /**
     * Load my card details HTTP request.
     */
    private void loadCardDetails() {
        // The format fills in the card id first and then the token, so the server can resolve the
        // card within the user's own holdings.
        requestHttpData(String.format(Constants.Urls.URL_GET_CARD_DETAILS, mCardId, token),
                REQUEST_GET_CARD_DETAILS_CODE);
    }

    /**
     * Load product card details HTTP request.
     */
    private void loadProductCardDetails() {
        // On-sale details need only the product card id, so no token is sent.
        requestHttpData(String.format(Constants.Urls.URL_GET_BUY_CARD_DETAILS, mCardId),
                REQUEST_GET_CARD_DETAILS_CODE);
    }

    private void setCardData() {

        // Scrolls to 20 px from the top each time fresh data is bound.
        mScrollView.smoothScrollTo(0, 20);
        updateCardLogoView();
        updateCardTitle();
        updateStorePrivilegeView();
        // The usage explanation arrives as HTML and is rendered in a WebView with an empty base
        // URL.
        mTxtUseExplain.loadDataWithBaseURL("", mCardDetails.getUseExplain(), "text/html", "UTF-8", "");

        // The store section appears only when the list is non-empty, but the count text uses
        // getSupportStoreNum rather than the list size.
        if (mCardDetails.getmSupportStoreList() != null && mCardDetails.getmSupportStoreList().size() > 0) {
            mLayoutSupportStore.setVisibility(View.VISIBLE);
            mSupportStoreCount.setText(String.format(getResources().getString(R.string.support_store_count), mCardDetails.getSupportStoreNum()));
            mSupportStoreAdapter = new SupportStoreAdapter(this, mCardDetails.getmSupportStoreList());
            mSupportStoreListView.setAdapter(mSupportStoreAdapter);
            // The "more" link depends on the reported total. For example, a total of 5 shows it
            // and a total of 3 hides it.
            if (mCardDetails.getSupportStoreNum() > 3)
                mViewCheckMoreStore.setVisibility(View.VISIBLE);
            else
                mViewCheckMoreStore.setVisibility(View.GONE);
        } else {
            mLayoutSupportStore.setVisibility(View.GONE);
        }
    }

    /**
     * Owned cards show the stored amount and the ad text, while on-sale cards show sale price,
     * introduction and sales count.
     */
    private void updateCardTitle() {
        if (isMycard) {
            mTxtCardSaleCount.setVisibility(View.INVISIBLE);
            mTxtCardAD.setVisibility(View.VISIBLE);
            mTxtCardName.setText(mCardDetails.getName());
            mTxtCardAD.setText(mCardDetails.getAdDesc());
            mTxtCardPriceLable.setText(getResources().getString(R.string.mycard_details_price_label));
            // The bottom price is also set here, although it stays invisible for owned cards.
            mTxtCardPrice.setText("￥ " + mCardDetails.getAmount());
            mTxtBottomPrice.setText("￥ " + mCardDetails.getAmount());
        } else {
            mTxtBottomPrice.setVisibility(View.VISIBLE);
            mTxtCardSaleCount.setVisibility(View.VISIBLE);
            mTxtCardAD.setVisibility(View.VISIBLE);
            mTxtCardPriceLable.setText(getResources().getString(R.string.card_details_price_label));
            // The title joins the name, the face value and a fixed yuan face-value suffix. For
            // example, a name "Gift" with face value 100 gives "Gift100元面值".
            mTxtCardName.setText(mCardDetails.getName() + mCardDetails.getFaceValue() + "元面值");
            mTxtCardAD.setText(mCardDetails.getIntroduce());
            mTxtCardPrice.setText("￥ " + mCardDetails.getSalePrice());
            mTxtBottomPrice.setText("￥ " + mCardDetails.getSalePrice());
            mTxtCardSaleCount.setText(getResources().getString(R.string.card_details_saled_label) + mCardDetails.getSaleNum());
        }
    }

    private void updateCardLogoView() {

        // Picks a background by image type, and any other type leaves the layout's own background.
        switch (mCardDetails.getImgType()) {
            case BLUE:
                mCardImgBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_details_bg_blue));
                break;
            case RED:
                mCardImgBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_details_bg_red));
                break;
            case GREEN:
                mCardImgBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_details_bg_green));
                break;
            case ORANGE:
                mCardImgBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_details_bg_orange));
                break;
            default:
                break;
        }
        String url = mCardDetails.getImgPath();

        Uri uri = Uri.parse(url);

        mCardImgLogo.setImageURI(uri);

        mLogoCardName.setText(mCardDetails.getName());
        // The face shows the current balance for an owned card and the printed face value for a
        // card on sale.
        if (isMycard) {
            mLogoCardFaceValue.setText(getResources().getString(R.string.solsalio_client_money_desc)
                    + mCardDetails.getAmount());
        } else {
            mLogoCardFaceValue.setText(getResources().getString(R.string.solsalio_client_money_desc)
                    + mCardDetails.getFaceValue());
        }
        mLogoCardStoreName.setText(mCardDetails.getStoreName());
    }

    /**
     * update store privilege view
     */
    private void updateStorePrivilegeView() {
        // Only privileges whose isHave is true get an icon and count toward the shown total.
        List<PrivilegeEntity> havePrivilege = new ArrayList<PrivilegeEntity>();
        if (mCardDetails.getPrivilegeEntityList() != null && mCardDetails.getPrivilegeEntityList().size() > 0) {
            for (PrivilegeEntity privilege : mCardDetails.getPrivilegeEntityList())
                if (privilege.isHave())
                    havePrivilege.add(privilege);
        }
        if (havePrivilege.size() > 0) {
            mViewPrivilege.setVisibility(View.VISIBLE);
            mTxtPrivilegeCount.setText(String.format(getResources().getString(R.string.store_privilege_count), havePrivilege.size()));

            // Works out how many icons fit in one row: the screen width minus 44 px minus twice
            // the right margin, divided by icon size plus padding.
            int margin = getResources().getDimensionPixelSize(R.dimen.solsalio_client_comment_marginright) * 2;
            int rowWidth = DeviceUtil.getWidth(this) - 44 - margin;
            int imgSize = getResources().getDimensionPixelSize(R.dimen.solsalio_client_privilege_size);
            int padding = getResources().getDimensionPixelSize(R.dimen.solsalio_client_privilege_padding);
            // For example, a width of 1080 with a margin of 60 gives a rowWidth of 976, and with a
            // size of 80 and padding of 20 that is 976/100 = 9 icons, capped at 4 if only 4 are
            // held.
            int imgCount = rowWidth / (imgSize + padding);
            if (imgCount > havePrivilege.size())
                imgCount = havePrivilege.size();

            // Each icon is followed by a padding-by-padding blank view, so the icons are spaced
            // evenly in the container.
            for (int i = 0; i < imgCount; i++) {
                SimpleDraweeView view = new SimpleDraweeView(this);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                        imgSize, imgSize);
                view.setLayoutParams(imgParams);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                GenericDraweeHierarchy hierarchy = builder
                        .setFadeDuration(300)
                        .setPlaceholderImage(
                                getResources().getDrawable(
                                        R.drawable.def_privilege_img))
                        .build();
                view.setHierarchy(hierarchy);
                // Icons get ids 0 to n-1 and spacers get ids from 1000 up, which keeps the two
                // kinds apart.
                view.setId(i);

                View blankView = new View(this);
                blankView.setId(i + 1000);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        padding, padding);
                blankView.setLayoutParams(layoutParams);

                String url = havePrivilege.get(i).getImgPath();

                // When the path has no '?' after its first character (indexOf gives -1, or 0 for a
                // leading '?'), resize parameters are appended, using rowWidth for both height and
                // width with a top-centre crop.
                if (url.indexOf("?") < 1) {
                    url += "?height=" + rowWidth + "&width=" + rowWidth + "&mode=crop&anchor=topcenter";
                }
                view.setImageURI(Uri.parse(url));
                layoutPrivilegeContainer.addView(view);
                layoutPrivilegeContainer.addView(blankView);
            }
        } else
            mViewPrivilege.setVisibility(View.GONE);
    }

    @Override
    public void success(int requestCode, String data) {
        super.success(requestCode, data);
        closeProgressDialog();
        // A null body or one that Parsers cannot turn into an entity both show the EMPTY state,
        // and only a parsed entity hides the loader and binds the views.
        switch (requestCode) {
            case REQUEST_GET_CARD_DETAILS_CODE:
                if (data != null) {
                    mCardDetails = Parsers.getCardDetails(data);
                    if (mCardDetails != null) {
                        setLoadingStatus(BaseActivity.LoadingStatus.GONE);
                        setCardData();
                    } else {
                        setLoadingStatus(BaseActivity.LoadingStatus.EMPTY);
                    }
                } else {
                    setLoadingStatus(BaseActivity.LoadingStatus.EMPTY);
                }
                break;
        }
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorMessage) {
        super.mistake(requestCode, status, errorMessage);
        switch (requestCode) {
            case REQUEST_GET_CARD_DETAILS_CODE:
                // On failure the loader shows its retry state, and tapping it sends the same
                // request again through onClick.
                setLoadingStatus(BaseActivity.LoadingStatus.RETRY);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sharing uses the share texts, the link and the card image, and does nothing while
            // details are still unloaded.
            case R.id.right_button:
                // Until details have loaded there is nothing to share or buy.
                if (mCardDetails != null)
                    CommonShareUtil.share(this, mCardDetails.getShareInfos().getDesc(),
                            mCardDetails.getShareInfos().getTitle(), mCardDetails.getImgPath(),
                            mCardDetails.getShareInfos().getUrl());
                break;
            case R.id.bottom_click_pay:
                if (mCardDetails == null)
                    break;
                // An owned card is charged through ChargeActivity (its merchant's card package),
                // a card on sale is bought through PayOrderActivity (one of the product).
                Intent intent;
                if (isMycard) {
                    MyCardPackage cardPackage = new MyCardPackage();
                    // The merchant id and the amount come as strings and are parsed here, so a
                    // non-numeric value throws NumberFormatException and the charge screen does
                    // not open.
                    cardPackage.Merid = Long.parseLong(mCardDetails.getMerId());
                    cardPackage.Name = mCardDetails.getName();
                    cardPackage.Cover = mCardDetails.getImgPath();
                    cardPackage.Amount = Double.parseDouble(mCardDetails.getAmount());
                    intent = new Intent(this, ChargeActivity.class);
                    intent.putExtra("ca:bundle_bean", cardPackage.toBundle());
                } else {
                    MyOrder order = new MyOrder();
                    order.Pcid = Long.parseLong(mCardDetails.getId());
                    order.Name = mCardDetails.getName();
                    order.Cover = mCardDetails.getImgPath();
                    order.SalePrice = Double.parseDouble(mCardDetails.getSalePrice());
                    // A purchase from this screen is always for one unit, so the order amount
                    // equals the sale price.
                    order.Buynum = 1;
                    order.OrderAmount = order.SalePrice;
                    intent = new Intent(this, PayOrderActivity.class);
                    intent.putExtra("ca:bundle_bean", order.toBundle());
                }
                startActivity(intent);
                break;
            // The retry path resets the loader and repeats whichever request isMycard selected in
            // onCreate.
            case R.id.loading_layout:
                setLoadingStatus(BaseActivity.LoadingStatus.LOADING);
                if (isMycard)
                    loadCardDetails();
                else
                    loadProductCardDetails();
                break;
            case R.id.layout_privilege:
                gotoPrivilegeActivity();
                break;
            case R.id.check_more_store:
                intent = new Intent(this, ShopBranchActivity.class);
                intent.putExtra("ca:extra_title", getResources().getString(R.string.support_store_title));
                // The branch list is opened for the card's merchant, with the merchant id parsed
                // to long and the supporting-store title as the screen title.
                intent.putExtra("ca:args_id", Long.parseLong(mCardDetails.getMerId()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void gotoPrivilegeActivity() {
        Intent intent = new Intent(this, PrivilegeActivity.class);
        intent.putExtra(PrivilegeActivity.EXTRA_FROM, PrivilegeActivity.FROM_CARD_DETAILS);
        // Passes the full privilege list, including privileges the card does not have, and not
        // only the icons that were shown.
        intent.putParcelableArrayListExtra(PrivilegeActivity.EXTRA_DATA, mCardDetails.getPrivilegeEntityList());
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, StoreDetailsActivity.class);
        // Looks up the tapped store through the adapter, which exists only after setCardData bound
        // a non-empty store list.
        intent.putExtra(StoreDetailsActivity.EXTRA_STORE_ID, mSupportStoreAdapter.getItem(position).getId());
        intent.putExtra(StoreDetailsActivity.EXTRA_FROM, StoreDetailsActivity.FROM_CARD_DETAILS_ACTIVITY);
        startActivity(intent);
    }
}
