/*
 * Fills four text views from the intent: the place name from EXTRA_TITLE, the "city" and "address"
 * strings, and the latitude and longitude formatted through a string resource. Each view is filled
 * only if the layout contains it, so a layout can leave any of them out.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.widget.TextView;

import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.R;

/**
 * 地图：shows the place the caller passes (title, city, address, coordinates) as text; the map
 * area is a plain placeholder.
 */
public class LocationOnMapActivity extends BaseActivity {

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_location_on_map);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvCity = (TextView) findViewById(R.id.tv_city);
        TextView tvAddress = (TextView) findViewById(R.id.tv_address);
        TextView tvLocation = (TextView) findViewById(R.id.tv_location);
        if (tvName != null) {
            tvName.setText(intent.getStringExtra(EXTRA_TITLE));
        }
        if (tvCity != null) {
            tvCity.setText(intent.getStringExtra("city"));
        }
        if (tvAddress != null) {
            tvAddress.setText(intent.getStringExtra("address"));
        }
        if (tvLocation != null) {
            // A missing coordinate reads as 0, so the line still shows and gives 0 rather than
            // being hidden.
            tvLocation.setText(getString(R.string.txt_fmt_location,
                    intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0)));
        }
    }
}
