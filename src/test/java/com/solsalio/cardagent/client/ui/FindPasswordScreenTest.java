/*
 * Tests FindPwdActivity, opened in setUp on a fresh host with a location. submit() fills the code
 * and both password fields, clicks submit and runs the services so the reset reaches the store.
 * The success test requests an SMS code through the screen, reads it from the store, and then
 * follows the login screen that opens afterwards.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting a new login password from the find-password screen, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordScreenTest {

    private FindPwdActivity screen;

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
        screen = Host.show(FindPwdActivity.class, new Intent());
    }

    private TextView view(int id) {
        return (TextView) screen.findViewById(id);
    }

    private void submit(String code, String password, String password2) {
        view(R.id.et_code).setText(code);
        view(R.id.et_password).setText(password);
        view(R.id.et_password2).setText(password2);
        view(R.id.btn_submit).performClick();
        Host.runServices();
    }

    @Test
    public void theNewPasswordSignsOutAndLogsInFromTheFilledLoginScreen() {
        // The user logs in first, so the test can show that a reset signs them out.
        Host.login();
        view(R.id.et_phone).setText(Host.PHONE);
        view(R.id.btn_send_sms).performClick();
        Host.runServices();
        // The code can be read from the store only after the send-SMS work has run.
        submit(Host.server().store().smsCode(Host.PHONE), "newpass", "newpass");

        assertEquals("newpass", Host.server().store().user(Host.PHONE).Pwd);
        // After the reset, no user is signed in and the screen finishes; the login screen it opens
        // has the phone already filled in.
        assertNull(Application.getCurUser());
        assertTrue(screen.isFinishing());
        LoginActivity login = Host.show(LoginActivity.class, Host.nextScreen());
        assertEquals(Host.PHONE, ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
        ((TextView) login.findViewById(R.id.et_password)).setText("newpass");
        login.findViewById(R.id.btn_submit).performClick();
        Host.runServices();
        // Logging in with the new password signs the same phone in again.
        assertEquals(Host.PHONE, Application.getCurUser().Phone);
    }

    @Test
    public void mismatchedPasswordsShowTheirMessage() {
        view(R.id.et_phone).setText(Host.PHONE);
        // The two passwords differ: the mismatch toast is shown, the stored password stays 123456,
        // and the screen stays open.
        submit("123456", "newpass", "newpass2");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", Host.server().store().user(Host.PHONE).Pwd);
        assertFalse(screen.isFinishing());
    }
}
