package com.bridarex.on.display.amoled.clock;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bridarex.on.display.amoled.clock.ads.AppOpenManagerTrexx;
import com.bridarex.on.display.amoled.clock.receiver.SetStartScheduleTimeReceiver;
import com.bridarex.on.display.amoled.clock.service.SetScheduleTimeReceiver;

import java.util.Calendar;

import app.blocker.AdSdkInitializer;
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
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Both alarms use request code 1. They target different receivers, so their PendingIntents
        // stay distinct.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 1, new Intent(this, SetScheduleTimeReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // A time already past today moves to tomorrow. For example, 06:00
        // computed at 22:00 becomes 06:00 the next day.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }
        // Exact wake-up alarm below Android 12, or on 12+ when exact alarms are allowed. Otherwise
        // the inexact set may fire late.
        if (AdSdkInitializer.AlarmSupport.isAndroid12OrLater() && alarmManager.canScheduleExactAlarms() || !AdSdkInitializer.AlarmSupport.isAndroid12OrLater()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
        }
    }

    private void scheduleStartAlarm(Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 1, new Intent(this, SetStartScheduleTimeReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }
        if (AdSdkInitializer.AlarmSupport.isAndroid12OrLater() && alarmManager.canScheduleExactAlarms() || !AdSdkInitializer.AlarmSupport.isAndroid12OrLater()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.prefs = new BlockerPrefs(this);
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
            Calendar startTime = Calendar.getInstance();
            startTime.set(Calendar.HOUR_OF_DAY, this.prefs.getStartHour());
            startTime.set(Calendar.MINUTE, this.prefs.getStartMins());
            startTime.set(Calendar.SECOND, 0);
            scheduleStartAlarm(startTime);
            Calendar endTime = Calendar.getInstance();
            endTime.set(Calendar.HOUR_OF_DAY, this.prefs.getEndHour());
            endTime.set(Calendar.MINUTE, this.prefs.getEndMins());
            endTime.set(Calendar.SECOND, 0);
            scheduleEndAlarm(endTime);
        }
    }
}
