/*
 * Collects a real name and an identity card number, checks them locally, and posts them with the
 * user's token as an identity verification request. The response, matched by
 * REQUEST_PERSON_AUTHENTICATION_CODE, is parsed from a nested JSON string. Its status is then
 * shown as a toast, stored as the authentication field of the current user's row through a content
 * provider, and reported to the caller as RESULT_OK. Views must be injected in onCreate before
 * initView attaches the click listener.
 */
package com.solsalio.client.person.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.network.FProtocol;
import com.common.utils.ToastUtil;
import com.common.viewinject.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.utils.VerifyIdUtil;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.IdentityHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonAuthenticationActivity extends ToolBarActivity implements View.OnClickListener {
    /**
     * Request code passed to requestHttpData and matched again in parseData to choose the response
     * handler.
     */
    static final int REQUEST_PERSON_AUTHENTICATION_CODE = 100;
    @ViewInject(R.id.person_authentication_identity)
    private EditText personAuthenticationIdentity;

    @ViewInject(R.id.person_authentication_name)
    private EditText personAuthenticationName;

    @ViewInject(R.id.person_authentication_submit)
    private Button personAuthenticationSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_act_authentication);
        // Must run after setContentView so the annotated fields resolve against the inflated
        // layout, and before initView uses them.
        ViewInjectUtils.inject(this);
        MobclickAgent.onEvent(this, "Android_act_pidentification");
        this.initView();
    }

    private void initView() {
        this.setLeftTitle(res.getString(R.string.person_auth_title));
        personAuthenticationSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_authentication_submit:
                // Both inputs are trimmed, so entries made only of whitespace count as empty.
                String name = personAuthenticationName.getText().toString().trim();
                String identity = personAuthenticationIdentity.getText().toString().trim();
                // A blank name, or an identity number that fails the card check, shows a toast and
                // sends nothing.
                if (TextUtils.isEmpty(name) || !VerifyIdUtil.verifyIdentityCard(identity)) {
                    ToastUtil.shortShow(this, res.getString(R.string.person_auth_toast));
                } else {
                    IdentityHashMap<String, String> params = new IdentityHashMap<>();
                    params.put("realname", name);
                    params.put("cardno", identity);
                    params.put("token", UserCenter.getToken(this));
                    requestHttpData(Constants.Urls.URL_POST_VERIFY_ID_CARD, REQUEST_PERSON_AUTHENTICATION_CODE, FProtocol.HttpMethod.POST, params);
                }
                break;
        }
    }

    @Override
    public void success(int requestCode, String result) {
        super.success(requestCode, result);
    }

    @Override
    protected void parseData(int requestCode, String result) {
        switch (requestCode) {
            case REQUEST_PERSON_AUTHENTICATION_CODE:
                try {
                    ContentResolver contentResolver = getContentResolver();
                    ContentValues value = new ContentValues();
                    JSONObject json = new JSONObject(result);
                    // The payload is a JSON string stored under Val, so it is parsed a second
                    // time; for example, a Val string holding {"status":1} yields status 1.
                    json = new JSONObject(json.optString("Val"));
                    // 0: unauthorized, 1: verifying, 2: authenticated
                    switch (json.optInt("status")) {
                        // Unauthorized still reports RESULT_OK but leaves the screen open, unlike
                        // statuses 1 and 2.
                        case 0:
                            ToastUtil.shortShow(this, res.getString(R.string.person_auth_toast_unautherized));
                            value.put("authentication", 0);
                            setResult(RESULT_OK);
                            break;
                        case 1:
                            ToastUtil.shortShow(this, res.getString(R.string.person_auth_toast_verifying));
                            value.put("authentication", 1);
                            setResult(RESULT_OK);
                            this.finish();
                            break;
                        case 2:
                            ToastUtil.shortShow(this, res.getString(R.string.person_auth_toast_authenticated));
                            value.put("authentication", 2);
                            setResult(RESULT_OK);
                            this.finish();
                            break;
                    }
                    // Writes the chosen status to the user row addressed by uid; for any other
                    // status the values stay empty, no toast appears and no result is set.
                    contentResolver.update
                            (Uri.parse("content://com.solsalio.client.Userprovider"
                                            + "/user/" + UserCenter.getUid(this)),
                                    value, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
