/*
 * Runs the free-card activity and the pay-code activity under Robolectric, after Host.fresh()
 * resets the server state. The rows() helper unwraps the refreshable list and waits for its
 * adapter. Each choice is made by clicking the choose button on a row view the adapter builds
 * afresh. The counter read by left() shows how many more cards may be chosen out of four. The
 * submit button claims the chosen cards when the user is logged in and opens login when not. The
 * load-more path is driven by scrolling and then calling the activity's failure handler directly.
 */
package com.solsalio.client.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.widget.FootLoadingListView;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.LoginActivity;
import com.solsalio.client.Replies;
import com.solsalio.client.launcher.ui.GetCardActivity;
import com.solsalio.client.pay.ui.PayCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's free-card screen, started as its caller (the guide) starts it, with no
 * extras; and its pay-code screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCardScreenTest {

    @Before
    public void setUp() {
        Host.fresh();
    }

    private static ListView rows(GetCardActivity screen) throws InterruptedException {
        // The inner list is the one holding the adapter; counts taken from it include footer rows,
        // which the tests subtract.
        ListView rows = ((FootLoadingListView) screen.findViewById(R.id.card_list)).getRefreshableView();
        // Waiting for a non-null adapter keeps every assertion behind the first page's arrival.
        Replies.await(() -> rows.getAdapter() != null);
        return rows;
    }

    /** Taps the choose button of a card. */
    private static void choose(ListView rows, int position) {
        // Passing null as the reuse view builds a new row for that position, so the click reaches
        // that card's own button even if its row is off screen.
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.btn_choice).performClick();
    }

    private static String left(GetCardActivity screen) {
        return ((TextView) screen.findViewById(R.id.btn_card_alert)).getText().toString();
    }

    @Test
    public void chosenFreeCardsAreClaimedWhenLoggedIn() throws Exception {
        Host.login();
        GetCardActivity screen = Host.show(GetCardActivity.class, new Intent());
        ListView rows = rows(screen);
        assertEquals(2, rows.getCount() - rows.getFooterViewsCount());
        assertEquals("还可以选择4张卡", left(screen));
        choose(rows, 0);
        choose(rows, 1);
        // Choosing rows 0 and 1 takes the counter from 4 down to 2.
        assertEquals("还可以选择2张卡", left(screen));

        TextView submit = (TextView) screen.findViewById(R.id.btn_card_login);
        assertEquals("立即领取", submit.getText().toString());
        submit.performClick();
        Replies.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The claimed cards are read straight from the server's store as held cards 7 and 8, with
        // 20.0 and 30.0 on them.
        assertEquals(20.0, Host.server().store().balance(Host.PHONE, 7), 0.001);
        assertEquals(30.0, Host.server().store().balance(Host.PHONE, 8), 0.001);
    }

    @Test
    public void atMostFourCardsAndLoggedOutGoesToLogin() throws Exception {
        // Replies.copies is called with "products", 4 and 3 before the screen opens; afterwards
        // the list holds five cards instead of two.
        Replies.copies("products", 4, 3);
        GetCardActivity screen = Host.show(GetCardActivity.class, new Intent());
        ListView rows = rows(screen);
        assertEquals(5, rows.getCount() - rows.getFooterViewsCount());
        for (int i = 0; i < 5; i++) {
            // Five taps against a limit of four: the first four take the counter to 0, and the
            // fifth is refused, which the next steps show.
            choose(rows, i);
        }
        assertEquals("还可以选择0张卡", left(screen));
        choose(rows, 0);
        // Unchoosing row 0 gives 1 rather than 2, so only four were ever chosen: 4 - 4 = 0, then 4
        // - 3 = 1.
        assertEquals("还可以选择1张卡", left(screen));

        screen.findViewById(R.id.btn_card_login).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // When logged out, submit opens login and leaves this screen open, so the choices survive.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRowShowsItsOwnCardsChoice() throws Exception {
        GetCardActivity screen = Host.show(GetCardActivity.class, new Intent());
        ListView rows = rows(screen);
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.btn_choice).performClick();
        assertEquals("已选", ((TextView) row.findViewById(R.id.btn_choice)).getText().toString());
        // The row, scrolled off, comes back for the unchosen card; a new row for the chosen one.
        rows.getAdapter().getView(1, row, rows);
        // Unchosen text on the reused row, and chosen text on a new row for position 0, show that
        // the choice is kept per card, not per view.
        assertEquals("选择", ((TextView) row.findViewById(R.id.btn_choice)).getText().toString());
        View fresh = rows.getAdapter().getView(0, null, rows);
        assertEquals("已选", ((TextView) fresh.findViewById(R.id.btn_choice)).getText().toString());
    }

    @Test
    public void aFailedLoadMoreCanLoadAgain() throws Exception {
        Replies.copies("products", 4, 9);
        GetCardActivity screen = Host.show(GetCardActivity.class, new Intent());
        ListView rows = rows(screen);
        FootLoadingListView list = (FootLoadingListView) screen.findViewById(R.id.card_list);
        // Scrolls by one list height up to 20 times and stops once load-more starts, so the loop
        // always ends; the assertTrue after it reports a load that never began.
        for (int i = 0; i < 20 && !list.isLoadingMore(); i++) {
            rows.scrollListBy(rows.getHeight());
        }
        assertTrue(list.isLoadingMore());
        // The network fails for page 2 (request code 2, as FProtocol reports it).
        screen.mistake(2, FProtocol.NetDataProtocol.ResponseStatus.NET_ERROR, "网络连接失败，请稍后重试");
        // A cleared loading flag is what lets a later scroll ask for the page again.
        assertFalse(list.isLoadingMore());
    }

    @Test
    public void payCodeShowsTheCodeAndBackCloses() {
        Host.login();
        PayCodeActivity screen = Host.show(PayCodeActivity.class, new Intent());
        // The shown code must equal the PayCode the server stores for the logged-in phone.
        assertEquals(Host.server().store().user(Host.PHONE).PayCode,
                ((TextView) screen.findViewById(R.id.tv_pay_code)).getText().toString());
        screen.findViewById(R.id.left_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
