/*
 * Searches shops by keyword and shows paged results in the list that ListActivity manages. Typing
 * switches between a hot-keyword panel and the result area and remembers the keyword; a request
 * goes out only from the keyboard's search action or from the list's refresh and load-more
 * callbacks. Each request is an Intent to Service carrying keyword, page and a refresh flag, and
 * the shop list comes back over the EventBus to the base class handler. The scan button starts a
 * barcode scan whose contents are shown in a toast.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.ShopAdapter;
import com.solsalio.cardagent.intent.IntentIntegrator;
import com.solsalio.cardagent.intent.IntentResult;

import de.greenrobot.event.EventBus;

@SuppressWarnings("unused")
public class SearchActivity extends ListActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    EditText etSearch;
    ImageView ivScan;
    View llKeyWord, rlSearchResult;
    /**
     * The last non-empty text typed, reused by onRefresh and onMore; clearing the box does not
     * reset it.
     */
    private String mKeyword;

    public void onEventMainThread(final Events.EventShopList shops) {
        // Forwards shop list results to ListActivity's handling.
        super.onEventMainThread(shops);
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Views are wired here, after the base onCreate, and the adapter is attached to mListView
        // at the end of initView.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        super.initView();
        etSearch = (EditText) findViewById(R.id.et_search);
        if (etSearch != null) {
            etSearch.setFocusable(true);
        }
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        if (ivScan != null) {
            ivScan.setOnClickListener(this);
        }
        llKeyWord = findViewById(R.id.ll_search_hot_keyword);
        rlSearchResult = findViewById(R.id.rl_list);
        if (etSearch != null) {
            etSearch.setOnEditorActionListener(this);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    final String value = s.toString();
                    if (TextUtils.isEmpty(value)) {
                        // An empty box brings back the hot-keyword panel and hides the results.
                        llKeyWord.setVisibility(View.VISIBLE);
                        rlSearchResult.setVisibility(View.GONE);
                    } else {
                        mKeyword = value;
                        // Only the first keystroke after the panel was shown swaps to the result
                        // area and shows loading; later keystrokes just update mKeyword and send
                        // no request.
                        if (llKeyWord.getVisibility() != View.GONE) {
                            showLoading();
                            llKeyWord.setVisibility(View.GONE);
                            rlSearchResult.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        mAdapter = new ShopAdapter(this, R.layout.list_item_shop, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        startServicePullData(mKeyword, 1);
    }

    @Override
    public void onMore() {
        // Asks for the page after mCurPage with the stored keyword; from page 2 this requests page
        // 3 with refresh set to false.
        startServicePullData(mKeyword, mCurPage + 1);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_scan:
                final IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.initiateScan();
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent intent) {
        // A null result is ignored; a result whose contents are null shows a fixed toast instead.
        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        Log.d("onActivityResult", "" + requestCode);
        if (result != null) {
            String contents = result.getContents();
            if (contents != null) {
                Utils.toastMessage(this, contents);
            } else {
                Utils.toastMessage(this, "扫描结果未获取");
            }
        }
    }

    @Override
    public void onItemClick(final View view, final int position) {
        final Shop shop = (Shop) mAdapter.getItem(position);
        final Intent detail = new Intent(this, ShopDetailActivity.class);
        detail.putExtra("ca:bundle_bean", shop.toBundle());
        // The shop detail is opened with FLAG_ACTIVITY_BROUGHT_TO_FRONT set.
        detail.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(detail);
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean isSearch = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The search uses the box's current text, not mKeyword, and always starts at page 1.
            String keyword = etSearch.getText().toString();
            startServicePullData(keyword, 1);
            Log.d("Search", keyword + "");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden and true is returned so the search action is consumed; other
            // actions fall through as unhandled.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            isSearch = true;
        }
        return isSearch;
    }

    private void startServicePullData(final String searchKey, final int page) {
        // While a request is in flight any new call is dropped, including its page and keyword;
        // mCurPage is updated only when a request is actually sent, so onMore counts from the last
        // page requested.
        if (!isLoading) {
            mCurPage = page;
            isLoading = true;
            final Intent intent = new Intent(this, Service.class);
            intent.setAction("ca:action_shop_search");
            intent.putExtra("ca:args_keys", searchKey);
            intent.putExtra("ca:args_page", mCurPage);
            // Page 1 is flagged as a refresh and any later page as an append.
            intent.putExtra("ca:args_refresh", mCurPage > 1 ? false : true);
            startService(intent);
        }
    }

}
