/*
 * Tests for PayCodeActivity, which setUp opens after a login. push() sends a push-service message
 * that carries a payment order and returns the confirmation dialog it produces. pay() enters a
 * password and confirms it. resultMessage() reads the RetVal handed to ResultActivity. The tests
 * then check the toast, the result message and Host.PHONE's balance at merchant 1 in the server
 * store.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.Manifest;
import com.solsalio.cardagent.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay code, and a cashier's payment order pushed to it: confirmed with the pay password,
 * refused for a wrong one, or cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCodeScreenTest {

    private PayCodeActivity screen;

    @Before
    public void setUp() {
        Host.fresh();
        Host.login();
        screen = Host.show(PayCodeActivity.class, new Intent());
    }

    /** The seeded waiting payment (25.5 at shop 2), pushed as the push service delivers it. */
    private AlertDialog push() {
        // The JSON has the shape of a RetVal. Its Toast text becomes the dialog message, as the
        // assertion below checks, and Val carries the payment number, the amount 25.5 and merchant
        // id 1.
        String message = "{\"Code\":0,\"Msg\":\"成功\",\"Toast\":\"味之源(西单店)请求支付25.50元\","
                + "\"Val\":{\"Paymentno\":\"P20161216001\",\"Amount\":25.5,\"MerId\":1}}";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message), Manifest.permission.JPUSH_MESSAGE);
        // Runs the work the broadcast queued. Only after that is the payment prompt expected to be
        // the latest alert dialog.
        Host.runServices();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("味之源(西单店)请求支付25.50元", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        return dialog;
    }

    private void pay(AlertDialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.et_pay_password)).setText(password);
        // The positive button submits the password. Host.runServices() lets the payment request
        // finish before the caller reads the toast, the next screen or the balance.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runServices();
    }

    private static String resultMessage() {
        // Takes the next started intent and asserts that it targets ResultActivity. The message is
        // then rebuilt from the RetVal bundle under "ca:bundle_bean".
        Intent next = Host.nextScreen();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        return RetVal.fromBundle(next.getBundleExtra("ca:bundle_bean")).Msg;
    }

    @Test
    public void showsTheUsersPayCode() {
        TextView code = (TextView) screen.findViewById(R.id.tv_pay_code);
        assertEquals(Host.server().store().user(Host.PHONE).PayCode, code.getText().toString());
    }

    @Test
    public void theRightPayPasswordPaysThePushedOrder() {
        pay(push(), "654321");
        assertEquals("支付成功", resultMessage());
        assertTrue(screen.isFinishing());
        // The seeded balance of 150.5 (kept unchanged in the wrong-password test) minus the pushed
        // 25.5 gives 125.
        assertEquals(125, Host.server().store().balance(Host.PHONE, 1), 0.001);
    }

    @Test
    public void aWrongPayPasswordShowsTheServersMessage() {
        pay(push(), "111111");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password must leave the seeded 150.5 untouched.
        assertEquals(150.5, Host.server().store().balance(Host.PHONE, 1), 0.001);
    }

    @Test
    public void cancelShowsTheCancelResult() {
        push().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The cancel result must carry the app's own string resource, not a server message, and
        // this test runs no services before reading it.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_mp_cancel_pay_info), resultMessage());
    }

    @Test
    public void loggedOutShowsTheLoginMessage() {
        // Signing out through the broadcast action and then opening a fresh PayCodeActivity must
        // give the login-required toast.
        Host.send(new Intent("ca:action_sign_out"));
        Host.show(PayCodeActivity.class, new Intent());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
