/*
 * Shows images in a RecyclerView at a fixed size given to the constructor. onCreateViewHolder
 * passes the width and height to each ViewHolder, which sizes its ImageView and registers itself
 * as that view's click handler. bind builds the image URL and loads it with Picasso, scaled to the
 * same size.
 */
package com.solsalio.cardagent.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.bean.Img;
import com.solsalio.cardagent.client.R;

/**
 * 图片适配器
 * 
 * 
 */
public class GalleryAdapter extends RvAdapter<Img, GalleryAdapter.ViewHolder>
{
    /**
     * The defaults of 60 only last until the constructor, which always overwrites them with h and
     * w; note that the constructor takes width before height.
     */
    int itemHeight=60;
    int itemWidth=60;
    public GalleryAdapter(Context context, int itemLayout, ItemClickListener itemClickListener,int w,int h)
    {
        super(context, itemLayout, itemClickListener);
        this.itemHeight = h;
        this.itemWidth = w;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(mContext).inflate(mItemLayout, viewGroup, false);
        return new GalleryAdapter.ViewHolder(v, mItemClickListener,itemWidth, itemHeight);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Img img = getItem(position);
        holder.bind(mContext, img);
    }

    public static class ViewHolder extends RvAdapter.ViewHolder
    {
        public ImageView ivImage;
        private int itemHeight;
        private int itemWidth;

        public ViewHolder(View itemView, ItemClickListener icl, int w, int h)
        {
            super(itemView, icl);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_cover);

            if (ivImage != null)
            {
                // Replaces the ImageView's layout params with plain width and height params in
                // pixels, so any margins or parent-specific params from the layout file are
                // dropped.
                ivImage.setLayoutParams(new ViewGroup.LayoutParams(w,h));
                ivImage.setOnClickListener(this);
            }
            this.itemHeight=h;
            this.itemWidth=w;
        }

        public void bind(Context context, Img item)
        {
            if (ivImage != null)
            {
                String url=item.Url;
                // Size parameters are added only when the URL has no '?' past its first character.
                // For example, with width 60 and height 80, "a.jpg" becomes
                // "a.jpg?height=80&width=60&mode=crop", while a URL that already has a query is
                // left unchanged.
                if(url.indexOf("?")<1){
                    url=url+"?height="+itemHeight+"&width="+itemWidth+"&mode=crop";
                }
                Picasso.with(context).load(url).resize(itemWidth,itemHeight).placeholder(R.drawable.placeholder).error(R.drawable.error).into(ivImage);
            }
        }
    }
}
