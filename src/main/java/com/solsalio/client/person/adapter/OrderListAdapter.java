/*
 * Binds each order in the list to a row of the person_order_list_item layout: a card background
 * picked by the order's colour type, a cover image from a URI, the card and store names, status,
 * order number, quantity and price. The row's views are looked up by id on every bind. The pay
 * view appears only for orders whose status is 10, and it carries its order as a tag, so the one
 * click listener passed in by the caller can tell which order was tapped.
 */
package com.solsalio.client.person.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseAdapterNew;
import com.common.adapter.ViewHolder;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.entities.OrderPageEntity;

import java.util.List;

/**
 * 订单列表的adapter
 */
public class OrderListAdapter extends BaseAdapterNew<OrderPageEntity.OrderEntity> {

    /**
     * Taken from the constructor's context and used for the card backgrounds and the format
     * strings.
     */
    private Resources res;
    /**
     * One listener shared by every row's pay view; it gets the clicked order from the view's tag.
     */
    private View.OnClickListener onClickListener;

    public OrderListAdapter(Context context, List<OrderPageEntity.OrderEntity> mDatas, View.OnClickListener onClickListener) {
        super(context, mDatas);
        res = context.getResources();
        this.onClickListener = onClickListener;
    }

    @Override
    protected int getResourceId(int position) {
        // Every position uses the same row layout.
        return R.layout.person_order_list_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {

        OrderPageEntity.OrderEntity orderEntity = getItem(position);

        ImageView imgIconBG = ViewHolder.get(convertView, R.id.card_img_bg);
        ImageView imgCardLogo = ViewHolder.get(convertView, R.id.card_img_cover);

        TextView cardTxtName = ViewHolder.get(convertView, R.id.card_txt_name);
        TextView cardTxtStoreName = ViewHolder.get(convertView, R.id.card_txt_store_name);

        TextView personOrderItemStatus = (TextView) convertView.findViewById(R.id.person_order_item_status);
        TextView personOrderItemNo = (TextView) convertView.findViewById(R.id.person_order_item_no);
        TextView personOrderItemName = (TextView) convertView.findViewById(R.id.person_order_item_name);
        TextView personOrderItemNum = (TextView) convertView.findViewById(R.id.person_order_item_num);
        TextView personOrderItemPrice = (TextView) convertView.findViewById(R.id.person_order_item_price);
        TextView personOrderItemPay = (TextView) convertView.findViewById(R.id.person_order_item_pay);


        // Colour types other than these four set no background here.
        switch (orderEntity.getcType()) {
            case BLUE://蓝色
                imgIconBG.setBackgroundDrawable(res.getDrawable(R.drawable.card_details_bg_blue));
                break;
            case RED://红色
                imgIconBG.setBackgroundDrawable(res.getDrawable(R.drawable.card_details_bg_red));
                break;
            case GREEN://绿色
                imgIconBG.setBackgroundDrawable(res.getDrawable(R.drawable.card_details_bg_green));
                break;
            case ORANGE://橙色
                imgIconBG.setBackgroundDrawable(res.getDrawable(R.drawable.card_details_bg_orange));
                break;
        }

        // The cover must not be null, because Uri.parse throws a NullPointerException for a null
        // string.
        imgCardLogo.setImageURI(Uri.parse(orderEntity.getCover()));

        cardTxtName.setText(orderEntity.getName());
        cardTxtStoreName.setText(orderEntity.getMerName());

        // A recycled row shows no earlier order's status or number.
        personOrderItemStatus.setText("");
        personOrderItemNo.setText("");
        if (!TextUtils.isEmpty(orderEntity.getStatusName())) {
            personOrderItemStatus.setText(orderEntity.getStatusName());
        }
        if (!TextUtils.isEmpty(orderEntity.getOrderNo())) {
            personOrderItemNo.setText(orderEntity.getOrderNo());
        }
        personOrderItemName.setText(orderEntity.getName());
        // The buy count fills the resource format string, so that string needs one placeholder
        // that suits getBuyNum's type.
        personOrderItemNum.setText(String.format(res.getString(R.string.person_order_buy_num), orderEntity.getBuyNum()));
        personOrderItemPrice.setText(String.format(res.getString(R.string.person_order_detail_buy_amount), orderEntity.getSalePrice()));

        // Only status 10 shows the pay view. Other statuses hide it with INVISIBLE, which keeps
        // its space in the row, so the other views stay in place.
        if (10 == orderEntity.getStatus()) {
            personOrderItemPay.setVisibility(View.VISIBLE);
            // The tag is set on every bind, so the shared listener gets this row's order and not
            // the order a reused view showed before.
            personOrderItemPay.setTag(orderEntity);
            personOrderItemPay.setOnClickListener(onClickListener);
        } else {
            personOrderItemPay.setVisibility(View.INVISIBLE);
        }

    }
}
