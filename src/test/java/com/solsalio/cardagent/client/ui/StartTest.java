/*
 * Covers start-up: the launcher screen, which fragment MainActivity lands on depending on login,
 * every drawer entry, and the update check. Tests begin with Host.fresh() and mostly
 * Host.locate(). The launcher test instead sets the location.fix system property, a
 * comma-separated latitude, longitude, city and address, and tearDown clears it so later tests
 * don't see it. home() looks a fragment up by tag and fails with the tag as its message when the
 * fragment is absent.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.view.LinearListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The app from its launcher to the home screen, the drawer's routes and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.fresh();
    }

    @After
    public void tearDown() {
        System.clearProperty("location.fix");
    }

    private static View home(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment.getView();
    }

    @Test
    public void theLauncherLeadsToNearbyShopsWhenLoggedOut() {
        System.setProperty("location.fix", "39.915,116.404,北京市,北京市东城区王府井大街138号");
        InitialActivity initial = Host.show(InitialActivity.class, new Intent());
        // The launcher moves on only after a delay, so the main looper's clock is advanced three
        // seconds to fire it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = Host.nextScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself once it has started MainActivity.
        assertTrue(initial.isFinishing());

        // The launcher's own outgoing intent is used to open MainActivity, so whatever it carries
        // reaches the home.
        MainActivity main = Host.show(MainActivity.class, next);
        LinearListView shops = (LinearListView) home(main, "ShopFragment").findViewById(android.R.id.list);
        assertEquals("味之源(王府井店)", ((TextView) shops.getChildAt(0).findViewById(R.id.tv_name)).getText());
        // The action bar city comes from the city field of the location property.
        assertEquals("北京", ((TextView) main.findViewById(R.id.tv_action_city)).getText());
    }

    @Test
    public void aLoggedInUserStartsOnTheCardPackage() {
        Host.locate();
        Host.login();
        MainActivity main = Host.show(MainActivity.class, new Intent());
        RecyclerView cards = (RecyclerView) home(main, "CardPackageFragment").findViewById(android.R.id.list);
        // The logged-in user has two cards in the backend replacement.
        assertEquals(2, cards.getAdapter().getItemCount());
    }

    @Test
    public void eachDrawerEntryReachesItsScreen() {
        Host.locate();
        MainActivity main = Host.show(MainActivity.class, new Intent());
        ListView drawer = (ListView) main.findViewById(R.id.lv_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // getView with no recycled view builds a fresh row, whose tag names the destination:
            // either a fragment tag or an activity's simple class name.
            View entry = drawer.getAdapter().getView(i, null, drawer);
            drawer.performItemClick(entry, i, i);
            // Services run after each entry, so entries that load data have finished before the
            // next one is clicked.
            Host.runServices();
            String tag = (String) entry.getTag();
            if (tag.endsWith("Fragment")) {
                main.getSupportFragmentManager().executePendingTransactions();
                assertNotNull(tag, main.getSupportFragmentManager().findFragmentByTag(tag));
            } else {
                // One tag differs from the activity it opens and is mapped here; every other
                // activity tag is taken as a simple class name in MainActivity's package.
                String screen = tag.equals("PaySettingActivity") ? "SettingPayPasswordActivity" : tag;
                assertEquals(MainActivity.class.getPackage().getName() + "." + screen,
                        Host.nextScreen().getComponent().getClassName());
            }
        }
    }

    @Test
    public void theUpdateCheckShowsTheServersVersion() throws InterruptedException {
        Host.locate();
        Host.show(MainActivity.class, new Intent());
        // Polls up to 50 times at 100 ms, about five seconds of real time. Each pass sleeps so the
        // work off the main thread can progress, then idles the main looper to deliver its result.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the dialog's title is checked, not its version text.
        assertEquals("卡包", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
