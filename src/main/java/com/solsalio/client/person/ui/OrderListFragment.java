/*
 * Shows one tab of the user's order list, filtered by the status given to setArgs, with paging,
 * pull-to-refresh, a loading, empty and retry overlay, and paying from the list. onActivityCreated
 * shows the loading overlay and asks for page 1. success either builds a new adapter from page 1
 * or appends later pages, and mistake switches the overlay to retry, whose tap reloads page 1.
 * Tapping a pay button keeps that order in orderEntity, posts a payment request, and hands the
 * response to CardRechargeActivity.pay; the outcome returns through onActivityResult, which reads
 * orderEntity again to fill the result screen. setArgs must run before the view is created, since
 * the context, resources and status it stores feed every request.
 */
package com.solsalio.client.person.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.LogUtil;
import com.common.utils.ToastUtil;
import com.common.widget.FootLoadingListView;
import com.common.widget.ProgressImageView;
import com.common.widget.PullToRefreshBase;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.MyOrderDetailActivity;
import com.solsalio.client.base.ui.BaseActivity;
import com.solsalio.client.base.ui.BaseFragment;
import com.solsalio.cardagent.client.ui.LoginActivity;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.network.entities.ChannelPayEntity;
import com.solsalio.client.network.entities.Entity;
import com.solsalio.client.network.entities.OrderPageEntity;
import com.solsalio.client.network.parser.Parsers;
import com.solsalio.client.pay.ui.CardRechargeActivity;
import com.solsalio.client.pay.ui.PayResultActivity;
import com.solsalio.client.person.adapter.OrderListAdapter;
import com.solsalio.client.utils.ExitManager;

import java.util.IdentityHashMap;
import java.util.List;

/**
 * Acts as its own click, item-click and two-way refresh listener, so all user input on the list
 * and overlay arrives at the methods below.
 */
public class OrderListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * 每页加载条数
     */
    private static final int SIZE = 20;

    /**
     * 适配器
     */
    private OrderListAdapter adapter;
    /**
     * List with a loading footer; its can-add-more flag is set from the page counts after each
     * successful load.
     */
    private FootLoadingListView pullToRefreshListView;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 当前状态
     */
    private int status;
    /**
     * 通用UI
     */
    protected View mLayoutLoading;
    protected TextView mTxtLoadingEmpty;
    protected TextView mTxtLoadingRetry;
    protected ProgressImageView mImgLoading;
    protected ImageView mImgLoadingEmpty;
    protected ImageView mImgLoadingRetry;

    /**
     * The order whose pay button was tapped last; onActivityResult reads it to describe the
     * finished payment, so it must stay set until that result arrives.
     */
    private OrderPageEntity.OrderEntity orderEntity;
    /**
     * Resources of the context given to setArgs, used for the strings shown after a payment.
     */
    private Resources res;

    /**
     * Must be called before the fragment's view is created: mContext is used for every request and
     * toast, and status is sent as the order filter in each list URL.
     */
    public void setArgs(Context context, int status) {
        this.mContext = context;
        this.status = status;
        res = mContext.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.person_frag_viewpager_item, null);
        mLayoutLoading = view.findViewById(R.id.loading_layout);
        mImgLoading = (ProgressImageView) view.findViewById(R.id.loading_img_anim);
        mTxtLoadingEmpty = (TextView) view.findViewById(R.id.loading_txt_empty);
        mTxtLoadingRetry = (TextView) view.findViewById(R.id.loading_txt_retry);
        mImgLoadingRetry = (ImageView) view.findViewById(R.id.loading_img_refresh);
        mImgLoadingEmpty = (ImageView) view.findViewById(R.id.loading_img_empty);
        // The overlay is clickable only in the retry state, so this listener reloads page 1 only
        // after a failed request.
        mLayoutLoading.setOnClickListener(this);
        pullToRefreshListView = (FootLoadingListView) view.findViewById(R.id.person_order_list);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load: the overlay shows the spinner until success or mistake replaces it.
        setLoadingStatus(BaseActivity.LoadingStatus.LOADING);
        loadData(false);
    }

    /**
     * Builds the list URL from page number, page size SIZE, status, a fixed 0 and the login token.
     * A refresh always asks for page 1 with the plain request code; a load-more asks for the
     * adapter's current page plus one (page 2 gives page 3) with the more code, so it needs an
     * adapter made by an earlier first-page load.
     */
    private void loadData(boolean ismore) {
        if (ismore) {
            requestHttpData(String.format(Constants.Urls.URL_GET_ORDER_LIST, adapter.getPage() + 1, SIZE, status, 0,
                    UserCenter.getToken(mContext)), OrderListActivity.REQUEST_ORDER_LIST_CODE_MORE);
        } else {
            requestHttpData(String.format(Constants.Urls.URL_GET_ORDER_LIST, 1, SIZE, status, 0,
                    UserCenter.getToken(mContext)), OrderListActivity.REQUEST_ORDER_LIST_CODE);
        }
    }

    @Override
    public void success(int requestCode, String data) {
        // The overlay and refresh indicator are cleared before the result code is checked, so they
        // reset on every outcome, errors included.
        setLoadingStatus(BaseActivity.LoadingStatus.GONE);
        pullToRefreshListView.onRefreshComplete();
        Entity entity = Parsers.getResponseSatus(data);
        // Result code 1 clears stored login data, closes activities through ExitManager and opens
        // the login screen; any other nonzero code only shows the server message; only 0 reaches
        // the per-request handling.
        if (1 == entity.getResultCode()) {
            UserCenter.cleanLoginInfo(mContext);
            Intent intent = new Intent(mContext, LoginActivity.class);
            ExitManager.instance.exit();
            startActivity(intent);
        } else if (0 != entity.getResultCode()) {
            ToastUtil.shortShow(mContext, entity.getResultMsg());
        } else {
            switch (requestCode) {
                case OrderListActivity.REQUEST_ORDER_LIST_CODE:
                    OrderPageEntity orderPageEntity = Parsers.getOrderList(data);
                    if (orderPageEntity != null && orderPageEntity.getOrderEntityList() != null && orderPageEntity.getOrderEntityList().size() > 0) {
                        List<OrderPageEntity.OrderEntity> currentOrderEntityList = orderPageEntity.getOrderEntityList();
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        // A first-page result replaces the adapter rather than adding to it, so a
                        // pull-down refresh drops pages loaded earlier.
                        adapter = new OrderListAdapter(mContext, currentOrderEntityList, this);
                        pullToRefreshListView.setAdapter(adapter);
                        // Paging stays open only when more than one page exists.
                        if (orderPageEntity.getTotalPage() > 1) {
                            pullToRefreshListView.setCanAddMore(true);
                        } else {
                            pullToRefreshListView.setCanAddMore(false);
                        }
                    } else {
                        // An empty or missing first page hides the list and shows the empty
                        // overlay, e.g. for a status with no orders.
                        pullToRefreshListView.setVisibility(View.GONE);
                        setLoadingStatus(BaseActivity.LoadingStatus.EMPTY);
                    }
                    break;
                case OrderListActivity.REQUEST_ORDER_LIST_CODE_MORE:
                    orderPageEntity = Parsers.getOrderList(data);
                    // An empty or missing later page changes nothing, leaving the list and the
                    // paging flag as they were.
                    if (orderPageEntity != null && orderPageEntity.getOrderEntityList() != null && orderPageEntity.getOrderEntityList().size() > 0) {
                        adapter.addDatas(orderPageEntity.getOrderEntityList());
                        // More pages remain while the returned page number is below the total:
                        // page 2 of 3 keeps paging on, page 3 of 3 turns it off.
                        if (orderPageEntity.getPageNumber() < orderPageEntity.getTotalPage()) {
                            pullToRefreshListView.setCanAddMore(true);
                        } else {
                            pullToRefreshListView.setCanAddMore(false);
                        }
                    }
                    break;

                // 300 is the request code the pay button uses in onClick; the parsed channel data
                // is passed with this fragment to CardRechargeActivity.pay.
                case 300:
                    ChannelPayEntity channelPay = Parsers.getChannelPay(data);
                    CardRechargeActivity.pay(this, channelPay);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorMessage) {
        // Any network failure, first page or later, shows the retry overlay, whose tap reloads
        // page 1, and stops the refresh indicator.
        setLoadingStatus(BaseActivity.LoadingStatus.RETRY);
        pullToRefreshListView.onRefreshComplete();
        ToastUtil.shortShow(mContext, errorMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_layout:
                setLoadingStatus(BaseActivity.LoadingStatus.LOADING);
                loadData(false);
                break;
            case R.id.person_order_item_pay:
                // The pay button's tag is read as its order; with no tag, nothing is sent.
                orderEntity = (OrderPageEntity.OrderEntity) v.getTag();
                if (orderEntity != null) {
                    // IdentityHashMap compares keys by reference; each key here is a distinct
                    // literal, so every parameter stays a separate entry.
                    IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
                    params.put("orderno", orderEntity.getOrderNo());
                    params.put("pcid", orderEntity.getPcid() + "");
                    params.put("buynum", orderEntity.getBuyNum() + "");
                    // Pay type 40 selects the alipay channel; every other value, e.g. 0, sends
                    // yeepay_wap.
                    if (40 == orderEntity.getPayType()) {
                        params.put("paychannel", "alipay");
                    } else {
                        params.put("paychannel", "yeepay_wap");
                    }
                    params.put("token", UserCenter.getToken(mContext));
                    requestHttpData(Constants.Urls.URL_POST_ORDER_DATA, 300, FProtocol.HttpMethod.POST, params);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
        MyOrder order = new MyOrder();
        // The row's id string is parsed to a long and sent in a MyOrder bundle under the key
        // ca:bundle_bean; a non-numeric id throws NumberFormatException.
        order.Id = Long.parseLong(adapter.getItem(position).getId());
        intent.putExtra("ca:bundle_bean", order.toBundle());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1.
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the page after the adapter's current one.
        loadData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK return from the payment screen is handled; any other result code shows
        // nothing.
        if (CardRechargeActivity.REQUEST_CODE_PAYMENT == requestCode && Activity.RESULT_OK == resultCode) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg");
            String extraMsg = data.getExtras().getString("extra_msg");
            // pay_result is compared ignoring case: success opens the result screen built from
            // orderEntity, cancel shows a toast, and any other value, null included, counts as a
            // failure and is logged with both messages.
            if ("success".equalsIgnoreCase(result)) {
                ToastUtil.shortShow(mContext, res.getString(R.string.person_order_pay_success));
                Intent intent = new Intent(mContext, PayResultActivity.class);
                intent.putExtra("name", orderEntity.getName());
                // The channel label follows the same pay type 40 rule used when the payment was
                // requested.
                if (40 == orderEntity.getPayType()) {
                    intent.putExtra("channel", res.getString(R.string.person_order_alipay));
                } else {
                    intent.putExtra("channel", res.getString(R.string.person_order_yeepay));
                }
                intent.putExtra("amount", orderEntity.getOrderAmount());
                // Pcid -1 is a recharge (the result screen's default), any other a bought card.
                intent.putExtra("extra_type", "-1".equals(orderEntity.getPcid()) ? 1 : 2);
                startActivity(intent);
            } else if ("cancel".equalsIgnoreCase(result)) {
                ToastUtil.shortShow(mContext, res.getString(R.string.person_order_pay_cancel));
            } else {
                ToastUtil.shortShow(mContext, res.getString(R.string.person_order_pay_failed));
                LogUtil.e("", "result=" + result + ",errorMsg=" + errorMsg + ",extraMsg=" + extraMsg);
            }
        }
    }

    /**
     * Does nothing until all six overlay views exist, that is before onCreateView has run. Each
     * state sets every overlay view's visibility; only RETRY makes the overlay clickable, which is
     * what lets onClick's loading_layout case reload.
     */
    protected void setLoadingStatus(BaseActivity.LoadingStatus status) {
        if (mLayoutLoading != null && mImgLoading != null && mImgLoadingEmpty != null && mImgLoadingRetry != null
                && mTxtLoadingEmpty != null && mTxtLoadingRetry != null) {
            switch (status) {
                case LOADING:
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mLayoutLoading.setClickable(false);
                    mImgLoading.setVisibility(View.VISIBLE);
                    mImgLoadingEmpty.setVisibility(View.GONE);
                    mImgLoadingRetry.setVisibility(View.GONE);
                    mTxtLoadingEmpty.setVisibility(View.GONE);
                    mTxtLoadingRetry.setVisibility(View.GONE);
                    break;
                case EMPTY:
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mLayoutLoading.setClickable(false);
                    mImgLoading.setVisibility(View.GONE);
                    mImgLoadingEmpty.setVisibility(View.VISIBLE);
                    mTxtLoadingEmpty.setVisibility(View.VISIBLE);
                    mImgLoadingRetry.setVisibility(View.GONE);
                    mTxtLoadingRetry.setVisibility(View.GONE);
                    break;
                case RETRY:
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mLayoutLoading.setClickable(true);
                    mImgLoading.setVisibility(View.GONE);
                    mImgLoadingEmpty.setVisibility(View.GONE);
                    mTxtLoadingEmpty.setVisibility(View.GONE);
                    mImgLoadingRetry.setVisibility(View.VISIBLE);
                    mTxtLoadingRetry.setVisibility(View.VISIBLE);
                    break;
                case GONE:
                    mLayoutLoading.setClickable(false);
                    mLayoutLoading.setVisibility(View.GONE);
                    mImgLoading.setVisibility(View.GONE);
                    mTxtLoadingEmpty.setVisibility(View.GONE);
                    mTxtLoadingRetry.setVisibility(View.GONE);
                    mImgLoadingEmpty.setVisibility(View.GONE);
                    mImgLoadingRetry.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
