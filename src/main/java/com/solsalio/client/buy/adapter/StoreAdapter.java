/*
 * Adapter that fills a store row with icon, name, category, sales count and distance from a
 * StoreEntity. Every view is cleared first. The icon is then loaded from the store's image path,
 * which asks for a cropped size when the path has no query string.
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

public class StoreAdapter extends BaseAdapterNew<StoreEntity> {

    public StoreAdapter(Context context, List<StoreEntity> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.buy_store_list_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {

        StoreEntity entity = getItem(position);

        ImageView imgIcon = ViewHolder.get(convertView, R.id.img_icon);
        TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
        TextView txtCategory = ViewHolder.get(convertView, R.id.txt_category);
        TextView txtSale = ViewHolder.get(convertView, R.id.txt_total_sale);
        TextView txtDistance = ViewHolder.get(convertView, R.id.txt_distance);

        // Rows may be reused, so the old icon and texts are wiped before this store's data is set.
        imgIcon.setImageBitmap(null);
        txtName.setText("");
        txtCategory.setText("");
        txtDistance.setText("");
        txtSale.setText("");

        String url = entity.getImgPath();
        // A store without an image path keeps the cleared icon.
        if (url != null) {
            // An indexOf below 1 means there is no "?" or only one at index 0, and then size and
            // crop parameters are appended; e.g. "img/a.jpg" with width 120 and height 90 becomes
            // "img/a.jpg?height=90&width=120&mode=crop&anchor=topcenter".
            if (url.indexOf("?") < 1) {
                int width = getContext().getResources().getDimensionPixelSize(R.dimen.list_item_icon_width);;
                int height = getContext().getResources().getDimensionPixelSize(R.dimen.list_item_icon_height);;
                url += "?height=" + height + "&width=" + width + "&mode=crop&anchor=topcenter";
            }
            Uri uri = Uri.parse(url);
            imgIcon.setImageURI(uri);
        }

        txtName.setText(entity.getName());
        txtCategory.setText(entity.getCategory());
        // The sales count is shown after a fixed Chinese label.
        txtSale.setText("已售 " + entity.getTotalSale());
        txtDistance.setText(entity.getDistanceStr());
    }
}
