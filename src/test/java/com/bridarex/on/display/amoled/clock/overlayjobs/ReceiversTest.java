/*
 * Tests the boot, charger, battery and schedule receivers. setUp sets 80% on battery. send()
 * broadcasts an action and drains the main looper so receivers run before the assertions.
 * showLockScreen() copies what the service does, setting the clock-showing flag and building the
 * activity, so the charger and battery tests can check whether a charge change finishes it. The
 * schedule tests arm the start and end alarms either through the time pickers in ActivitySettings
 * or through MyApplication.onCreate. They then fire the PendingIntents and check that the service
 * is started or stopped and that getTdDownloadSms follows.
 */
package com.bridarex.on.display.amoled.clock.overlayjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.bridarex.on.display.amoled.clock.MyApplication;
import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.activites.ActivitySettings;
import com.bridarex.on.display.amoled.clock.receiver.SetStartScheduleTimeReceiver;
import com.bridarex.on.display.amoled.clock.service.OverlayServiceTrexx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.blocker.BlockerPrefs;

/** Job 17: boot, charger and schedule receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;
    private BlockerPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new BlockerPrefs(app);
        Battery.set(app, 80, 0);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The overlay as the service shows it: flag set, activity up. */
    private ActivityOnLockScreen showLockScreen() {
        prefs.setClockShowing(true);
        return Robolectric.buildActivity(ActivityOnLockScreen.class).setup().get();
    }

    private static String startedClass(Intent started) {
        // Returns null when nothing was started, so a missing start fails an equality check
        // instead of throwing.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void bootRestartsTheServiceOnlyWhenEnabled() {
        // With the flag in its default state, boot starts no service.
        send(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());

        // The flag set through setTdDownloadSms is the one boot checks before restarting
        // OverlayServiceTrexx.
        prefs.setTdDownloadSms(true);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(OverlayServiceTrexx.class.getName(), startedClass(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void chargerConnectAndDisconnectFollowTheChargeOption() {
        // 3: only while discharging. Unplugging keeps it, plugging in closes it.
        prefs.setChargOptions(3);
        ActivityOnLockScreen overlay = showLockScreen();
        send(Intent.ACTION_POWER_DISCONNECTED);
        // The charger receiver records the charging state in BlockerPrefs as well as deciding
        // whether to close the overlay.
        assertFalse(prefs.getChargingStatus());
        assertFalse(overlay.isFinishing());
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(prefs.getChargingStatus());
        assertTrue(overlay.isFinishing());
        // Closing the overlay also clears the clock-showing flag.
        assertFalse(prefs.isClockShowing());

        // 2: only while charging. The reverse.
        prefs.setChargOptions(2);
        overlay = showLockScreen();
        send(Intent.ACTION_POWER_CONNECTED);
        assertFalse(overlay.isFinishing());
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(overlay.isFinishing());

        // 1: always. Neither closes it.
        prefs.setChargOptions(1);
        overlay = showLockScreen();
        send(Intent.ACTION_POWER_CONNECTED);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(overlay.isFinishing());
    }

    @Test
    public void serviceBatteryUpdateOnBatteryClosesOnlyAChargingOnlyOverlay() {
        // The service is only created, with no start command. That is enough for it to react to
        // the battery broadcasts below.
        Robolectric.buildService(OverlayServiceTrexx.class).create();
        prefs.setChargOptions(3);
        ActivityOnLockScreen overlay = showLockScreen();
        // Each update uses a different level (79, 78, 77), so every sticky broadcast carries new
        // extras.
        Battery.set(app, 79, BatteryManager.BATTERY_PLUGGED_USB);
        // A plugged battery update through the service records charging as true.
        assertTrue(prefs.getChargingStatus());
        Battery.set(app, 78, 0);
        assertFalse(prefs.getChargingStatus());
        assertFalse("discharging-only overlay stays on battery", overlay.isFinishing());

        prefs.setChargOptions(2);
        Battery.set(app, 77, 0);
        // The same on-battery update closes the overlay once the option is 2, charging only.
        assertTrue(overlay.isFinishing());
    }

    /** The two armed alarms, start then end, checked to ring at the given times. */
    private ShadowAlarmManager.ScheduledAlarm[] scheduleAlarms(int startHour, int startMins, int endHour, int endMins) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly two alarms must be armed, one for the start and one for the end.
        assertEquals(2, alarms.size());
        ShadowAlarmManager.ScheduledAlarm start = alarms.get(0), end = alarms.get(1);
        // The order of the alarms is not relied on. The start alarm is the one whose saved intent
        // targets SetStartScheduleTimeReceiver; otherwise the two are swapped.
        if (!startedClass(shadowOf(start.operation).getSavedIntent()).equals(SetStartScheduleTimeReceiver.class.getName())) {
            start = alarms.get(1);
            end = alarms.get(0);
        }
        // Only hour and minute are compared, in local time, so the trigger may fall today or
        // tomorrow. For example, 06:30 comes before 21:00 and lands on the next day.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(start.getTriggerAtMs());
        assertEquals(startHour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(startMins, at.get(Calendar.MINUTE));
        at.setTimeInMillis(end.getTriggerAtMs());
        assertEquals(endHour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(endMins, at.get(Calendar.MINUTE));
        return new ShadowAlarmManager.ScheduledAlarm[] {start, end};
    }

    private static void pickTime(ActivitySettings settings, int field, int hour, int minute) {
        settings.findViewById(field).performClick();
        // The click on the time field opens a TimePickerDialog, which is the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button commits the time; the idle runs anything the settings screen posts
        // afterwards.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleSetInSettingsArmsBothAlarms() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
        pickTime(settings, R.id.txtStartTime, 21, 0);
        // A picked time alone arms no alarm while the schedule switch is off.
        assertTrue("no alarm while the schedule is off",
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        // Turning the switch on, then picking the end time, leaves both alarms armed for 21:00 and
        // 06:30.
        settings.findViewById(R.id.switchSchedule).performClick();
        pickTime(settings, R.id.txtEndTime, 6, 30);

        // Firing the start alarm starts OverlayServiceTrexx.
        scheduleAlarms(21, 0, 6, 30)[0].operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OverlayServiceTrexx.class.getName(), startedClass(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void scheduleAlarmsFromTheAppStartAndEndTheDisplay() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The schedule is written before onCreate, because onCreate reads it when arming the
        // alarms.
        prefs.setSchedule(true);
        prefs.setStartHour(21);
        prefs.setStartMins(30);
        prefs.setEndHour(6);
        prefs.setEndMins(0);
        ((MyApplication) app).onCreate(); // a process start arms both alarms

        ShadowAlarmManager.ScheduledAlarm[] alarms = scheduleAlarms(21, 30, 6, 0);
        ShadowAlarmManager.ScheduledAlarm start = alarms[0], end = alarms[1];
        start.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OverlayServiceTrexx.class.getName(), startedClass(shadowOf(app).getNextStartedService()));
        // The start alarm turns the display flag on.
        assertTrue(prefs.getTdDownloadSms());

        ActivityOnLockScreen overlay = showLockScreen();
        end.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The end alarm stops the service, finishes the shown overlay and clears the flag.
        assertEquals(OverlayServiceTrexx.class.getName(), startedClass(shadowOf(app).getNextStoppedService()));
        assertTrue(overlay.isFinishing());
        assertFalse(prefs.getTdDownloadSms());

        // Without exact-alarm permission the start alarm leaves the display off.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // The same start PendingIntent is sent again without the permission: no service is started
        // and the flag stays false.
        start.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(prefs.getTdDownloadSms());
    }
}
