/*
 * Drives SettingPayPasswordActivity's steps. setUp logs in, opens the screen and presses the first
 * submit, so each test begins with step 2 visible and the phone filled in. Step 2 submits the SMS
 * code read from the server store. Step 3 submits the new password twice. click() always runs
 * Host.runServices(), so the server's reply has been handled before any assertion.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting the pay password in three steps, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordScreenTest {

    private SettingPayPasswordActivity screen;

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
        Host.login();
        screen = Host.show(SettingPayPasswordActivity.class, new Intent());
        // Pressing the first step's button here moves every test to the code step. The logged-out
        // test reopens the screen instead.
        click(R.id.btn_submit);
    }

    private TextView view(int id) {
        return (TextView) screen.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        Host.runServices();
    }

    private void passwords(String password, String password2) {
        view(R.id.et_password).setText(password);
        view(R.id.et_password2).setText(password2);
        // Fills both password fields and submits step 3 with them in a single call.
        click(R.id.btn_submit3);
    }

    @Test
    public void theCodeThenTheNewPayPasswordShowTheServersMessage() {
        assertEquals(Host.PHONE, view(R.id.et_phone).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_step2).getVisibility());
        view(R.id.et_code).setText(Host.server().store().smsCode(Host.PHONE));
        click(R.id.btn_submit2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_step3).getVisibility());
        passwords("112233", "112233");

        // The stored pay password must now be the new one. The screen finishes, and the
        // ResultActivity it started is shown so its message can be read.
        assertEquals("112233", Host.server().store().user(Host.PHONE).PayPwd);
        assertTrue(screen.isFinishing());
        ResultActivity result = Host.show(ResultActivity.class, Host.nextScreen());
        assertEquals("支付密码设置成功", ((TextView) result.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndMayBeTypedAgain() {
        String code = Host.server().store().smsCode(Host.PHONE);
        // Chooses a code that always differs from the real one: 111111 if the stored code happens
        // to be 000000, otherwise 000000.
        view(R.id.et_code).setText(code.equals("000000") ? "111111" : "000000");
        click(R.id.btn_submit2);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After the server refuses the code, the button must be enabled again so that the correct
        // code can still be submitted.
        assertTrue(view(R.id.btn_submit2).isEnabled());
        view(R.id.et_code).setText(code);
        click(R.id.btn_submit2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_step3).getVisibility());
    }

    @Test
    public void loggedOutTheScreenOpensWithAnEmptyPhone() {
        Host.send(new Intent("ca:action_sign_out"));
        screen = Host.show(SettingPayPasswordActivity.class, new Intent());
        // Signed out, the phone field starts empty rather than holding Host.PHONE.
        assertEquals("", view(R.id.et_phone).getText().toString());
    }

    @Test
    public void shortAndMismatchedPasswordsShowTheirMessagesAndSevenDigitsAreTaken() {
        view(R.id.et_code).setText(Host.server().store().smsCode(Host.PHONE));
        click(R.id.btn_submit2);
        // Five digits get the minimum-length toast and mismatched entries get the mismatch toast.
        // Neither changes the seeded 654321, and seven digits are then accepted, so six is only a
        // lower bound.
        passwords("11223", "11223");
        assertEquals("支付密码至少6位", ShadowToast.getTextOfLatestToast());
        passwords("112233", "112234");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", Host.server().store().user(Host.PHONE).PayPwd);
        passwords("1122334", "1122334");
        assertEquals("1122334", Host.server().store().user(Host.PHONE).PayPwd);
    }
}
