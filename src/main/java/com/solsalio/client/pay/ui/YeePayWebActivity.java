/*
 * Loads a payment page from the EXTRA_URL extra in a JavaScript-enabled WebView. A WebAppInterface
 * exposed as "wjkCaI" lets the page report its outcome. A status of 0 returns RESULT_OK with
 * pay_result "success"; any other status shows the memo as a toast. Either way the screen then
 * closes. Back and the title's left button return RESULT_CANCELED, and an SSL error cancels the
 * page load.
 */
package com.solsalio.client.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.utils.ToastUtil;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;

/**
 * 易宝支付WebView
 */
public class YeePayWebActivity extends ToolBarActivity {
    /**
     * Read in onCreate for the first load, and again on every navigation as the reference site.
     */
    public static final String EXTRA_URL = "url";

    private WebView yeepayWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_act_yeepay);

        yeepayWebView = (WebView) findViewById(R.id.yeepay_web_view);
        setLeftTitle("易宝支付");

        String url = getIntent().getStringExtra(EXTRA_URL);

        yeepayWebView.getSettings().setJavaScriptEnabled(true);
        // Page script sees this object under the name "wjkCaI". Only methods marked
        // @JavascriptInterface can be called from it.
        yeepayWebView.addJavascriptInterface(new WebAppInterface(this), "wjkCaI");

        yeepayWebView.setWebChromeClient(new WebChromeClient() {});
        yeepayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // cancel stops the load of any page whose certificate check fails, rather than
                // going on.
                handler.cancel();
            }

            /**
             * The bridge reports the payment, so only pages of the payment page's own site
             * (scheme, host and port of EXTRA_URL) are loaded here; others are not.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // getAuthority covers host and port, and any user info, so a page on the same host
                // but over a different scheme or port does not match.
                Uri page = Uri.parse(url), trusted = Uri.parse(getIntent().getStringExtra(EXTRA_URL));
                if (TextUtils.equals(page.getScheme(), trusted.getScheme())
                        && TextUtils.equals(page.getAuthority(), trusted.getAuthority())) {
                    view.loadUrl(url);
                }
                // Returning true always stops the WebView's own handling; a matching URL is loaded
                // by the explicit loadUrl above, and a non-matching one is silently dropped.
                return true;
            }
        });

        // A null or empty extra leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            yeepayWebView.loadUrl(url);
        }
    }

    @Override
    public void setLeftTitle(String title) {
        mTitleLeft.setVisibility(View.VISIBLE);
        mTitleLeft.setText(title);
        toolbarTitleCenter.setVisibility(View.GONE);
        mBtnTitleLeft.setVisibility(View.VISIBLE);
        mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_CANCELED to the caller, the same as back.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public class WebAppInterface {
        /**
         * Kept so the callback can reach the UI thread and show a toast.
         */
        Activity mActivity;
        
        public WebAppInterface(Activity activity) {
            mActivity = activity;
        }

        /**
         * The page's script calls in on the web view's own thread; the answer is given on the
         * main one (a toast needs its looper).
         */
        @JavascriptInterface
        public void showPayMessage(final int status, final String memo) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status == 0) {
                        // Only status 0 sets a result here, so any other status leaves the caller
                        // with the default RESULT_CANCELED once finish runs.
                        setResult(RESULT_OK, new Intent().putExtra("pay_result", "success"));
                    }
                    else {
                        ToastUtil.shortShow(mActivity, memo);
                    }
                    // Runs on both outcomes, so a failed payment also closes the page after its
                    // toast.
                    finish();
                }
            });
        }
    }
}
