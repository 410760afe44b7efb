package com.solsalio.cardagent.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.bean.PaymentOrder;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.service.GsonUtils;

import de.greenrobot.event.EventBus;

/**
 * 推送接收：the registration id goes to the Service, which sends it to the server; a message is a
 * payment order (RetVal JSON) handed on to the pay code screen, which asks for the pay password.
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = PushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "action: " + action);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            Intent update = new Intent(context, Service.class);
            update.setAction("ca:action_update_jpush_reg_id");
            update.putExtra("ca:args_id", intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
            context.startService(update);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            Log.d(TAG, "message: " + message);
            RetVal<PaymentOrder> retVal = GsonUtils.fromJson(message, new TypeToken<RetVal<PaymentOrder>>() {
            }.getType());
            EventBus.getDefault().post(new Events.EventPaymentOrder(retVal));
        }
    }
}
