/*
 * Runs as a foreground service that decides, each time the screen turns off, whether to launch
 * ActivityOnLockScreen as an always-on clock. screenReceiver applies battery and call gates. It
 * then either schedules a TimeDelayReceiver alarm for the configured delay or, depending on the
 * screen lock, calls showOverlayIfNeeded at once or after the lock timeout. showOverlayIfNeeded
 * applies the battery threshold and the charging option, while batteryReceiver keeps the charging
 * flag and last battery level current and closes the overlay on unplug under option 2. onCreate
 * registers both receivers, onStartCommand posts the notification, and onDestroy unregisters them
 * and drops pending delayed shows.
 */
package com.bridarex.on.display.amoled.clock.service;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bridarex.on.display.amoled.clock.ActivityUserConsent_trexx;
import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;

import java.util.Calendar;

import app.blocker.AdSdkInitializer;
import app.blocker.BlockerPrefs;
import app.blocker.DeviceLockUtils;

public class OverlayServiceTrexx extends Service {
    private static final String TAG = OverlayServiceTrexx.class.getSimpleName();
    BlockerPrefs settings;
    /**
     * These handlers hold delayed show callbacks; unregisterOverlayReceiver clears both so none
     * runs after the service is destroyed.
     */
    Handler hideHandler, showHandler;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Notification notification;
    IntentFilter chargingFilter;
    /**
     * Holds the raw level extra from the last battery broadcast, not divided by the scale as in
     * getBatteryPercent; showOverlayIfNeeded compares it to the threshold.
     */
    public int batteryLevel;
    /**
     * Set by the screen broadcasts; the delayed show reads it so the overlay is skipped if the
     * screen came back on while waiting.
     */
    boolean screenOn = false;
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "[onReceive]" + action);
            if (action != null) {
                try {
                    // Nothing is shown when the battery option is on and the battery is at or
                    // below the threshold, or during a call. Example: threshold 20 and level 15 of
                    // 100 give 15.0 > 20, which is false, so this screen-off is ignored.
                    if (action.equals(Intent.ACTION_SCREEN_OFF)
                            && (!settings.isUBattMode() || getBatteryPercent() > settings.getNewBatteryLevel())
                            && !settings.isInCall()) {
                        Log.d("iamindo", "[onReceive]" + action + "  getIscalling = " + settings.isInCall());
                        screenOn = false;

                        ///////////for time delay//////////
                        int delay = settings.getDelayTime();
                        // The delay is divided by 60 to get whole minutes added to the current
                        // minute, and seconds are set to 0. Example: at 10:58:40 with a delay of
                        // 300, m is 63, and the lenient Calendar rolls it to 11:03:00.
                        Calendar now = Calendar.getInstance();
                        int h = now.get(Calendar.HOUR_OF_DAY);
                        int m = 0;
                        m = now.get(Calendar.MINUTE) + (settings.getDelayTime() / 60);

                        if (delay != 0) {
                            Calendar updateTime = Calendar.getInstance();
                            updateTime.set(Calendar.HOUR_OF_DAY, h);
                            updateTime.set(Calendar.MINUTE, m);
                            updateTime.set(Calendar.SECOND, 0);
                            scheduleAlarm(updateTime);
                            // The overlay waits for the delay: TimeDelayReceiver shows it when the
                            // alarm fires and the screen is still off.
                            return;
                        }

                        //for lock
                        if (DeviceLockUtils.isScreenLockSet(context)) {
                            // When a screen lock is set and the lock option is off, the overlay is
                            // not shown.
                            if (!settings.isLocked()) {
                                return;
                            }
                            // inKeyguardRestrictedInputMode reports whether the keyguard is
                            // already up.
                            boolean isPhoneLocked = false;
                            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                            if (keyguardManager != null) {
                                isPhoneLocked = keyguardManager.inKeyguardRestrictedInputMode();
                            }

                            // Falls back to 500 if reading the secure setting throws, and a
                            // missing setting reads as 0. The value is used as the postDelayed
                            // delay in milliseconds.
                            long lockTimeout = 500;
                            try {
                                lockTimeout = Settings.Secure.getInt(
                                        context.getContentResolver(), "lock_screen_lock_after_timeout", 0);
                                Log.i("lockTimeOut", "lock time = " + lockTimeout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The keyguard is not up yet, so the show waits for the system lock
                            // timeout and runs only if the screen is still off. Example: a timeout
                            // of 5000 shows the overlay after 5 seconds unless SCREEN_ON arrives
                            // first.
                            if (!isPhoneLocked) {
                                Log.i("iaminl", "locked else");
                                // new Handler() binds to the current looper, which is the main
                                // thread this receiver runs on.
                                hideHandler = new Handler();
                                hideHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("iaminl", "handler run");
                                        if (!screenOn) {
                                            Log.i("iaminl", "handler andr");
                                            showOverlayIfNeeded(context);
                                        } else {
                                            Log.i("iaminl", "handler bahrr");
                                        }

                                    }
                                }, lockTimeout);
                                return;
                            } else {
                                Log.i("iaminl", "locked if");

                                if (screenOn) {
                                    return;
                                } else {
                                    showOverlayIfNeeded(context);
                                }
                            }
                        } else {
                            if (screenOn) {
                                return;
                            } else {
                                showOverlayIfNeeded(context);
                            }


                        }

                    } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                        Log.i("iamind", "[onReceive]else   battery level = " + getBatteryPercent());
                        // Lets a pending delayed show skip, since its runnable checks screenOn.
                        screenOn = true;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // POWER_CONNECTED carries no level or plug extras: it only marks charging, and the
                // sticky BATTERY_CHANGED that follows brings the level.
                if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                    settings.setChargingStatus(true);
                    return;
                }
                int current = intent.getIntExtra("level", 0);

                Log.i("checkBat", "onReceive: " + current);
                batteryLevel = 0;
                batteryLevel = current;
                // Only USB and AC count as charging; any other plug value, including the -1
                // default, records not charging.
                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                if (!usbCharge && !acCharge) {
                    if (!usbCharge && !acCharge) {
                        settings.setChargingStatus(false);
                        // Like the power receiver, once the device is no longer charging, option 2
                        // (only while charging) closes the overlay.
                        if (settings.getChargOptions() == 2) {
                            if (settings.isClockShowing()) {
                                if (ActivityOnLockScreen.getInstance() != null) {
                                    ActivityOnLockScreen.getInstance().dismissLockScreen();
                                }
                            }
                        }
                    }
                } else {
                    settings.setChargingStatus(true);
                }

            }
        }
    };

    /**
     * Below API 26, posts the notification with id 1289 through NotificationManager, without a
     * channel and without startForeground; tapping it opens ActivityUserConsent_trexx.
     */
    private void showLegacyNotification() {
        try {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ActivityUserConsent_trexx.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.app_icon);
            notificationBuilder.setContentTitle("Always On Display");

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);

            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.build();
            notification = notificationBuilder.build();


            notificationManager.notify(1289, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 26 the service is started with startForegroundService and must call startForeground
     * soon after. This builds a notification on an IMPORTANCE_NONE channel and promotes the
     * service with id 1289, adding the special-use type that API 34 expects.
     */
    private void showForegroundNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ActivityUserConsent_trexx.class), PendingIntent.FLAG_IMMUTABLE);
                NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_NONE);
                notificationChannel.setShowBadge(false);
                // Creating a channel that already exists does not change its importance, so this
                // can run on every start.
                notificationManager.createNotificationChannel(notificationChannel);

                notificationBuilder.setOngoing(false);
                notificationBuilder.setSmallIcon(R.drawable.app_icon);
                notificationBuilder.setColor(ContextCompat.getColor(this, R.color.primaryColor));
                notificationBuilder.setContentTitle("Always On Display");
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setOnlyAlertOnce(true);
                notificationBuilder.build();
                notification = notificationBuilder.build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(1289, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    startForeground(1289, notification);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, so the service
     * registers them itself.
     */
    private void registerScreenReceiver() {
        try {
            IntentFilter screenIntent = new IntentFilter();
            screenIntent.addAction(Intent.ACTION_SCREEN_ON);
            screenIntent.addAction("trexx.lockoverlay.action.DEBUG");
            screenIntent.addAction(Intent.ACTION_SCREEN_OFF);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(screenReceiver, screenIntent, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(screenReceiver, screenIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOverlayActivity(Context context) {
        showHandler = new Handler();
        try {
            // Set before the activity starts; the charging receivers read it to decide whether to
            // dismiss the overlay.
            settings.setClockShowing(true);

            Intent intent = new Intent(context, ActivityOnLockScreen.class);
            // NEW_TASK is required when starting an activity from a service context. CLEAR_TOP
            // clears any activities above an existing instance, and EXCLUDE_FROM_RECENTS keeps the
            // clock out of recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);

        } catch (Exception e) {
            Log.i("showOverlay", "showOverlayActivity: error" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Schedules TimeDelayReceiver at the given time. The PendingIntent uses request code 1 and the
     * same intent each time, so a new alarm replaces the pending one and only the last screen-off
     * delay stays armed.
     */
    private void scheduleAlarm(Calendar c) {
        Log.d("hour", "alarm called");
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, TimeDelayReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        Calendar now = Calendar.getInstance();
        // A time already past is moved on by a day. Example: with now at 23:59:30 and c at
        // 23:59:00, the alarm fires at 23:59:00 the next day.
        if (c.before(now)) {
            c.add(Calendar.DATE, 1);
        }
        // && binds before ||: the alarm is exact below Android 12 or when exact alarms are
        // allowed; otherwise it is an inexact set, which the system may defer.
        if (AdSdkInitializer.AlarmSupport.isAndroid12OrLater() && alarmMgr.canScheduleExactAlarms()
                || !AdSdkInitializer.AlarmSupport.isAndroid12OrLater()) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        }


    }

    /**
     * Queued delayed shows are removed before the receiver is unregistered, so none launches the
     * overlay afterwards.
     */
    private void unregisterOverlayReceiver() {
        try {
            if (screenReceiver != null) {
                if (hideHandler != null) {
                    hideHandler.removeCallbacksAndMessages(null);
                }
                if (showHandler != null) {
                    showHandler.removeCallbacksAndMessages(null);
                }
                unregisterReceiver(screenReceiver);
            }
        } catch (Exception e) {
            Log.i(TAG, "unregisterOverlayReceiver: error" + e.toString());
        }
    }

    /**
     * Reads the sticky BATTERY_CHANGED intent; registering a null receiver returns it without
     * registering anything. Returns level / scale * 100 when the battery option is on and both
     * extras exist, else 50. Example: level 90 and scale 200 give 45.0.
     */
    public float getBatteryPercent() {
        Intent iStatus;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            iStatus = OverlayServiceTrexx.this.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            iStatus = OverlayServiceTrexx.this.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        int level = 0;
        int scale = 0;
        if (iStatus != null) {
            level = iStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = iStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        float batteryPct = 50;
        if (level != -1 && scale != -1) {
            if (settings.isUBattMode()) {
                batteryPct = (float) level / scale * 100.0F;
            }
        }

        return batteryPct;

    }

    /**
     * Decides from the charging option whether to launch the overlay: 1 always, 2 only while
     * charging, and any other value only while not charging. With the battery option on, the raw
     * batteryLevel must also exceed the threshold first. Example: battery option on, threshold 20,
     * batteryLevel 50, option 2 and not charging returns without showing.
     */
    public void showOverlayIfNeeded(Context context) {
        Log.i("helloIts", "[onReceive]Action OFF  battery Level = " + getBatteryPercent());
        if (settings.isUBattMode()) {
            if (batteryLevel > settings.getNewBatteryLevel()) {
                if (settings.getChargOptions() == 1) {
                    showOverlayActivity(context);
                    Log.d("charge_status", "always");
                } else if (settings.getChargOptions() == 2) {
                    if (!settings.getChargingStatus()) {
                        return;
                    }
                    showOverlayActivity(context);
                    Log.d("charge_status", "while charge");
                } else {
                    if (settings.getChargingStatus()) {
                        return;
                    }
                    showOverlayActivity(context);
                    Log.d("charge_status", "discharging");
                }
            }
        } else {
            if (settings.getChargOptions() == 1) {
                showOverlayActivity(context);
            } else if (settings.getChargOptions() == 2) {
                if (settings.getChargingStatus()) {
                    showOverlayActivity(context);
                }
            } else {
                if (!settings.getChargingStatus()) {
                    showOverlayActivity(context);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface; the service is used only through start and stop.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Prefs are created before registering, since both receivers read them; the sticky
        // BATTERY_CHANGED is delivered right after registration and fills batteryLevel.
        settings = new BlockerPrefs(this);
        registerScreenReceiver();
        chargingFilter = new IntentFilter();
        chargingFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        chargingFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(batteryReceiver, chargingFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, chargingFilter);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Both receivers are unregistered, and any exception, such as a receiver that was not
            // registered, is ignored.
            unregisterOverlayReceiver();
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }

        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The notification is posted on every start, before the stop check, so the foreground
            // start is satisfied even when the intent asks to stop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showForegroundNotification();
            } else {
                showLegacyNotification();

            }
            if (intent.getExtras() != null) {
                if (intent.getStringExtra("serviceOff").equals("serviceOff")) {
                    stopSelf();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


}
