/*
 * Shows the user's orders on three swipeable pages (all, unpaid, completed) in a ViewPager, with a
 * RadioGroup serving as the tab bar. onCreate inflates the layout, binds the annotated view
 * fields, logs an analytics event and then calls initView. initView builds one OrderListFragment
 * per status and adds two listeners that keep tabs and pages in step: checking a tab moves the
 * pager, and selecting a page checks the matching tab. changeTextColor highlights the tab label
 * for a page index and is called only from the tab listener.
 */
package com.solsalio.client.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.common.viewinject.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.person.adapter.OrderCategoryAdapter;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 订单列表
 */
public class OrderListActivity extends ToolBarActivity {
    /**
     * 请求新订单
     */
    public static final int REQUEST_ORDER_LIST_CODE = 100;
    /**
     * 请求更多新订单
     */
    public static final int REQUEST_ORDER_LIST_CODE_MORE = 101;
    /**
     * 全部订单
     */
    public static final int ORDER_STATUS_ALL = 0;
    /**
     * 未付款订单
     */
    public static final int ORDER_STATUS_NO_PAY = 10;
    /**
     * 已完成订单
     */
    public static final int ORDER_STATUS_COMPLETE = 50;
    @ViewInject(R.id.person_order_all)
    private RadioButton personOrderAll;
    @ViewInject(R.id.person_order_wait_pay)
    private RadioButton personOrderWaitPay;
    @ViewInject(R.id.person_order_closed)
    private RadioButton personOrderClosed;
    @ViewInject(R.id.person_order_category)
    private RadioGroup personOrderCategory;
    @ViewInject(R.id.person_order_content)
    private ViewPager personOrderContent;
    /**
     * List order fixes each page index (0 all, 1 unpaid, 2 completed), and both listeners in
     * initView rely on those indexes matching the three tab ids.
     */
    private List<OrderListFragment> fragments = new ArrayList<OrderListFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_act_order_list);
        // Must run after setContentView so the R.id lookups find views in the inflated layout;
        // until then the annotated fields are null and initView would fail on them.
        ViewInjectUtils.inject(this);
        // Runs on every onCreate, so a recreated activity logs the event again.
        MobclickAgent.onEvent(this, "Android_act_pindent");
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setLeftTitle(res.getString(R.string.person_my_order));
        OrderListFragment allOrderListFragment = new OrderListFragment();
        // Each fragment gets this activity and one of the status constants, so the three pages
        // differ only by the status code 0, 10 or 50.
        allOrderListFragment.setArgs(this, ORDER_STATUS_ALL);
        OrderListFragment waitPayOrderFragment = new OrderListFragment();
        waitPayOrderFragment.setArgs(this, ORDER_STATUS_NO_PAY);
        OrderListFragment completeOrderFragment = new OrderListFragment();
        completeOrderFragment.setArgs(this, ORDER_STATUS_COMPLETE);
        fragments.add(allOrderListFragment);
        fragments.add(waitPayOrderFragment);
        fragments.add(completeOrderFragment);
        OrderCategoryAdapter orderCategoryAdapter = new OrderCategoryAdapter(getSupportFragmentManager(), fragments);
        personOrderContent.setAdapter(orderCategoryAdapter);
        //tab事件
        personOrderCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index guards stop a loop between the listeners. Swiping to page 1 makes
                // onPageSelected check the unpaid tab, which calls this method; currentItem is
                // already 1, so setCurrentItem and changeTextColor are both skipped.
                int currentItem = personOrderContent.getCurrentItem();
                switch (checkedId) {
                    case R.id.person_order_all:
                        if (currentItem != 0) {
                            personOrderContent.setCurrentItem(0);
                            changeTextColor(0);
                        }
                        break;
                    case R.id.person_order_wait_pay:
                        if (currentItem != 1) {
                            personOrderContent.setCurrentItem(1);
                            changeTextColor(1);
                        }
                        break;
                    case R.id.person_order_closed:
                        if (currentItem != 2) {
                            personOrderContent.setCurrentItem(2);
                            changeTextColor(2);
                        }
                        break;
                }
            }
        });
        //Page事件
        personOrderContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps a page position back to its tab id; a position outside 0 to 2 checks
                // nothing.
                switch (position) {
                    case 0:
                        personOrderCategory.check(R.id.person_order_all);
                        break;
                    case 1:
                        personOrderCategory.check(R.id.person_order_wait_pay);
                        break;
                    case 2:
                        personOrderCategory.check(R.id.person_order_closed);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 点的时候 转换TextView字体颜色
     */
    private void changeTextColor(int position) {
        // All three labels are reset to gray first, so only one tab is highlighted after the
        // switch; a position outside 0 to 2 leaves all of them gray.
        personOrderAll.setTextColor(getResources().getColor(R.color.solsalio_client_middle_gray));
        personOrderWaitPay.setTextColor(getResources().getColor(R.color.solsalio_client_middle_gray));
        personOrderClosed.setTextColor(getResources().getColor(R.color.solsalio_client_middle_gray));
        switch (position) {
            case 0:
                personOrderAll.setTextColor(getResources().getColor(R.color.solsalio_client_title_bg));
                break;
            case 1:
                personOrderWaitPay.setTextColor(getResources().getColor(R.color.solsalio_client_title_bg));
                break;
            case 2:
                personOrderClosed.setTextColor(getResources().getColor(R.color.solsalio_client_title_bg));
                break;
        }

    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
