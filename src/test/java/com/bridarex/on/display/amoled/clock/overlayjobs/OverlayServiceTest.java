/*
 * Tests when OverlayServiceTrexx starts the lock-screen clock after the screen turns off. start()
 * creates the service, delivers one start command and drains the main looper. screen() broadcasts
 * a screen action and returns the next activity started, or null if none was started, removing it
 * from the shadow's queue. The cases cover the battery threshold, the charge options, a call in
 * progress, a secure keyguard, the lock timeout wait and a configured delay, which runs through an
 * alarm aimed at TimeDelayReceiver.
 */
package com.bridarex.on.display.amoled.clock.overlayjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.service.OverlayServiceTrexx;
import com.bridarex.on.display.amoled.clock.service.TimeDelayReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import app.blocker.BlockerPrefs;

/** Job 15: OverlayServiceTrexx shows the lock-screen clock on screen off per its rules. */
@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    private Application app;
    private BlockerPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new BlockerPrefs(app);
    }

    private ServiceController<OverlayServiceTrexx> start() {
        ServiceController<OverlayServiceTrexx> service = Robolectric
                .buildService(OverlayServiceTrexx.class, new Intent(app, OverlayServiceTrexx.class))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private Intent screen(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the queue removes the entry, so each call sees only the activities started by
        // its own broadcast.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertLockScreen(Intent started) {
        assertNotNull("lock screen started", started);
        assertEquals(ActivityOnLockScreen.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startsInForegroundShowsLockScreenOnScreenOffAndStopsOnServiceOff() {
        Battery.set(app, 80, 0);
        ServiceController<OverlayServiceTrexx> service = start();
        // The test expects the service to run in the foreground with notification id 1289 and a
        // non-null notification.
        assertEquals(1289, shadowOf(service.get()).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        assertLockScreen(screen(Intent.ACTION_SCREEN_OFF));
        // Showing the clock also sets the clock-showing flag in BlockerPrefs.
        assertTrue(prefs.isClockShowing());

        // The "serviceOff" extra on a later start command makes the service stop itself.
        service.withIntent(new Intent(app, OverlayServiceTrexx.class).putExtra("serviceOff", "serviceOff"))
                .startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void screenOffShowsNothingWhenARuleForbids() {
        // Battery at or below the threshold (15 by default).
        Battery.set(app, 10, 0);
        // The 10% state is sent before the service starts, so the first screen-off already reads
        // it.
        start();
        assertNull(screen(Intent.ACTION_SCREEN_OFF));

        // Charge option 2 (only while charging) on battery.
        Battery.set(app, 80, 0);
        // Options used here: 1 shows always, 2 only while charging, 3 only while discharging. Any
        // non-zero plugged value counts as charging.
        prefs.setChargOptions(2);
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
        // Plugged in (USB) it shows.
        Battery.set(app, 80, BatteryManager.BATTERY_PLUGGED_USB);
        assertLockScreen(screen(Intent.ACTION_SCREEN_OFF));

        // Option 3 (only while discharging) while charging.
        prefs.setChargOptions(3);
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
        // Set back to "always" so that the later cases fail only for their own reason.
        prefs.setChargOptions(1);

        // In a call.
        prefs.setInCall(true);
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
        // Cleared so the keyguard case below is not blocked by the call flag.
        prefs.setInCall(false);

        // A screen lock is set and the "show over lock" option is off.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // With a secure keyguard and this option off, screen-off starts nothing.
        prefs.setLocked(false);
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void batteryModeOffShowsWhateverTheThreshold() {
        Battery.set(app, 30, 0);
        // 30% is below the threshold of 60, but with battery mode off the level is not checked.
        prefs.setNewBatteryLevel(60);
        prefs.setUBattMode(false);
        start();
        assertLockScreen(screen(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void screenOnCancelsAShowPendingOnTheLockTimeout() {
        Battery.set(app, 80, 0);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // A 5000 ms lock timeout on a secure device makes the service wait 5 s after screen-off
        // before showing.
        Settings.Secure.putInt(app.getContentResolver(), "lock_screen_lock_after_timeout", 5000);
        start();

        // Not yet in the keyguard: the show waits for the lock timeout.
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
        // The screen comes back on within the wait. The 6 s that follow go past the 5 s timeout,
        // and nothing is started, so screen-on cancelled the pending show.
        assertNull(screen(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Left off, it shows once the timeout has run.
        assertNull(screen(Intent.ACTION_SCREEN_OFF));
        // With the screen left off, the pending show runs once 6 s have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertLockScreen(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffWithADelayWaitsForTheDelayAlarm() throws Exception {
        Battery.set(app, 80, 0);
        // A delay of 120 seconds, that is two minutes.
        prefs.setDelayTime(2 * 60);
        start();
        long before = System.currentTimeMillis();
        // The show is handed to an alarm instead of starting at once.
        assertNull("no show before the delay", screen(Intent.ACTION_SCREEN_OFF));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(TimeDelayReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Whole minutes from now, seconds cut: between one and two minutes ahead.
        long ahead = alarm.getTriggerAtMs() - before;
        // The trigger is now plus two minutes, with the seconds set to zero. For example, off at
        // hh:mm:45 gives hh:(mm+2):00, which is 75 s ahead; so the gap is over 60 s and at most
        // 120 s.
        assertTrue("alarm " + ahead + " ms ahead", ahead > 60_000 && ahead <= 120_000);

        // The screen came back on meanwhile: the alarm shows nothing.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Still off when it fires: the overlay shows.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertLockScreen(shadowOf(app).getNextStartedActivity());
    }
}
