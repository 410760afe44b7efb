/*
 * Runs the pay-password flows on their screens under Robolectric. It checks toasts, the next
 * started screens and the pay password that the server's store then holds. click() clears the last
 * toast before each click, so its wait ends on what that click brings. verifyCode() gets a real
 * code by reading the server's store and keeps the find-password screen in find for later checks.
 * typeTwice() advances the main looper so the field can clear between entries.
 */
package com.solsalio.client.person;

import static com.solsalio.cardagent.client.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.Replies;
import com.solsalio.client.person.ui.AuthenticationActivity;
import com.solsalio.client.person.ui.FindPasswordActivity;
import com.solsalio.client.person.ui.PayPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Finding and setting the pay password in the other version: the SMS code, the ID check for a
 * verified user, and the password typed twice.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordScreensTest {

    /**
     * Kept after verifyCode() so the reset test can check that this screen finishes along with the
     * pay screen.
     */
    private FindPasswordActivity find;

    @Before
    public void setUp() {
        Host.fresh();
        Host.login();
    }

    /**
     * Clicks and waits for the toast or the next screen it brings.
     */
    private static void click(Activity screen, int id) throws Exception {
        // Without the reset, a toast left from an earlier step would end the wait at once.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Replies.await(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(screen).peekNextStartedActivity() != null);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The find-password screen as the pay screen opens it, asks for a code, and sends it back;
     * gives the screen it opens next.
     */
    private Intent verifyCode() throws Exception {
        find = Host.show(FindPasswordActivity.class, new Intent().putExtra("phone", Host.PHONE));
        click(find, R.id.person_find_get_code);
        // The code is read from the server's store after the get-code click, so it is the one just
        // sent.
        type(find, R.id.person_find_verification_code, Host.server().store().smsCode(Host.PHONE));
        click(find, R.id.person_find_next);
        // For a plain user this is the pay-password screen; for a user who passed the real-name
        // check it is the authentication screen.
        return Host.nextScreen();
    }

    /**
     * Types the password on the pay-password screen, then again after the field clears.
     */
    private static void typeTwice(PayPasswordActivity screen, String first, String second) {
        type(screen, R.id.person_pay_pwd_input, first);
        // 50 ms of main-looper time lets the screen clear the field; the empty field shows the
        // first entry was taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("", text(screen, R.id.person_pay_pwd_input));
        type(screen, R.id.person_pay_pwd_input, second);
    }

    @Test
    public void theCodeGoesToTheAccountsPhoneWithACountdown() throws Exception {
        find = Host.show(FindPasswordActivity.class, new Intent().putExtra("phone", Host.PHONE));
        assertEquals(Host.PHONE, text(find, R.id.person_find_phone));
        click(find, R.id.person_find_get_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        TextView getCode = (TextView) find.findViewById(R.id.person_find_get_code);
        // While counting down, the button shows the seconds left and cannot be clicked; 60 seconds
        // of looper time restore it.
        assertTrue(getCode.getText().toString().matches("\\d+秒后重新获取"));
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // "1" is not the sent code, so next stays on this screen with the wrong-code toast.
        type(find, R.id.person_find_verification_code, "1");
        click(find, R.id.person_find_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVerifiedCodeResetsThePayPassword() throws Exception {
        Intent next = verifyCode();
        assertEquals(PayPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The reset flag must arrive through CURRENT_FLAG; 0 is read if the extra is missing.
        assertEquals(PayPasswordActivity.FIND_PASSWORD_RESET, next.getIntExtra(PayPasswordActivity.CURRENT_FLAG, 0));

        PayPasswordActivity screen = Host.show(PayPasswordActivity.class, next);
        typeTwice(screen, "112233", "112233");
        // Two matching six-digit entries make confirm clickable.
        assertTrue(screen.findViewById(R.id.person_pay_pwd_confirm).isClickable());
        click(screen, R.id.person_pay_pwd_confirm);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("112233", Host.server().store().user(Host.PHONE).PayPwd);
        assertTrue(screen.isFinishing());
        // The find screen left open beneath also finishes.
        assertTrue(find.isFinishing());
    }

    @Test
    public void aUserVerifiedByIdIsAskedForNameAndNumberFirst() throws Exception {
        // Passing the real-name check first sends the same code step to the authentication screen
        // instead.
        PersonScreensTest.verify("张测试", PersonScreensTest.ID);
        Intent next = verifyCode();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());

        AuthenticationActivity screen = Host.show(AuthenticationActivity.class, next);
        type(screen, R.id.person_verify_name, "张测试");
        // The number cut to 17 characters is refused as not a valid name and ID.
        type(screen, R.id.person_verify_no, PersonScreensTest.ID.substring(0, 17));
        click(screen, R.id.person_verify_next);
        assertEquals("请输入正确的姓名和身份证号", ShadowToast.getTextOfLatestToast());
        // A valid ID with another name gets the mismatch message instead, so only the pair that
        // verify() stored passes.
        type(screen, R.id.person_verify_name, "李测试");
        type(screen, R.id.person_verify_no, PersonScreensTest.ID);
        click(screen, R.id.person_verify_next);
        assertEquals("姓名或身份证号码不符", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.person_verify_name, "张测试");
        // Only the name changes; the full ID typed before stays.
        click(screen, R.id.person_verify_next);

        Intent reset = Host.nextScreen();
        assertEquals(PayPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(PayPasswordActivity.FIND_PASSWORD_RESET, reset.getIntExtra(PayPasswordActivity.CURRENT_FLAG, 0));
        // The reset screen receives the phone and the already verified code as extras.
        assertEquals(Host.PHONE, reset.getStringExtra("phone"));
        assertEquals(Host.server().store().smsCode(Host.PHONE), reset.getStringExtra("code"));
    }

    @Test
    public void aNewUserSetsAPayPasswordFirstTime() throws Exception {
        String phone = "13900000001";
        // A new phone is registered through Host.send: first the SMS code action, then register
        // with the code read from the store.
        Host.send(new Intent("ca:action_send_sms").putExtra("ca:args_phone", phone));
        Host.send(new Intent("ca:action_register").putExtra("ca:args_phone", phone).putExtra("ca:args_password", "123456")
                .putExtra("ca:args_code", Host.server().store().smsCode(phone)));
        // The registered user is now the current user and has no pay password yet.
        assertFalse(Application.getCurUser().IsSetPayPassword);

        // With the first-set flag, no code step comes before this screen.
        PayPasswordActivity screen = Host.show(PayPasswordActivity.class,
                new Intent().putExtra(PayPasswordActivity.CURRENT_FLAG, PayPasswordActivity.FIRST_SET_PASSWORD));
        typeTwice(screen, "246810", "246810");
        click(screen, R.id.person_pay_pwd_confirm);
        assertEquals("246810", Host.server().store().user(phone).PayPwd);
        // The app's own user record is updated too, not only the server's.
        assertTrue(Application.getCurUser().IsSetPayPassword);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSecondEntryThatDiffersShowsTheMismatch() {
        PayPasswordActivity screen = Host.show(PayPasswordActivity.class,
                new Intent().putExtra(PayPasswordActivity.CURRENT_FLAG, PayPasswordActivity.FIRST_SET_PASSWORD));
        // No click() wait is needed: the mismatch toast and the disabled confirm button follow
        // from typing alone.
        typeTwice(screen, "123456", "13");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        View confirm = screen.findViewById(R.id.person_pay_pwd_confirm);
        assertFalse(confirm.isClickable());
    }
}
