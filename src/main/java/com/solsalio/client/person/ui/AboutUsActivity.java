/*
 * Shows the about screen: it sets the layout and title, reads the installed version name from the
 * package manager and formats it into the version label.
 */
package com.solsalio.client.person.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_act_about_us);
        setLeftTitle(res.getString(R.string.person_about_us));
        // Starts empty so that, if the package lookup fails, the label is still formatted, only
        // with a blank version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no version to show
        }
        ((TextView) findViewById(R.id.person_about_version)).setText(String.format(res.getString(R.string.person_about_version), version));
    }
}
