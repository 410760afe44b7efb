package com.solsalio.client.base.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.cardagent.client.R;

/**
 * A screen whose layout includes the title bar (layout solsalio_client_toolbar): a back button, a
 * left or a centred title, and a right button or text. The back button finishes the screen until a
 * subclass gives it another listener.
 */
public class ToolBarActivity extends BaseActivity {

    protected ImageView mBtnTitleLeft;
    protected ImageView mBtnTitleRight;
    protected TextView mTitleLeft;
    protected TextView toolbarTitleCenter;
    protected TextView rightText;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mBtnTitleLeft = (ImageView) findViewById(R.id.left_button);
        mBtnTitleRight = (ImageView) findViewById(R.id.right_button);
        mTitleLeft = (TextView) findViewById(R.id.toolbar_left_title);
        toolbarTitleCenter = (TextView) findViewById(R.id.toolbar_title_center);
        rightText = (TextView) findViewById(R.id.toolbar_right_text);
        if (mBtnTitleLeft != null) {
            mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Title at the left, beside the back button.
     */
    public void setLeftTitle(String title) {
        mTitleLeft.setVisibility(View.VISIBLE);
        mTitleLeft.setText(title);
        toolbarTitleCenter.setVisibility(View.GONE);
        mBtnTitleLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Title in the middle of the bar.
     */
    public void setCenterTitle(String title) {
        toolbarTitleCenter.setVisibility(View.VISIBLE);
        toolbarTitleCenter.setText(title);
        mTitleLeft.setVisibility(View.GONE);
    }

    /**
     * Title in the middle, and "返回" beside the back button.
     */
    public void setCenterTitleAndLeftText(String title) {
        setCenterTitle(title);
        mTitleLeft.setVisibility(View.VISIBLE);
        mTitleLeft.setText(getString(R.string.solsalio_client_back));
        mBtnTitleLeft.setVisibility(View.VISIBLE);
    }
}
