/*
 * Splash screen that waits for a first location fix before opening MainActivity. onCreate starts
 * location updates and queues START_MAIN as a 15000 ms fallback. A successful EventLocation
 * cancels that fallback and goes ahead straight away. Each path ends in startMainActivity, which
 * waits a further 2000 ms. For example, a fix at 3 s opens MainActivity at 5 s, and no fix at all
 * opens it at 17 s. onDestroy removes pending messages and runnables and stops location updates.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.service.GsonUtils;

import de.greenrobot.event.EventBus;

public class InitialActivity extends BaseActivity {
    public final String TAG = InitialActivity.class.getSimpleName();
    final int START_MAIN = 1;

    /**
     * Delivers the 15000 ms fallback, so the app continues even when no location arrives.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_MAIN:
                    startMainActivity();
                    break;
            }
        }
    };
    Handler handler = new Handler();

    /**
     * A failed location event is ignored, and the fallback keeps waiting.
     */
    public void onEventMainThread(Events.EventLocation event) {
        if (event.isSuccess()) {
            Log.d(TAG + " onEventMainThread", "" + GsonUtils.toJson(event.getValue()));
            mHandler.removeMessages(START_MAIN);
            startMainActivity();
        }
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_initial);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Application.startLocation();
        mHandler.sendEmptyMessageDelayed(START_MAIN, 15000);
        // An already initialised app moves on without waiting for a location. The queued fallback
        // remains until onDestroy removes it, together with a pending start.
        if (Application.isNotInitial()) {
            startMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeMessages(START_MAIN);
        }
        // Clears a StartMainRunnable that has not run yet, so MainActivity does not open after
        // this screen is gone.
        handler.removeCallbacksAndMessages(null);
        // Stops the updates that onCreate started.
        Application.stopLocation();
    }

    /**
     * Every path waits another 2000 ms before opening MainActivity. A later call replaces the
     * runnable still waiting, so MainActivity opens once.
     */
    private void startMainActivity(){
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new StartMainRunnable(), 2000);
    }

    private class StartMainRunnable implements Runnable {

        @Override
        public void run() {
            Intent main = new Intent(InitialActivity.this, MainActivity.class);
            // SINGLE_TOP reuses MainActivity when it is already on top. finish removes the splash
            // so Back does not return to it.
            main.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(main);
            finish();
        }
    }
}
