/*
 * Shows the outcome of a successful card charge, using the MyCardPackage bundle from
 * ChargeActivity: the card name, the balance before, the charged amount and the sum of the two.
 * Back returns to MainActivity on its card-package fragment. Continue asks the Service for the
 * card's detail record and closes this screen.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;

public class ChargeResultActivity extends BaseActivity implements View.OnClickListener {
    MyCardPackage myCardPackage;

    TextView tvName, tvBeforeAmount, tvChargeAmount, tvAfterAmount;
    Button btnBack, btnContinue;

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_charge_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myCardPackage = MyCardPackage.fromBundle(getIntent().getBundleExtra("ca:bundle_bean"));
        tvName = (TextView) findViewById(R.id.tv_name);
        tvBeforeAmount = (TextView) findViewById(R.id.tv_before_amount);
        tvChargeAmount = (TextView) findViewById(R.id.tv_charge_amount);
        tvAfterAmount = (TextView) findViewById(R.id.tv_after_amount);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnContinue = (Button) findViewById(R.id.btn_continue);
        // Without a package nothing is filled in and neither button gets a listener.
        if (myCardPackage != null) {
            if (tvName != null)
                tvName.setText(myCardPackage.Name);
            if (tvBeforeAmount != null)
                tvBeforeAmount.setText(Utils.getPrice(myCardPackage.Amount));
            if (tvChargeAmount != null)
                tvChargeAmount.setText(Utils.getPrice(myCardPackage.ChargeAmount));
            // The new balance is computed here rather than fetched. For example, an Amount of 200
            // plus a ChargeAmount of 300 shows the price of 500.
            if (tvAfterAmount != null)
                tvAfterAmount.setText(Utils.getPrice(myCardPackage.Amount + myCardPackage.ChargeAmount));
            if (btnBack != null)
                btnBack.setOnClickListener(this);
            if (btnContinue != null)
                btnContinue.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("ca:extra_fragment", "CardPackageFragment");
                // CLEAR_TOP removes the screens above an existing MainActivity, and the extra
                // names the fragment it should show.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_continue:
                // Requests the detail record for this card's Merid, then finishes, which returns
                // to whatever screen lies below.
                Intent service = new Intent(this, Service.class);
                service.setAction("ca:action_card_detail_record");
                service.putExtra("ca:args_id", myCardPackage.Merid);
                startService(service);
                finish();
                break;
        }
    }
}
