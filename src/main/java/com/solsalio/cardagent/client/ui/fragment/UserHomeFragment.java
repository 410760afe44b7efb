/*
 * Shows the user home screen: a menu built from resource arrays and a sign-out button. onCreate
 * reads the option names and icons into userOptions, initView shows them through an inline
 * adapter, and taps are handled by list position. Sign-out starts Service with the sign-out
 * action; when EventSignOut arrives on the bus, the fragment shows a toast and finishes its
 * activity.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.yoojia.anyversion.AnyVersion;
import com.github.yoojia.anyversion.NotifyStyle;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.FindPwdActivity;
import com.solsalio.cardagent.client.ui.MyCardPackageActivity;
import com.solsalio.cardagent.view.LinearListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserHomeFragment extends BaseFragment implements LinearListView.OnItemClickListener {

    View mRoot;
    LinearListView llUserBaseMenu;
    Button btnSignOut;
    /**
     * Filled once in onCreate, in the order of the resource arrays; onItemClick relies on that
     * order.
     */
    List<UserOption> userOptions = new ArrayList<>();

    /**
     * The reply to the sign-out request sent from onClick; it closes the host activity.
     */
    public void onEventMainThread(Events.EventSignOut event) {
        Utils.toastMessage(getActivity(), getString(R.string.toast_logout_success));
        getActivity().finish();
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        Intent intent;
        // Positions follow the menu array order: 0 opens the card package, 1 the change-password
        // screen, and 2 runs a version check in a dialog; other positions do nothing.
        switch (position) {
            case 0:
                intent = new Intent(getActivity(), MyCardPackageActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(getActivity(), FindPwdActivity.class);
                intent.putExtra("ca:extra_title", getString(R.string.title_activity_change_password));
                // Needs a current user; its phone is passed as the login name.
                intent.putExtra("ca:extra_login_name", Application.getCurUser().Phone);
                startActivity(intent);
                break;
            case 2:
                AnyVersion version = AnyVersion.getInstance();
                version.setURL("http://fir.im/api/v2/app/version/com.solsalio.cardagent.client");
                version.check(NotifyStyle.Dialog);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        String[] names = getResources().getStringArray(R.array.user_home_base_option_list);
        TypedArray icons = getResources().obtainTypedArray(R.array.user_home_base_option_list_icon);
        int count = names.length;
        for (int i = 0; i < count; i++) {
            // Each entry is either a name or name:target, split on ':'. For example, "A:b" gives
            // name A and target b, while "A" or "A:b:c" leave target null.
            String[] parts = names[i].split(":");
            UserOption option = new UserOption();
            option.name = parts[0];
            if (parts.length == 2) {
                option.target = parts[1];
            }
            // Icons are matched to names by index, so both arrays must list the same items in the
            // same order.
            option.icon = icons.getDrawable(i);
            userOptions.add(option);
        }
        // The TypedArray is recycled only after every drawable has been taken out.
        icons.recycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_user_home, container, false);
        initView();
        return mRoot;
    }

    protected void initView() {
        llUserBaseMenu = (LinearListView) mRoot.findViewById(R.id.ll_user_base_menu);

        if (llUserBaseMenu != null) {
            llUserBaseMenu.setAdapter(new android.widget.BaseAdapter() {

                @Override
                public int getCount() {
                    return userOptions.size();
                }

                @Override
                public UserOption getItem(int position) {
                    return userOptions.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    UserOption item = getItem(position);
                    // A new row is inflated on every call, with no convertView reuse.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_user_home, parent, false);
                    TextView tv = (TextView) view.findViewById(R.id.tv_name);
                    if (tv != null) {
                        tv.setText(item.name);
                    }
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
                    if (iv != null && item.icon != null) {
                        iv.setImageDrawable(item.icon);
                    }
                    return view;
                }
            });
            llUserBaseMenu.setOnItemClickListener(this);
        }

        btnSignOut = (Button) mRoot.findViewById(R.id.btn_sign_out);
        if (btnSignOut != null) {
            // Clicks go to the onClick override below.
            btnSignOut.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_out:
                Intent out = new Intent(getActivity(), Service.class);
                out.setAction("ca:action_sign_out");
                getActivity().startService(out);
                break;
        }
    }

    /**
     * One menu entry: a display name, an optional target from the array entry, and an icon.
     */
    private static class UserOption {
        public String name;
        public String target;
        public Drawable icon;
    }

}
