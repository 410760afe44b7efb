package com.solsalio.client.buy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.ViewHolder;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.entities.CityEntity;

import java.util.List;

/**
 * Streets of the chosen district, the right list of the distance drop-down; the selected one is
 * in the title colour.
 */
public class RightAdapter extends LeftDistanceAdapter {

    public RightAdapter(Context context, List<CityEntity> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected void setViewData(View convertView, int position) {
        TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
        txtName.setText(getItem(position).getName());
        txtName.setTextColor(getContext().getResources().getColor(position == selectedPosition
                ? R.color.solsalio_client_title_bg : R.color.solsalio_client_dark_text));
    }
}
