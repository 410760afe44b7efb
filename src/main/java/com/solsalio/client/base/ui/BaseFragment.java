/*
 * Sends HTTP requests through FProtocol and hands each answer to success or mistake, both empty
 * here for subclasses to override; answers that arrive while the fragment is not added are
 * dropped.
 */
package com.solsalio.client.base.ui;

import android.support.v4.app.Fragment;

import com.common.network.FProtocol;

import java.util.IdentityHashMap;

/**
 * Base of the other version's fragments: HTTP requests answered in success/mistake while the
 * fragment is added.
 */
public class BaseFragment extends Fragment {

    private final FProtocol.Callback mCallback = new FProtocol.Callback() {
        @Override
        public void onSuccess(int requestCode, String data) {
            // An answer arriving after the fragment is removed is discarded, so overrides can
            // assume an attached fragment.
            if (isAdded()) {
                success(requestCode, data);
            }
        }

        @Override
        public void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String message) {
            if (isAdded()) {
                mistake(requestCode, status, message);
            }
        }
    };

    public void requestHttpData(String url, int requestCode) {
        requestHttpData(url, requestCode, FProtocol.HttpMethod.GET, null);
    }

    /**
     * The same callback serves every request; requestCode is what lets a subclass tell the answers
     * apart.
     */
    public void requestHttpData(String url, int requestCode, FProtocol.HttpMethod method, IdentityHashMap<String, String> params) {
        FProtocol.request(url, requestCode, method, params, mCallback);
    }

    /**
     * An HTTP 200 answer, whatever its Code.
     */
    public void success(int requestCode, String data) {
    }

    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorMessage) {
    }
}
