/*
 * Binds order items into RecyclerView rows showing the cover, status, amount, name, quantity,
 * order number and a pay button. Status 10 decides both the status color and whether the pay
 * button appears. Amount and quantity text come from format string resources. A colored span is
 * laid over each inserted value using fixed character offsets into those formatted strings.
 */
package com.solsalio.cardagent.client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;

/**
 * 我的订单列表适配器
 * 
 * 
 */
public class MyOrderAdapter extends RvAdapter<MyOrder, MyOrderAdapter.ViewHolder>
{
	public MyOrderAdapter(Context context, int itemLayout, ItemClickListener itemClickListener)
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
		MyOrder entity = getItem(position);
		// bind to the ViewHolder
		if (holder.ivCover != null)
		{
			// The cover is resized to 110 by 70 pixels, independent of screen density.
			Picasso.with(mContext).load(entity.Cover).resize(110,70).placeholder(R.drawable.placeholder).error(R.drawable.error).into(holder.ivCover);
		}
		if (holder.tvStatus != null)
		{
			// Status 10 (unpaid) is orange; every other status is black.
			if(entity.Status != 10){
				holder.tvStatus.setTextColor(Color.BLACK);
			}
			if(entity.Status == 10){
				holder.tvStatus.setTextColor(Color.parseColor("#ff9000"));
		    }
			holder.tvStatus.setText(entity.statusName());
		}
		if (holder.tvOrderAmount != null)
		{
		    SpannableString ss = new SpannableString(String.format(mContext.getString(R.string.txt_fmt_order_amount), Utils.getPrice(entity.OrderAmount)));
            // The span starts at character 5 and runs for the length of the price text, so it
            // covers the price only when txt_fmt_order_amount puts exactly five characters before
            // the value. For example, a 6-character price text colors characters 5 through 10.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#dc454e")), 5, ("" + Utils.getPrice(entity.OrderAmount)).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvOrderAmount.setText(ss);
		}
		if (holder.tvName != null)
		{
		    holder.tvName.setText(entity.Name);
		}
		if (holder.tvBuyNum != null)
		{
		    SpannableString ss = new SpannableString(String.format(mContext.getString(R.string.txt_fmt_num), entity.Buynum));
            // Same scheme with an offset of 3: for Buynum 12 the span covers characters 3 and 4,
            // so txt_fmt_num must have exactly three characters before the number.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#dc454e")), 3, ("" + entity.Buynum).length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    holder.tvBuyNum.setText(ss);
		}
		if (holder.tvOrderNo != null)
		{
			holder.tvOrderNo.setText(String.format(mContext.getString(R.string.txt_fmt_order_no), entity.Orderno));
		}
		if (holder.btnPay != null)
		{
			// Both visibility states are set so that a recycled row from a status-10 order does
			// not keep showing the button.
			if(entity.Status==10)
				holder.btnPay.setVisibility(View.VISIBLE);
			else
				holder.btnPay.setVisibility(View.GONE);
		}
	}

	public static class ViewHolder extends RvAdapter.ViewHolder
	{
		public ImageView ivCover;
		public TextView tvStatus;
		public TextView tvName;
		public TextView tvOrderAmount;
		public TextView tvBuyNum;
		public TextView tvOrderNo;
		public Button btnPay;

		public ViewHolder(View itemView, ItemClickListener icl)
		{
			super(itemView, icl);
			tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
			tvOrderNo = (TextView) itemView.findViewById(R.id.tv_order_no);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvBuyNum = (TextView) itemView.findViewById(R.id.tv_num);
			tvOrderAmount = (TextView) itemView.findViewById(R.id.tv_amount);
			ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
			btnPay = (Button) itemView.findViewById(R.id.btn_pay);
		}
	}
}
