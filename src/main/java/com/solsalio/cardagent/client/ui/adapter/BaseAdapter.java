/*
 * Adapts a list of items to a ListView-style widget, leaving each subclass to build its own rows
 * in getView. The constructor stores the context, the row layout and the list, and puts an empty
 * ArrayList in place of a null list, so getCount, getItem and the two fill methods can assume a
 * list exists. fillWithItems replaces the contents and appendWithItems adds to the end; both then
 * call notifyDataSetChanged so the widget redraws.
 */
package com.solsalio.cardagent.client.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 抽象基类适配器
 * 
 * @param <T>
 *            列表项的数据类型
 */
@SuppressWarnings("unchecked")
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter
{
	/** 环境对象 **/
	protected Context mContext;

	/** 数据源 **/
	protected List<T> mItems;

	/** 子项的布局 **/
	protected int mItemLayout;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param itemLayout
	 * @param items
	 *            传进来的数据
	 */
	public BaseAdapter(final Context context, final int itemLayout, final List<T> items)
	{
		mContext = context;
		// The caller's list object is kept as given, so clearing or adding here changes that same
		// list.
		mItems = items;
		if (mItems == null)
		{
			mItems = new ArrayList<T>();
		}
		mItemLayout = itemLayout;
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public T getItem(final int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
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
			mItems.clear();
			mItems.addAll(newItems);
			notifyDataSetChanged();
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
			notifyDataSetChanged();
		}
	}
}
