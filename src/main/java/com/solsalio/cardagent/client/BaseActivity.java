/*
 * Base for the app's activities: onCreate sets the layout, applies a title passed in EXTRA_TITLE,
 * wires the toolbar and then calls the initView hook, in that order. onResume and onPause notify
 * JPush and report page start and end to StatService under getPageName. Up navigation, from the
 * toolbar or a home menu item, finishes the activity and first reopens MainActivity when this
 * activity is the task root. showFragment adds each named fragment once to R.id.container, on a
 * back-stack entry of the same name, and later returns to it by popping the stack.
 */
package com.solsalio.cardagent.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.solsalio.cardagent.bean.User;
import com.solsalio.cardagent.client.ui.CityActivity;
import com.solsalio.cardagent.client.ui.LoginActivity;
import com.solsalio.cardagent.client.ui.MainActivity;
import com.solsalio.cardagent.client.ui.MyCardChargeActivity;
import com.solsalio.cardagent.client.ui.MyConsumeActivity;
import com.solsalio.cardagent.client.ui.MyOrderActivity;
import com.solsalio.cardagent.client.ui.RegActivity;
import com.solsalio.cardagent.client.ui.SettingPayPasswordActivity;
import com.solsalio.cardagent.client.ui.fragment.CardPackageFragment;
import com.solsalio.cardagent.client.ui.fragment.PayCodeFragment;
import com.solsalio.cardagent.client.ui.fragment.ProductListFragment;
import com.solsalio.cardagent.client.ui.fragment.QRCodeFragment;
import com.solsalio.cardagent.client.ui.fragment.ShopFragment;
import com.solsalio.cardagent.client.ui.fragment.ShopListFragment;
import com.solsalio.cardagent.service.BaseService;

/**
 * Activity基类
 *
 */
public abstract class BaseActivity extends ActionBarActivity {

    public static final String EXTRA_TITLE = "ca:extra_title";
    public static final String BUNDLE_BEAN = "ca:bundle_bean";

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Name of the fragment last shown by showFragment; used to skip a repeat request for it.
     */
    protected String mCurFragment;

    /**
     * 工具栏操作视图
     */
    protected Toolbar mToolBar;

    /**
     * 退出导航
     */
    protected boolean isExit = false;

    /**
     * Subclasses may override to supply another layout; if it contains R.id.toolbar the toolbar is
     * wired up, otherwise initToolBar does nothing.
     */
    protected void setActivityLayout() {
        setContentView(R.layout.activity_fragment);
    }

    /**
     * Class name used as the page key for StatService; onPageStart and onPageEnd must receive the
     * same value to pair up.
     */
    protected String getPageName() {
        return this.getClass().getName();
    }

    /**
     * Stricter than Application.isLogin: the user must also have a positive Id.
     */
    public boolean isLogin() {
        User user = BaseService.getCurUser();
        return user != null && user.Id > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before initToolBar, which finds the toolbar in it, and before
        // initView, so views can be found there too.
        setActivityLayout();

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) setTitle(title);

        initToolBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        StatService.onPageStart(this, this.getPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        StatService.onPageEnd(this, this.getPageName());
    }

    /**
     * Empty hook run at the end of onCreate, after the layout and toolbar exist.
     */
    protected void initView() {

    }

    protected void initToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reacts only to a view without an id.
                    if (v.getId() == View.NO_ID) {
                        // When this activity is the root of its task, MainActivity is started
                        // first so that closing it returns to the main screen instead of leaving
                        // the task.
                        if (isTaskRoot()) {
                            Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(intent);
                        }
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        int id = item.getItemId();

        switch (id) {
            // All three home ids get the same handling as the toolbar navigation click.
            case R.id.homeAsUp:
            case android.R.id.home:
            case R.id.home:
                if (isTaskRoot()) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                }
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;
    }

    /**
     * Maps a screen name to its activity; "PaySettingActivity" opens SettingPayPasswordActivity,
     * and an unknown name starts nothing.
     */
    public void startActivity(String activity) {

        Intent intent = null;

        switch (activity) {
            case "RegActivity":
                intent = new Intent(BaseActivity.this, RegActivity.class);
                break;
            case "LoginActivity":
                intent = new Intent(BaseActivity.this, LoginActivity.class);
                break;
            case "MyOrderActivity":
                intent = new Intent(BaseActivity.this, MyOrderActivity.class);
                break;
            case "MyConsumeActivity":
                intent = new Intent(BaseActivity.this, MyConsumeActivity.class);
                break;
            case "MyCardChargeActivity":
                intent = new Intent(BaseActivity.this, MyCardChargeActivity.class);
                break;
            case "PaySettingActivity":
                intent = new Intent(BaseActivity.this, SettingPayPasswordActivity.class);
                break;
            case "CityActivity":
                intent = new Intent(BaseActivity.this, CityActivity.class);
                break;
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        }

    }

    /**
     * 显示主要操作视图，如启动二维码收集card卡 ，查看商品列表等操作视图。
     *
     * @param fragmentName 操作视图名称。
     * @param args         传递给操作视图Fragment的参数。
     */
    public void showFragment(String fragmentName, Bundle args) {
        // fragmentName must be non-null, since equals is called before the try; asking for the
        // fragment already shown does nothing.
        if (fragmentName.equals(mCurFragment))
            return;

        try {
            FragmentManager fm = getSupportFragmentManager();
            // Fragments are tagged with their own name, so one that was added before is found here
            // and reused.
            Fragment fr = fm.findFragmentByTag(fragmentName);

            int id = -1;
            // Unknown names leave id at -1, so when no tagged fragment exists either, fr stays
            // null and nothing is shown.
            switch (fragmentName) {
                case "QRCodeFragment":
                    id = 0;
                    break;
                case "PayCodeFragment":
                    id = 1;
                    break;
                case "ProductListFragment":
                    id = 2;
                    break;
                case "ShopListFragment":
                    id = 3;
                    break;
                case "ShopFragment":
                    id = 4;
                    break;
                case "CardPackageFragment":
                    id = 5;
                    break;
            }

            boolean isAdd = false;
            if (fr == null) {
                switch (id) {
                    case 0:
                        fr = new QRCodeFragment();
                        break;
                    case 1:
                        fr = new PayCodeFragment();
                        break;
                    case 2:
                        fr = new ProductListFragment();
                        break;
                    case 3:
                        fr = new ShopListFragment();
                        break;
                    case 4:
                        fr = new ShopFragment();
                        // For example, the first showFragment("ShopFragment", null) creates a
                        // bundle and, if a location is cached, stores whether the chosen city
                        // matches the GPS city under the same key Application sends to Service.
                        if (args == null) args = new Bundle();
                        Application.MyLoc myLoc = Application.getMyLoc();
                        if (myLoc != null) {
                            args.putBoolean("ca:args_nearby_shop", myLoc.isCurrenLocation());
                        }
                        break;
                    case 5:
                        fr = new CardPackageFragment();
                        break;
                }
                // Only a newly created fragment is added; a found one is brought back by popping
                // the back stack.
                isAdd = fr != null;
            }

            Log.d(TAG, "showFragment: " + fragmentName);

            if (fr != null) {
                // Arguments go only to a fragment not yet attached; a reused attached fragment
                // keeps its old arguments and the new args are dropped.
                if (args != null && !fr.isAdded()) {
                    fr.setArguments(args);
                }
                if (isAdd) {
                    // The back-stack entry takes the fragment's name so popBackStack can return to
                    // it by that name later.
                    fm.beginTransaction().add(R.id.container, fr, fragmentName)
                            .addToBackStack(fragmentName).commitAllowingStateLoss();
                } else {
                    // With flags 0 this pops every entry above the named one, leaving it on top.
                    fm.popBackStack(fragmentName, 0);
                }
                mCurFragment = fragmentName;
                // isExit is cleared on every successful switch.
                isExit = false;
            }
        } catch (Exception e) {
            // Any failure in the lookup or transaction is logged and leaves mCurFragment
            // unchanged.
            Log.e(TAG, e.getMessage() + "");
        }
    }

}
