/*
 * Settings screen with three actions: clearing the app's cache and its "image" disk cache, opening
 * the about screen, and opening a help page in the in-app web view. onCreate sets the layout,
 * injects the annotated views, logs an analytics event for the screen, then attaches the activity
 * as the click listener for all three views.
 */
package com.solsalio.client.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.utils.ToastUtil;
import com.common.viewinject.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.base.ui.WebViewActivity;
import com.solsalio.client.utils.FileUtil;
import com.solsalio.client.utils.ViewInjectUtils;

/**
 * 设置
 * <p/>
 * ClassName SettingActivity
 */
public class SettingActivity extends ToolBarActivity implements View.OnClickListener {

    @ViewInject(R.id.person_setting_clean_cache)
    private TextView personSettingCleanCache;
    @ViewInject(R.id.person_setting_about_us)
    private TextView personSettingAboutUs;
    @ViewInject(R.id.person_setting_help)
    private TextView personSettingHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_act_setting);
        // Injection must come after setContentView so the annotated fields can be found in the
        // inflated layout, and before initView, which uses those fields.
        ViewInjectUtils.inject(this);
        MobclickAgent.onEvent(SettingActivity.this, "Android_act_psoftset");// 设置
        initView();
    }

    private void initView() {
        setLeftTitle(res.getString(R.string.person_setting));
        personSettingCleanCache.setOnClickListener(this);
        personSettingAboutUs.setOnClickListener(this);
        personSettingHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The action is chosen by the clicked view's id; any other id matches no case and does
        // nothing.
        switch (view.getId()) {
            case R.id.person_setting_clean_cache:// 清除缓存
                // Clears the internal cache directory first, then the "image" disk cache; the
                // toast is shown once both delete calls have returned.
                FileUtil.deleteDir(getCacheDir());
                FileUtil.deleteDir(FileUtil.getDiskCacheFile(this, "image"));
                ToastUtil.shortShow(this, res.getString(R.string.person_setting_clear_cache));
                break;
            case R.id.person_setting_about_us:// 关于我们
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.person_setting_help:// 帮助
                // This event is logged only on help clicks, on top of the screen event logged in
                // onCreate.
                MobclickAgent.onEvent(SettingActivity.this, "Android_act_phelp");
                Intent webIntent = new Intent(this, WebViewActivity.class);
                // The URL and title both come from string resources and are passed as extras for
                // WebViewActivity to read.
                webIntent.putExtra(WebViewActivity.EXTRA_URL, res.getString(R.string.person_setting_help_url));
                webIntent.putExtra(WebViewActivity.EXTRA_TITLE, res.getString(R.string.person_setting_help));
                startActivity(webIntent);
                break;
        }
    }
}
