/*
 * Binds each store image entity to a page view by turning its image path into a Uri for the page's
 * ImageView.
 */
package com.solsalio.client.buy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.common.adapter.BaseAdapterNew;
import com.common.adapter.ViewHolder;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.entities.StoreImgEntity;

import java.util.List;

/**
 * The store's images, one per page of the details gallery.
 */
public class BigImageAdapter extends BaseAdapterNew<StoreImgEntity> {

    public BigImageAdapter(Context context, List<StoreImgEntity> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.buy_big_image_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        ImageView img = ViewHolder.get(convertView, R.id.img_big);
        String url = getItem(position).getImgPath();
        // A null path clears the image instead of passing null to Uri.parse; any other string,
        // relative or not, is parsed as it is.
        img.setImageURI(url == null ? null : Uri.parse(url));
    }
}
