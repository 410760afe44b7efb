/*
 * Robolectric tests for four areas: the consume records screen, claiming a free card, the QR page
 * opened from MainActivity's drawer, and the background sends made from InitialActivity and a push
 * registration broadcast. Every test starts after Host.fresh() and Host.login(). Tests that start
 * background work call Host.runServices() before they read Host.server().store(). The one test
 * that sets a JVM system property relies on tearDown to clear it.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.Manifest;
import com.solsalio.cardagent.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Consume records, free cards, the QR test page, and what goes to the server in the background
 * (the location fix, the push registration id).
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreenTest {

    @Before
    public void setUp() {
        Host.fresh();
        Host.login();
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM and outlive each Robolectric application,
        // so a value left set here would still be seen by the next test.
        System.clearProperty("location.fix");
    }

    @Test
    public void consumeRecordsShowTheirCount() {
        MyConsumeActivity screen = Host.show(MyConsumeActivity.class, new Intent());
        // The header text and the adapter size are asserted separately: the header must report 3
        // records while the list adapter holds 2 items.
        assertEquals("消费记录3条", ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(android.R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void claimingAFreeCardAddsItToTheCardPackage() {
        RecyclerView cards = (RecyclerView) Host.show(FreeCardListActivity.class, new Intent()).findViewById(android.R.id.list);
        assertEquals(2, cards.getAdapter().getItemCount());
        // The recorder is opened before the click and closed only after Host.runServices(), so it
        // brackets both the claim and the background work the claim starts.
        Host.Recorder recorder = new Host.Recorder();
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.runServices();
        recorder.close();
        // After the claim, card 7 for Host.PHONE must hold 20. The 0.001 delta is needed because
        // the balance is compared as a double.
        assertEquals(20, Host.server().store().balance(Host.PHONE, 7), 0.001);
        assertEquals(3, recorder.last(Events.EventMyCardPackageList.class).getTotalSize());
    }

    @Test
    public void theQrPageScansAndHandsTextToTheScanner() {
        Host.locate();
        MainActivity main = Host.show(MainActivity.class, new Intent());
        ListView drawer = (ListView) main.findViewById(R.id.lv_drawer);
        // The QR entry is expected at drawer position 5. The tag check fails first if the drawer
        // order changes, before the click can open some other page.
        View entry = drawer.getAdapter().getView(5, null, drawer);
        assertEquals("QRCodeFragment", entry.getTag());
        drawer.performItemClick(entry, 5, 5);
        // Fragment commits run asynchronously, so without this findFragmentByTag could still
        // return null right after the click.
        main.getSupportFragmentManager().executePendingTransactions();
        View page = main.getSupportFragmentManager().findFragmentByTag("QRCodeFragment").getView();

        page.findViewById(R.id.btn_scan).performClick();
        // The scan intent the button started comes back from Host.nextScreen(). receiveResult
        // returns it with a scanned text, which must then appear as the latest alert dialog's
        // title.
        shadowOf(main).receiveResult(Host.nextScreen(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "CA-M0001").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("CA-M0001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        page.findViewById(R.id.btn_encode1).performClick();
        Intent encode = Host.nextScreen();
        // Each encode button starts the ZXing ENCODE action with its own fixed ENCODE_DATA
        // payload: first the 16-digit one, then the 13-digit one.
        assertEquals("com.google.zxing.client.android.ENCODE", encode.getAction());
        assertEquals("1231256534334234", encode.getStringExtra("ENCODE_DATA"));
        page.findViewById(R.id.btn_encode2).performClick();
        assertEquals("9787111349679", Host.nextScreen().getStringExtra("ENCODE_DATA"));
    }

    @Test
    public void theLocationFixAndThePushIdGoToTheServer() {
        // The value holds latitude, longitude, city and address, separated by commas. Only the
        // latitude, 39.915, is checked in the stored user.
        System.setProperty("location.fix", "39.915,116.404,北京市,北京市东城区王府井大街138号");
        Host.show(InitialActivity.class, new Intent());
        assertEquals(39.915, Host.server().store().user(Host.PHONE).Latitude, 0.0001);

        // The broadcast is built the way the push SDK delivers a registration id: its category is
        // the app's package name, and only receivers holding Manifest.permission.JPUSH_MESSAGE may
        // receive it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a8b2f7c"), Manifest.permission.JPUSH_MESSAGE);
        // The id reaches the server only through background work, so RegId is read only after that
        // work has run.
        Host.runServices();
        assertEquals("1a0018970a8b2f7c", Host.server().store().user(Host.PHONE).RegId);
    }
}
