package com.solsalio.client.base.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.common.network.FProtocol;
import com.common.utils.ToastUtil;
import com.solsalio.cardagent.client.R;

import org.json.JSONObject;

import java.util.IdentityHashMap;

/**
 * Base of the other version's screens: HTTP requests answered in success/mistake, the loading
 * overlay (R.id.loading_layout) and a progress dialog.
 */
public class BaseActivity extends AppCompatActivity {

    public enum LoadingStatus {
        LOADING, EMPTY, RETRY, GONE
    }

    protected Resources res;

    private View mLayoutLoading;
    private View mImgLoading;
    private View mImgLoadingEmpty;
    private View mImgLoadingRetry;
    private View mTxtLoadingEmpty;
    private View mTxtLoadingRetry;
    private ProgressDialog mProgressDialog;
    private boolean mDestroyed;

    private final FProtocol.Callback mCallback = new FProtocol.Callback() {
        @Override
        public void onSuccess(int requestCode, String data) {
            if (!mDestroyed) {
                success(requestCode, data);
            }
        }

        @Override
        public void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String message) {
            if (!mDestroyed) {
                mistake(requestCode, status, message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getResources();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * GET url; the answer comes to success or mistake on the main thread, unless the screen has been
     * destroyed by then.
     */
    public void requestHttpData(String url, int requestCode) {
        requestHttpData(url, requestCode, FProtocol.HttpMethod.GET, null);
    }

    /**
     * As a GET; no reply is cached, so the data mode changes nothing.
     */
    public void requestHttpData(String url, int requestCode, FProtocol.NetDataProtocol.DataMode dataMode) {
        requestHttpData(url, requestCode, FProtocol.HttpMethod.GET, null);
    }

    /**
     * POST sends params as a form body, GET the url as given; may be called from any thread.
     */
    public void requestHttpData(String url, int requestCode, FProtocol.HttpMethod method, IdentityHashMap<String, String> params) {
        FProtocol.request(url, requestCode, method, params, mCallback);
    }

    /**
     * An HTTP 200 answer. Closes the progress dialog; a reply with Code 0 goes on to parseData,
     * any other Code shows the server's message.
     */
    public void success(int requestCode, String data) {
        closeProgressDialog();
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            // not a reply object
        }
        if (json != null && json.optInt("Code", -1) == 0) {
            parseData(requestCode, data);
        } else if (json != null) {
            String toast = json.optString("Toast");
            ToastUtil.shortShow(this, TextUtils.isEmpty(toast) || "null".equals(toast) ? json.optString("Msg") : toast);
        }
    }

    /**
     * No answer, or another HTTP status: closes the progress dialog and shows the message.
     */
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorMessage) {
        closeProgressDialog();
        ToastUtil.shortShow(this, errorMessage);
    }

    /**
     * A successful reply (Code 0) to the request with this code.
     */
    protected void parseData(int requestCode, String data) {
    }

    /**
     * Finds the loading overlay; a tap on it while it offers a retry goes to the listener.
     */
    protected void initLoadingView(View.OnClickListener listener) {
        mLayoutLoading = findViewById(R.id.loading_layout);
        mImgLoading = findViewById(R.id.loading_img_anim);
        mImgLoadingEmpty = findViewById(R.id.loading_img_empty);
        mImgLoadingRetry = findViewById(R.id.loading_img_refresh);
        mTxtLoadingEmpty = findViewById(R.id.loading_txt_empty);
        mTxtLoadingRetry = findViewById(R.id.loading_txt_retry);
        if (mLayoutLoading != null) {
            mLayoutLoading.setOnClickListener(listener);
        }
    }

    /**
     * Shows the overlay in one state; only RETRY makes it clickable. Does nothing before
     * initLoadingView.
     */
    protected void setLoadingStatus(LoadingStatus status) {
        if (mLayoutLoading == null) {
            return;
        }
        mLayoutLoading.setVisibility(status == LoadingStatus.GONE ? View.GONE : View.VISIBLE);
        mLayoutLoading.setClickable(status == LoadingStatus.RETRY);
        show(mImgLoading, status == LoadingStatus.LOADING);
        show(mImgLoadingEmpty, status == LoadingStatus.EMPTY);
        show(mTxtLoadingEmpty, status == LoadingStatus.EMPTY);
        show(mImgLoadingRetry, status == LoadingStatus.RETRY);
        show(mTxtLoadingRetry, status == LoadingStatus.RETRY);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.solsalio_client_progress));
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public void tell(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
