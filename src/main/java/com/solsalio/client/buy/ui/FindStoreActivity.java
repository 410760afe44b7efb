/*
 * Home screen for finding stores. On creation it issues two HTTP requests: one for recommended
 * stores near the saved city and location, and one for action topics. Both sections stay hidden
 * until their responses arrive in success, where they are matched by request code. Recommended
 * stores are listed through StoreAdapter and open a store details screen, while the two action
 * images open a web page for actions of type 10. Search, the category buttons and the city label
 * start other screens, and a city picked in CityListActivity triggers a new store request.
 */
package com.solsalio.client.buy.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.DeviceUtil;
import com.common.utils.StringUtil;
import com.common.viewinject.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.SearchActivity;
import com.solsalio.client.base.ui.BaseActivity;
import com.solsalio.client.base.ui.WebViewActivity;
import com.solsalio.client.buy.adapter.StoreAdapter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.network.entities.ActionEntity;
import com.solsalio.client.network.entities.RecommendStoreEntity;
import com.solsalio.client.network.parser.Parsers;
import com.solsalio.client.utils.CityUtils;
import com.solsalio.client.utils.LocationUtils;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.List;

/**
 * 发现商家首页.
 */
public class FindStoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to requestHttpData and matched in success to tell the two responses
     * apart.
     */
    private static final int REQUEST_GET_RECOMMEND_STORE_LIST_CODE = 1;
    private static final int REQUEST_GET_ACTION_TOPIC_CODE = 2;
    /**
     * Request code for the city picker, checked in onActivityResult.
     */
    private static final int REQUEST_SELECT_CITY_CODE = 3;

    @ViewInject(R.id.btn_back)
    private ImageView mBtnBack;

    @ViewInject(R.id.scrollview)
    private ScrollView mScrollView;

    @ViewInject(R.id.txt_city_name)
    private TextView mTxtCityName;

    @ViewInject(R.id.edit_search)
    private TextView mEditSearch;

    @ViewInject(R.id.btn_category_1)
    private TextView mBtnCategory1;

    @ViewInject(R.id.btn_category_2)
    private TextView mBtnCategory2;

    @ViewInject(R.id.btn_category_3)
    private TextView mBtnCategory3;

    @ViewInject(R.id.btn_category_4)
    private TextView mBtnCategory4;

    @ViewInject(R.id.layout_action)
    private View mActionView;

    @ViewInject(R.id.tv_action_title)
    private TextView mTxtActionTitle;

    @ViewInject(R.id.action_1)
    private ImageView mImgAction1;

    @ViewInject(R.id.action_2)
    private ImageView mImgAction2;

    @ViewInject(R.id.layout_recommend_store)
    private View mViewRecommendView;

    @ViewInject(R.id.recommend_store_list)
    private ListView mRecommendStoreListView;

    private StoreAdapter mRecommendStoreAdapter;
    private List<ActionEntity> mActionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_find_store_act);
        MobclickAgent.onEvent(this, "Android_act_qrscan");
        ViewInjectUtils.inject(this);

        // initView hides both sections before any request is sent, so a slow or failed response
        // leaves them hidden.
        initView();

        loadRecommendStoreData();
        loadActionData();
    }

    private void initView() {
        mBtnBack.setOnClickListener(this);
        mEditSearch.setOnClickListener(this);
        mBtnCategory1.setOnClickListener(this);
        mBtnCategory2.setOnClickListener(this);
        mBtnCategory3.setOnClickListener(this);
        mBtnCategory4.setOnClickListener(this);

        // The label and the store request both read the city from LocationUtils, which
        // CityListActivity updates.
        mTxtCityName.setText(CityUtils.getCityShortName(LocationUtils.getLocationCity(this)));
        mTxtCityName.setOnClickListener(this);

        mImgAction1.setOnClickListener(this);
        mImgAction2.setOnClickListener(this);

        mViewRecommendView.setVisibility(View.GONE);
        mActionView.setVisibility(View.GONE);

        mScrollView.smoothScrollTo(0, 20);

        // Rows exist only after success has set mRecommendStoreAdapter, so the adapter is non-null
        // when a row is tapped.
        mRecommendStoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FindStoreActivity.this, StoreDetailsActivity.class);
                intent.putExtra(StoreDetailsActivity.EXTRA_STORE_ID,
                        mRecommendStoreAdapter.getItem(position).getId());
                // Tells the details screen it was opened from a store list.
                intent.putExtra(StoreDetailsActivity.EXTRA_FROM, StoreDetailsActivity.FROM_STORE_LIST_ACTIVITY);

                startActivity(intent);
            }
        });
    }

    private void loadRecommendStoreData() {
        String city = LocationUtils.getLocationCity(this);
        String lat = LocationUtils.getLocationLatitude(this);
        String lon = LocationUtils.getLocationLongitude(this);

        // The template receives the city, then longitude, then latitude, in that order.
        requestHttpData(String.format(Constants.Urls.URL_GET_RECOMMEND_STORE_LIST, city, lon, lat), REQUEST_GET_RECOMMEND_STORE_LIST_CODE);
    }

    private void loadActionData() {

        requestHttpData(String.format(Constants.Urls.URL_GET_ACTION_TOPIC, 2), REQUEST_GET_ACTION_TOPIC_CODE);
    }

    @Override
    public void success(int requestCode, String data) {
        super.success(requestCode, data);

        // Dispatches on the request code used in loadRecommendStoreData and loadActionData.
        switch (requestCode) {
            case REQUEST_GET_RECOMMEND_STORE_LIST_CODE:

                // An empty body, a null parse result, a null list or an empty list all keep the
                // section hidden.
                if (!StringUtil.isEmpty(data)) {
                    RecommendStoreEntity recommendStores = Parsers.getRecommendStoreList(data);
                    if (recommendStores != null && recommendStores.getStoreEntityList() != null
                            && recommendStores.getStoreEntityList().size() > 0) {
                        mViewRecommendView.setVisibility(View.VISIBLE);
                        // A new adapter replaces the old one on each response, so after a city
                        // change only the new city's stores are shown.
                        mRecommendStoreAdapter = new StoreAdapter(this, recommendStores.getStoreEntityList());
                        mRecommendStoreListView.setAdapter(mRecommendStoreAdapter);
                    } else {
                        mViewRecommendView.setVisibility(View.GONE);
                    }
                } else {
                    mViewRecommendView.setVisibility(View.GONE);
                }
                break;
            case REQUEST_GET_ACTION_TOPIC_CODE:
                // A null result goes to the else branch and hides the section.
                List<ActionEntity> actions = Parsers.getActionList(data);
                // Both image slots need an entry, so at least two actions are required; any beyond
                // the second are ignored.
                if (actions != null && actions.size() > 1) {
                    mActionView.setVisibility(View.VISIBLE);
                    String url_1 = actions.get(0).getImgPath();

                    // Each image is half the screen width minus one margin, at a 4:3 ratio; e.g. a
                    // 1080 px screen and a 30 px margin give width 510 and height 382, since the
                    // cast truncates 382.5.
                    int width = DeviceUtil.getWidth(this) / 2 - getResources().getDimensionPixelSize(R.dimen.solsalio_client_comment_marginleft);
                    int height = (int) (width * 3.0f / 4.0f);

                    // A path without a "?" at index 1 or later gets this size and crop mode
                    // appended.
                    if (url_1.indexOf("?") < 1) {
                        url_1 += "?height=" + height + "&width=" + width + "&mode=crop&anchor=topcenter";
                    }
                    Uri uri1 = Uri.parse(url_1);
                    // The entity is stored as the view's tag so onClick can read the tapped
                    // action.
                    mImgAction1.setTag(actions.get(0));
                    mImgAction1.setImageURI(uri1);

                    String url_2 = actions.get(1).getImgPath();
                    if (url_2.indexOf("?") < 1) {
                        url_2 += "?height=" + height + "&width=" + width + "&mode=crop&anchor=topcenter";
                    }
                    Uri uri2 = Uri.parse(url_2);
                    mImgAction2.setTag(actions.get(1));
                    mImgAction2.setImageURI(uri2);
                } else {
                    mActionView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorMessage) {
        // Errors are only passed to the base class; the sections stay as they were.
        super.mistake(requestCode, status, errorMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.edit_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_city_name:
                Intent select_city = new Intent(this, CityListActivity.class);
                // Started for a result so onActivityResult can refresh the city.
                startActivityForResult(select_city, REQUEST_SELECT_CITY_CODE);
                break;
            case R.id.btn_category_1:
            case R.id.btn_category_2:
            case R.id.btn_category_3:
            case R.id.btn_category_4:
                Intent search = new Intent(this, StoreListActivity.class);
                // The category string comes from the tapped button's tag; all four buttons open
                // the same list screen.
                search.putExtra(StoreListActivity.EXTRA_CATEGORY, (String) v.getTag());
                startActivity(search);
                break;
            case R.id.action_1:
            case R.id.action_2:
                try {
                    // Before action data loads the tag may be null and the tap does nothing; any
                    // exception here is ignored.
                    ActionEntity action = (ActionEntity) v.getTag();
                    // Only type 10 opens a web page, passing the action's URL and name; other
                    // types are ignored.
                    if (action != null && action.getType() == 10) {
                        Intent webIntent = new Intent(this, WebViewActivity.class);
                        webIntent.putExtra(WebViewActivity.EXTRA_URL, action.getWebUrl());
                        webIntent.putExtra(WebViewActivity.EXTRA_TITLE, action.getName());
                        startActivity(webIntent);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CityListActivity sets RESULT_OK only when a city is tapped; closing it leaves the city
        // unchanged and nothing reloads.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_CITY_CODE:

                    // CityListActivity has already saved the new city, so the label and the
                    // recommended stores are refreshed from LocationUtils here.
                    mTxtCityName.setText(CityUtils.getCityShortName(LocationUtils.getLocationCity(this)));
                    loadRecommendStoreData();
                    break;
            }
        }
    }
}
