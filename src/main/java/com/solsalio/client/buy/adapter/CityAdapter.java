/*
 * Fills one grid cell per city, showing the name after CityUtils.getCityShortName rather than the
 * full name.
 */
package com.solsalio.client.buy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseAdapterNew;
import com.common.adapter.ViewHolder;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.entities.CityEntity;
import com.solsalio.client.utils.CityUtils;

import java.util.List;

/**
 * City names for the city picker's grid.
 */
public class CityAdapter extends BaseAdapterNew<CityEntity> {

    public CityAdapter(Context context, List<CityEntity> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.buy_city_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        TextView txtCity = ViewHolder.get(convertView, R.id.txt_city);
        // A null entry at this position would throw here; only the text drawn is shortened, the
        // entity's own name is untouched.
        txtCity.setText(CityUtils.getCityShortName(getItem(position).getName()));
    }
}
