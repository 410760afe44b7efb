/*
 * Feeds shop rows into a RecyclerView through the shared RvAdapter base. onCreateViewHolder
 * inflates the configured item layout and wraps it in a ViewHolder, which looks up its child views
 * once. onBindViewHolder then fetches the Shop at a position and has the holder copy its name,
 * distance, category, sales count, address, phone and cover into those views. The context, layout
 * id and click listener come from base-class fields filled by the constructor.
 */
package com.solsalio.cardagent.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.R;

public class ShopAdapter extends RvAdapter<Shop, ShopAdapter.ViewHolder> {


    public ShopAdapter(Context context, int itemLayout, ItemClickListener itemClickListener) {
        super(context, itemLayout, itemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false takes layout params from the parent without adding the view, because the
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
        return new ViewHolder(v, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Shop item = getItem(position);
        // When the item is null the holder is left showing whatever it was last bound to.
        if (item != null && holder != null) {
            holder.bind(mContext, item);
        }
    }

    public static class ViewHolder extends RvAdapter.ViewHolder {
        public ImageView ivCover;
        public TextView tvName;
        public TextView tvCategory;
        public TextView tvSell;
        public TextView tvDistance;
        public TextView tvAddress;
        public View vCallPhone;

        /**
         * A lookup can return null when the item layout lacks that id, which is why bind checks
         * every field before using it.
         */
        public ViewHolder(View itemView, ItemClickListener icl) {
            super(itemView, icl);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            tvSell = (TextView) itemView.findViewById(R.id.tv_sell);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            tvAddress=(TextView)itemView.findViewById(R.id.tv_address);
            vCallPhone = itemView.findViewById(R.id.ib_call_phone);
        }

        public void bind(Context context, Shop item) {
            if (tvName != null) tvName.setText(item.Name);
            if (tvDistance != null) tvDistance.setText(item.getDistance());
            if (tvCategory != null) tvCategory.setText(item.getCategory());
            if (tvSell != null) tvSell.setText("已售 " + item.TotalSale);
            // With an empty cover URL the row's earlier request is cancelled and the placeholder shown.
            if (ivCover != null) {
                // The image is resized to the cover_width by cover_height pixel dimensions and
                // centre-cropped to fill them; a failed load shows the error drawable.
                Picasso.with(context)
                        .load(TextUtils.isEmpty(item.getCover()) ? null : item.getCover())
                        .resize(context.getResources().getDimensionPixelSize(R.dimen.cover_width), context.getResources().getDimensionPixelSize(R.dimen.cover_height))
                        .error(R.drawable.error)
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                        .into(ivCover);
            }
            if(tvAddress!=null)tvAddress.setText(item.Address);
            if (vCallPhone != null) {
                // The phone number rides on the call view's tag; nothing here dials it or reads it
                // back.
                vCallPhone.setTag(item.Phone);
            }
        }
    }
}
