/*
 * Drives three payment screens under Robolectric with a logged-in user. The first pays a pending
 * charge from a card with the pay password. The second shows the result after a buy or recharge,
 * and the third is the web payment page with its script bridge. Each test starts from Host.fresh()
 * and Host.login(), then checks labels, toasts, the next started screen and balances read from the
 * server's store. The password is typed into the dialog that the pay button opens. After typing,
 * the main looper is idled so that posted work runs before the checks.
 */
package com.solsalio.client.pay;

import static com.solsalio.cardagent.client.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.ResultActivity;
import com.solsalio.client.Replies;
import com.solsalio.client.network.entities.ConsumesEntity;
import com.solsalio.client.pay.ui.PayActivity;
import com.solsalio.client.pay.ui.PayResultActivity;
import com.solsalio.client.pay.ui.YeePayWebActivity;
import com.solsalio.client.person.ui.FindPasswordActivity;
import com.solsalio.client.person.ui.PersonAuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * The other version's payment screens: paying a merchant's charge with the pay password, the
 * result of a buy or recharge, and the web payment page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    @Before
    public void setUp() {
        Host.fresh();
        Host.login();
    }

    // ---- PayActivity: the waiting payment P20161216001, 25.5 at 味之源(西单店) ----

    private PayActivity payScreen() {
        // Gson reads this lenient JSON, with single quotes and bare keys, into the charge; 25.5
        // against a 150.5 balance matches the pending payment on the user's card 1.
        ConsumesEntity charge = new Gson().fromJson("{Paymentno:'P20161216001', Cardname:'味之源', Mername:'味之源(西单店)',"
                + " Amount:'25.5', CardBalance:'150.5', Status:10, Cover:'" + Host.server().baseUrl() + "img/card1.png'}",
                ConsumesEntity.class);
        return Host.show(PayActivity.class, new Intent().putExtra(PayActivity.EXTRA_DATA, charge));
    }

    /**
     * Taps pay and types the password into the dialog; six digits submit by themselves.
     */
    private static AlertDialog typePassword(PayActivity screen, String password) {
        screen.findViewById(R.id.btn_pay).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText(password);
        // 100 ms of main-looper time lets work posted by the input run, including the submit that
        // a sixth digit triggers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return dialog;
    }

    @Test
    public void theChargeIsShownAndTheRightPasswordPaysIt() throws Exception {
        PayActivity screen = payScreen();
        assertEquals("味之源", text(screen, R.id.card_txt_name));
        assertEquals("￥150.5", text(screen, R.id.card_txt_balance));
        assertEquals("收款商户：味之源(西单店)", text(screen, R.id.get_money_store));
        assertEquals("￥25.5", text(screen, R.id.pay_price));

        typePassword(screen, "654321");
        // The result screen starts only after the server's reply, so the test waits for a started
        // activity before reading it.
        Replies.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = Host.nextScreen();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("支付成功，消费25.5元", RetVal.fromBundle(result.getBundleExtra("ca:bundle_bean")).Msg);
        // 150.5 - 25.5 = 125 is left on card 1 after one payment.
        assertEquals(125, Host.server().store().balance(Host.PHONE, 1), 0.001);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLastTwoDigitsTypedQuicklyPayOnce() throws Exception {
        PayActivity screen = payScreen();
        screen.findViewById(R.id.btn_pay).performClick();
        EditText input = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input_password);
        // Five digits, then a sixth appended at once, so the last two keystrokes arrive together;
        // only one payment may go through.
        input.setText("65432");
        input.append("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Replies.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Time for a second payment's answer ("支付单不存在或已支付") to come back.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // No toast means no second payment's error reached the screen, and 125 rather than 99.5
        // shows the card was charged once.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(125, Host.server().store().balance(Host.PHONE, 1), 0.001);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        PayActivity screen = payScreen();
        typePassword(screen, "111111");
        Replies.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextScreen());
        // A rejected password starts no screen and leaves the balance at 150.5.
        assertEquals(150.5, Host.server().store().balance(Host.PHONE, 1), 0.001);
    }

    @Test
    public void forgotOpensTheFindPasswordScreen() {
        // An empty password does not submit, so the dialog stays open for its forget link.
        AlertDialog dialog = typePassword(payScreen(), "");
        dialog.findViewById(R.id.pay_input_pwd_forget).performClick();
        Intent find = Host.nextScreen();
        assertEquals(FindPasswordActivity.class.getName(), find.getComponent().getClassName());
        // The find-password screen receives the logged-in phone under the extra "phone".
        assertEquals(Host.PHONE, find.getStringExtra("phone"));
    }

    // ---- PayResultActivity ----

    private static PayResultActivity resultScreen(int type) {
        // extra_type picks the title: 2 gives the buy result and 1 the recharge result.
        return Host.show(PayResultActivity.class, new Intent().putExtra("name", "丽人坊美容卡").putExtra("channel", "易宝支付")
                .putExtra("amount", "520.0").putExtra("extra_type", type));
    }

    @Test
    public void theResultShowsNameChannelDateAndAmountAndOffersRealNameCheck() {
        PayResultActivity screen = resultScreen(2);
        assertEquals("购卡成功", text(screen, R.id.person_pay_result_title));
        assertEquals("丽人坊美容卡", text(screen, R.id.person_pay_result_name));
        assertEquals("易宝支付", text(screen, R.id.person_pay_result_channel));
        assertEquals("520.0", text(screen, R.id.person_pay_result_amount));
        // Only the date's shape is checked: a four-digit year, then a month and a day of one or
        // two digits each.
        assertTrue(text(screen, R.id.person_pay_result_date).matches("\\d{4}-\\d{1,2}-\\d{1,2}"));

        // The user is not yet verified, so the screen opens a prompt whose positive button leads
        // to real-name verification.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PersonAuthenticationActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        screen.findViewById(R.id.person_pay_result_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRechargeResultAndNoPromptForAVerifiedUser() {
        ContentValues verified = new ContentValues();
        verified.put("authentication", 2);
        // Setting authentication to 2 for user 1 through the user content provider, before the
        // screen opens, is why no prompt dialog appears.
        RuntimeEnvironment.getApplication().getContentResolver().update(
                Uri.parse("content://com.solsalio.client.Userprovider/user/1"), verified, null, null);
        PayResultActivity screen = resultScreen(1);
        assertEquals("充值成功", text(screen, R.id.person_pay_result_title));
        assertEquals("充值方式", text(screen, R.id.person_pay_result_channel_label));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- YeePayWebActivity ----

    /**
     * Calls the page's bridge as its script does: on the web view's own thread, not the main one.
     */
    private static void report(YeePayWebActivity page, int status, String memo) throws InterruptedException {
        // The bridge is looked up on the shadow web view by the name the page registers it under,
        // wjkCaI.
        YeePayWebActivity.WebAppInterface bridge = (YeePayWebActivity.WebAppInterface) ((ShadowWebView) shadowOf(
                (WebView) page.findViewById(R.id.yeepay_web_view))).getJavascriptInterface("wjkCaI");
        // The call runs on its own thread and is joined; the main looper is then idled so that UI
        // work the bridge posts runs before the checks.
        Thread script = new Thread(() -> bridge.showPayMessage(status, memo));
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePayPageLoadsAndItsSuccessReturnsOk() throws Exception {
        String url = Host.server().baseUrl() + "pay/page?orderno=O2016121005";
        YeePayWebActivity page = Host.show(YeePayWebActivity.class, new Intent().putExtra(YeePayWebActivity.EXTRA_URL, url));
        // The URL passed under EXTRA_URL is loaded unchanged.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.yeepay_web_view)).getLastLoadedUrl());
        // Status 0 finishes the page with RESULT_OK.
        report(page, 0, "");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void onlyPagesOfThePaySiteOpenWithTheBridge() {
        String url = Host.server().baseUrl() + "pay/page?orderno=O2016121005";
        YeePayWebActivity page = Host.show(YeePayWebActivity.class, new Intent().putExtra(YeePayWebActivity.EXTRA_URL, url));
        WebView web = (WebView) page.findViewById(R.id.yeepay_web_view);
        // A link on the same pay page path loads in this web view and becomes the last loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&step=2");
        assertEquals(url + "&step=2", shadowOf(web).getLastLoadedUrl());
        // A link to another host is not loaded here, so the last loaded URL stays the step-2 page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/offer");
        assertEquals(url + "&step=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFailureOnThePayPageShowsItsMessage() throws Exception {
        YeePayWebActivity page = Host.show(YeePayWebActivity.class, new Intent().putExtra(YeePayWebActivity.EXTRA_URL,
                Host.server().baseUrl() + "pay/page?orderno=O2016121005"));
        // Status 1 shows its memo as a toast and finishes the page without RESULT_OK.
        report(page, 1, "余额不足，支付失败");
        assertEquals("余额不足，支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertFalse(Activity.RESULT_OK == shadowOf(page).getResultCode());
    }
}
