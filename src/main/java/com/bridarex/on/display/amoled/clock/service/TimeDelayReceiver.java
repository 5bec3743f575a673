package com.bridarex.on.display.amoled.clock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;

import app.blocker.BlockerPrefs;
import app.blocker.DeviceLockUtils;

/**
 * Receives the delay alarm that OverlayServiceTrexx sets on screen off. When the delay has passed
 * and the screen is still off, it shows the lock screen overlay under the same call, lock and
 * charger rules as the service's screen-off path.
 */
public class TimeDelayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BlockerPrefs settings = new BlockerPrefs(context);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The screen came back on meanwhile, or a call is going on: nothing to show.
        if (powerManager == null || powerManager.isInteractive() || settings.isInCall()) {
            return;
        }
        // With a screen lock set, the overlay is shown only once the app's own lock flag is on.
        // Without a screen lock it goes on to the charger check.
        if (DeviceLockUtils.isScreenLockSet(context) && !settings.isLocked()) {
            return;
        }
        // Option 1 always, option 2 only while charging, any other only while discharging.
        if (settings.getChargOptions() == 2 && !settings.getChargingStatus()
                || settings.getChargOptions() != 1 && settings.getChargOptions() != 2 && settings.getChargingStatus()) {
            return;
        }
        Log.d("hour", "delay passed, showing overlay");
        settings.setClockShowing(true);
        Intent lockScreenIntent = new Intent(context, ActivityOnLockScreen.class);
        lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required because a receiver's context is not an activity; without it
        // startActivity throws.
        lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Nothing is shown when any check above returns, and the clock-showing flag is then left
        // as it was.
        context.startActivity(lockScreenIntent);
    }
}
