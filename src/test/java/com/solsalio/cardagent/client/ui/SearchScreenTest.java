/*
 * Tests SearchActivity after Host.fresh() and Host.locate(). send() types a keyword, fires the
 * keyboard's search action and runs the queued work. The tests then check the matching shop rows
 * and the id a tap passes on, the empty view when nothing matches, and the scan round trip that
 * toasts the scanned text.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.intent.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Shop search (SearchActivity): a keyword sent from the keyboard, the empty view, the scan.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    private SearchActivity search;

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
        search = Host.show(SearchActivity.class, new Intent());
    }

    private void send(String keyword) {
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH acts like pressing search on the keyboard.
        // Host.runServices() lets the query finish before the list is read.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.runServices();
    }

    @Test
    public void aKeywordListsTheMatchingShops() {
        send("味之源");
        RecyclerView list = (RecyclerView) search.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_list).getVisibility());
        // The keyword must match shops 1 to 4 in that order. Tapping the first row passes shop id
        // 1 inside the "ca:bundle_bean" bundle.
        assertEquals(List.of(1L, 2L, 3L, 4L), Host.ids(list));
        list.getChildAt(0).performClick();
        assertEquals(1, Host.nextScreen().getBundleExtra("ca:bundle_bean").getLong("shop:id"));
    }

    @Test
    public void noMatchShowsTheEmptyView() {
        send("火锅");
        // With no match, the list is hidden, the empty layout is visible, and the empty text view
        // carries the no-data message.
        assertEquals(View.GONE, search.findViewById(android.R.id.list).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("暂无数据", ((TextView) search.findViewById(android.R.id.empty)).getText().toString());
    }

    @Test
    public void theScanReturnsTheScannedText() {
        search.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        // The request code must be IntentIntegrator.REQUEST_CODE, because receiveResult below
        // returns the result with the request code the scan was started with.
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        Intent scan = started.intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CA-M0005"));
        // Only SCAN_RESULT is supplied, and that scanned text must come back as the latest toast.
        assertEquals("CA-M0005", ShadowToast.getTextOfLatestToast());
    }
}
