// Replacement for MaterialNavigationDrawer's section (it.neokree, not served): one drawer row with
// an icon, a title and a notification count; its target is a fragment or an Intent.
package it.neokree.materialnavigationdrawer.elements;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialSection {

    private final String title;
    private final Fragment targetFragment;
    private final Intent targetIntent;
    private final LinearLayout view;
    private final TextView notifications;

    /**
     * Exactly one of fragment and intent is non-null.
     */
    public MaterialSection(Context context, String title, int icon, Fragment fragment, Intent intent) {
        this.title = title;
        this.targetFragment = fragment;
        this.targetIntent = intent;

        int pad = dp(context, 16);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, 0, pad, 0);
        view.setMinimumHeight(dp(context, 48));
        view.setClickable(true);

        ImageView iv = new ImageView(context);
        iv.setImageResource(icon);
        view.addView(iv, new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)));

        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(pad * 2, 0, 0, 0);
        view.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        notifications = new TextView(context);
        notifications.setTextColor(Color.DKGRAY);
        notifications.setVisibility(View.GONE);
        view.addView(notifications);
    }

    /**
     * A count shown at the end of the row; 0 hides it.
     */
    public void setNotifications(int count) {
        notifications.setText(String.valueOf(count));
        notifications.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public String getTitle() {
        return title;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }

    public Intent getTargetIntent() {
        return targetIntent;
    }

    public View getView() {
        return view;
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
