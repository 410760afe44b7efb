/*
 * Checks the logged-in user's home screen: each row of the base menu, and the sign-out button.
 * setUp resets state, sets a location and logs in, so every screen here starts with a current
 * user. Menu rows are clicked by index, so reordering the menu changes which assertion each row
 * meets.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.view.LinearListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user home's menu and sign-out, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeScreenTest {

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
        Host.login();
    }

    @Test
    public void eachMenuRowOpensItsJob() throws InterruptedException {
        UserHomeActivity home = Host.show(UserHomeActivity.class, new Intent());
        LinearListView menu = (LinearListView) home.findViewById(R.id.ll_user_base_menu);
        // Row 0 opens the card package activity.
        menu.getChildAt(0).performClick();
        assertEquals(MyCardPackageActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        menu.getChildAt(1).performClick();
        // Row 1 opens password recovery prefilled with the logged-in phone, in a disabled field.
        FindPwdActivity findPwd = Host.show(FindPwdActivity.class, Host.nextScreen());
        TextView phone = (TextView) findPwd.findViewById(R.id.et_phone);
        assertEquals(Host.PHONE, phone.getText().toString());
        assertFalse(phone.isEnabled());

        menu.getChildAt(2).performClick();
        // Row 2 starts the update check, so its dialog is polled for up to about five seconds of
        // real time, as in StartTest.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("卡包", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void signingOutClosesTheHostAndTheHomeShowsTheShops() {
        MainActivity main = Host.show(MainActivity.class, new Intent());
        // Logged in, MainActivity does not show the shop home.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ShopFragment"));
        UserHomeActivity home = Host.show(UserHomeActivity.class, new Intent());
        home.findViewById(R.id.btn_sign_out).performClick();
        // Services are run before the sign-out's effects are checked.
        Host.runServices();

        assertNull(Application.getCurUser());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        // MainActivity, still alive behind the finished user home, swaps back to ShopFragment;
        // running the pending transactions lets the tag lookup see it.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ShopFragment"));
    }
}
