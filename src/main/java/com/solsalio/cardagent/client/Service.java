/*
 * An IntentService that passes each intent it receives to the default ServiceHandle on its worker
 * thread; sendIntent only starts the service with the given intent.
 */
package com.solsalio.cardagent.client;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.solsalio.cardagent.service.ServiceHandle;

public class Service extends IntentService {

    public Service() {
        this("CA:SERVICE");
    }

    public Service(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ServiceHandle.getDefault().handleAction(intent);
    }

    public static void sendIntent(Context context, Intent intent) {
        context.startService(intent);
    }
}
