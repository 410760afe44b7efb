/*
 * Tests LoginActivity on a fresh host with a location. login() opens a new login screen each time,
 * fills both fields, clicks submit and runs the services, so every call starts from an empty
 * screen. A successful login while MainActivity is up switches the home to CardPackageFragment. An
 * account with no pay password is sent to SettingPayPasswordActivity instead.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in from the login screen, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
    }

    private static LoginActivity login(String phone, String password) {
        LoginActivity screen = Host.show(LoginActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_submit).performClick();
        Host.runServices();
        return screen;
    }

    private static Fragment shown(MainActivity main, String tag) {
        // Pending fragment transactions are committed first; a switch queued during login might
        // not have run yet, and the lookup would then miss the fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theRightPasswordLogsInAndTheHomeShowsTheCardPackage() {
        MainActivity main = Host.show(MainActivity.class, new Intent());
        LoginActivity screen = login(Host.PHONE, "123456");
        assertTrue(screen.isFinishing());
        assertEquals(Host.PHONE, Application.getCurUser().Phone);
        assertNotNull(shown(main, "CardPackageFragment"));
    }

    @Test
    public void anAccountWithoutPayPasswordIsSentToSetOneFirst() {
        // The store's user loses the pay password before login, which sends the flow to the pay
        // password screen and leaves the home unchanged.
        Host.server().store().user(Host.PHONE).PayPwd = null;
        MainActivity main = Host.show(MainActivity.class, new Intent());
        login(Host.PHONE, "123456");
        assertEquals(SettingPayPasswordActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertNull(shown(main, "CardPackageFragment"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordLogNobodyIn() {
        // Each row holds a phone, a password and the expected toast, and the toast text also
        // labels the assertion that fails.
        String[][] cases = {{"", "123456", "请输入手机号码"}, {Host.PHONE, "", "请输入密码"}, {Host.PHONE, "bad", "手机号或密码错误"}};
        for (String[] c : cases) {
            // In each case the login screen stays open.
            assertFalse(c[2], login(c[0], c[1]).isFinishing());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // After all three cases, nobody is logged in.
        assertNull(Application.getCurUser());
    }

    @Test
    public void thePhoneComesFilledInAndWeChatDoesNothing() {
        // The ca:extra_login_name extra fills the phone field.
        LoginActivity screen = Host.show(LoginActivity.class, new Intent().putExtra("ca:extra_login_name", Host.PHONE));
        assertEquals(Host.PHONE, ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());
        // The WeChat login button starts no screen and logs nobody in, even after the services
        // run.
        screen.findViewById(R.id.btn_wx_login).performClick();
        Host.runServices();
        assertFalse(screen.isFinishing());
        assertNull(Host.nextScreen());
        assertNull(Application.getCurUser());
    }
}
