/*
 * Adapter that renders a list of hot search keywords as one text row per entry, showing each
 * keyword's name.
 */
package com.solsalio.client.buy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseAdapterNew;
import com.common.adapter.ViewHolder;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.entities.HotKeyEntity;

import java.util.List;

public class SearchHotKeyAdapter extends BaseAdapterNew<HotKeyEntity> {

    public SearchHotKeyAdapter(Context context, List<HotKeyEntity> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getResourceId(int position) {
        // Position is ignored: every row inflates the same keyword layout.
        return R.layout.buy_search_hotkey_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        // The keyword entity for this row; only its name is displayed.
        HotKeyEntity entity = getItem(position);

        TextView hotkeyName = ViewHolder.get(convertView, R.id.txt_hotkey_name);

        hotkeyName.setText(entity.getName());
    }
}
