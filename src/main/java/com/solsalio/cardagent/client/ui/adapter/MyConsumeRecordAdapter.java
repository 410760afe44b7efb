/*
 * Shows one card package per RecyclerView row together with its consumption records. bind fills
 * the name, balance and cover, then gives the row's LinearListView a new anonymous BaseAdapter
 * over the item's Consumes list. That adapter's getView inflates a record row and fills in its
 * amount, time and place. ConsumeCount, not the size of Consumes, decides whether the list or the
 * empty view is visible.
 */
package com.solsalio.cardagent.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.bean.CardPackageConsumeRecord;
import com.solsalio.cardagent.bean.ConsumeRecord;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.view.LinearListView;

/**
 * 卡包消费记录适配器
 * 
 * 
 */
public class MyConsumeRecordAdapter extends RvAdapter<CardPackageConsumeRecord, MyConsumeRecordAdapter.ViewHolder>
{
	public MyConsumeRecordAdapter(Context context, int itemLayout, ItemClickListener itemClickListener)
	{
		super(context, itemLayout, itemClickListener);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View v = LayoutInflater.from(mContext).inflate(mItemLayout, viewGroup, false);
		return new ViewHolder(v, mItemClickListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		CardPackageConsumeRecord item = getItem(position);
		holder.bind(mContext, item);
	}

	public static class ViewHolder extends RvAdapter.ViewHolder
	{
		public ImageView ivCover;
		public TextView tvBalance;
		public LinearListView llv;
		public TextView tvName;
		public TextView tvEmpty;

		public ViewHolder(View itemView, ItemClickListener icl)
		{
			super(itemView, icl);
			ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvBalance = (TextView) itemView.findViewById(R.id.tv_balance);
			llv = (LinearListView) itemView.findViewById(android.R.id.list);
			tvEmpty = (TextView) itemView.findViewById(android.R.id.empty);
		}

		public void bind(Context context, CardPackageConsumeRecord item)
		{
		    if(tvName!=null){
		        tvName.setText(item.Name);
		    }
			if (tvBalance != null)
			{
				tvBalance.setText(Utils.getPrice(item.Amount));
			}
			if (ivCover != null)
			{
				// The cover is resized to the cover_width by cover_height dimensions and
				// center-cropped, so it fills that box without distortion.
				Picasso.with(context).load(item.Cover).placeholder(R.drawable.placeholder).resize(context.getResources().getDimensionPixelSize(R.dimen.cover_width), context.getResources().getDimensionPixelSize(R.dimen.cover_height)).centerCrop().error(R.drawable.error)
						.into(ivCover);
			}
			if (llv != null)
			{
				// A new adapter is set on every bind because the holder is recycled across items;
				// a null Consumes becomes an empty list through BaseAdapter's constructor.
				llv.setAdapter(new BaseAdapter<ConsumeRecord>(context, R.layout.list_item_consume_record_row, item.Consumes)
				{
					@Override
					public View getView(int position, View convertView, ViewGroup parent)
					{
						// convertView is ignored and a new row is inflated on each call, so no
						// text from an earlier record can remain in the row.
						View view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
						// This local item hides the outer CardPackageConsumeRecord parameter;
						// inside getView it is the ConsumeRecord at position.
						ConsumeRecord item = getItem(position);
						TextView tvAmount = (TextView) view.findViewById(R.id.tv_amount);
						if (tvAmount != null)
						{
							tvAmount.setText(Utils.getPrice(item.Amount));
						}
						TextView tvDate = (TextView) view.findViewById(R.id.tv_consume_time);
						if (tvDate != null)
						{
							tvDate.setText("" + item.Date);
						}
						TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
						if (tvAddress != null)
						{
							tvAddress.setText("" + item.Name);
						}
						return view;
					}
				});
			}
			// Both branches set the visibility of both views, because a recycled holder may still
			// show the state of its previous item.
			if (item.ConsumeCount > 0)
			{
				if (tvEmpty != null)
				{
					tvEmpty.setVisibility(View.GONE);
				}
				if (llv != null)
				{
					llv.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (tvEmpty != null)
				{
					tvEmpty.setVisibility(View.VISIBLE);
				}
				if (llv != null)
				{
					llv.setVisibility(View.GONE);
				}
			}
		}
	}
}
