/*
 * Shows a city list made of three kinds of row, chosen from each item's Type: header tags, a
 * located-city row and ordinary cities. getItemViewType maps Type to a view type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder marks the city that matches
 * Application's stored location, and it also writes that city's Id into the stored location. Both
 * the items and the location are changed in place during binding, so the marks depend on which
 * rows have already been bound.
 */
package com.solsalio.cardagent.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.solsalio.cardagent.bean.FilterOptions;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.R;

/**
 * 城市列表适配器
 * 
 */
public class CityAdapter extends RvAdapter<FilterOptions.IdName, CityAdapter.ViewHolder>
{
    /**
     * View-type codes returned by getItemViewType; their values only need to differ from one
     * another.
     */
    final int TAG = 2;
    final int ITEM = 1;
    final int LOCATION = 3;

    /**
     * Type written into a city item to mark it as selected; ViewHolder.bind compares against the
     * same literal, so the two values must stay equal.
     */
    public final int SELECTED = 4;
    public CityAdapter(Context context, int itemLayout, ItemClickListener itemClickListener)
    {
        super(context, itemLayout, itemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v=null;
        if(viewType==TAG){
             v = LayoutInflater.from(mContext).inflate(R.layout.list_item_city_tag, viewGroup, false);
        }else
        if(viewType==LOCATION){
             v = LayoutInflater.from(mContext).inflate(R.layout.gps_city, viewGroup, false);
        }else {
            v = LayoutInflater.from(mContext).inflate(R.layout.list_item_city, viewGroup, false);
        }

        return new ViewHolder(v,mItemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        FilterOptions.IdName idName=getItem(position);
        // Any negative Type is a non-city row; a null item falls through to ITEM.
        if(idName!=null&&idName.Type<0){
            // Type -3 marks the located-city entry
            if(idName.Type==-3) {
                return LOCATION;
            }
            return TAG;
        }
        return ITEM;
    }

    @Override
    public void onBindViewHolder(ViewHolder cityViewHolder, int position)
    {
        FilterOptions.IdName city = getItem(position);
        // For example, a stored location whose CityName equals this row's Name gets City set to
        // this row's Id and is saved back, so this row and later rows compare against that Id.
        Application.MyLoc loc=Application.getMyLoc();
        if(loc!=null&&TextUtils.equals(loc.CityName, city.Name)){
            loc.City=city.Id;
            Application.setMyLoc(loc);
        }

        if(city.Type>=0){
            // This changes the item itself; tag and location rows keep their negative Type, and
            // the mark follows the located city.
            city.Type=loc!=null&&loc.City==city.Id?SELECTED:0;
        }
        cityViewHolder.bind(mContext, city);
    }

    public static class ViewHolder extends RvAdapter.ViewHolder
    {
        private CheckedTextView tvName;

        public ViewHolder(View itemView, ItemClickListener icl)
        {
            super(itemView, icl);
            tvName = (CheckedTextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(Context context, FilterOptions.IdName item)
        {
            // Type 4 marks the selected city
            if (item.Type == 4)
                tvName.setChecked(true);
            else
                tvName.setChecked(false);
            if (tvName != null)
            {
                tvName.setText(item.Name);
            }
        }
    }
}
