/*
 * Receives the reply to a start request, reads its integer "result" extra and passes it to the
 * handler, paired with the visit given at construction.
 */
package com.lanlevia.appinterop.guardian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlevia.core.MessageHandler;

import java.util.UUID;

public class GuardianBroadcastReceiver extends BroadcastReceiver {
    private MessageHandler<GuardianResult> handler;
    private UUID visitId;

    public GuardianBroadcastReceiver(UUID visitId, MessageHandler<GuardianResult> handler) {
        super();

        this.handler = handler;
        this.visitId = visitId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int result = intent.getExtras().getInt("result");
        handler.perform(new GuardianResult(result, visitId));

        // Unregistering after the first reply means each receiver handles one response only.
        context.getApplicationContext().unregisterReceiver(this);
    }
}
