/*
 * Shows the outcome carried by a RetVal in the launching intent as a message and a success or
 * failure icon, then closes itself six seconds later. With no RetVal in the bundle it only logs
 * and stays open.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.R;

@SuppressWarnings("unused")
public class ResultActivity extends BaseActivity {
    private static final String TAG = ResultActivity.class.getSimpleName();
    TextView tvMessage;
    ImageView ivIcon;
    /**
     * Created on the main thread, so the delayed finish below runs there.
     */
    Handler handler = new Handler();

    RetVal mRetVal;

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_result);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        final Intent intent = getIntent();
        final Bundle bundle = intent.getBundleExtra("ca:bundle_bean");
        // mRetVal is set before super.onCreate so it is already in place for any view setup the
        // base class runs from there; initView reads it and this class never calls initView
        // itself.
        mRetVal = RetVal.fromBundle(bundle);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvMessage = (TextView) findViewById(R.id.tv_message);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);

        if (mRetVal == null) {
            Log.d(TAG, "RetVal empty!");
        } else {
            if (tvMessage != null) {
                tvMessage.setText(mRetVal.Msg);
            }
            if (ivIcon != null) {
                // IsSuccess chooses between the green check and the red failure icon.
                ivIcon.setImageResource(mRetVal.IsSuccess() ? R.drawable.ic_green_ok : R.drawable.ic_red_fail);
            }

            // The auto close is scheduled only when there is a result to show; 6 * 1000 ms gives
            // six seconds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ResultActivity.this.finish();
                }
            }, 6 * 1000);
        }
    }
}
