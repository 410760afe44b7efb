/*
 * Screen for picking a city. It shows the saved current city, loads the available cities from the
 * local database on a background task and lists them in a grid. Tapping a city saves its name and
 * id through LocationUtils and returns RESULT_OK; the close button finishes without setting a
 * result.
 */
package com.solsalio.client.buy.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.viewinject.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.buy.adapter.CityAdapter;
import com.solsalio.client.db.CityDBManager;
import com.solsalio.client.network.entities.CityEntity;
import com.solsalio.client.utils.CityUtils;
import com.solsalio.client.utils.LocationUtils;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.List;

public class CityListActivity extends ToolBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.scrollview)
    private ScrollView mScrollView;

    @ViewInject(R.id.grid_city)
    private GridView mGridCitys;

    private CityAdapter adapter;

    @ViewInject(R.id.txt_current_city)
    private TextView mTxtCurrentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_city_act);
        // Must run before initView, which dereferences the injected fields.
        ViewInjectUtils.inject(this);
        MobclickAgent.onEvent(this, "Android_act_choosecity");
        initView();
        loadData();
    }

    private void initView() {

        setCenterTitle(getResources().getString(R.string.buy_city_title));
        mScrollView.smoothScrollTo(0, 20);
        mBtnTitleLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_button));
        mBtnTitleLeft.setOnClickListener(this);

        // Shows the short form of the last saved city.
        mTxtCurrentCity.setText(CityUtils.getCityShortName(LocationUtils.getLocationCity(this)));

    }

    private void loadData() {

        // An AsyncTask instance can run only once, so loadData must be called just once per
        // activity.
        loadCitylistTask.execute();
    }

    /**
     * Reads the available cities off the main thread; onPostExecute then builds the adapter on the
     * main thread.
     */
    AsyncTask<List<CityEntity>, Void, List<CityEntity>> loadCitylistTask = new AsyncTask<List<CityEntity>, Void, List<CityEntity>>() {

        @Override
        protected List<CityEntity> doInBackground(List<CityEntity>... params) {

            return CityDBManager.getAvailableCity(CityListActivity.this);
        }

        @Override
        protected void onPostExecute(List<CityEntity> cityEntityList) {

            // The item listener is attached only together with the adapter, so onItemClick always
            // has an adapter; a null list leaves the grid empty.
            if (cityEntityList != null) {
                adapter = new CityAdapter(CityListActivity.this, cityEntityList);
                mGridCitys.setAdapter(adapter);
                mGridCitys.setOnItemClickListener(CityListActivity.this);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    };

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Cancelling keeps onPostExecute from touching a destroyed activity; any exception from
        // cancel is ignored.
        try {
            if (loadCitylistTask != null) {
                loadCitylistTask.cancel(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Name and id are saved before RESULT_OK so the caller can reload from LocationUtils.
        LocationUtils.setLocationCity(this, adapter.getItem(position).getName());
        LocationUtils.setLocationCityID(this, adapter.getItem(position).getId());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
        }
    }
}
