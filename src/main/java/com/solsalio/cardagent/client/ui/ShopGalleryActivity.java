/*
 * Shows every image of one shop in a three-column staggered grid. The Service fetches them for mId
 * and returns them as EventShopGallery. Each reply replaces the adapter items, rebuilds a matching
 * array of URLs for the full-screen viewer, and puts the count in the title. Refresh and load-more
 * send the same single request with the refresh flag set, so there is no paging.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.solsalio.cardagent.bean.Img;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.GalleryAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈下某店铺图集列表界面
 */
public class ShopGalleryActivity extends ListActivity {

    /**
     * Image URLs in the same order as the adapter items, so a tapped grid position indexes
     * straight into it; null until the first successful reply.
     */
    String[] gallery;

    public void onEventMainThread(Events.EventShopGallery event) {

        // The loading flag and spinner are cleared before the result is checked, so a failed reply
        // also ends the refresh state.
        isLoading = false;
        mSrl.setRefreshing(false);
        showDataList();
        if (event != null && event.isSuccess()) {
            mAdapter.fillWithItems(event.getValue());
            List<String> items = new ArrayList<>();
            for (Img img : event.getValue()) {
                items.add(img.Url);
            }
            gallery = items.toArray(new String[items.size()]);
            showTotalSize(event.getValue().size());
        } else {
            Utils.toastMessage(this, event.getMessage());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void initView() {
        super.initView();
        // The title shows a count of 0 until the first reply replaces it through showTotalSize.
        setTitle(getString(R.string.title_activity_shop_gallery, mTitle + " 0"));
        // 三列，每列减去两侧各 1px 的间隔
        int itemWidth = (getResources().getDisplayMetrics().widthPixels) / 3 - 2;
        int itemHeight = (itemWidth * 2) / 3;
        mAdapter = new GalleryAdapter(this, R.layout.list_gallery_item, this, itemWidth, itemHeight);
        mListView.setAdapter(mAdapter);
        // Starts the first fetch as soon as the grid exists; startServicePullData sends nothing
        // while mId is below 1.
        onRefresh();
    }

    @Override
    protected void setDefDivider() {
        mListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // One pixel on every side puts 2 px between neighbours, which matches the 2 px
                // taken off each item's width.
                outRect.set(1, 1, 1, 1);
            }
        });
    }

    @Override
    protected void showTotalSize(int count) {
        setTitle(getString(R.string.title_activity_shop_gallery, mTitle + " " + count));
    }

    @Override
    public void onRefresh() {
        startServicePullData();
    }

    @Override
    public void onMore() {
        startServicePullData();
    }

    @Override
    public void onItemClick(View view, int position) {

        Intent intent = new Intent(this, GalleryDetailActivity.class);
        intent.putExtra("ca:extra_title", mTitle);
        intent.putExtra("extra_current_position", position);
        // The viewer gets the whole URL array plus the tapped position, so it can open on that
        // image and swipe through the rest.
        intent.putExtra("extra_images_urls", gallery);
        startActivity(intent);
    }

    private void startServicePullData() {
        if (mId < 1) {
            return;
        }
        Intent intent = new Intent(this, Service.class);
        intent.setAction("ca:action_shop_gallery");
        intent.putExtra("ca:args_refresh", true);
        intent.putExtra("ca:args_id", mId);
        startService(intent);
    }
}
