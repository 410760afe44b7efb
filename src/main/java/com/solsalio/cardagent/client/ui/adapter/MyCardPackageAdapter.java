/*
 * Binds card-package items into RecyclerView rows, handling the cover according to the layout the
 * adapter was created with. For the two card-package layouts, size parameters come from the screen
 * width and dimension resources, and the cover is drawn with a 1-pixel border and rounded top
 * corners. For the charge layout, size parameters come from the charge dimensions. Any other
 * layout loads the URL as it is. Amount and name are filled only when the row has those views.
 */
package com.solsalio.cardagent.client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.view.RoundedTransformationBuilder;

/**
 * 我的卡包
 * 
 * 
 */
public class MyCardPackageAdapter extends RvAdapter<MyCardPackage, MyCardPackageAdapter.ViewHolder>
{
	public MyCardPackageAdapter(Context context, int itemLayout, ItemClickListener itemClickListener)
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
		MyCardPackage entity = getItem(position);
		// bind to the ViewHolder
		if (holder.ivCover != null)
		{
		    String url=entity.Cover;
		    if (mItemLayout == R.layout.list_item_card_package_free || mItemLayout == R.layout.list_item_card_package)
            {
		        // Size parameters are added only when the URL has no '?' past its first character,
		        // so an existing query string is kept as it is.
		        if(url.indexOf("?")<1){
                    // The width is the screen width minus def_padding on both sides; for example,
                    // a 1080 px screen with 16 px padding gives 1048 px.
                    int w = mContext.getResources().getDisplayMetrics().widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.def_padding) * 2;
                    int h = mContext.getResources().getDimensionPixelSize(R.dimen.card_package_height);
                    url=url+"?height="+h+"&width="+w+"&mode=crop&anchor=topcenter";
                }
                Log.d("Cover: ",url);
                Transformation transformation = new RoundedTransformationBuilder()
                        .borderColor(Color.parseColor("#e2e2e2"))
                        .borderWidth(1)
                        .cornerRadiusTopLeftDp(7)
                        .cornerRadiusTopRightDp(7)
                        .oval(false)
                        .build();
                // fit() sizes the bitmap to the ImageView's own bounds, independent of the width
                // and height placed in the URL.
                Picasso.with(mContext).load(url).fit().placeholder(R.drawable.placeholder).error(R.drawable.error).transform(transformation).into(holder.ivCover);
                
            }
		    else if (mItemLayout == R.layout.list_item_card_charge)
		    {
		        if(url.indexOf("?")<1){
                    int w =mContext.getResources().getDimensionPixelOffset(R.dimen.cover_charge_width);
                    int h = mContext.getResources().getDimensionPixelSize(R.dimen.cover_charge_height);
                    // The charge cover asks for the cover_charge_width by cover_charge_height size
                    // but does not crop the image to it.
                    url=url+"?height="+h+"&width="+w+"&mode=crop";
                }
                Picasso.with(mContext).load(url).placeholder(R.drawable.placeholder).error(R.drawable.error).into(holder.ivCover);
            }
            else
            {
                Picasso.with(mContext).load(url).placeholder(R.drawable.placeholder).error(R.drawable.error).into(holder.ivCover);
            }
		}
		if (holder.tvAmount != null)
		{
			holder.tvAmount.setText(Utils.getPrice(entity.Amount));
		}
		if (holder.tvName != null)
		{
			// Concatenating with "" turns a null Name into the text "null" rather than passing
			// null to setText.
			holder.tvName.setText("" + entity.Name);
		}
	}

	public static class ViewHolder extends RvAdapter.ViewHolder
	{
		public ImageView ivCover;
		public TextView tvAmount;
		public TextView tvName;

		public ViewHolder(View itemView, ItemClickListener icl)
		{
			super(itemView, icl);
			ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
			tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}
}
