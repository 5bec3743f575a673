package com.bridarex.on.display.amoled.clock.overlayjobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

/** The sticky battery state that the service, the lock screen and the receivers read. */
final class Battery {
    private Battery() {
    }

    /** level is a percentage (scale 100); plugged 0 is on battery. */
    static void set(Context context, int level, int plugged) {
        // Sticky, so a receiver registered after this call still gets this state when it
        // registers.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Lets receivers that are already registered handle the change before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
