package com.solsalio.client.base.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.Constants;

/**
 * Shows the page of extra "URL" under the title of extra "title". A URL without a scheme is a
 * path on the server.
 */
public class WebViewActivity extends ToolBarActivity {

    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solsalio_client_webview_act);
        setLeftTitle(getIntent().getStringExtra(EXTRA_TITLE));

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            if (Uri.parse(url).getScheme() == null) {
                url = Constants.Urls.URL_BASE_DOMAIN + url;
            }
            webView.loadUrl(url);
        }
    }
}
