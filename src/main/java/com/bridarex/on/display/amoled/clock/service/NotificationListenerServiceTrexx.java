/*
 * Listens to the notification shade and forwards posted notifications from allowed apps to
 * NotificationProcessor. Each post starts a NotificationPostTask, which rebuilds the package
 * whitelist on a background thread. Back on the main thread, it processes the notification if its
 * package is listed, is not this app, and either of two BlockerPrefs flags is on. A private
 * broadcast channel lets other components cancel one or all notifications through
 * NotificationCommandReceiver. ActiveNotificationsTask uses the static instance to gather one
 * active notification per package and hands the list to ClockOverlayFragment, while onCreate and
 * onDestroy mirror the running state into BlockerPrefs and the GLANCE_PLUS preferences.
 */
package com.bridarex.on.display.amoled.clock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import collector.NotificationCollector;
import app.blocker.BlockerPrefs;
import notifications.NotificationItem;
import notification.NotificationProcessor;
import overlay.ClockOverlayFragment;

public class NotificationListenerServiceTrexx extends NotificationListenerService {

    /**
     * Action used both for the command broadcasts this service sends and for the receiver it
     * registers.
     */
    private static final String NOTIFICATION_LISTENER_SERVICE = "com.noti.NOTIFICATION_LISTENER_SERVICE";
    /**
     * Set in onCreate; ActiveNotificationsTask reads the active notifications through it.
     */
    public static NotificationListenerServiceTrexx instance = null;
    /**
     * Replaced on each ActiveNotificationsTask run and handed to ClockOverlayFragment when the run
     * ends.
     */
    public static ArrayList<NotificationItem> activeNotifications = null;
    public static boolean notificationsLoaded = true;
    NotificationProcessor processor = new NotificationProcessor();
    BlockerPrefs settings;
    /**
     * Only the latest task is kept; a new post cancels the previous one.
     */
    NotificationPostTask postTask;
    static String defaultSmsPackage;
    /**
     * Written on the AsyncTask thread and read on the main thread; volatile makes the new list
     * reference visible across them.
     */
    volatile ArrayList<String> packageWhitelist;
    private Context appContext;
    private SharedPreferences prefs;
    private NotificationCommandReceiver commandReceiver;

    public NotificationListenerServiceTrexx() {

    }

    /**
     * Rebuilds the allowed package list: the default SMS app plus every installed non-system
     * package, each once. It runs on a background thread, so it fills a list of its own and only
     * then puts it in place of the old one.
     */
    private void collectAllowedPackages() {

        PackageManager pManager = appContext.getPackageManager();
        List<PackageInfo> pList = pManager.getInstalledPackages(0);
        ArrayList<String> packages = new ArrayList<>();

        // Added before the filter, so SMS notifications pass even when the default SMS app is a
        // system app; the contains check below keeps it from being listed twice.
        packages.add(Telephony.Sms.getDefaultSmsPackage(appContext));

        // add user defined app packages
        for (int i = 0; i < pList.size(); i++) {
            PackageInfo pInfo = pList.get(i);


            if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packages.contains(pInfo.packageName)) {
                Log.i("checkAppsList", "findApps: " + pInfo.packageName);
                packages.add(pInfo.packageName);
            }

        }
        packageWhitelist = packages;
    }

    /**
     * Stores ENABLE_NOTI in the GLANCE_PLUS preferences; apply writes to disk asynchronously, and
     * failures are only printed.
     */
    private void saveNotificationsEnabled(boolean enabled) {
        try {
            prefs = getSharedPreferences("GLANCE_PLUS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ENABLE_NOTI", enabled);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("onNoti", "onCreate");
        settings = new BlockerPrefs(this);
        settings.setNLServiceRunning(true);
        settings.setTdSendSms(true);

        appContext = getApplicationContext();
        commandReceiver = new NotificationCommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(NOTIFICATION_LISTENER_SERVICE);
        instance = this;
        // From API 33 registerReceiver takes an export flag; this receiver is not exported, which
        // limits it to this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter);
        }
        saveNotificationsEnabled(true);
        settings.setNotificationsA(true);
        packageWhitelist = new ArrayList<>();
        defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);

    }

    @Override
    public void onDestroy() {
        // Clears the running flags set in onCreate and unregisters the command receiver registered
        // there.
        if (settings != null) {
            settings.setNLServiceRunning(false);
        }
        settings.setNotificationsA(false);
        unregisterReceiver(commandReceiver);
        saveNotificationsEnabled(false);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        Log.i("onNotificationPosted", ": comimng");

        try {
            // Sends the list command, which NotificationCommandReceiver only logs.
            Intent i = new Intent(NOTIFICATION_LISTENER_SERVICE);
            i.putExtra("command", "list");
            sendBroadcast(i);
            // The old list is cleared; the task below builds a new one in its place.
            if (packageWhitelist != null) {
                packageWhitelist.clear();
            }
            // Calling cancel(true) on a task that has not yet delivered its result makes AsyncTask
            // call onCancelled instead of onPostExecute. So when posts arrive in quick succession,
            // only the latest is processed: posts A then B before A's task finishes leave only B.
            if (postTask != null) {
                postTask.cancel(true);
                postTask = null;
            }
            postTask = new NotificationPostTask(this, sbn);
            postTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Intent i = new Intent(NOTIFICATION_LISTENER_SERVICE);
        i.putExtra("command", "list");
        sendBroadcast(i);

    }

    /**
     * Handles commands by the case-insensitive command extra: clearnoti cancels the notification
     * whose key is in idNotyRemove, clearallnoti cancels every notification this listener can
     * cancel, and list is only logged. Missing or unknown commands do nothing, and errors are
     * logged.
     */
    class NotificationCommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("onNoti", "recevied");
            try {
                if (intent.getStringExtra("command") == null) {
                    Log.i("iaminq", "New Notification Service command = null ");
                    return;
                }
                if (Objects.requireNonNull(intent.getStringExtra("command"))
                        .equalsIgnoreCase("clearnoti")) {

                    cancelNotification(intent.getStringExtra("idNotyRemove"));


                } else if (Objects.requireNonNull(intent.getStringExtra("command"))
                        .equalsIgnoreCase("list")) {
                    Log.i("iaminn", "0.5");

                } else if (Objects.requireNonNull(intent.getStringExtra("command"))
                        .equalsIgnoreCase("clearallnoti")) {
                    cancelAllNotifications();
                }
            } catch (Exception e) {
                Log.i("iaminq", "New Notification Service packNoty = ERRORRRR" + e.toString());
            }


        }
    }

    /**
     * Static with a WeakReference so a queued task does not keep the service alive; the
     * PackageManager scan runs in the background and the whitelist check runs on the main thread.
     */
    private static class NotificationPostTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<NotificationListenerServiceTrexx> serviceRef;
        StatusBarNotification notification;

        NotificationPostTask(NotificationListenerServiceTrexx service, StatusBarNotification notification) {
            serviceRef = new WeakReference<>(service);
            this.notification = notification;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            NotificationListenerServiceTrexx service = serviceRef.get();
            if (service != null) {
                service.collectAllowedPackages();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            NotificationListenerServiceTrexx service = serviceRef.get();
            try {
                // Each package is in the whitelist once, so a notification is processed once.
                for (String allowedPackage : service.packageWhitelist) {
                    if (notification.getPackageName().equals(allowedPackage)) {
                        try {
                            // A notification is processed when either flag is on, and never when
                            // it comes from this app.
                            if (service.settings.isJalneTorEnabled() || service.settings.isNotificationEnabled()) {
                                if (!allowedPackage.equals(service.getPackageName())) {
                                    service.processor.process(service, notification, service.settings, 0, defaultSmsPackage);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Collects the shade's active notifications for ClockOverlayFragment, keeping the first one
     * per package.
     */
    public class ActiveNotificationsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            if (!isCancelled()) {
                NotificationCollector collector = new NotificationCollector();
                // The static list is replaced before it is filled, and notificationsLoaded stays
                // false until onPostExecute marks it complete.
                activeNotifications = new ArrayList<>();
                HashSet<String> seenPackages = new HashSet<>();
                try {
                    for (StatusBarNotification notification : instance.getActiveNotifications()) {
                        // HashSet.add returns false for a package already seen, so active
                        // notifications from A, A and B yield collector calls for the first A and
                        // for B.
                        if (seenPackages.add(notification.getPackageName())) {
                            collector.collect(instance, notification, activeNotifications);
                        }
                    }
                } catch (Exception e) {
                    Log.i("GetNotifyService", "doInBackground: error" + e.toString());
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            notificationsLoaded = true;
            if (ClockOverlayFragment.getInstance() != null) {
                try {
                    ClockOverlayFragment.getInstance().onNotificationsChanged(activeNotifications);
                } catch (Exception e) {
                    Log.i("GetNotifyService", "doInBackground: error" + e.toString());
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the flag is false for the
            // whole run.
            notificationsLoaded = false;
            super.onPreExecute();
            Log.i("iaminnp", "notiiiiiii onPreExecute()");
        }
    }
}
