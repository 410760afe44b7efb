/*
 * Binds product items into RecyclerView rows showing name, sale price, face value, sales count and
 * cover. onCreateViewHolder inflates with the parent's context, while bind receives the adapter's
 * stored context for strings and Picasso. ViewHolder registers itself as the click handler of the
 * whole row, so clicks reach the ItemClickListener through RvAdapter.ViewHolder.onClick.
 */
package com.solsalio.cardagent.client.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;

/**
 * 商品列表适配器
 * 
 * 
 */
public class ProductAdapter extends RvAdapter<Product, ProductAdapter.ViewHolder>
{
	public ProductAdapter(Context context, int itemLayout, ItemClickListener itemClickListener)
	{
		super(context, itemLayout, itemClickListener);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(mItemLayout, viewGroup, false);
		return new ViewHolder(v, mItemClickListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		Product product = getItem(position);
		Log.d("onBindViewHolder", "" + product);
		holder.bind(mContext, product);
	}

	public static class ViewHolder extends RvAdapter.ViewHolder
	{
		public ImageView ivCover;
		public TextView tvName;
		public TextView tvFaceValue;
		public TextView tvSalePrice;
		public TextView tvSell;

		public ViewHolder(View itemView, ItemClickListener icl)
		{
			super(itemView, icl);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
			tvFaceValue = (TextView) itemView.findViewById(R.id.tv_face_value);
			tvSalePrice = (TextView) itemView.findViewById(R.id.tv_sale_price);
			tvSell = (TextView) itemView.findViewById(R.id.tv_sell);
			// This is set even when no ItemClickListener was given; onClick then does nothing
			// because mIcl is null.
			itemView.setOnClickListener(this);
		}

		public void bind(Context context, Product item)
		{
			if (tvName != null)
			{
				tvName.setText(item.Name);
			}
			if (tvSalePrice != null)
			{
				// Saleprice and Facevalue are number objects unboxed with doubleValue, so a null
				// value throws a NullPointerException here.
				tvSalePrice.setText(Utils.getPrice(item.Saleprice.doubleValue()));
			}
			if (tvFaceValue != null)
			{
				tvFaceValue.setText(Utils.getPrice(item.Facevalue.doubleValue()));
			}
			if (tvSell != null)
			{
				// getString with a format argument inserts SaledNum into the txt_fmt_sale_num
				// pattern.
				tvSell.setText(context.getString(R.string.txt_fmt_sale_num, item.SaledNum));
			}
			if (ivCover != null)
			{
				// tag(context) groups this request under the context, so Picasso can pause, resume
				// or cancel every request with that tag at once.
				Picasso.with(context).load(item.Cover).resize(context.getResources().getDimensionPixelSize(R.dimen.cover_width), context.getResources().getDimensionPixelSize(R.dimen.cover_height)).centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.error).tag(context).into(ivCover);
			
			}
		}
	}
}
