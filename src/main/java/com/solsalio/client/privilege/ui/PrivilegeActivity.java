/*
 * Lists the privileges passed in the launching intent, with a card or a store title chosen by the
 * source flag. The same flag decides whether rows the card lacks are dimmed. The list comes from a
 * parcelable array extra and is bound through an anonymous adapter that fills each row from its
 * views looked up by id.
 */
package com.solsalio.client.privilege.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.BaseAdapterNew;
import com.common.adapter.ViewHolder;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.network.entities.PrivilegeEntity;

import java.util.List;

/**
 * The privileges of a store (extra_from 1) or of a card (extra_from 0, where the ones the card
 * lacks are dimmed), passed in extra_data.
 */
public class PrivilegeActivity extends ToolBarActivity {

    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_DATA = "extra_data";
    public static final int FROM_CARD_DETAILS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privilege_act);
        // Any value other than FROM_CARD_DETAILS counts as a store, and a missing extra falls back
        // to the card case.
        final boolean fromCard = getIntent().getIntExtra(EXTRA_FROM, FROM_CARD_DETAILS) == FROM_CARD_DETAILS;
        setLeftTitle(getString(fromCard ? R.string.card_privilege_title : R.string.store_privilege_title));

        List<PrivilegeEntity> privileges = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        ListView listView = (ListView) findViewById(R.id.privilege_list);
        // When there are no rows, this view is shown in place of the list.
        listView.setEmptyView(findViewById(R.id.privilege_empty));
        listView.setAdapter(new BaseAdapterNew<PrivilegeEntity>(this, privileges) {
            @Override
            protected int getResourceId(int position) {
                return R.layout.privilege_list_item;
            }

            @Override
            protected void setViewData(View convertView, int position) {
                PrivilegeEntity privilege = getItem(position);
                ImageView imgIcon = ViewHolder.get(convertView, R.id.img_icon);
                TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
                TextView txtDesc = ViewHolder.get(convertView, R.id.txt_desc);
                // A missing image path clears the icon instead of passing null to Uri.parse.
                imgIcon.setImageURI(privilege.getImgPath() == null ? null : Uri.parse(privilege.getImgPath()));
                txtName.setText(privilege.getName());
                txtDesc.setText(privilege.getDesc());
                // Rows are reused, so alpha is set on every bind, 1 as well as 0.4; otherwise a
                // dimmed row would pass its dimming on to the view that reuses it.
                convertView.setAlpha(fromCard && !privilege.isHave() ? 0.4f : 1f);
            }
        });
    }
}
