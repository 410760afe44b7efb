/*
 * Reads the image URLs, title and start position from the intent and shows each URL as a full-size
 * image page in a ViewPager. The title's page counter follows the user's swipes. A missing URL
 * array or title becomes empty: with no URLs the pager has no pages and the title is never
 * changed.
 */
package com.solsalio.cardagent.client.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.R;

/**
 * 图集大图：the gallery's images one per page, opened at the tapped one. The title counts the
 * pages, e.g. "店名 2/5".
 */
public class GalleryDetailActivity extends BaseActivity {

    String[] mUrls;
    String mTitle;

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_gallery_detail);
    }

    @Override
    protected void initView() {
        // A missing array becomes an empty one, so getCount and showPosition can read its length
        // without a null check.
        mUrls = getIntent().getStringArrayExtra("extra_images_urls");
        if (mUrls == null) {
            mUrls = new String[0];
        }
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        if (mTitle == null) {
            mTitle = "";
        }
        ViewPager pager = (ViewPager) findViewById(R.id.vp_gallery);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a plain ImageView created here and returned as the page's key.
                // isViewFromObject compares it by identity, and destroyItem removes it from the
                // container.
                ImageView iv = new ImageView(GalleryDetailActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Picasso refuses an empty path, so an image without a URL shows the error art.
                if (TextUtils.isEmpty(mUrls[position])) {
                    iv.setImageResource(R.drawable.error);
                } else {
                    Picasso.with(GalleryDetailActivity.this).load(mUrls[position])
                            .placeholder(R.drawable.placeholder).error(R.drawable.error).into(iv);
                }
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        int position = getIntent().getIntExtra("extra_current_position", 0);
        pager.setCurrentItem(position, false);
        // The position is read back from the pager rather than taken from the extra, so the title
        // matches the page actually shown. For example, page index 1 of 5 gives "name 2/5".
        showPosition(pager.getCurrentItem());
    }

    private void showPosition(int position) {
        // With no images the title is left untouched rather than showing a count over 0.
        if (mUrls.length > 0) {
            setTitle(mTitle + " " + (position + 1) + "/" + mUrls.length);
        }
    }
}
