/*
 * Keeps the charging flag in BlockerPrefs in step with plug and unplug broadcasts. It closes
 * ActivityOnLockScreen when the new state rules out the chosen charging option: plugging in under
 * option 3, or unplugging under option 2. The overlay is closed only when isClockShowing is true
 * and a live instance exists, and any exception is swallowed.
 */
package com.bridarex.on.display.amoled.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;

import app.blocker.BlockerPrefs;

public class ChargingReceiverTrexx extends BroadcastReceiver {
    BlockerPrefs settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Prefs are read fresh on each broadcast, so a change to the charging option takes effect
        // on the next plug event.
        settings = new BlockerPrefs(context);
        if (action != null) {
            try {
                // Option 3 means show only while discharging, so plugging in closes an overlay
                // that is up; isClockShowing is set true when the overlay activity is started.
                if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    //device charging
                    settings.setChargingStatus(true);
                    Log.i("iamnc", "cahrger connectes");
                    //charger options from menu
                    if (settings.getChargOptions() == 3) {
                        if (settings.isClockShowing()) {
                            if (ActivityOnLockScreen.getInstance() != null) {
                                ActivityOnLockScreen.getInstance().dismissLockScreen();
                            }
                        }
                    }
                } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    settings.setChargingStatus(false);
                    // Option 2 shows the overlay only while charging, as in
                    // OverlayServiceTrexx.showOverlayIfNeeded, so unplugging closes it.
                    if (settings.getChargOptions() == 2) {
                        if (settings.isClockShowing()) {
                            if (ActivityOnLockScreen.getInstance() != null) {
                                ActivityOnLockScreen.getInstance().dismissLockScreen();
                            }
                        }
                    }
                    //device discharging
                    Log.i("iamnc", "cahrger Diss connectes");
                }
            } catch (Exception e) {
            }
        }
    }
}
