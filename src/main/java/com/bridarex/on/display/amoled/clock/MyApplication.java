package com.bridarex.on.display.amoled.clock;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.bridarex.on.display.amoled.clock.ads.AppOpenManagerTrexx;
import com.bridarex.on.display.amoled.clock.receiver.SetStartScheduleTimeReceiver;
import com.bridarex.on.display.amoled.clock.service.SetScheduleTimeReceiver;

import java.util.Calendar;

import app.blocker.AppSupport;
import app.blocker.BlockerPrefs;

public class MyApplication extends Application {
    public static MyApplication instance;
    public AppOpenManagerTrexx appOpenManager;
    BlockerPrefs prefs;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Arms the schedule-end broadcast. The start alarm below follows the same rules for another
     * receiver.
     */
    private void scheduleEndAlarm(Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
        // Both alarms use request code 1. They target different receivers, so their PendingIntents
        // stay distinct. 67108864 is FLAG_IMMUTABLE.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 1, new Intent(this, SetScheduleTimeReceiver.class), 67108864);
        // A time already past today moves to tomorrow (field 5 is DATE). For example, 06:00
        // computed at 22:00 becomes 06:00 the next day.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(5, 1);
        }
        AppSupport.Companion companion = AppSupport.Companion;
        // Exact wake-up alarm below Android 12, or on 12+ when exact alarms are allowed. Otherwise
        // the inexact set may fire late.
        if (companion.isAndroid12OrLater() && alarmManager.canScheduleExactAlarms() || !companion.isAndroid12OrLater()) {
            alarmManager.setExact(0, calendar.getTimeInMillis(), broadcast);
        } else {
            alarmManager.set(0, calendar.getTimeInMillis(), broadcast);
        }
    }

    private void scheduleStartAlarm(Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 1, new Intent(this, SetStartScheduleTimeReceiver.class), 67108864);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(5, 1);
        }
        AppSupport.Companion companion = AppSupport.Companion;
        if (companion.isAndroid12OrLater() && alarmManager.canScheduleExactAlarms() || !companion.isAndroid12OrLater()) {
            alarmManager.setExact(0, calendar.getTimeInMillis(), broadcast);
        } else {
            alarmManager.set(0, calendar.getTimeInMillis(), broadcast);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BlockerPrefs blockerPrefs = new BlockerPrefs(this);
        this.prefs = blockerPrefs;
        // Re-arms both alarms on every process start while the schedule is enabled.
        armScheduleAlarms();
        this.appOpenManager = new AppOpenManagerTrexx(this);
        // Assigned last, so getInstance returns null until onCreate has finished.
        instance = this;
    }

    /**
     * Arms the start and end alarms at the stored times while the schedule is enabled; Settings
     * calls it again when the schedule or its times change. Only hour, minute and second are set,
     * so milliseconds keep the current value.
     */
    public void armScheduleAlarms() {
        if (this.prefs.isSchedule()) {
            Calendar instance2 = Calendar.getInstance();
            instance2.set(11, this.prefs.getStartHour());
            instance2.set(12, this.prefs.getStartMins());
            instance2.set(13, 0);
            scheduleStartAlarm(instance2);
            Calendar instance3 = Calendar.getInstance();
            instance3.set(11, this.prefs.getEndHour());
            instance3.set(12, this.prefs.getEndMins());
            instance3.set(13, 0);
            scheduleEndAlarm(instance3);
        }
    }
}
