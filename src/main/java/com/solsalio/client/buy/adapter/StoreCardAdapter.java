/*
 * Adapter that draws each product as a card with a colored background picked from the product's
 * image type, a cover image, and the product and store names. It also fills the row's name,
 * category, sale and distance fields with the product name, face value, price and sold count.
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
import com.solsalio.client.network.entities.ProductEntity;

import java.util.List;

public class StoreCardAdapter extends BaseAdapterNew<ProductEntity> {

    public StoreCardAdapter(Context context, List<ProductEntity> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.buy_store_product_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {

        ProductEntity entity = getItem(position);
        ImageView imgIconBG = ViewHolder.get(convertView, R.id.card_img_bg);
        ImageView imgCardLogo = ViewHolder.get(convertView, R.id.card_img_cover);
        TextView txtCardTitle = ViewHolder.get(convertView, R.id.card_txt_name);
        TextView txtCardStoreName = ViewHolder.get(convertView, R.id.card_txt_store_name);

        TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
        TextView txtCategory = ViewHolder.get(convertView, R.id.txt_category);
        TextView txtSale = ViewHolder.get(convertView, R.id.txt_total_sale);
        TextView txtDistance = ViewHolder.get(convertView, R.id.txt_distance);

        // Only the four text fields are cleared here; the cover and card titles are overwritten
        // below.
        txtName.setText("");
        txtCategory.setText("");
        txtDistance.setText("");
        txtSale.setText("");

        // Each of the four colors maps to one background drawable; a type with no case here sets
        // no background.
        switch (entity.getImgType()) {
            case BLUE:
                imgIconBG.setBackgroundDrawable(getContext().getResources()
                        .getDrawable(R.drawable.card_details_bg_blue));
                break;
            case RED:
                imgIconBG.setBackgroundDrawable(getContext().getResources()
                        .getDrawable(R.drawable.card_details_bg_red));
                break;
            case GREEN:
                imgIconBG.setBackgroundDrawable(getContext().getResources()
                        .getDrawable(R.drawable.card_details_bg_green));
                break;
            case ORANGE:
                imgIconBG.setBackgroundDrawable(getContext().getResources()
                        .getDrawable(R.drawable.card_details_bg_orange));
                break;
        }

        String url = entity.getImgPath();
        // The store lists use the same rule: a path without a "?" at index 1 or later gets the
        // icon dimensions and crop mode appended.
        if (url.indexOf("?") < 1) {
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.list_item_icon_width);;
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.list_item_icon_height);;
            url += "?height=" + height + "&width=" + width + "&mode=crop&anchor=topcenter";
        }
        Uri uri = Uri.parse(url);
        imgCardLogo.setImageURI(uri);

        txtCardTitle.setText(entity.getName());
        // A missing store name shows as empty text rather than "null".
        txtCardStoreName.setText(entity.getStoreName() == null ? "" : entity.getStoreName());

        txtName.setText(entity.getName());
        // The row's field ids are reused for product data: category holds the face value, sale
        // holds the sale price and distance holds the sold count, each with a fixed Chinese label.
        txtCategory.setText("面值" + entity.getFacevalue() + "元");
        txtSale.setText(entity.getSaleprice() + "元");
        txtDistance.setText("已售 " + entity.getSaledNum());
    }
}
