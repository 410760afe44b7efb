package com.solsalio.cardagent.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter; subclasses name each item.
 *
 * @param <T> 列表项的数据类型
 */
public abstract class MySpinnerAdapter<T> extends BaseAdapter<T> {

    public MySpinnerAdapter(Context context, List<T> items) {
        this(context, android.R.layout.simple_spinner_item, items);
    }

    /**
     * @param itemLayout a TextView, or a layout holding android.R.id.text1
     */
    public MySpinnerAdapter(Context context, int itemLayout, List<T> items) {
        super(context, itemLayout, items);
    }

    /**
     * The text shown for the item at this position.
     */
    public abstract String getName(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
        }
        TextView tv = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        if (tv != null) {
            tv.setText(getName(position));
        }
        return view;
    }
}
