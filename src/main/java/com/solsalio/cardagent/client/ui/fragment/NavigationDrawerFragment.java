/*
 * Runs the navigation drawer's content: a header showing the logged-in user, and a list built once
 * in onCreate from the drawer_items string array. A tap on an entry closes the drawer and passes
 * the position and entry view to the host, which must implement NavigationDrawerCallbacks to
 * receive them. A tap on the header opens the user's home or the login screen. The host calls
 * setUp with its DrawerLayout and toolbar; until then isDrawerOpen is false and closing does
 * nothing. The header is refreshed when the views are created, on resume and each time the drawer
 * opens.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalio.cardagent.bean.User;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.LoginActivity;
import com.solsalio.cardagent.client.ui.UserHomeActivity;
import com.solsalio.cardagent.client.ui.adapter.BaseAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航抽屉：a header with the current user and one entry per screen of the drawer_items array.
 * Each entry view carries its target name ("...Fragment" or "...Activity") as its tag, which the
 * host routes in onNavigationDrawerItemSelected. The header opens the user's home, or login when
 * no one is logged in.
 */
public class NavigationDrawerFragment extends BaseFragment {

    /**
     * Implemented by the host activity; the view passed along carries the entry's target as its
     * tag.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position, View view);
    }

    /**
     * Null when the host does not implement the interface, or after onDetach; a selection then
     * only closes the drawer.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    View mRoot;
    ListView mDrawerListView;
    ImageView ivFace;
    TextView tvUserName, tvUserPhone;
    /**
     * Filled once in onCreate and shared with the list adapter as its data.
     */
    List<DrawerItem> mItems = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NavigationDrawerCallbacks) {
            mCallbacks = (NavigationDrawerCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each entry is "name:target", e.g. "我的订单:MyOrderActivity".
        for (String entry : getResources().getStringArray(R.array.drawer_items)) {
            String[] parts = entry.split(":");
            DrawerItem item = new DrawerItem();
            item.name = parts[0];
            // An entry without a colon, or with more than one, gets an empty target. For example,
            // "a:b:c" splits into three parts and gets the target "". An empty entry still yields
            // an item, with an empty name.
            item.target = parts.length == 2 ? parts[1] : "";
            mItems.add(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        View header = mRoot.findViewById(R.id.ll_drawer_header);
        // The header is optional in the layout; without it the user card is not clickable.
        if (header != null) {
            header.setOnClickListener(this);
        }
        ivFace = (ImageView) mRoot.findViewById(R.id.iv_face);
        tvUserName = (TextView) mRoot.findViewById(R.id.tv_user_name);
        tvUserPhone = (TextView) mRoot.findViewById(R.id.tv_user_phone);

        mDrawerListView = (ListView) mRoot.findViewById(R.id.lv_drawer);
        mDrawerListView.setAdapter(new BaseAdapter<DrawerItem>(getActivity(), R.layout.list_item_drawer, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and only their text and tag are rewritten.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
                DrawerItem item = getItem(position);
                TextView tv = (TextView) view.findViewById(R.id.tv_name);
                if (tv != null) {
                    tv.setText(item.name);
                }
                // The host routes by this tag.
                view.setTag(item.target);
                return view;
            }
        });
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position, view);
            }
        });
        // Fills the header as soon as the views exist.
        showUser();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login and sign-out happen in other screens, so the header is brought up to date here.
        showUser();
    }

    /**
     * @param fragmentId   id of this fragment's view in the host layout
     * @param drawerLayout the host's drawer
     * @param toolbar      its navigation button opens and closes the drawer; may be null
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Must be called while the fragment is attached, because getActivity() is used directly.
        // fragmentId lets isDrawerOpen and closeDrawer find the drawer view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Guards against callbacks that arrive after the fragment is detached, when
                // getActivity() would be null.
                if (!isAdded()) {
                    return;
                }
                showUser();
                // The host's menu depends on isDrawerOpen.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // The indicator must follow the drawer state once the layout has settled.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public boolean isDrawerOpen() {
        // False until setUp has run.
        return mDrawerLayout != null && mFragmentContainerView != null
                && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    private void closeDrawer() {
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    private void selectItem(int position, View view) {
        // Closes the drawer whether or not a host receives the selection.
        closeDrawer();
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position, view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_drawer_header:
                closeDrawer();
                // Application.isLogin() picks the target: a logged-in user goes to
                // UserHomeActivity, anyone else to LoginActivity.
                Intent intent = new Intent(getActivity(),
                        Application.isLogin() ? UserHomeActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Name and phone of the current user, or the guest text when no one is logged in.
     */
    private void showUser() {
        // Does nothing until onCreateView has built the views.
        if (mRoot == null) {
            return;
        }
        User user = Application.getCurUser();
        if (tvUserName != null) {
            // A guest sees the guest text, and in place of the phone a prompt to log in.
            tvUserName.setText(user != null ? user.Name : getString(R.string.txt_guest));
        }
        if (tvUserPhone != null) {
            tvUserPhone.setText(user != null ? user.Phone : getString(R.string.txt_click_login));
        }
        if (ivFace != null) {
            // Without a face URL the default image is set directly. With one, Picasso shows the
            // default image while loading and on failure.
            if (user != null && !TextUtils.isEmpty(user.Face)) {
                Picasso.with(getActivity()).load(user.Face).placeholder(R.drawable.def_user_face)
                        .error(R.drawable.def_user_face).into(ivFace);
            } else {
                ivFace.setImageResource(R.drawable.def_user_face);
            }
        }
    }

    /**
     * name is the shown text; target is the tag handed to the host, empty when the entry had none.
     */
    private static class DrawerItem {
        public String name;
        public String target;
    }
}
