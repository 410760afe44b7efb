/*
 * Shared base for the RecyclerView adapters. It holds the context, row layout, click listener and
 * an item list that starts empty and that this class changes only through fillWithItems,
 * appendWithItems and remove. Each of those methods sends the matching fine-grained notify call
 * after changing the list. ViewHolder wires the row's click handling through
 * Utils.setViewClickListener when a listener exists, and reports the clicked view with the
 * holder's current adapter position.
 */
package com.solsalio.cardagent.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solsalio.cardagent.client.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RvAdapter<T, V extends RvAdapter.ViewHolder> extends RecyclerView.Adapter<V>
{
	protected Context mContext;

	protected List<T> mItems;

	protected int mItemLayout;
	protected ItemClickListener mItemClickListener;

	public RvAdapter(Context context, int itemLayout, ItemClickListener itemClickListener)
	{
		mContext = context;
		mItems = new ArrayList<T>();
		mItemLayout = itemLayout;
		mItemClickListener = itemClickListener;
	}

	public interface ItemClickListener
	{
		void onItemClick(View view, int position);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		protected ItemClickListener mIcl;
		protected View itemView;

		public ViewHolder(View itemView, ItemClickListener icl)
		{
			super(itemView);
			mIcl = icl;
			this.itemView = itemView;
			if (mIcl != null)
			{
				Utils.setViewClickListener(this.itemView, this);
			}
		}

		@Override
		public void onClick(View v)
		{
			if (mIcl != null)
			{
				// getAdapterPosition gives the position at the time of the click, which is
				// NO_POSITION (-1) while the item is being removed or before the layout catches
				// up.
				mIcl.onItemClick(v, getAdapterPosition());
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return mItems.size();
	}

	public T getItem(int position)
	{
		return mItems != null ? mItems.get(position) : null;
	}

	/**
	 * 给适配器填充数据
	 * 
	 * @param newItems
	 *            接收新数据
	 */
	public void fillWithItems(final Collection<T> newItems)
	{
		/*
		 * 如果传进来的原数据集合不等于空， 清空数据，给数据填充新数据源集合，刷新此Adapter
		 */
		if (newItems != null)
		{
			int oldSize=mItems.size();
            mItems.clear();
            // Removal is notified before insertion; for example, going from 3 to 5 items sends
            // remove(0, 3) then insert(0, 5), so the counts reported always match mItems.
            notifyItemRangeRemoved(0, oldSize);
            mItems.addAll(newItems);
			notifyItemRangeInserted(0, mItems.size());
		}
	}

	/**
	 * 给适配器添加数据
	 * 
	 * @param appendedItems
	 *            接收新数据
	 */
	public void appendWithItems(final Collection<T> appendedItems)
	{
		/*
		 * 给数据原始数据集添加新数据集合，刷新适配器
		 */
		if (appendedItems != null)
		{
			int oldSize = mItems.size();
			mItems.addAll(oldSize, appendedItems);
			// For example, 4 existing items plus 2 appended notifies an insertion of 2 starting at
			// position 4.
			notifyItemRangeInserted(oldSize, appendedItems.size());
		}
	}
	
	public void remove(int pos){
	    // A position at or past the end is ignored, and no notification is sent.
	    if(mItems.size()>pos){
	        mItems.remove(pos);
	        notifyItemRemoved(pos);
	    }
	}
}
