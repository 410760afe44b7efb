/*
 * Sends account intents straight to the client service with Host.send, as the screens do, and
 * reads each outcome from the events the recorder caught, using the latest of each type through
 * last(). The recorder opens in setUp and closes in tearDown, so each test sees only its own
 * events. SMS codes are never guessed: smsCode() requests one and reads it back from the backend
 * replacement's store. Register, password recovery and pay password are then sent with that code
 * or with one made deliberately wrong.
 */
package com.solsalio.cardagent.service;

import static com.solsalio.cardagent.client.Host.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Account actions sent to client.Service as the screens send them, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    private Host.Recorder events;

    @Before
    public void setUp() {
        Host.fresh();
        events = new Host.Recorder();
    }

    @After
    public void tearDown() {
        events.close();
    }

    /**
     * Builds the shared account intent; fields a call leaves out are put as null extras.
     */
    private static Intent account(String action, String phone, String password, String code) {
        return new Intent(action).putExtra("ca:args_phone", phone).putExtra("ca:args_password", password)
                .putExtra("ca:args_code", code);
    }

    /**
     * Sends the SMS request and asserts it succeeded for that phone, then returns the code the
     * server stored; findPwd selects the recovery form of the request.
     */
    private String smsCode(String phone, boolean findPwd) {
        Host.send(new Intent("ca:action_send_sms").putExtra("ca:args_phone", phone).putExtra("ca:args_is_find_pwd", findPwd));
        Events.EventSendSms sent = events.last(Events.EventSendSms.class);
        assertTrue(sent.getMessage(), sent.isSuccess());
        assertEquals(phone, sent.getValue());
        return Host.server().store().smsCode(phone);
    }

    @Test
    public void loginCachesTheUserOnlyForTheRightPassword() {
        Host.send(account("ca:action_login", PHONE, "bad", null));
        assertFalse(events.last(Events.EventLogin.class).isSuccess());
        assertEquals("手机号或密码错误", events.last(Events.EventLogin.class).getMessage());
        // A failed login leaves no current user cached.
        assertNull(Application.getCurUser());

        Host.login();
        assertTrue(events.last(Events.EventLogin.class).isSuccess());
        assertEquals(PHONE, Application.getCurUser().Phone);
    }

    @Test
    public void registerTakesOnlyTheIssuedCode() {
        String phone = "13900000001";
        String code = smsCode(phone, false);

        Host.send(account("ca:action_verify_phone", phone, null, code));
        // Verifying the phone returns the code as the event's value.
        assertEquals(code, events.last(Events.EventRet.class).getValue());

        // Picks a code sure to differ from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        Host.send(account("ca:action_register", phone, "abc123", code.equals("000000") ? "111111" : "000000"));
        assertFalse(events.last(Events.EventLogin.class).isSuccess());
        assertNull(Application.getCurUser());

        Host.send(account("ca:action_register", phone, "abc123", code));
        assertTrue(events.last(Events.EventLogin.class).isSuccess());
        assertEquals(phone, Application.getCurUser().Phone);
    }

    @Test
    public void signOutRemovesTheCachedUser() {
        Host.login();
        Host.send(new Intent("ca:action_sign_out"));
        assertTrue(events.last(Events.EventSignOut.class).isSuccess());
        assertNull(Application.getCurUser());
    }

    @Test
    public void theFoundPasswordLogsIn() {
        String code = smsCode(PHONE, true);
        Host.send(account("ca:action_find_password", PHONE, "newpass", code));
        // Recovery reports the phone it reset.
        assertEquals(PHONE, events.last(Events.EventFindPwd.class).getValue());

        // Password 123456 is now refused, and the new one is accepted.
        Host.send(account("ca:action_login", PHONE, "123456", null));
        assertFalse(events.last(Events.EventLogin.class).isSuccess());
        Host.send(account("ca:action_login", PHONE, "newpass", null));
        assertTrue(events.last(Events.EventLogin.class).isSuccess());
    }

    @Test
    public void setPayPasswordNeedsTheCode() {
        Host.login();
        String code = smsCode(PHONE, true);
        // Prefixing x makes the code wrong whatever it is, so this request must fail.
        Host.send(account("ca:action_set_pay_password", PHONE, "112233", "x" + code));
        assertFalse(events.last(Events.EventSetPayPassword.class).isSuccess());

        Host.send(account("ca:action_set_pay_password", PHONE, "112233", code));
        assertTrue(events.last(Events.EventSetPayPassword.class).isSuccess());
        // The new pay password is read back from the server's stored user.
        assertEquals("112233", Host.server().store().user(PHONE).PayPwd);
    }
}
