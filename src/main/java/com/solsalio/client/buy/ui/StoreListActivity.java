/*
 * Shows a pull-to-refresh, paged list of stores that can be filtered by district, category and
 * sort order, with a header row showing the device's current address. onCreate reads the saved
 * location, token and the category extra into fields, then requests the filter options and the
 * first page of stores. Each filter popup writes its selection into a field (districtId,
 * categoryId or sortKey) and reloads page 1. Responses come back through parseData keyed by
 * request code, which rebuilds the adapter for page 1 and appends for later pages. Location
 * results only refresh the header text.
 */
package com.solsalio.client.buy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.common.network.FProtocol;
import com.common.utils.DeviceUtil;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.SearchActivity;
import com.solsalio.client.base.ui.BaseActivity;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.buy.adapter.StoreAdapter;
import com.solsalio.client.buy.view.CheckDistanceSpinnerView;
import com.solsalio.client.buy.view.CheckSpinnerView;
import com.solsalio.client.db.CityDBManager;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.network.entities.CategoryEntity;
import com.solsalio.client.network.entities.CityEntity;
import com.solsalio.client.network.entities.OrderByEntity;
import com.solsalio.client.network.entities.SearchOptionEntity;
import com.solsalio.client.network.entities.SearchStoreEntity;
import com.solsalio.client.network.parser.Parsers;
import com.solsalio.client.utils.CityUtils;
import com.solsalio.client.utils.LocationUtils;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表
 */
public class StoreListActivity extends ToolBarActivity implements AdapterView.OnItemClickListener,View.OnClickListener,BDLocationListener {

    /**
     * 二级分类 ID extra
     */
    public static final String EXTRA_CATEGORY = "extra_category";

    /**
     * Request codes that tell parseData and mistake which response they are handling: filter
     * options, a fresh first page, or an appended page.
     */
    private static final int REQUEST_GET_SEARCH_OPTION_CODE = 1;
    private static final int REQUEST_GET_SEARCH_STORE_CODE = 2;
    private static final int REQUEST_GET_SEARCH_STORE_CODE_MORE = 3;

    /**
     * 当前选中项
     */
    private int areaPosition1;
    /**
     * Together with areaPosition1, these hold the selected index in each filter popup, so
     * reopening a popup highlights the current choice.
     */
    private int areaPosition2;
    private int categoryPosition;
    private int orderByPosition;

    /**
     * The list's first row is the inflated location header, added in initView.
     */
    @ViewInject(R.id.store_list)
    private FootLoadingListView mStoreListView;

    /**
     * Header views: the retry icon restarts location, and the text shows the address from
     * onReceiveLocation.
     */
    private ImageView mBtnRetryLocation;
    private TextView mLocationDesc;

    /**
     * 筛选项
     */
    @ViewInject(R.id.spinner_order_by)
    private TextView spinnerOderby;

    @ViewInject(R.id.spinner_distance)
    private TextView spinnerDistance;

    @ViewInject(R.id.spinner_category)
    private TextView spinnerCategory;
    /**
     * 当前城市区域菜单
     */
    private List<CityEntity> mCurrentDistricts;

    /**
     * 上一个页面传过来的二级分类
     */
    private String categoryId="0";
    /**
     * 店铺名称搜索条件
     */
    private String storeName = "";
    /**
     *排序条件
     */
    private String sortKey = "";

    /**
     * 店铺区域搜索条件
     */
    private String districtId="0";


    /**
     * 经纬度  默认0.0
     */
    private String longitude = "0.0";
    /**
     * Kept as strings because they are only formatted into request URLs.
     */
    private String latitude = "0.0";

    /**
     * Read once in initRequestParams and used for the option and store URLs.
     */
    private String cityId = "0";
    /**
     * 用户Token
     */
    private String token;

    /**
     * 店铺适配器
     */
    private StoreAdapter mStoreAdapter;

    /**
     * 过滤筛选视图
     */
    private CheckDistanceSpinnerView mDistanceSpinnerView;
    /**
     * Category and sort popups share one class; their listeners read labels and ids from
     * mSearchOptions.
     */
    private CheckSpinnerView mCategorySpinnerView;
    private CheckSpinnerView mOderbySpinnerView;

    /**
     * Shared by all three popups when they open; built in initSpinner.
     */
    private TranslateAnimation animation;

    /**
     * Stays null until the option request parses, so onClick refuses to open the category and sort
     * popups before then.
     */
    private SearchOptionEntity mSearchOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_store_list_act);
        ViewInjectUtils.inject(this);
        MobclickAgent.onEvent(this, "Android_act_bizmore");
        // initView and initSpinner must run before any request, because the response handlers
        // touch the list and spinner views they set up.
        initView();
        initSpinner();
        // The parameters must be filled before the two requests below, since both URLs are
        // formatted from these fields.
        initRequestParams();
        loadSpinnerData();
        LocationUtils.startLocation(this);

        // Loads page 1 with no district or sort filter and whatever category came in the intent.
        searchStoreData(false);
    }



    private void initRequestParams(){
        token= UserCenter.getToken(this);
        latitude = LocationUtils.getLocationLatitude(this);
        longitude = LocationUtils.getLocationLongitude(this);
        cityId = LocationUtils.getLocationCityId(this);
        if(getIntent()!=null){
            // The intent's category replaces the default "0", so the first search and the option
            // preselection in parseData both use it.
            categoryId=getIntent().getStringExtra(EXTRA_CATEGORY);
        }
    }

    private void initView(){
        setLeftTitle(getResources().getString(R.string.search_store_list_title));
        // Header row inflated without a parent, then added to the ListView's header below.
        View view = getLayoutInflater().inflate(R.layout.buy_store_list_location, null);
        mLocationDesc = (TextView) view.findViewById(R.id.txt_location_desc);
        mBtnRetryLocation = (ImageView) view.findViewById(R.id.btn_retry_location);

        initLoadingView(this);
        // Shows the loading state and hides the list until the first page arrives; parseData then
        // switches to the list, the empty state, or mistake shows retry.
        setLoadingStatus(LoadingStatus.LOADING);

        mStoreListView.setVisibility(View.GONE);
        // BOTH lets pull-down reload page 1 and pull-up fetch the next page.
        mStoreListView.setMode(PullToRefreshBase.Mode.BOTH);
        mStoreListView.getRefreshableView().addHeaderView(view);
        mStoreListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchStoreData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchStoreData(true);
            }
        });
        mBtnRetryLocation.setOnClickListener(this);
        mStoreListView.setOnItemClickListener(this);
    }

    /**
     *  加载Title搜索条件
     */
    private void loadSpinnerData(){
        // Options depend on city and coordinates; they are requested with the cache-updating data
        // mode.
        requestHttpData(String.format(Constants.Urls.URL_GET_STORE_SEARCH_OPTION, cityId, longitude, latitude),REQUEST_GET_SEARCH_OPTION_CODE,FProtocol.NetDataProtocol.DataMode.DATA_UPDATE_CACHE);
    }

    /**
     * 加载商家列表数据
     * @param ismore 是否加载更多
     */
    private void searchStoreData(boolean ismore){
        if(ismore){
            // The next page is the adapter's current page plus one, e.g. page 2 loaded gives
            // page=3. URL arguments are, in order: city, district, category, longitude, latitude,
            // name, page, page size, sort key, token.
            requestHttpData(String.format(Constants.Urls.URL_GET_SEARCH_STORE_LIST, cityId, districtId, categoryId, longitude, latitude, storeName,mStoreAdapter.getPage()+1,Constants.PAGE_SIZE,sortKey,token), REQUEST_GET_SEARCH_STORE_CODE_MORE);
        }else {
            // A fresh search always asks for page 1, so any filter change restarts paging.
            requestHttpData(String.format(Constants.Urls.URL_GET_SEARCH_STORE_LIST, cityId, districtId, categoryId, longitude, latitude, storeName,1,Constants.PAGE_SIZE,sortKey,token), REQUEST_GET_SEARCH_STORE_CODE);
        }
    }


    /**
     * 初始化SpinnerView布局
     */
    private void initSpinner(){
        // Districts come from the local city database for the located city id; a null result
        // becomes an empty list so the default entry below can still be added.
        mCurrentDistricts = CityDBManager.getCurrentCityDistrict(this, LocationUtils.getLocationCityId(this));
        if(mCurrentDistricts==null){
            mCurrentDistricts = new ArrayList<CityEntity>();
        }
        CityEntity defalutCity = new CityEntity();
        defalutCity.setName(CityUtils.getCityShortName(LocationUtils.getLocationCity(this)));
        defalutCity.setId("0");
        // Index 0 is an entry named after the city with id "0", the same as districtId's default,
        // so picking it clears the district filter. With 3 districts from the database the popup
        // lists 4.
        mCurrentDistricts.add(0, defalutCity);

        spinnerDistance.setText(CityUtils.getCityShortName(LocationUtils.getLocationCity(this)));
        mDistanceSpinnerView = new CheckDistanceSpinnerView(this, new CheckDistanceSpinnerView.OnSpinnerItemClickListener() {
            @Override
            public void onItemClickListener1(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onItemClickListener2(List<CityEntity> currentStreet, AdapterView<?> parent, View view, int position1, int position2, long id) {
                // Both indexes are stored so the two-level popup can reopen at the same place.
                areaPosition1 = position1;
                areaPosition2 = position2;

                // The label comes from the second-level list at position2, while the filter id
                // below comes from the first-level district at position1.
                spinnerDistance.setText(currentStreet.get(position2).getName());

                districtId = mCurrentDistricts.get(position1).getId();
                mDistanceSpinnerView.close();
                searchStoreData(false);
            }
        });
        spinnerDistance.setOnClickListener(this);

        mCategorySpinnerView = new CheckSpinnerView(this, new CheckSpinnerView.OnSpinnerItemClickListener() {
            @Override
            public void onItemClickListener1(AdapterView<?> parent, View view, int position, long id) {
                categoryPosition = position;

                // mSearchOptions is non-null here because onClick only opens this popup after the
                // options have loaded.
                spinnerCategory.setText(mSearchOptions.getCategorys().get(position).getName());

                categoryId = mSearchOptions.getCategorys().get(position).getId();
                mCategorySpinnerView.close();
                searchStoreData(false);
            }
        });
        spinnerCategory.setOnClickListener(this);

        mOderbySpinnerView = new CheckSpinnerView(this, new CheckSpinnerView.OnSpinnerItemClickListener() {
            @Override
            public void onItemClickListener1(AdapterView<?> parent, View view, int position, long id) {
                orderByPosition = position;

                spinnerOderby.setText(mSearchOptions.getOrderBys().get(position).getName());

                // The sort entry's id is used as the sortKey URL parameter.
                sortKey = mSearchOptions.getOrderBys().get(position).getId();
                mOderbySpinnerView.close();
                searchStoreData(false);
            }
        });
        spinnerOderby.setOnClickListener(this);

        // Slides a popup from one full screen height above into place over 100 ms.
        animation = new TranslateAnimation(0, 0, -DeviceUtil.getHeight(this), 0);
        animation.setDuration(100);
    }


    @Override
    public void success(int requestCode, String data) {
        super.success(requestCode, data);
    }

    @Override
    protected void parseData(int requestCode, String data) {
        super.parseData(requestCode, data);
        switch (requestCode) {
            case REQUEST_GET_SEARCH_OPTION_CODE:
                if(data!=null){
                    mSearchOptions =Parsers.getSearchOptions(data);
                    if (mSearchOptions != null) {
                        if (mSearchOptions.getCategorys() != null) {
                            for (int i = 0; i < mSearchOptions.getCategorys().size(); i++) {
                                // Looks for the category passed in the intent among the loaded
                                // options and, if found, sets the spinner label and popup index to
                                // it; with no match both keep their defaults.
                                if (mSearchOptions.getCategorys().get(i).getId().equals(categoryId)) {
                                    categoryPosition = i;
                                    spinnerCategory.setText(mSearchOptions.getCategorys().get(i).getName());
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case REQUEST_GET_SEARCH_STORE_CODE:
                mStoreListView.onRefreshComplete();
                if(data!=null){
                    SearchStoreEntity searchStoreEntity=Parsers.getSearchStore(data);
                    // Only a parsed result with at least one store shows the list; a null body, a
                    // failed parse or an empty list all end in the EMPTY state with the list
                    // hidden.
                    if(searchStoreEntity!=null && searchStoreEntity.getStoreEntityList()!=null&&searchStoreEntity.getStoreEntityList().size()>0){
                        setLoadingStatus(LoadingStatus.GONE);
                        mStoreListView.setVisibility(View.VISIBLE);
                        // A new adapter replaces the old one, dropping any rows appended from
                        // earlier pages.
                        mStoreAdapter=new StoreAdapter(this,searchStoreEntity.getStoreEntityList());
                        mStoreListView.setAdapter(mStoreAdapter);
                        // Loading more is enabled only when the server reports more than one page.
                        if(searchStoreEntity.getTotalPage()>1){
                            mStoreListView.setCanAddMore(true);
                        }else {
                            mStoreListView.setCanAddMore(false);
                        }
                    }else{
                        mStoreListView.setVisibility(View.GONE);
                        setLoadingStatus(LoadingStatus.EMPTY);
                    }
                }else{
                    mStoreListView.setVisibility(View.GONE);
                    setLoadingStatus(LoadingStatus.EMPTY);
                }
                break;
            case REQUEST_GET_SEARCH_STORE_CODE_MORE:
                mStoreListView.onRefreshComplete();
                if(data!=null) {
                    SearchStoreEntity searchStoreEntity = Parsers.getSearchStore(data);
                    mStoreAdapter.addDatas(searchStoreEntity.getStoreEntityList());
                    // More pages remain while the returned page number is below the total, e.g.
                    // page 2 of 3 keeps loading on, and page 3 of 3 stops it.
                    if(searchStoreEntity.getPageNumber()<searchStoreEntity.getTotalPage()){
                        mStoreListView.setCanAddMore(true);
                    }else{
                        mStoreListView.setCanAddMore(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorMessage) {
        super.mistake(requestCode, status, errorMessage);
        // Any failure ends the pull animation, but only a failed first-page search switches to the
        // retry state; failed option or load-more requests leave the screen as it was.
        mStoreListView.onRefreshComplete();
        switch (requestCode){
            case REQUEST_GET_SEARCH_STORE_CODE:
                setLoadingStatus(LoadingStatus.RETRY);
            default:
                break;
       }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,StoreDetailsActivity.class);
        // The tapped row's store id is passed to the detail screen.
        intent.putExtra(StoreDetailsActivity.EXTRA_STORE_ID,mStoreAdapter.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_button:
                finish();
                break;
            case R.id.right_button:
                Intent intent=new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.spinner_distance:
                // The district popup is given the list with the whole-city entry first and both
                // saved indexes.
                mDistanceSpinnerView.showSpinnerPop(spinnerDistance,animation,mCurrentDistricts,areaPosition1,areaPosition2);
                break;
            case R.id.spinner_category:
                if (mSearchOptions != null && mSearchOptions.getCategorys()!= null) {
                    // Records an analytics event each time the category popup opens.
                    MobclickAgent.onEvent(this, "Android_act_bizsort");
                    mCategorySpinnerView.showSpinnerPop(spinnerCategory, animation, mSearchOptions.getCategorys(),categoryPosition);
                }
                break;
            case R.id.spinner_order_by:
                if (mSearchOptions != null && mSearchOptions.getOrderBys() != null) {
                    mOderbySpinnerView.showSpinnerPop(spinnerOderby, animation, mSearchOptions.getOrderBys(),orderByPosition);
                }
                break;
            case R.id.btn_retry_location:
                // Clears the old address before locating again; the new one arrives in
                // onReceiveLocation.
                mLocationDesc.setText("");
                LocationUtils.startLocation(this);
                break;
            case R.id.loading_layout:
                // Tapping the loading layout, which shows the retry state after a failure, reloads
                // page 1.
                setLoadingStatus(LoadingStatus.LOADING);
                searchStoreData(false);
                break;
            default:
                break;
        }
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            // Writes city, district, street, a dash, and street number into the header. The
            // coordinates used in requests stay as read in initRequestParams.
            mLocationDesc.setText(bdLocation.getAddress().city + bdLocation.getAddress().district + bdLocation.getAddress().street+"-"+bdLocation.getAddress().streetNumber);
        }
    }


}
