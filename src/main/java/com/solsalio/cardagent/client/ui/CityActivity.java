/*
 * Lists cities from the Service and stores the chosen one as the app's location. Creation and
 * onRefresh both send a city request that carries the stored coordinates when there are any. The
 * reply arrives as an EventRet of CityInfo and fills CityAdapter. A tap on a city with a positive
 * Id saves it through Application.setMyLoc and closes the screen. A column of A to Z labels is
 * built in code beside the list.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.solsalio.cardagent.api.UtilApi;
import com.solsalio.cardagent.bean.FilterOptions;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.CityAdapter;

import de.greenrobot.event.EventBus;

public class CityActivity extends ListActivity {
    LinearLayout llFilterView;

    /**
     * Stops the refresh indicator and shows the list whatever the outcome.
     */
    public void onEventMainThread(Events.EventRet<UtilApi.CityInfo> event) {
        Log.d("onEventMainThread", event.toString());
        mSrl.setRefreshing(false);
        showDataList();
        if (event != null && event.isSuccess()) {
            // When the reply has no current city, the GPS city name is used with Id 0. onItemClick
            // ignores Id 0, so that entry cannot be chosen.
            if (event.retVal.Val.City == null) {
                Application.MyLoc loc = Application.getMyLoc();
                if(loc!=null)
                    event.retVal.Val.City = new FilterOptions.IdName(0, loc.GpsCityName);
            }
            // A failed event is both toasted and shown in the list's message area.
            mAdapter.fillWithItems(event.getValue().getAll());
        } else {
            Utils.toastMessage(this, event.getMessage());
            showMessage(event.getMessage());
        }
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_city);
    }

    @Override
    public void initView() {
        super.initView();
        llFilterView = (LinearLayout) findViewById(R.id.ll_list_filter);
        // The activity passes itself as the third argument. Rows are filled from the event reply,
        // and nothing is shown until the first reply arrives.
        mAdapter = new CityAdapter(this, R.layout.list_item_city, this);
        mListView.setAdapter(mAdapter);
        // Adds one index label per letter, 26 in all, also when initView runs again.
        llFilterView.removeAllViews();
        // The labels only display letters. No click handler is attached to them here.
        for (int letter = 'A'; letter <= 'Z'; letter++) {
            CheckedTextView tv = new CheckedTextView(this);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setText("" + (char) letter);
            llFilterView.addView(tv);
        }
    }

    @Override
    protected void setDefDivider() {
        super.setDefDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Starts the first city pull as soon as the screen is created.
        onRefresh();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        startServicePullData();
    }

    @Override
    public void onMore() {
    }

    @Override
    public void onItemClick(View view, int position) {
        FilterOptions.IdName item = (FilterOptions.IdName) mAdapter.getItem(position);
        // Only City and CityName are set on the new MyLoc; setMyLoc copies them onto the stored
        // location, whose coordinates stay for the next pull.
        if (item != null && item.Id > 0) {
            Application.MyLoc loc = new Application.MyLoc();
            loc.City = item.Id;
            loc.CityName = item.Name;
            Application.setMyLoc(loc);
            if (view instanceof CheckedTextView) {
                Utils.setCtvCheck(mListView, false);
                ((CheckedTextView) view).setChecked(true);
            }
            finish();
        }
    }

    public void startServicePullData() {
        // Without a stored location the pull goes out without coordinates.
        Application.MyLoc loc = Application.getMyLoc();
        Bundle bundle = new Bundle();
        if (loc != null) {
            bundle.putDouble("latitude", loc.Lat);
            bundle.putDouble("longitude", loc.Long);
        }
        // The reply comes back to onEventMainThread as an EventRet of CityInfo.
        Intent service = new Intent(this, Service.class);
        service.setAction("ca:action_city");
        service.putExtra("ca:args_location_bundle", bundle);
        startService(service);
    }
}
