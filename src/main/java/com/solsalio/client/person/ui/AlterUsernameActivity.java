/*
 * Lets the user edit a nickname passed in as the "nickname" extra and post it to the update-info
 * endpoint. The toolbar's confirm text sends the trimmed input with the user's token, but only
 * when the input is non-empty and differs from the old value. When parseData runs, the new
 * nickname goes back to the caller with RESULT_OK and the screen closes.
 */
package com.solsalio.client.person.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.network.FProtocol;
import com.common.viewinject.annotation.ViewInject;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.utils.InputMethodUtil;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.IdentityHashMap;

/**
 * 修改昵称
 */
public class AlterUsernameActivity extends ToolBarActivity{

    @ViewInject(R.id.person_nickname_input)
    private EditText personNicknameInput;

    /**
     * The trimmed text last submitted. parseData returns it, so it is set before the request is
     * sent.
     */
    private String nickname;
    /**
     * Read from the launching intent; it is null when the extra is missing.
     */
    private String oldNickname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_act_nickname);
        ViewInjectUtils.inject(this);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView(){

        setLeftTitle(res.getString(R.string.person_info_nickname_title));

        oldNickname = getIntent().getStringExtra("nickname");
        if(!TextUtils.isEmpty(oldNickname)) {
            personNicknameInput.setText(oldNickname);
            // Puts the cursor after the prefilled text.
            personNicknameInput.setSelection(oldNickname.length());
            // The keyboard is shown 100 ms later rather than at once, and only when an old
            // nickname was prefilled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodUtil.showInput(AlterUsernameActivity.this, personNicknameInput);
                }
            }, 100);
        }

        rightText.setText(res.getString(R.string.person_confirm));
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nickname = personNicknameInput.getText().toString().trim();
                // Example: with old nickname "Tom", the input " Tom " trims to "Tom" and sends
                // nothing. Empty input also sends nothing and shows no message.
                if(!TextUtils.isEmpty(nickname) && !nickname.equals(oldNickname)){

                    IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
                    params.put("name", nickname);
                    params.put("token", UserCenter.getToken(AlterUsernameActivity.this));
                    // 100 is the request code; parseData does not read it.
                    AlterUsernameActivity.this.requestHttpData(Constants.Urls.URL_POST_UPDATE_INFO, 100, FProtocol.HttpMethod.POST, params);

                }
            }
        });
    }

    @Override
    public void success(int requestCode, String data) {
        super.success(requestCode, data);
    }

    @Override
    protected void parseData(int requestCode, String data) {
        // Adds the new nickname to the intent that started this screen and hands that intent back
        // as the result data.
        setResult(RESULT_OK,getIntent().putExtra("nickname",nickname));
        finish();
    }

}
