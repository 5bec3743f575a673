/*
 * Restarts OverlayServiceTrexx when the broadcast arrives, but only if getTdDownloadSms is true,
 * the flag that SetStartScheduleTimeReceiver sets and SetScheduleTimeReceiver clears.
 */
package com.bridarex.on.display.amoled.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.bridarex.on.display.amoled.clock.service.OverlayServiceTrexx;

import app.blocker.BlockerPrefs;

public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BlockerPrefs settings = new BlockerPrefs(context);
        try {
            // The flag is an object that may be null; checking it first keeps the unboxing below
            // from throwing.
            if (settings.getTdDownloadSms() != null) {
                if (settings.getTdDownloadSms()) {
                    // From API 26 a background start must use startForegroundService; the service
                    // then calls startForeground in onStartCommand.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, OverlayServiceTrexx.class));
                    } else {
                        context.startService(new Intent(context, OverlayServiceTrexx.class));
                    }
                }
            }
        } catch (Exception e) {
            Log.i("reboot", "onReceive: " + e.toString());
        }

    }
}
