/*
 * Hosts a payment page in a WebView and turns the result the page reports into the next screen.
 * onCreate reads the page URL and the order from the fragment arguments. onCreateView builds the
 * WebView, limits navigation to the first page's scheme and authority, and loads the page. Page
 * script then calls showPayMessage on the bridge object, which opens a result activity and
 * finishes the host activity.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.PayOrderResultActivity;
import com.solsalio.cardagent.client.ui.ResultActivity;

public class PayWebFragment extends Fragment {

    public static final String ARGS_URL = "ca:args_url";
    private static final String TAG = "Pay";
    private String loadURL = "http://www.baidu.com";
    WebView webView;

    /**
     * Order read from the arguments under the bean key and handed on unchanged to the success
     * screen.
     */
    MyOrder mMyOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadURL = bundle.getString(ARGS_URL, loadURL);
            mMyOrder = MyOrder.fromBundle(bundle.getBundle("ca:bundle_bean"));
            // The WebView does not exist yet at this point, so this call only logs; the page is
            // actually loaded by the setUrl call at the end of onCreateView.
            setUrl(loadURL);
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.fragment_pay_webview, container, false);

        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the bridge under the name wjkCaI and must call showPayMessage
        // through it.
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "wjkCaI");

        //设置Web视图
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so no page is shown over a connection
                // with an SSL error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages of the payment page's own origin are loaded, as they can call the bridge.
                Uri page = Uri.parse(loadURL), next = Uri.parse(url);
                if (TextUtils.equals(page.getScheme(), next.getScheme())
                        && TextUtils.equals(page.getEncodedAuthority(), next.getEncodedAuthority())) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        setUrl(loadURL);
        return webView;
    }

    public void setUrl(String url) {
        Log.d(TAG, "URL: " + url);
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public class WebAppInterface {
        Activity mContext;

        public WebAppInterface(Activity c) {
            mContext = c;
        }

        /**
         * Called by the page's script with the payment result
         */
        @JavascriptInterface
        public void showPayMessage(int code, String msg) {
            // Code 0 means success, and the stored order goes to the order result screen. Any
            // other code sends the page's code and message to the generic result screen inside a
            // RetVal bundle.
            if (code == 0) {
                Intent intent = new Intent(mContext, PayOrderResultActivity.class);
                intent.putExtra("ca:bundle_bean", mMyOrder.toBundle());
                startActivity(intent);

            } else {
                Intent intent = new Intent(mContext, ResultActivity.class);
                intent.putExtra("ca:bundle_bean", new RetVal(code, msg).toBundle());
                mContext.startActivity(intent);
            }
            // Both branches close the host activity, so going back never returns to the payment
            // page.
            mContext.finish();
        }
    }
}
