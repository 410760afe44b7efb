/*
 * Builds the app's navigation drawer with one account header and a list of sections. The header
 * shows the current user's name and phone, or guest wording when no user is logged in. Each
 * section either hosts a fragment in the drawer's content area or launches a separate activity
 * through an Intent. All of this setup runs in init, the drawer base class's setup hook, so the
 * header and sections exist before the drawer is shown.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;

import com.solsalio.cardagent.bean.User;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.fragment.ProductListFragment;
import com.solsalio.cardagent.client.ui.fragment.QRCodeFragment;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;
import it.neokree.materialnavigationdrawer.elements.MaterialAccount;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;

public class NavigationDrawerActivity extends MaterialNavigationDrawer {

    @Override
    public void init(Bundle savedInstanceState) {
        User user = Application.getCurUser();

        // The account starts with placeholder title and subtitle text that the branch below always
        // overwrites, so only the face and background drawables from this call stay visible.
        MaterialAccount account = new MaterialAccount(this.getResources(), "title", "subtitle",
                R.drawable.def_user_face, R.drawable.background);

        if(user != null) {
            account.setTitle(user.Name);
            account.setSubTitle(user.Phone);
        } else {
            // With no current user the header shows guest wording and a tap-to-log-in prompt in
            // place of name and phone.
            account.setTitle("游客");
            account.setSubTitle("点击登录");
        }

        this.addAccount(account);

        // create sections
        addSection(newSection("首页", R.drawable.ic_drawer, new ProductListFragment()));

        addSection(newSection("商家", R.drawable.ic_shop, new Intent(this, ShopActivity.class)));

        addSection(newSection("商品详细", R.drawable.ic_shop, new Intent(this,ProductDetailActivity.class)));

        addSection(newSection("充值结果", R.drawable.ic_shop, new Intent(this,ChargeResultActivity.class)));

        MaterialSection section = newSection("我的订单", R.drawable.ic_my_order,new Intent(this,MyOrderActivity.class));

        // The badge count of 3 is a fixed value here, not read from any order data.
        section.setNotifications(3);

        addSection(section);

        addSection(newSection("消费纪录", R.drawable.ic_my_note, new QRCodeFragment()));

        addSection(newSection("充值", R.drawable.ic_my_pay, new Intent(this, PayCodeActivity.class)));


        // The bottom section is pinned below the main list and opens the login screen.
        addBottomSection(newSection("支付设置", R.drawable.ic_setting, new Intent(this,LoginActivity.class)));
    }
}
