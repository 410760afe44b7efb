package com.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a copy of the given list. A subclass names the row layout and fills a row;
 * rows are inflated once and reused.
 * <p/>
 * The adapter also counts pages for paged lists: it starts at page 1 and each addDatas is one
 * more page, so a caller asks the server for getPage() + 1 next.
 */
public abstract class BaseAdapterNew<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mDatas = new ArrayList<T>();
    private int mPage = 1;

    public BaseAdapterNew(Context context, List<T> datas) {
        mContext = context;
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    protected abstract int getResourceId(int position);

    protected abstract void setViewData(View convertView, int position);

    public Context getContext() {
        return mContext;
    }

    public int getPage() {
        return mPage;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Appends one more page of rows; a null list counts as an empty page.
     */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mPage++;
        notifyDataSetChanged();
    }

    /**
     * Removes every row and starts the page count again, so the next addDatas is page 1.
     */
    public void clear() {
        mDatas.clear();
        mPage = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getResourceId(position), parent, false);
        }
        setViewData(convertView, position);
        return convertView;
    }
}
