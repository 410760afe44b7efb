/*
 * Collects a password for a registration whose phone number and code were gathered earlier, and
 * hands all three to Service as a register action. getInstance packs the phone and code into the
 * fragment arguments, and onCreate copies them into fields. The submit click reads the password
 * field and sends the request only if the password is non-empty.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;

public class InputPasswordFragment extends Fragment implements View.OnClickListener {

    public static final String PHONE = "args:phone";
    public static final String CODE = "args:code";

    /**
     * Arguments survive fragment re-creation, so the phone and code reach onCreate even after the
     * system rebuilds the fragment. Either value may be null, and it is then passed on as a null
     * extra.
     */
    public static Fragment getInstance(String phone, String code) {
        Fragment fragment = new InputPasswordFragment();
        Bundle args = new Bundle();
        args.putString(PHONE, phone);
        args.putString(CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    EditText etPassword;
    Button btnSubmit;
    String mPhone;
    String mCode;
    View mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, for example when the fragment is built with the plain constructor,
        // mPhone and mCode stay null.
        if (args != null) {
            mPhone = args.getString(PHONE);
            mCode = args.getString(CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_input_password, null);
        etPassword = (EditText) mRoot.findViewById(R.id.et_password);
        btnSubmit = (Button) mRoot.findViewById(R.id.btn_submit);
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(this);
        }

        return mRoot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Starts as null, so a layout without et_password is treated like an empty entry
                // and stops at the toast below.
                String password = null;
                if (null != etPassword) {
                    password = etPassword.getText().toString();
                }
                // TextUtils.isEmpty catches both null and zero-length text. A password made only
                // of spaces is non-empty and passes.
                if (TextUtils.isEmpty(password)) {
                    Utils.toastMessage(getActivity(), getString(R.string.toast_password_empty));
                    break;
                }

                // The action string and extra keys must match what Service reads. The phone and
                // code are not checked here.
                Intent reg = new Intent(getActivity(), Service.class);
                reg.setAction("ca:action_register");
                reg.putExtra("ca:args_code", mCode);
                reg.putExtra("ca:args_phone", mPhone);
                reg.putExtra("ca:args_password", password);
                Service.sendIntent(getActivity(), reg);
                break;
        }
    }
}
