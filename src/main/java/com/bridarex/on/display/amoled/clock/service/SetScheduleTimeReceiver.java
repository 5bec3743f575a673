/*
 * Ends the scheduled run when both getTdDownloadSms and isSchedule are true. It clears the flag so
 * RebootReceiver will not restart the service, calls setFromLangDialog, stops OverlayServiceTrexx
 * and closes any live ActivityOnLockScreen.
 */
package com.bridarex.on.display.amoled.clock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;

import app.blocker.BlockerPrefs;

public class SetScheduleTimeReceiver extends BroadcastReceiver {

    BlockerPrefs settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        settings = new BlockerPrefs(context);
        if (settings.getTdDownloadSms() && settings.isSchedule()) {
            Log.d("onReceiver", "should off amoled");
            settings.setTdDownloadSms(false);
            settings.setFromLangDialog(true);
            // Stopping runs the service's onDestroy, which unregisters its receivers and drops
            // pending delayed shows.
            context.stopService(new Intent(context, OverlayServiceTrexx.class));
            if (ActivityOnLockScreen.getInstance() != null) {
                ActivityOnLockScreen.getInstance().dismissLockScreen();
            }

        }

    }
}
