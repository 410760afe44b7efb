/*
 * Adapter for a store list that shows each store's icon and name, plus its address and phone after
 * labels.
 */
package com.solsalio.client.buy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseAdapterNew;
import com.common.adapter.ViewHolder;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.entities.StoreEntity;

import java.util.List;

public class SupportStoreAdapter extends BaseAdapterNew<StoreEntity> {


    public SupportStoreAdapter(Context context, List<StoreEntity> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.buy_support_store_list_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {

        StoreEntity entity = getItem(position);

        ImageView imgIcon = ViewHolder.get(convertView, R.id.img_icon);
        TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
        TextView txtAddress = ViewHolder.get(convertView, R.id.txt_address);
        TextView txtPhone = ViewHolder.get(convertView, R.id.txt_phone);

        // The icon is cleared first because rows may be reused; with a null image path it stays
        // empty.
        imgIcon.setImageBitmap(null);
        txtName.setText(entity.getName());

        // String concatenation turns a null address or phone into the text "null" after the label.
        txtAddress.setText("地址：" + entity.getAddress());
        txtPhone.setText("电话：" + entity.getPhone());

        String url = entity.getImgPath();
        if (url != null) {
            // No "?" at index 1 or later means there is no query string yet, so the list-icon size
            // in pixels and crop parameters are added; e.g. width 120 and height 90 give
            // "?height=90&width=120&mode=crop&anchor=topcenter".
            if (url.indexOf("?") < 1) {
                int width = getContext().getResources().getDimensionPixelSize(R.dimen.list_item_icon_width);;
                int height = getContext().getResources().getDimensionPixelSize(R.dimen.list_item_icon_height);;
                url += "?height=" + height + "&width=" + width + "&mode=crop&anchor=topcenter";
            }
            Uri uri = Uri.parse(url);
            imgIcon.setImageURI(uri);
        }
    }
}
