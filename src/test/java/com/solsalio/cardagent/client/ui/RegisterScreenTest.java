/*
 * Tests RegActivity with a phone number for which the store holds no user. The first test sends a
 * code, registers, and checks the new store user, the current user, the finished screen and a
 * single pay password screen among the started intents. The other tests cover the countdown on the
 * code button and how it is cancelled, recreation of the screen, and the order of the empty-field
 * messages. view() and click() work like the helpers in the other screen tests: click() runs
 * Host.runServices() after each press.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Registering a new account from the register screen, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest {

    /**
     * emptyFieldsShowTheirMessages expects the store to have no user for this number.
     */
    private static final String PHONE = "13900000001";
    private RegActivity screen;

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
    }

    private TextView view(int id) {
        return (TextView) screen.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        Host.runServices();
    }

    /**
     * The box is first unchecked and then checked, because setChecked notifies its listener only
     * when the state changes. Each call therefore runs the form's checks again even if the box was
     * already checked.
     */
    private void agree() {
        ((CheckBox) view(R.id.cb_protocol)).setChecked(false);
        ((CheckBox) view(R.id.cb_protocol)).setChecked(true);
    }

    @Test
    public void aNewAccountRegistersThenSetsItsPayPasswordOnce() {
        Host.show(MainActivity.class, new Intent());
        screen = Host.show(RegActivity.class, new Intent());
        view(R.id.et_phone).setText(PHONE);
        click(R.id.btn_send_sms);
        assertEquals("验证码已发送至" + PHONE, ShadowToast.getTextOfLatestToast());
        view(R.id.et_code).setText(Host.server().store().smsCode(PHONE));
        view(R.id.et_password).setText("abc123");
        agree();
        click(R.id.btn_submit);

        assertEquals(PHONE, Host.server().store().user(PHONE).Phone);
        assertEquals(PHONE, Application.getCurUser().Phone);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Drains every started intent until Host.nextScreen() returns null, counting those that
        // target SettingPayPasswordActivity. Exactly one is allowed.
        int payPasswordScreens = 0;
        for (Intent next; (next = Host.nextScreen()) != null; ) {
            if (next.getComponent().getClassName().equals(SettingPayPasswordActivity.class.getName())) payPasswordScreens++;
        }
        assertEquals(1, payPasswordScreens);
    }

    @Test
    public void theCodeButtonCountsDownAndStopsWithTheScreen() {
        ActivityController<RegActivity> controller = Robolectric.buildActivity(RegActivity.class).setup();
        screen = controller.get();
        view(R.id.et_phone).setText(PHONE);
        click(R.id.btn_send_sms);
        // Right after a send, the button shows the 60-second countdown and cannot be clicked.
        // Idling the main looper through 60 seconds of simulated time must restore its label and
        // clickability.
        assertEquals("60秒后重新获取", view(R.id.btn_send_sms).getText().toString());
        assertFalse(view(R.id.btn_send_sms).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", view(R.id.btn_send_sms).getText().toString());
        assertTrue(view(R.id.btn_send_sms).isClickable());

        // A second send starts a new countdown. Tearing the activity down must remove its pending
        // callbacks, so after the looper idles no scheduled task remains (Duration.ZERO).
        click(R.id.btn_send_sms);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aRecreatedScreenShowsTheFormOnce() {
        // recreate() goes through the state-restore path. Exactly one fragment means the form was
        // not added a second time on top of the restored one.
        RegActivity again = Robolectric.buildActivity(RegActivity.class).setup().recreate().get();
        assertEquals(1, again.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void emptyFieldsShowTheirMessages() {
        screen = Host.show(RegActivity.class, new Intent());
        // The messages come in order: phone, then code, then password. With only the phone empty,
        // both sending a code and ticking the box give the phone message. The submit button stays
        // disabled throughout, and no user is created.
        click(R.id.btn_send_sms);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        agree();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        view(R.id.et_phone).setText(PHONE);
        agree();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        view(R.id.et_code).setText("123456");
        agree();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.btn_submit).isEnabled());
        assertNull(Host.server().store().user(PHONE));
    }
}
