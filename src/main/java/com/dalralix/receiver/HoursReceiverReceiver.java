/*
 * Extends BroadcastReceiver with an empty onReceive, so every broadcast it receives is ignored.
 */
package com.dalralix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HoursReceiverReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
