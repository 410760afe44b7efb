/*
 * Shows a paid order's name, unit price, quantity, total and cover image, all read from the
 * MyOrder bundle passed in the intent. Loading the order also sets the stored
 * ca:refresh_card_package flag to true. Back opens MainActivity on its card package fragment and
 * clears the activities above it, while continue just closes this screen.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;

public class PayOrderResultActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivCover;

    TextView tvName;
    TextView tvSalePrice;
    TextView tvNum;
    TextView tvAmount;

    Button btnBack, btnContinue;

    /**
     * Order taken from the intent. When it is null, no view is filled and the flag is not set.
     */
    MyOrder mMyOrder;

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_pay_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMyOrder = MyOrder.fromBundle(getIntent().getBundleExtra("ca:bundle_bean"));

        initView();
        initMyOrder();
    }

    @Override
    protected void initView() {
        tvName = (TextView)findViewById(R.id.tv_name);
        tvSalePrice = (TextView)findViewById(R.id.tv_sale_price);
        tvNum = (TextView)findViewById(R.id.tv_num);
        tvAmount = (TextView)findViewById(R.id.tv_amount);

        ivCover = (ImageView)findViewById(R.id.iv_cover);

        btnBack = (Button)findViewById(R.id.btn_back);
        btnContinue = (Button)findViewById(R.id.btn_continue);

        if(btnBack != null){
            btnBack.setOnClickListener(this);
        }

        if(btnContinue != null){
            btnContinue.setOnClickListener(this);
        }
    }

    /**
     * Each view is filled only if the layout has it. The total shown is the OrderAmount computed
     * on the order screen, not recomputed here.
     */
    private void initMyOrder(){
        if(mMyOrder != null){
            if(tvName != null){
                tvName.setText(mMyOrder.Name);
            }
            if(tvSalePrice != null){
                tvSalePrice.setText(Utils.getPrice(mMyOrder.SalePrice));
            }
            if(tvAmount != null){
                tvAmount.setText(Utils.getPrice(mMyOrder.OrderAmount));
            }
            if(tvNum != null){
                // The quantity text uses the txt_fmt_x_num format string with Buynum as its
                // argument.
                tvNum.setText(String.format(getString(R.string.txt_fmt_x_num), mMyOrder.Buynum));
            }
            if(ivCover != null){
                // The cover is resized to the cover_width and cover_height dimensions, showing the
                // placeholder while loading and the error drawable if loading fails.
                int height = getResources().getDimensionPixelSize(R.dimen.cover_height);
                int width = getResources().getDimensionPixelSize(R.dimen.cover_width);
                Picasso.with(this)
                        .load(mMyOrder.Cover)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .resize(width, height)
                        .into(ivCover);
            }



            Application.setBoolean("ca:refresh_card_package", true);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.btn_back:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("ca:extra_fragment", "CardPackageFragment");
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity
                // in the task, so pressing back does not return to the order screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_continue:
                finish();
                break;
        }
    }
}
