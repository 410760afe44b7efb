/*
 * Shows a paged list of free cards the user can pick from, up to CHOISE_SIZE of them, and posts
 * the picks to the server. onCreate calls delete with no selection on CardProvider, requests page
 * 1, and wraps the result in a FreeCardAdapter; pulling up from the end fetches the page after the
 * adapter's current one. The adapter reports the selection count through a listener, and that
 * count drives both the alert text and the submit check. On submit, a background thread reads
 * every card_id row at CardProvider.CONTENT_URI, joins them and posts them; success and mistake
 * route each response by its request code.
 */
package com.solsalio.client.launcher.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.ToastUtil;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.BaseActivity;
import com.solsalio.client.db.CardProvider;
import com.solsalio.client.launcher.adapter.ChoiseChangeListener;
import com.solsalio.client.launcher.adapter.FreeCardAdapter;
import com.solsalio.cardagent.client.ui.LoginActivity;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.network.entities.FreeCardEntity;
import com.solsalio.client.network.parser.Parsers;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.IdentityHashMap;

/**
 * 免费领卡列表
 */
public class GetCardActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.card_list)
    private FootLoadingListView mFreeCardListView;

    @ViewInject(R.id.btn_card_login)
    private TextView mBtnLogin;

    @ViewInject(R.id.btn_card_alert)
    private TextView mTxtCardAlert;

    /**
     * Null until the first page loads successfully, so the load-more path needs a first-page
     * success before it runs.
     */
    private FreeCardAdapter mFreeCardAdapter;

    private ChoiseChangeListener myChoiseChangedListener;

    public static final String EXTRA_FROM = "extra_from";

    /**
     * Sent to LoginActivity under EXTRA_FROM when an unlogged user tries to submit.
     */
    public static final int FROM_CARD_MAIN_ACT = 0x01;

    /**
     * 选择的卡片数量
     */
    private int mChoiseNum;

    /**
     * 最多可选数量
     */
    private static final int CHOISE_SIZE = 4;

    /**
     * Request codes passed to requestHttpData; success and mistake switch on them to tell first
     * page, next page and submit apart.
     */
    private static final int REQUEST_GET_FREE_CARD = 0x01;
    private static final int REQUEST_GET_FREE_CARD_MORE = 0x02;
    private static final int REQUEST_CARD_PUT_CODE = 0x03;

    public GetCardActivity() {
        super();

        // The listener may be called off the UI thread, so the count and the label are updated
        // inside runOnUiThread. Example: with 1 card chosen, the alert shows 4 - 1 = 3.
        myChoiseChangedListener = new ChoiseChangeListener() {
            @Override
            public void onChanged(int number) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // onClick reads mChoiseNum to refuse a submit when nothing is chosen.
                        mChoiseNum = number;
                        mTxtCardAlert.setText(String.format(getResources().getString(R.string.launcher_card_alert), CHOISE_SIZE - number));
                    }
                });

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_getcard_act);
        ViewInjectUtils.inject(this);

        MobclickAgent.onEvent(this, "Android_act_getcard");

        initView();

        loadData(false);
    }

    /**
     * Starts in the loading state with the list hidden; the list is only shown once page 1 returns
     * cards.
     */
    private void initView() {
        initLoadingView(this);
        setLoadingStatus(LoadingStatus.LOADING);
        mFreeCardListView.setVisibility(View.GONE);

        mBtnLogin.setOnClickListener(this);
        if (UserCenter.isLogin(GetCardActivity.this)) {
            mBtnLogin.setText("立即领取");
        }

        mTxtCardAlert.setText(String.format(getResources().getString(R.string.launcher_card_alert), CHOISE_SIZE));


        // Only pulling from the end is enabled, and pull-down does nothing, so the list refreshes
        // only by loading more.
        mFreeCardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mFreeCardListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }
        });

        // loadFreeCard reads every row here, so clearing them now means a submit starts from an
        // empty set.
        getContentResolver().delete(CardProvider.CONTENT_URI, null, null);
    }

    /**
     * Page 1 for a fresh load; otherwise the adapter's page plus one, so an adapter on page 2
     * requests page 3. Token and uid go into the URL.
     */
    private void loadData(boolean isMore) {

        if (isMore) {
            requestHttpData(String.format(Constants.Urls.URL_GET_CARD, mFreeCardAdapter.getPage() + 1,
                    UserCenter.getToken(this), UserCenter.getUid(this)), REQUEST_GET_FREE_CARD_MORE);

        } else {
            requestHttpData(String.format(Constants.Urls.URL_GET_CARD, 1,
                    UserCenter.getToken(this), UserCenter.getUid(this)), REQUEST_GET_FREE_CARD);

        }
    }

    @Override
    public void success(int requestCode, String data) {
        super.success(requestCode, data);
        closeProgressDialog();
        switch (requestCode) {
            // A first-page response builds a new adapter, which drops the earlier list and its
            // selection state.
            case REQUEST_GET_FREE_CARD:
                mFreeCardListView.onRefreshComplete();
                if (data != null) {
                    FreeCardEntity freecards = Parsers.getFreeCard(data);
                    if (freecards.getCards() != null) {
                        mFreeCardListView.setVisibility(View.VISIBLE);
                        setLoadingStatus(LoadingStatus.GONE);
                        mFreeCardAdapter = new FreeCardAdapter(this, freecards.getCards(), CHOISE_SIZE, myChoiseChangedListener);
                        mFreeCardListView.setAdapter(mFreeCardAdapter);
                        // Load-more is enabled only when the server reports more than one page.
                        if (freecards.getTotalPage() > 1) {
                            mFreeCardListView.setCanMoreAndUnReFresh(true);
                        } else {
                            mFreeCardListView.setCanMoreAndUnReFresh(false);
                        }
                    } else {
                        // A null body and a null card list both show the empty state.
                        setLoadingStatus(LoadingStatus.EMPTY);
                    }
                } else {
                    setLoadingStatus(LoadingStatus.EMPTY);
                }
                break;

            case REQUEST_GET_FREE_CARD_MORE:
                mFreeCardListView.onRefreshComplete();
                if (data != null) {
                    FreeCardEntity freecards = Parsers.getFreeCard(data);
                    // If the next page has no cards, the list and its load-more state stay as they
                    // were.
                    if (freecards.getCards() != null) {
                        mFreeCardAdapter.addDatas(freecards.getCards());
                        // Compares the returned page with the total. Page 2 of 3 keeps load-more
                        // on; page 3 of 3 turns it off.
                        if (freecards.getPageNumber() < freecards.getTotalPage()) {
                            mFreeCardListView.setCanMoreAndUnReFresh(true);
                        } else {
                            mFreeCardListView.setCanMoreAndUnReFresh(false);
                        }
                    }
                }
                break;

            // The submit went through, so the screen closes with RESULT_OK.
            case REQUEST_CARD_PUT_CODE:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String message) {
        super.mistake(requestCode, responseStatus, message);
        switch (requestCode) {
            // A failed submit also closes the screen with RESULT_OK, the same result as a
            // successful one.
            case REQUEST_CARD_PUT_CODE:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
        closeProgressDialog();
        // Ends the pull indicator, so a failed load-more can be tried again.
        mFreeCardListView.onRefreshComplete();
        // Only a failed first page hides the list and shows retry; a failed next page keeps the
        // cards already shown.
        switch (requestCode) {
            case REQUEST_GET_FREE_CARD:
                setLoadingStatus(LoadingStatus.RETRY);
                mFreeCardListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_card_login: {
                // Needs at least one chosen card before it either submits or asks the user to log
                // in.
                if (mChoiseNum > 0) {
                    // Submits when logged in. Otherwise it opens login and passes
                    // FROM_CARD_MAIN_ACT on.
                    if (UserCenter.isLogin(GetCardActivity.this)) {
                        loadFreeCard();
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra(EXTRA_FROM, FROM_CARD_MAIN_ACT);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.shortShow(GetCardActivity.this, "至少选择一张卡");
                }

            }
            break;

            // Tapping the loading view in its retry state reloads page 1 from scratch.
            case R.id.loading_layout: {
                setLoadingStatus(LoadingStatus.LOADING);
                mFreeCardListView.setVisibility(View.GONE);
                loadData(false);
            }
            break;

            default:
                break;
        }

    }

    /**
     * Shows the progress dialog first; success or mistake closes it when the submit response comes
     * back.
     */
    private void loadFreeCard() {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {

                Cursor cursor = null;
                try {
                    cursor = GetCardActivity.this.getContentResolver().query(CardProvider.CONTENT_URI, null, null, null, null);
                    // When there are no rows, nothing is posted, but the reload at the end still
                    // runs.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        UserCenter.setUserToOld(GetCardActivity.this);
                        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
                        // The first card_id is appended before the loop, so commas fall only
                        // between values. Rows a, b, c give "a,b,c".
                        StringBuilder pcid = new StringBuilder();

                        pcid.append(cursor.getString(cursor.getColumnIndex("card_id")));
                        while (cursor.moveToNext()) {
                            String cardId = cursor.getString(cursor.getColumnIndex("card_id"));

                            pcid.append(",");
                            pcid.append(cardId);
                        }

                        params.put("pcid", pcid.toString());
                        params.put("token", UserCenter.getToken(GetCardActivity.this));
                        params.put("uid", UserCenter.getUid(GetCardActivity.this));
                        requestHttpData(Constants.Urls.URL_PUT_GET_CARDS, REQUEST_CARD_PUT_CODE, FProtocol.HttpMethod.POST, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs whether or not a submit was sent. It reloads page 1, which replaces the
                // adapter.
                loadData(false);
            }
        }).start();

    }
}
