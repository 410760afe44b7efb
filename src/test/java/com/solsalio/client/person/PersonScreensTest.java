/*
 * Tests the real-name check, nickname change and settings screens. It checks what each screen
 * shows or returns and what the server's store holds afterwards. idNumber() and verify() are
 * package-visible because PayPasswordScreensTest uses them to create a verified user.
 */
package com.solsalio.client.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.Replies;
import com.solsalio.client.base.ui.WebViewActivity;
import com.solsalio.client.person.ui.AboutUsActivity;
import com.solsalio.client.person.ui.AlterUsernameActivity;
import com.solsalio.client.person.ui.PersonActivity;
import com.solsalio.client.person.ui.PersonAuthenticationActivity;
import com.solsalio.client.person.ui.SettingActivity;
import com.solsalio.client.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The other version's account screens: real-name check, nickname and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonScreensTest {

    /**
     * A made-up ID number: 17 digits and the check character of the standard weights.
     */
    static String idNumber(String first17) {
        // Weights for the 17 digits in order; the weighted sum mod 11 indexes the check table, so
        // 0 gives 1, 1 gives 0, 2 gives X and 10 gives 2.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each character minus '0' is its digit value; fewer than 17 characters throws.
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /**
     * These digits weigh to 192; 192 mod 11 is 5 and index 5 of the table is 7, so ID ends in 7.
     */
    static final String ID = idNumber("11010519000101999");

    @Before
    public void setUp() {
        Host.fresh();
        Host.login();
    }

    /**
     * Sends a real name and ID number from the real-name screen and waits for the answer.
     */
    static PersonAuthenticationActivity verify(String name, String no) throws Exception {
        PersonAuthenticationActivity screen = Host.show(PersonAuthenticationActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.person_authentication_name)).setText(name);
        ((EditText) screen.findViewById(R.id.person_authentication_identity)).setText(no);
        screen.findViewById(R.id.person_authentication_submit).performClick();
        // The wait ends on any toast, so it relies on no toast being shown earlier in the test,
        // which holds for every caller.
        Replies.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return screen;
    }

    @Test
    public void aRealNameAndIdNumberVerifyTheUser() throws Exception {
        PersonAuthenticationActivity screen = verify("张测试", ID);
        assertEquals("已通过实名认证", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The auth status read back through the content resolver is expected to be 2 after a
        // passed check.
        assertEquals(2, PersonActivity.getAuthStatus(screen, screen.getContentResolver()));
        assertEquals(ID, Host.server().store().user(Host.PHONE).CardNo);
    }

    @Test
    public void anIdNumberWithAWrongCheckCharacterIsNotSent() throws Exception {
        // The check character is swapped for one that cannot be right: '1' if the correct one is
        // '0', otherwise '0'. With ID ending in 7, the last character becomes 0.
        String wrong = ID.substring(0, 17) + (ID.charAt(17) == '0' ? '1' : '0');
        PersonAuthenticationActivity screen = verify("张测试", wrong);
        assertEquals("请输入正确的姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // CardNo stays null in the store, so the number never reached the server.
        assertNull(Host.server().store().user(Host.PHONE).CardNo);
    }

    @Test
    public void theNicknameIsChangedAndReturned() throws Exception {
        AlterUsernameActivity screen = Host.show(AlterUsernameActivity.class, new Intent().putExtra("nickname", "小明"));
        assertEquals("小明", ((TextView) screen.findViewById(R.id.person_nickname_input)).getText().toString());
        ((EditText) screen.findViewById(R.id.person_nickname_input)).setText("小红");
        screen.findViewById(R.id.toolbar_right_text).performClick();
        // Finishing shows the reply came back; the result then carries the new nickname to the
        // caller.
        Replies.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("小红", shadowOf(screen).getResultIntent().getStringExtra("nickname"));
        assertEquals("小红", Host.server().store().user(Host.PHONE).Name);
    }

    @Test
    public void settingsClearTheCacheAndOpenAboutAndHelp() throws Exception {
        SettingActivity screen = Host.show(SettingActivity.class, new Intent());
        File image = FileUtil.getDiskCacheFile(screen, "image");
        // The && creates the file only when mkdirs returns true, so the image folder must not
        // exist beforehand.
        assertTrue(new File(image, "a.png").getParentFile().mkdirs() && new File(image, "a.png").createNewFile());
        // A second file in the app cache directory checks that the clear empties that directory
        // too.
        assertTrue(new File(screen.getCacheDir(), "b.json").createNewFile());
        screen.findViewById(R.id.person_setting_clean_cache).performClick();
        // The toast and file checks follow the click with no wait, so the clearing is done within
        // the click.
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(image, "a.png").exists());
        assertEquals(0, screen.getCacheDir().listFiles().length);

        screen.findViewById(R.id.person_setting_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), Host.nextScreen().getComponent().getClassName());

        screen.findViewById(R.id.person_setting_help).performClick();
        Intent help = Host.nextScreen();
        WebViewActivity page = Host.show(WebViewActivity.class, help);
        // The help page's URL is the one its WebView last loaded; it is then fetched directly to
        // see that the server answers with HTML.
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(Host.server().baseUrl() + "help", url);
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        assertTrue(get.getContentType().startsWith("text/html"));
    }
}
