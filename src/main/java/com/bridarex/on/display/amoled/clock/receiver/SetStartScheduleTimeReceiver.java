/*
 * When the schedule option is on, starts OverlayServiceTrexx as a foreground service and sets the
 * getTdDownloadSms flag. RebootReceiver uses that flag to restart the service, and
 * SetScheduleTimeReceiver uses it to stop it.
 */
package com.bridarex.on.display.amoled.clock.receiver;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.bridarex.on.display.amoled.clock.service.OverlayServiceTrexx;

import app.blocker.AdSdkInitializer;
import app.blocker.BlockerPrefs;

public class SetStartScheduleTimeReceiver extends BroadcastReceiver {

    BlockerPrefs settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("onReceiver", "this is msg coming");
        settings = new BlockerPrefs(context);

        if (settings.isSchedule()) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent serviceIntent;
            if (AdSdkInitializer.AlarmSupport.isAndroid12OrLater()) {
                // On Android 12 and later the service is started only if exact alarms may be
                // scheduled; otherwise the receiver returns and the flag stays unchanged.
                if (alarmManager.canScheduleExactAlarms()) {
                    serviceIntent = new Intent(context, OverlayServiceTrexx.class);

                } else {
                    return;
                }


            } else {

                serviceIntent = new Intent(context, OverlayServiceTrexx.class);


            }
            // ContextCompat calls startForegroundService on API 26 and later, and startService
            // below that.
            ContextCompat.startForegroundService(context, serviceIntent);
            settings.setTdDownloadSms(true);

        }

    }
}
