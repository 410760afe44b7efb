/*
 * Lists district entities by name and marks one selected row by background colour; RightAdapter
 * reuses selectedPosition and the layout but marks the row by text colour instead.
 */
package com.solsalio.client.buy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseAdapterNew;
import com.common.adapter.ViewHolder;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.entities.CityEntity;

import java.util.List;

/**
 * Districts, the left list of the distance drop-down; the selected one has the list's white
 * background, the others grey.
 */
public class LeftDistanceAdapter extends BaseAdapterNew<CityEntity> {

    /**
     * -1 means no row is selected, so every row starts grey; it is protected so RightAdapter can
     * read it.
     */
    protected int selectedPosition = -1;

    public LeftDistanceAdapter(Context context, List<CityEntity> mDatas) {
        super(context, mDatas);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding all rows moves the highlight off the old row as well as onto the new one.
        notifyDataSetChanged();
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.buy_distance_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
        txtName.setText(getItem(position).getName());
        convertView.setBackgroundColor(getContext().getResources().getColor(position == selectedPosition
                ? R.color.solsalio_client_white : R.color.solsalio_client_light_gray));
    }
}
