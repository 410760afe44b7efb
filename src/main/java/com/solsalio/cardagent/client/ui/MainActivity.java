/*
 * Home screen that hosts a navigation drawer and swaps its content fragments by name through
 * showFragment. The starting content depends on isLogin. EventBus events then switch it: a
 * successful login shows the card package or opens pay-password setup, a sign-out shows the shop,
 * and a city change updates the toolbar city text. Drawer items carry tag strings whose suffix
 * chooses between a fragment and an activity. An update check through AnyVersion also starts at
 * creation.
 */
package com.solsalio.cardagent.client.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.yoojia.anyversion.AnyVersion;
import com.github.yoojia.anyversion.Callback;
import com.github.yoojia.anyversion.NotifyStyle;
import com.github.yoojia.anyversion.Version;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.fragment.NavigationDrawerFragment;

import de.greenrobot.event.EventBus;

/**
 * 首页
 *
 */
public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Names a fragment to show. It is read from the launching intent on every onResume, not only
     * the first.
     */
    public static final String EXTRA_FRAGMENT = "ca:extra_fragment";
    private static final String TAG = MainActivity.class.getSimpleName();
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;
    private TextView tvCity;

    @Override
    protected String getPageName() {
        return "首页";
    }

    public void onEventMainThread(Events.ChangeCityEvent event) {
        // tvCity exists only after the options menu was built with a known location, so city
        // events before that are dropped.
        if (null != tvCity && null != event && null != event.getValue()) {
            tvCity.setText(event.getValue().CityName);
        }
    }

    public void onEventMainThread(Events.EventLogin event) {
        if (event.isSuccess() && event.verifyAction("ca:action_login")) {
            // With a pay password set, the card package fragment is shown. Otherwise the setup
            // screen opens and the current fragment stays.
            if (event.getValue().IsSetPayPassword) {
                showFragment("CardPackageFragment", null);
            } else {
                Intent setPayPassword = new Intent(this, SettingPayPasswordActivity.class);
                startActivity(setPayPassword);
            }
        }
    }

    public void onEventMainThread(Events.EventSignOut event) {
        if (event.isSuccess()) {
            showFragment("ShopFragment", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String fragment = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (!TextUtils.isEmpty(fragment)) {
            showFragment(fragment, null);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With more than one back-stack entry, back pops one and clears mCurFragment. Otherwise it
        // is a two-press exit: the first press toasts and sets isExit, and a second press
        // finishes. A drawer selection in between resets isExit.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
            mCurFragment = "";
        } else if (isExit) {
            finish();
        } else {
            Toast.makeText(this, R.string.toast_back_again_exit, Toast.LENGTH_LONG).show();
            isExit = true;
        }
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initAnyVersion();
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        // The title is blanked here, and restoreActionBar later writes this empty mTitle to the
        // action bar.
        mTitle = "";
        setTitle(mTitle);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolBar);
        if (isLogin()) {
            showFragment("CardPackageFragment", null);
        } else {
            showFragment("ShopFragment", null);
        }
    }

    /**
     * Sets the library singleton's update URL and a callback that only logs the version found,
     * then starts a check that reports through a dialog.
     */
    private void initAnyVersion() {
        Log.d(TAG, "initAnyVersion");
        AnyVersion version = AnyVersion.getInstance();
        version.setURL("https://fir.im/api/v2/app/version/com.solsalio.cardagent.client");// 提供检查最新版本更新的URL
        version.setCallback(new Callback() {
            @Override
            public void onVersion(Version version) {
                Log.d("AnyVersion", "" + version);
            }
        });
        version.check(NotifyStyle.Dialog);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, View view) {
        isExit = false;
        // The tag's suffix routes the selection. "ShopFragment" goes to showFragment,
        // "CityActivity" goes to startActivity(String), and any other or empty tag only shows a
        // toast.
        String tag = view.getTag() == null ? null : "" + view.getTag();
        if (!TextUtils.isEmpty(tag)) {
            if (tag.endsWith("Fragment")) {
                showFragment(tag, null);
            } else if (tag.endsWith("Activity")) {
                startActivity(tag);
            } else {
                Utils.toastMessage(this, "no find tag '" + tag + "' !");
            }
        } else {
            Utils.toastMessage(this, "View item tag is null!");
        }
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built only while the drawer is closed. The city view is set up only when
        // Application.getMyLoc() is non-null.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
            MenuItem menuCity = menu.findItem(R.id.action_city);
            if (null != menuCity && null != Application.getMyLoc()) {
                String cityName = Application.getMyLoc().CityName;
                // The item's action view receives the taps itself, so its own click listener opens
                // the city screen.
                tvCity = (TextView) menuCity.getActionView();
                tvCity.setText(cityName);
                tvCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity("CityActivity");
                    }
                });
                menuCity.setTitle(cityName);
            }
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // Both the menu item id and the action view id lead to the city screen.
        if (id == R.id.action_city || id == R.id.tv_action_city) {
            startActivity("CityActivity");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
