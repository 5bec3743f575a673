/*
 * Shows a temporary full-screen overlay window when started with a mode string in the "jalneTor"
 * extra, and removes it again on request, on timeout or on destroy. onStartCommand posts the
 * service notification first, then routes "edgeCorner" through startCornerMode, setupCornerWindow
 * and setupShimmer, or "edgeFlash" through startFlashMode, setupFlashWindow and startFlashing,
 * while "offEdges" and "serviceOff" tear the overlay down. When callTrue is 2 a CountDownTimer
 * removes the window after the saved display time, and the cornerRunning and flashRunning flags
 * decide whether a new request builds a fresh overlay or is ignored. Style changes arrive as
 * sticky EdgeLightEvent posts and rebuild the shimmer of the current window on the main thread.
 */
package com.bridarex.on.display.amoled.clock.service;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bridarex.on.display.amoled.clock.ActivityUserConsent_trexx;
import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.edgelightening.utils.RoundedCorner;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.blocker.BlockerPrefs;

import events.EdgeLightEvent;

import notifications.EdgeLightNotifier;

import receivers.ScreenReceiver;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Foreground service that draws an edge-light overlay in one of two modes: a "corner" shimmer with
 * star images (startCornerMode) or a "flash" stroke that changes colour at random
 * (startFlashMode). Both modes share rootView, windowManager and countDownTimer, so only one
 * overlay can be tracked at a time and onStartCommand tears one mode down before starting the
 * other.
 */
public class JalneTorServiceTrexx extends Service {
    private static final String TAG = JalneTorServiceTrexx.class.getSimpleName();

    /**
     * The inflated overlay of the current mode; each start replaces it, and the teardown paths and
     * countdown callbacks act on whichever view it holds when they run.
     */
    View rootView;
    /**
     * Set in setupCornerWindow, and looked up again from rootView by onMessageEvent, so it follows
     * the current window.
     */
    ShimmerFrameLayout shimmerContainer;
    boolean isRunning = false;
    /**
     * Prefs for flash mode, created in startFlashMode before setupFlashWindow; startFlashing and
     * the flash countdown read speed, width, display time and the notification switch from it.
     */
    BlockerPrefs lightPrefs;
    /**
     * Removal timer of whichever mode started last; onStartCommand cancels it on a mode switch or
     * offEdges and onDestroy cancels it, so its onFinish does not strip a later overlay on those
     * paths.
     */
    CountDownTimer countDownTimer;
    Random random;
    Handler handler;

    String edgeMode = "edgeCorner";
    /**
     * A java.util.Timer runs its tasks on its own background thread, so the colour task only picks
     * values there and hands the drawable change to handler.
     */
    Timer colorTimer;
    /**
     * Holds only the runnable made by the latest timer tick, so
     * handler.removeCallbacks(colorUpdater) matches that one runnable instance.
     */
    Runnable colorUpdater;
    /**
     * Stroke layer with id drawable_edge inside the rel_main background; colorUpdater recolours it
     * on the main thread using the saved width and cornerRadius.
     */
    GradientDrawable edgeDrawable;
    /**
     * Channel values from 0 to 255, written by the timer task on the Timer thread and read later
     * by colorUpdater on the main thread, so a repaint uses whatever the latest tick left.
     */
    int randomRed, randomGreen, randomBlue;
    /**
     * These flags tell onStartCommand which overlay is live: a mode sets its flag when started
     * with an intent and on each countdown tick, and it is cleared on timeout, offEdges,
     * serviceOff, a mode switch or onDestroy.
     */
    boolean cornerRunning = false;
    boolean flashRunning = false;


    /**
     * The rel_main view of the flash layout; it is hidden when the effect is disabled in prefs.
     */
    private LinearLayout mainLayout;
    int edgeColor1 = 0;
    int edgeColor2 = 0;
    String appName = "";
    String message = "";
    String packageName = "";
    /**
     * Corner mode keeps the previous status when the intent lacks it, while flash mode defaults it
     * to 1; every corner teardown resets it to 0.
     */
    int status;
    /**
     * Window parameters built by whichever setup method ran last; both setups overwrite this one
     * field before calling addView.
     */
    WindowManager.LayoutParams layoutParams;
    Resources resources;
    RoundedCorner cornerLayout;
    Context context;
    Canvas canvas;
    WindowManager windowManager;
    /**
     * Receiver for screen on, screen off and user present, registered in onCreate and unregistered
     * in onDestroy, so it lives exactly as long as the service instance.
     */
    ScreenReceiver screenReceiver;
    BlockerPrefs servicePrefs;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Notification notification;
    /**
     * Removal rule taken from the "callTrue" extra, default 2: with 2 each mode starts a
     * CountDownTimer that takes its window down, with any other value the overlay stays until
     * offEdges, serviceOff or onDestroy.
     */
    int callTrue = 2;

    /**
     * Builds and shows the corner (shimmer and stars) overlay. prefs must be assigned before
     * setupCornerWindow, because setupShimmer reads it. The intent extras are read only after the
     * window is added, so the overlay's look comes from saved prefs, not from the colours in the
     * intent.
     */
    private void startCornerMode(Intent intent) {
        // Each corner start makes new helpers and a new prefs object, so colours, sizes or display
        // time saved since the last overlay are picked up for this one.
        random = new Random();
        canvas = new Canvas();
        context = this;
        resources = this.getResources();
        handler = new Handler();
        prefs = new BlockerPrefs(this);
        setupCornerWindow();
        // Without extras every field below keeps its value from the previous request, including
        // callTrue and status, and cornerRunning waits for a countdown tick to be set.
        if (intent != null && intent.getExtras() != null) {
            edgeColor1 = intent.getIntExtra("color1", edgeColor1);
            edgeColor2 = intent.getIntExtra("color2", edgeColor2);
            appName = intent.getStringExtra("pName");
            message = intent.getStringExtra("message");
            packageName = intent.getStringExtra("package");
            // status falls back to its current value, and callTrue on the next line falls back to
            // 2, when those extras are missing.
            status = intent.getIntExtra("status", status);
            callTrue = intent.getIntExtra("callTrue", 2);
            cornerRunning = true;
        }
        try {
            getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (status == 1 && !prefs.isJalneTorWithout()) {

                Log.i("showcheckInsideDone", "codeForCorner: " + "inside " + appName + "\n" + message + "\n" + packageName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("calLFlFASG", "counter_timer: " + callTrue);
        // Any value other than 2 skips the timer, so nothing in this method ever removes the
        // overlay; onStartCommand or onDestroy has to do it.
        if (callTrue == 2) {
            Log.i("checkInside", "codeForCorner: " + "outsideeeee " + 11111 + " ");

            // Removes the overlay once the configured display time has elapsed
            countDownTimer = new CountDownTimer(prefs.getEdgeCornerTime() + 2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Re-marking the flag every second keeps onStartCommand from building a second
                    // corner overlay while this one is shown.
                    cornerRunning = true;
                    Log.i("checkInsideDone", "codeForCorner: " + "outsideeeee " + 22222 + " ");
                }

                @Override
                public void onFinish() {
                    try {
                        Log.i("checkInsideDone", "codeForCorner: " + "outsideeeee " + 33333 + " ");
                        // The notifier is told only when notifications are enabled; a failure here
                        // or in the removal below is caught, so the flags after the try are still
                        // reset.
                        if (prefs.isNotificationEnabled()) {
                            EdgeLightNotifier.onJalneTorFinished();
                        }
                        // Hiding first and then removeViewImmediate detaches the window
                        // synchronously; nulling windowManager afterwards makes later teardown
                        // paths skip a second removal of the same view.
                        if (rootView != null)
                            rootView.setVisibility(View.GONE);
                        if (windowManager != null && rootView != null) {
                            windowManager.removeViewImmediate(rootView);
                            windowManager = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing both values lets the next edgeCorner request start a new overlay.
                    cornerRunning = false;
                    status = 0;
                }
            }.start();
        }
    }

    /**
     * The relMainGalaxy view of the corner layout, the parent handed to bindStarViews for the star
     * lookups.
     */
    RelativeLayout galaxyLayout;
    /**
     * Prefs for corner mode, assigned in startCornerMode and read by setupShimmer and the corner
     * countdown; onMessageEvent reads a local instance of its own.
     */
    BlockerPrefs prefs;

    /**
     * Starts the random-colour stroke and, when callTrue is 2, the timer that removes the overlay.
     * It relies on lightPrefs, random, handler and a fresh colorTimer already being set, which
     * startFlashMode does before setupFlashWindow calls this. A cancelled Timer cannot be
     * rescheduled, so each run needs a new one.
     */
    private void startFlashing() {
        // The saved speed sets both the repaint period and the first delay: 3000 gives period 30
        // ms and delay 300 ms, 100 gives period 1000 ms and delay 10 ms, and 0 gives 1000 ms and 0
        // ms; any speed above 100 yields a period of at least 1 ms.
        long flashingSpeed = lightPrefs.getEdgeCornerSpeed();
        long period = flashingSpeed > 100 ? flashingSpeed / 100 : 1000;
        // A negative speed makes this delay negative, which Timer rejects with
        // IllegalArgumentException; setupFlashWindow's try block then catches it.
        long delay = flashingSpeed / 10;
        // Periodically repaints the edge stroke with a random color
        colorTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // nextInt(256) yields 0 to 255 for each channel, the full range Color.argb
                // accepts.
                randomRed = random.nextInt(256);
                randomGreen = random.nextInt(256);
                randomBlue = random.nextInt(256);
                // A new runnable each tick reads the shared colour fields only when it runs on the
                // main thread; colorUpdater is overwritten with this newest one.
                colorUpdater = new Runnable() {

                    @Override
                    public void run() {
                        // The drawn stroke is 28 px narrower than the saved width: a width of 40
                        // gives 12 px, and 28 gives 0.
                        int strokeWidth = lightPrefs.getEdgeCornerWidth();
                        strokeWidth -= 28;
                        // Alpha 255 makes the stroke fully opaque; the saved opacity is not used
                        // in flash mode.
                        edgeDrawable.setStroke(strokeWidth, Color.argb(255, randomRed, randomGreen, randomBlue));
                        // cornerRadius was read in setupFlashWindow before this Timer was
                        // scheduled.
                        edgeDrawable.setCornerRadius(cornerRadius);

                    }
                };
                // handler was created on the main thread in startFlashMode, so the drawable change
                // runs there and not on the Timer thread.
                postOnHandler(colorUpdater);


            }

        }, delay, period);
        // Same callTrue rule as corner mode: only 2 schedules automatic removal.
        if (callTrue == 2) {


            // Duration is the saved time plus 2000 ms, for example 8000 ms for a saved 6000,
            // ticking each second on the main thread.
            countDownTimer = new CountDownTimer(lightPrefs.getEdgeCornerTime() + 2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Each tick re-marks flash as running, so a new edgeFlash request is ignored
                    // until this timer ends.
                    flashRunning = true;

                }

                @Override
                public void onFinish() {
                    try {
                        if (lightPrefs.isNotificationEnabled()) {
                            EdgeLightNotifier.onJalneTorFinished();
                        }
                        // Colour updates stop before the view goes: removeCallbacks drops a queued
                        // repaint, and Timer.cancel stops further runs while letting a run already
                        // in progress finish.
                        if (handler != null) {
                            handler.removeCallbacks(colorUpdater);
                        }
                        if (colorTimer != null)
                            colorTimer.cancel();
                        if (rootView != null)
                            rootView.setVisibility(View.GONE);
                        // Nulling windowManager marks the window as removed for the other teardown
                        // paths.
                        if (windowManager != null) {
                            windowManager.removeViewImmediate(rootView);
                            windowManager = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With flashRunning false the next edgeFlash request builds a new overlay with
                    // a new Timer.
                    flashRunning = false;
                }
            }.start();
        }
    }

    /**
     * Returning null means a bind request gets no interface; the service is driven through start
     * intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per service instance before the first onStartCommand. Registering with EventBus
     * delivers any sticky EdgeLightEvent at once, before rootView or the stars exist, and the
     * screen receiver starts listening here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        servicePrefs = new BlockerPrefs(this);
        EventBus.getDefault().register(this);
        registerScreenReceiver();

    }

    /**
     * Called below API 26: posts a plain notification under id 1290 that opens
     * ActivityUserConsent_trexx on tap; it does not call startForeground, and any exception is
     * only printed.
     */
    private void showNotification() {
        try {

            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            PendingIntent pendingIntent;
            Intent actIntent = new Intent(this, ActivityUserConsent_trexx.class);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request
            // code 0, and FLAG_IMMUTABLE keeps the receiving side from altering it.
            pendingIntent = PendingIntent.getActivity(this, 0, actIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.app_icon);
            notificationBuilder.setContentTitle("Always On Display");
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setOnlyAlertOnce(true);

            notificationBuilder.build();
            notification = notificationBuilder.build();

            // Id 1290 matches the foreground notification, so on every API level the service
            // occupies a single notification slot.
            notificationManager.notify(1290, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 26 and up, creates the channel and promotes the service to the foreground with
     * notification 1290; since it runs on every start request, each call replaces that same
     * notification instead of adding one.
     */
    private void showForegroundNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
                notificationManager = (NotificationManager)
                        getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                PendingIntent pendingIntent;
                Intent actIntent = new Intent(this, ActivityUserConsent_trexx.class);
                pendingIntent = PendingIntent.getActivity(this, 0, actIntent, PendingIntent.FLAG_IMMUTABLE);

                String CHANNEL_ID = "CHANNEL_ID";
                // IMPORTANCE_NONE keeps the channel silent and out of the notification shade;
                // creating a channel whose id already exists leaves its importance as the user set
                // it.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Notification",
                        NotificationManager.IMPORTANCE_NONE);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);

                notificationBuilder.setOngoing(false);
                notificationBuilder.setSmallIcon(R.drawable.app_icon);
                notificationBuilder.setColor(ContextCompat.getColor(this,R.color.primaryColor));
                notificationBuilder.setContentTitle("Edge Light");
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setOnlyAlertOnce(true);
                notificationBuilder.build();
                notification = notificationBuilder.build();
                // From API 34 the foreground type is passed explicitly, here special use; older
                // versions use the two-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(1290, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    startForeground(1290, notification);
                }
            }
        } catch (Exception e) {
            // If building the notification or startForeground throws, the exception is only
            // printed and onStartCommand goes on without foreground status.
            e.printStackTrace();
        }
    }

    /**
     * Stops the screen receiver, the removal timer and the colour Timer, removes an attached
     * overlay window and unregisters from the event bus.
     */
    @Override
    public void onDestroy() {
        Log.d("helloworld", "destroyed");
        unregisterScreenReceiver();
        flashRunning = false;
        cornerRunning = false;
        // The removal timer is cancelled before the window goes, so its onFinish cannot run after
        // the service has been destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        try {
            if (handler != null)
                handler.removeCallbacks(colorUpdater);
            if (colorTimer != null)
                colorTimer.cancel();
            // Both checks are needed because onDestroy can follow a path that already removed the
            // window and nulled windowManager.
            if (windowManager != null && rootView != null) {
                windowManager.removeViewImmediate(rootView);
                windowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unregistering ends delivery of sticky and new EdgeLightEvent posts to this destroyed
        // instance.
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Starts flash mode. lightPrefs, colorTimer, random and handler are set before
     * setupFlashWindow, which calls startFlashing and needs all four.
     */
    private void startFlashMode(Intent intent) {
        try {
            random = new Random();
            handler = new Handler();
            context = this;
            lightPrefs = new BlockerPrefs(this);
            colorTimer = new Timer();
            resources = this.getResources();
            setupFlashWindow();
            // The intent is read after the window has been added, so the stroke look comes from
            // lightPrefs rather than from these extras; status defaults to 1 here.
            if (intent != null) {
                edgeColor1 = intent.getIntExtra("color1", edgeColor1);
                edgeColor2 = intent.getIntExtra("color2", edgeColor2);
                appName = intent.getStringExtra("pName");
                message = intent.getStringExtra("message");
                packageName = intent.getStringExtra("package");
                status = intent.getIntExtra("status", 1);
                callTrue = intent.getIntExtra("callTrue", 2);
                // flashRunning is set here only when an intent exists; otherwise it waits for the
                // first countdown tick.
                flashRunning = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (status == 1 && !lightPrefs.isJalneTorWithout()) {

                Log.i("checkColors", "onPostExecute: inside outttt ");
                Log.i("showcheckInsideDone", "codeForCorner: " + "inside 2 " + appName + "\n" + message + "\n" + packageName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ImageView starImage1, starImage2, starImage3, starImage4, starImage5, starImage6, starImage7, starImage8, starImage9, starImage10, starImage11, starImage12, starImage13, starImage14, starImage15, starImage16, starImage17, starImage18, starImage19, starImage20, starImage21, starImage22, starImage31, starImage32, starImage33, starImage34, starImage35, starImage36, starImage37, starImage38, starImage39, starImage40, starImage41, starImage42, starImage43, starImage44, starImage45, starImage46, starImage47, starImage48, starImage51, starImage61, starImage62, starImage63, starImage64, starImage65, starImage66, starImage67, starImage68, starImage69, starImage70, starImage71, starImage72, starImage73, starImage74, starImage75, starImage76, starImage77, starImage78, starImage79;
    /**
     * Replaced by setupShimmer and by each event; each use builds a new Shimmer from it for the
     * container.
     */
    Shimmer.ColorHighlightBuilder shimmerBuilder;

    /**
     * Looks up the 60 star ImageViews inside the given layout, which is relMainGalaxy from
     * edge_galaxy; findViewById returns null for an id outside that subtree, and the star setters
     * would then throw on that null.
     */
    private void bindStarViews(RelativeLayout rootView) {
        starImage1 = rootView.findViewById(R.id.star1);
        starImage2 = rootView.findViewById(R.id.star2);
        starImage3 = rootView.findViewById(R.id.star3);
        starImage4 = rootView.findViewById(R.id.star4);
        starImage5 = rootView.findViewById(R.id.star5);
        starImage6 = rootView.findViewById(R.id.star6);
        starImage7 = rootView.findViewById(R.id.star7);
        starImage8 = rootView.findViewById(R.id.star8);
        starImage9 = rootView.findViewById(R.id.star9);
        starImage10 = rootView.findViewById(R.id.star10);
        starImage11 = rootView.findViewById(R.id.star11);
        starImage12 = rootView.findViewById(R.id.star12);
        starImage13 = rootView.findViewById(R.id.star13);
        starImage14 = rootView.findViewById(R.id.star14);
        starImage15 = rootView.findViewById(R.id.star15);
        starImage16 = rootView.findViewById(R.id.star16);
        starImage17 = rootView.findViewById(R.id.star17);
        starImage18 = rootView.findViewById(R.id.star18);
        starImage19 = rootView.findViewById(R.id.star19);
        starImage20 = rootView.findViewById(R.id.star20);
        starImage21 = rootView.findViewById(R.id.star21);
        starImage22 = rootView.findViewById(R.id.star22);

        starImage51 = rootView.findViewById(R.id.star51);
        starImage31 = rootView.findViewById(R.id.star31);
        starImage32 = rootView.findViewById(R.id.star32);
        starImage33 = rootView.findViewById(R.id.star33);
        starImage34 = rootView.findViewById(R.id.star34);
        starImage35 = rootView.findViewById(R.id.star35);
        starImage36 = rootView.findViewById(R.id.star36);
        starImage37 = rootView.findViewById(R.id.star37);
        starImage38 = rootView.findViewById(R.id.star38);
        starImage39 = rootView.findViewById(R.id.star39);
        starImage40 = rootView.findViewById(R.id.star40);
        starImage41 = rootView.findViewById(R.id.star41);
        starImage42 = rootView.findViewById(R.id.star42);
        starImage43 = rootView.findViewById(R.id.star43);
        starImage44 = rootView.findViewById(R.id.star44);
        starImage45 = rootView.findViewById(R.id.star45);
        starImage46 = rootView.findViewById(R.id.star46);
        starImage47 = rootView.findViewById(R.id.star47);
        starImage48 = rootView.findViewById(R.id.star48);

        starImage61 = rootView.findViewById(R.id.star61);
        starImage62 = rootView.findViewById(R.id.star62);
        starImage63 = rootView.findViewById(R.id.star63);
        starImage64 = rootView.findViewById(R.id.star64);
        starImage65 = rootView.findViewById(R.id.star65);
        starImage66 = rootView.findViewById(R.id.star66);
        starImage67 = rootView.findViewById(R.id.star67);
        starImage68 = rootView.findViewById(R.id.star68);
        starImage69 = rootView.findViewById(R.id.star69);
        starImage70 = rootView.findViewById(R.id.star70);
        starImage71 = rootView.findViewById(R.id.star71);
        starImage72 = rootView.findViewById(R.id.star72);
        starImage73 = rootView.findViewById(R.id.star73);
        starImage74 = rootView.findViewById(R.id.star74);
        starImage75 = rootView.findViewById(R.id.star75);
        starImage76 = rootView.findViewById(R.id.star76);
        starImage77 = rootView.findViewById(R.id.star77);
        starImage78 = rootView.findViewById(R.id.star78);
        starImage79 = rootView.findViewById(R.id.star79);

    }

    /**
     * ACTION_SCREEN_ON and ACTION_SCREEN_OFF reach only receivers registered at runtime, so the
     * receiver is created and registered in code.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        // From API 33 the overload with an explicit export flag is used, here RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(screenReceiver, intentFilter);
        }
    }

    /**
     * Reads the framework dimen navigation_bar_height in pixels; getIdentifier returns 0 when the
     * name is absent, and the method then returns 0. It needs resources, which both start methods
     * set before their setup call.
     */
    private int getNavigationBarHeight() {
        int result = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Queues the runnable on handler's thread, the main thread, and returns at once; the colour
     * task calls it from the Timer thread.
     */
    private void postOnHandler(Runnable updater) {
        handler.post(updater);
    }

    /**
     * Applies one drawable resource to every star. imageRes is a resource id, so an invalid id
     * fails at setImageResource.
     */
    private void setStarImages(int imageRes) {
        starImage1.setImageResource(imageRes);
        starImage2.setImageResource(imageRes);
        starImage3.setImageResource(imageRes);
        starImage4.setImageResource(imageRes);
        starImage5.setImageResource(imageRes);
        starImage6.setImageResource(imageRes);
        starImage7.setImageResource(imageRes);
        starImage8.setImageResource(imageRes);
        starImage9.setImageResource(imageRes);
        starImage10.setImageResource(imageRes);
        starImage11.setImageResource(imageRes);
        starImage12.setImageResource(imageRes);
        starImage13.setImageResource(imageRes);
        starImage14.setImageResource(imageRes);
        starImage15.setImageResource(imageRes);
        starImage16.setImageResource(imageRes);
        starImage17.setImageResource(imageRes);
        starImage18.setImageResource(imageRes);
        starImage19.setImageResource(imageRes);
        starImage20.setImageResource(imageRes);
        starImage21.setImageResource(imageRes);
        starImage22.setImageResource(imageRes);
        starImage31.setImageResource(imageRes);
        starImage32.setImageResource(imageRes);
        starImage33.setImageResource(imageRes);
        starImage34.setImageResource(imageRes);
        starImage35.setImageResource(imageRes);
        starImage36.setImageResource(imageRes);
        starImage37.setImageResource(imageRes);
        starImage38.setImageResource(imageRes);
        starImage39.setImageResource(imageRes);
        starImage40.setImageResource(imageRes);
        starImage41.setImageResource(imageRes);
        starImage42.setImageResource(imageRes);
        starImage43.setImageResource(imageRes);
        starImage44.setImageResource(imageRes);
        starImage45.setImageResource(imageRes);
        starImage46.setImageResource(imageRes);
        starImage47.setImageResource(imageRes);
        starImage48.setImageResource(imageRes);
        starImage51.setImageResource(imageRes);
        starImage61.setImageResource(imageRes);
        starImage62.setImageResource(imageRes);
        starImage63.setImageResource(imageRes);
        starImage64.setImageResource(imageRes);
        starImage65.setImageResource(imageRes);
        starImage66.setImageResource(imageRes);
        starImage67.setImageResource(imageRes);
        starImage68.setImageResource(imageRes);
        starImage69.setImageResource(imageRes);
        starImage70.setImageResource(imageRes);
        starImage71.setImageResource(imageRes);
        starImage72.setImageResource(imageRes);
        starImage73.setImageResource(imageRes);
        starImage74.setImageResource(imageRes);
        starImage75.setImageResource(imageRes);
        starImage76.setImageResource(imageRes);
        starImage77.setImageResource(imageRes);
        starImage78.setImageResource(imageRes);
        starImage79.setImageResource(imageRes);
    }

    /**
     * Offsets chosen stars from the edges by the corner radius: mid-edge stars get a quarter, side
     * stars a half, and stars 1, 11, 21 and 22 the full value. With margin 40 that is 10, 20 and
     * 40 px; integer division drops remainders, so margin 3 gives 0, 1 and 3. Each star's
     * LayoutParams must be MarginLayoutParams, or the cast throws ClassCastException.
     */
    private void setStarMargins(int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) starImage2.getLayoutParams();
        layoutParams.topMargin = margin / 4;
        starImage2.requestLayout();
        layoutParams = (ViewGroup.MarginLayoutParams) starImage10.getLayoutParams();
        layoutParams.topMargin = margin / 4;
        starImage10.requestLayout();
        layoutParams = (ViewGroup.MarginLayoutParams) starImage12.getLayoutParams();
        layoutParams.bottomMargin = margin / 4;
        starImage13.requestLayout();
        layoutParams = (ViewGroup.MarginLayoutParams) starImage20.getLayoutParams();
        layoutParams.bottomMargin = margin / 4;
        starImage20.requestLayout();
        layoutParams = (ViewGroup.MarginLayoutParams) starImage31.getLayoutParams();
        layoutParams.leftMargin = margin / 2;
        starImage31.requestLayout();
        layoutParams = (ViewGroup.MarginLayoutParams) starImage61.getLayoutParams();
        layoutParams.rightMargin = margin / 2;
        starImage61.requestLayout();
        layoutParams = (ViewGroup.MarginLayoutParams) starImage79.getLayoutParams();
        layoutParams.rightMargin = margin / 2;
        starImage79.requestLayout();
        layoutParams = (ViewGroup.MarginLayoutParams) starImage1.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = margin;
        starImage1.requestLayout();
        layoutParams = (ViewGroup.MarginLayoutParams) starImage11.getLayoutParams();
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        starImage11.requestLayout();
        layoutParams = (ViewGroup.MarginLayoutParams) starImage22.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.bottomMargin = margin;
        starImage22.requestLayout();
        layoutParams = (ViewGroup.MarginLayoutParams) starImage21.getLayoutParams();
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        starImage21.requestLayout();
    }

    // Larger stars hide some of the stars so they do not overlap
    private void setStarSize(int StarSize) {
        // Above 43 hides stars 2, 13, 43 and 63, above 63 also 5, 15, 39 and 69, above 73 also 6,
        // 16, 46 and 66; the later checks show each group again when the size drops, so 70 hides
        // the first two groups and shows the third.
        if (StarSize > 43) {
            starImage2.setVisibility(View.GONE);
            starImage13.setVisibility(View.GONE);
            starImage43.setVisibility(View.GONE);
            starImage63.setVisibility(View.GONE);
        }
        if (StarSize > 63) {
            starImage5.setVisibility(View.GONE);
            starImage69.setVisibility(View.GONE);
            starImage39.setVisibility(View.GONE);
            starImage15.setVisibility(View.GONE);
        }
        if (StarSize > 73) {
            starImage6.setVisibility(View.GONE);
            starImage16.setVisibility(View.GONE);
            starImage46.setVisibility(View.GONE);
            starImage66.setVisibility(View.GONE);
        }
        if (StarSize <= 73) {
            starImage6.setVisibility(View.VISIBLE);
            starImage16.setVisibility(View.VISIBLE);
            starImage46.setVisibility(View.VISIBLE);
            starImage66.setVisibility(View.VISIBLE);
        }
        if (StarSize <= 63) {
            starImage5.setVisibility(View.VISIBLE);
            starImage69.setVisibility(View.VISIBLE);
            starImage39.setVisibility(View.VISIBLE);
            starImage15.setVisibility(View.VISIBLE);
        }
        if (StarSize <= 43) {
            starImage2.setVisibility(View.VISIBLE);
            starImage13.setVisibility(View.VISIBLE);
            starImage43.setVisibility(View.VISIBLE);
            starImage63.setVisibility(View.VISIBLE);
        }
        // The 23 floor comes after the visibility checks, so a width of 10 shows every star and
        // draws each one 23 px square.
        if (StarSize < 23) {
            StarSize = 23;
        }
        // Height and width are in pixels and take effect on the next layout pass that
        // requestLayout schedules.
        starImage1.getLayoutParams().height = StarSize;
        starImage1.getLayoutParams().width = StarSize;
        starImage1.requestLayout();
        starImage2.getLayoutParams().height = StarSize;
        starImage2.getLayoutParams().width = StarSize;
        starImage2.requestLayout();
        starImage3.getLayoutParams().height = StarSize;
        starImage3.getLayoutParams().width = StarSize;
        starImage3.requestLayout();
        starImage4.getLayoutParams().height = StarSize;
        starImage4.getLayoutParams().width = StarSize;
        starImage4.requestLayout();
        starImage5.getLayoutParams().height = StarSize;
        starImage5.getLayoutParams().width = StarSize;
        starImage5.requestLayout();
        starImage6.getLayoutParams().height = StarSize;
        starImage6.getLayoutParams().width = StarSize;
        starImage6.requestLayout();
        starImage7.getLayoutParams().height = StarSize;
        starImage7.getLayoutParams().width = StarSize;
        starImage7.requestLayout();
        starImage8.getLayoutParams().height = StarSize;
        starImage8.getLayoutParams().width = StarSize;
        starImage8.requestLayout();
        starImage9.getLayoutParams().height = StarSize;
        starImage9.getLayoutParams().width = StarSize;
        starImage9.requestLayout();
        starImage10.getLayoutParams().height = StarSize;
        starImage10.getLayoutParams().width = StarSize;
        starImage10.requestLayout();
        starImage11.getLayoutParams().height = StarSize;
        starImage11.getLayoutParams().width = StarSize;
        starImage11.requestLayout();
        starImage12.getLayoutParams().height = StarSize;
        starImage12.getLayoutParams().width = StarSize;
        starImage12.requestLayout();
        starImage22.getLayoutParams().height = StarSize;
        starImage22.getLayoutParams().width = StarSize;
        starImage22.requestLayout();
        starImage13.getLayoutParams().height = StarSize;
        starImage13.getLayoutParams().width = StarSize;
        starImage13.requestLayout();
        starImage14.getLayoutParams().height = StarSize;
        starImage14.getLayoutParams().width = StarSize;
        starImage14.requestLayout();
        starImage15.getLayoutParams().height = StarSize;
        starImage15.getLayoutParams().width = StarSize;
        starImage15.requestLayout();
        starImage16.getLayoutParams().height = StarSize;
        starImage16.getLayoutParams().width = StarSize;
        starImage16.requestLayout();
        starImage17.getLayoutParams().height = StarSize;
        starImage17.getLayoutParams().width = StarSize;
        starImage17.requestLayout();
        starImage18.getLayoutParams().height = StarSize;
        starImage18.getLayoutParams().width = StarSize;
        starImage18.requestLayout();
        starImage19.getLayoutParams().height = StarSize;
        starImage19.getLayoutParams().width = StarSize;
        starImage19.requestLayout();
        starImage20.getLayoutParams().height = StarSize;
        starImage20.getLayoutParams().width = StarSize;
        starImage20.requestLayout();
        starImage21.getLayoutParams().height = StarSize;
        starImage21.getLayoutParams().width = StarSize;
        starImage21.requestLayout();
        starImage21.getLayoutParams().height = StarSize;
        starImage21.getLayoutParams().width = StarSize;
        starImage21.requestLayout();
        starImage22.getLayoutParams().height = StarSize;
        starImage22.getLayoutParams().width = StarSize;
        starImage22.requestLayout();
        starImage31.getLayoutParams().height = StarSize;
        starImage31.getLayoutParams().width = StarSize;
        starImage31.requestLayout();
        starImage32.getLayoutParams().height = StarSize;
        starImage32.getLayoutParams().width = StarSize;
        starImage32.requestLayout();
        starImage33.getLayoutParams().height = StarSize;
        starImage33.getLayoutParams().width = StarSize;
        starImage33.requestLayout();
        starImage34.getLayoutParams().height = StarSize;
        starImage34.getLayoutParams().width = StarSize;
        starImage34.requestLayout();
        starImage34.getLayoutParams().height = StarSize;
        starImage34.getLayoutParams().width = StarSize;
        starImage34.requestLayout();
        starImage35.getLayoutParams().height = StarSize;
        starImage35.getLayoutParams().width = StarSize;
        starImage35.requestLayout();
        starImage36.getLayoutParams().height = StarSize;
        starImage36.getLayoutParams().width = StarSize;
        starImage36.requestLayout();
        starImage37.getLayoutParams().height = StarSize;
        starImage37.getLayoutParams().width = StarSize;
        starImage37.requestLayout();
        starImage38.getLayoutParams().height = StarSize;
        starImage38.getLayoutParams().width = StarSize;
        starImage38.requestLayout();
        starImage39.getLayoutParams().height = StarSize;
        starImage39.getLayoutParams().width = StarSize;
        starImage39.requestLayout();
        starImage40.getLayoutParams().height = StarSize;
        starImage40.getLayoutParams().width = StarSize;
        starImage40.requestLayout();
        starImage41.getLayoutParams().height = StarSize;
        starImage41.getLayoutParams().width = StarSize;
        starImage41.requestLayout();
        starImage42.getLayoutParams().height = StarSize;
        starImage42.getLayoutParams().width = StarSize;
        starImage42.requestLayout();
        starImage42.getLayoutParams().height = StarSize;
        starImage42.getLayoutParams().width = StarSize;
        starImage42.requestLayout();
        starImage43.getLayoutParams().height = StarSize;
        starImage43.getLayoutParams().width = StarSize;
        starImage43.requestLayout();
        starImage44.getLayoutParams().height = StarSize;
        starImage44.getLayoutParams().width = StarSize;
        starImage44.requestLayout();
        starImage45.getLayoutParams().height = StarSize;
        starImage45.getLayoutParams().width = StarSize;
        starImage45.requestLayout();
        starImage46.getLayoutParams().height = StarSize;
        starImage46.getLayoutParams().width = StarSize;
        starImage46.requestLayout();
        starImage47.getLayoutParams().height = StarSize;
        starImage47.getLayoutParams().width = StarSize;
        starImage47.requestLayout();
        starImage48.getLayoutParams().height = StarSize;
        starImage48.getLayoutParams().width = StarSize;
        starImage48.requestLayout();
        starImage51.getLayoutParams().height = StarSize;
        starImage51.getLayoutParams().width = StarSize;
        starImage51.requestLayout();
        starImage61.getLayoutParams().height = StarSize;
        starImage61.getLayoutParams().width = StarSize;
        starImage61.requestLayout();
        starImage62.getLayoutParams().height = StarSize;
        starImage62.getLayoutParams().width = StarSize;
        starImage62.requestLayout();
        starImage63.getLayoutParams().height = StarSize;
        starImage63.getLayoutParams().width = StarSize;
        starImage63.requestLayout();
        starImage64.getLayoutParams().height = StarSize;
        starImage64.getLayoutParams().width = StarSize;
        starImage64.requestLayout();
        starImage65.getLayoutParams().height = StarSize;
        starImage65.getLayoutParams().width = StarSize;
        starImage65.requestLayout();
        starImage66.getLayoutParams().height = StarSize;
        starImage66.getLayoutParams().width = StarSize;
        starImage66.requestLayout();
        starImage67.getLayoutParams().height = StarSize;
        starImage67.getLayoutParams().width = StarSize;
        starImage67.requestLayout();
        starImage68.getLayoutParams().height = StarSize;
        starImage68.getLayoutParams().width = StarSize;
        starImage68.requestLayout();
        starImage69.getLayoutParams().height = StarSize;
        starImage69.getLayoutParams().width = StarSize;
        starImage69.requestLayout();
        starImage70.getLayoutParams().height = StarSize;
        starImage70.getLayoutParams().width = StarSize;
        starImage70.requestLayout();
        starImage71.getLayoutParams().height = StarSize;
        starImage71.getLayoutParams().width = StarSize;
        starImage71.requestLayout();
        starImage72.getLayoutParams().height = StarSize;
        starImage72.getLayoutParams().width = StarSize;
        starImage72.requestLayout();
        starImage73.getLayoutParams().height = StarSize;
        starImage73.getLayoutParams().width = StarSize;
        starImage73.requestLayout();
        starImage74.getLayoutParams().height = StarSize;
        starImage74.getLayoutParams().width = StarSize;
        starImage74.requestLayout();
        starImage75.getLayoutParams().height = StarSize;
        starImage75.getLayoutParams().width = StarSize;
        starImage75.requestLayout();
        starImage76.getLayoutParams().height = StarSize;
        starImage76.getLayoutParams().width = StarSize;
        starImage76.requestLayout();
        starImage77.getLayoutParams().height = StarSize;
        starImage77.getLayoutParams().width = StarSize;
        starImage77.requestLayout();
        starImage78.getLayoutParams().height = StarSize;
        starImage78.getLayoutParams().width = StarSize;
        starImage78.requestLayout();
        starImage79.getLayoutParams().height = StarSize;
        starImage79.getLayoutParams().width = StarSize;
        starImage79.requestLayout();

    }

    /**
     * Builds the shimmer from saved prefs and applies the star layout; it needs rootView,
     * shimmerContainer and the bound stars, which setupCornerWindow provides before calling it.
     */
    private void setupShimmer() {
        Log.i(TAG, "setShimmerViews: shimmering");
        // The saved speed is used directly as the shimmer duration in milliseconds.
        long duration = prefs.getEdgeCornerSpeed();
        float radius = prefs.getEdgeCornerRadius();
        int edgeCornerWidth = prefs.getEdgeCornerWidth();
        float alpha = prefs.getEdgeCornerOpacity();
        // Opacity is stored as a percent: 80 becomes 0.8, and that one alpha is later set for both
        // base and highlight.
        alpha = alpha * 1.0f / 100;
        int highlightColor = Color.TRANSPARENT;
        // With gradient off the highlight is transparent, so only the base colour shows; with it
        // on, the second saved colour sweeps across the first.
        if (!prefs.isGradEnabled()) {
            highlightColor = getResources().getColor(R.color.transparent);
        } else {
            highlightColor = prefs.getEdgeCornerColor2();
        }
        int edgeCornerColor1 = prefs.getEdgeCornerColor1();
        shimmerBuilder = new Shimmer.ColorHighlightBuilder();
        shimmerBuilder.setBaseColor(edgeCornerColor1);
        shimmerBuilder.setHighlightColor(highlightColor);


        // Styles 1 to 4 pick preset shapes and directions, and any other value, including 0, falls
        // to the right-to-left radial preset. Where a setter runs twice, as in style 3, the later
        // call wins, so repeat delay ends at 500 ms and dropoff at 0.5.
        if (prefs.getAnimationStyle() == 1) {
            shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
            shimmerBuilder.setRepeatDelay(20);
            shimmerBuilder.setDropoff(0.8f);
            shimmerBuilder.setShape(Shimmer.Shape.LINEAR);
            shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
        } else if (prefs.getAnimationStyle() == 2) {
            shimmerBuilder.setIntensity(1.5f);
            shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
            shimmerBuilder.setTilt(2.5f);
            shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
            shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
            shimmerBuilder.setRepeatDelay(500);

        } else if (prefs.getAnimationStyle() == 3) {
            shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
            shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
            shimmerBuilder.setRepeatCount(ValueAnimator.INFINITE);
            shimmerBuilder.setRepeatDelay(50);
            shimmerBuilder.setDropoff(0.5f);
            shimmerBuilder.setShape(Shimmer.Shape.LINEAR);
            shimmerBuilder.setRepeatDelay(500);
            shimmerBuilder.setDropoff(0.5f);

        } else if (prefs.getAnimationStyle() == 4) {
            shimmerBuilder.setIntensity(1.5f);
            shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
            shimmerBuilder.setTilt(2.5f);
            shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
            shimmerBuilder.setRepeatDelay(500);
            shimmerBuilder.setDropoff(0.5f);
            shimmerBuilder.setDirection(Shimmer.Direction.LEFT_TO_RIGHT);

        } else {
            shimmerBuilder.setIntensity(1.5f);
            shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
            shimmerBuilder.setTilt(2.5f);
            shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
            shimmerBuilder.setRepeatDelay(500);
            shimmerBuilder.setDirection(Shimmer.Direction.RIGHT_TO_LEFT);
            shimmerBuilder.setDropoff(0.1f);
        }
        // With auto start the animation begins on its own once the container holds the shimmer and
        // is attached.
        shimmerBuilder.setAutoStart(true);
        shimmerBuilder.setBaseAlpha(alpha);
        shimmerBuilder.setHighlightAlpha(alpha);
        shimmerBuilder.setDuration(duration);
        shimmerContainer.setShimmer(shimmerBuilder.build());
        // The float radius is truncated for the margins, so 12.7 gives 12, while the corner_layout
        // view below receives the float value.
        setStarMargins((int) radius);
        setStarSize(edgeCornerWidth);
        setStarImages(prefs.getEdgeIcon());
        RoundedCorner roundedCorner = rootView.findViewById(R.id.corner_layout);
        roundedCorner.setColor(getResources().getColor(R.color.black));
        roundedCorner.setCornerRadius(radius);
        roundedCorner.setOpacity(250);


    }


    /**
     * Inflates edge_galaxy, binds and styles it, builds the overlay window parameters and adds the
     * view; setup and addView sit in separate try blocks, so addView is still attempted after a
     * setup step threw.
     */
    private void setupCornerWindow() {
        try {
            Log.i(TAG, "setShimmerViews: show custom pupup");

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflating with a null parent means the root's layout attributes are not applied;
                // the window size comes from layoutParams instead.
                rootView = inflater.inflate(R.layout.edge_galaxy, null);
                galaxyLayout = rootView.findViewById(R.id.relMainGalaxy);
            }
            LayerDrawable edgeAnimationBackground = (LayerDrawable) rootView.findViewById(R.id.relMainGalaxy).getBackground();
            // galaxyLayout is assigned only when an inflater was found; without it these lookups
            // throw and the outer catch skips the rest of the setup.
            bindStarViews(galaxyLayout);
            shimmerContainer = rootView.findViewById(R.id.shimmer_view_container);

            // When the effect is disabled the window is still added and the countdown still runs,
            // but the shimmer is hidden and setupShimmer, including all star styling, is skipped.
            if (prefs.isJalneTorEnabled()) {
                shimmerContainer.setVisibility(View.VISIBLE);
                setupShimmer();
            } else {
                shimmerContainer.setVisibility(View.GONE);
            }
            // On API 26 and up apps must use TYPE_APPLICATION_OVERLAY for such windows; not
            // focusable and not touchable let input reach the apps beneath, and show when locked
            // plus turn screen on let the overlay appear over the lock screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                        PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);
            }
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // When hasSoftKeys reports on-screen navigation, the navigation bar height is added to
            // the display height, for example 2280 plus 126 gives 2406 px.
            if (hasSoftKeys()) {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight() + getNavigationBarHeight();
            } else {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight();
            }
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The window is anchored at the top-left corner with no offset and spans the full
            // width.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read once per flash start in setupFlashWindow and used by every colour update.
     */
    float cornerRadius;

    /**
     * Inflates main_screen_light, finds the stroke drawable, sets up the corner view and, when
     * enabled, starts flashing before the window parameters are built and the view is added.
     */
    private void setupFlashWindow() {
        // Read before anything else because startFlashing is called further down and its runnables
        // use this value.
        cornerRadius = lightPrefs.getEdgeCornerRadius();
        try {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null)
                rootView = inflater.inflate(R.layout.main_screen_light, null);


            mainLayout = rootView.findViewById(R.id.rel_main);

            // The rel_main background must be a LayerDrawable holding a GradientDrawable with id
            // drawable_edge; otherwise a cast throws, and the outer catch skips startFlashing and
            // the window parameters before addView is tried.
            LayerDrawable
                    edgeAnimationBackground = (LayerDrawable) mainLayout.getBackground();

            edgeDrawable = (GradientDrawable) edgeAnimationBackground.findDrawableByLayerId(R.id.drawable_edge);
            // A separate try block lets a missing corner_layout2 skip only the corner view setup.
            try {
                cornerLayout = rootView.findViewById(R.id.corner_layout2);
                cornerLayout.setOpacity(250);
                cornerLayout.setColor(getResources().getColor(R.color.black));
                cornerLayout.setCornerRadius(cornerRadius);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // When disabled, startFlashing is not called, so neither the colour task nor the
            // removal timer runs, and the hidden window stays until offEdges, serviceOff or
            // onDestroy.
            if (lightPrefs.isJalneTorEnabled()) {
                mainLayout.setVisibility(View.VISIBLE);
                startFlashing();
            } else {
                mainLayout.setVisibility(View.GONE);
            }

            // Unlike the corner window these flags leave out keep screen on and turn screen on,
            // and on older versions dismiss keyguard, so flash mode does not ask to wake the
            // display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                        PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            }
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (hasSoftKeys()) {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight() + getNavigationBarHeight();
            } else {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight();
            }
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sticky on the main thread: the last posted event is delivered at registration in onCreate,
     * and each new post restyles the current overlay. Zero in any event field means keep the saved
     * value, so opacity 0 keeps the prefs opacity while 50 gives alpha 0.5.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EdgeLightEvent event) {
        Log.i(TAG, "onMessageEvent: start onMessagae eveniting");
        try {
            // A fresh prefs object shadows the field, so saved values are read as they stand at
            // the moment the event arrives.
            BlockerPrefs prefs = new BlockerPrefs(this);
            if (event != null) {

                int edgeCornerColor1 = prefs.getEdgeCornerColor1();
                int highlightColor = prefs.getEdgeCornerColor2();
                long duration = prefs.getEdgeCornerSpeed();
                float alpha = prefs.getEdgeCornerOpacity();
                alpha = alpha * 1.0f / 100;

                if (event.getEdgeCornerOpacity() != 0) {
                    alpha = (float) event.getEdgeCornerOpacity() * 1.0f / 100;
                }
                if (event.getEdgeCornerColor1() != 0) {
                    edgeCornerColor1 = event.getEdgeCornerColor1();
                }
                // Radius, width and icon go straight to the stars and are not saved; only the
                // display time is written back, and it applies to the next countdown, since a
                // running CountDownTimer keeps its duration.
                if (event.getEdgeCornerRadius() != 0) {
                    setStarMargins((int) event.getEdgeCornerRadius());
                }
                if (event.getEdgeCornerWidth() != 0) {
                    setStarSize(event.getEdgeCornerWidth());
                }
                if (event.getEdgeIcon() != 0) {
                    setStarImages(event.getEdgeIcon());
                }
                if (event.getEdgeCornerTime() != 0) {
                    prefs.setEdgeCornerTime(event.getEdgeCornerTime());
                }
                // A new builder starts from the library defaults, so when the event's style is 0
                // none of the preset settings from setupShimmer carry over.
                shimmerBuilder = new Shimmer.ColorHighlightBuilder();

                Log.i(TAG, "onMessageEvent: onMessagae eveniting");
                if (alpha != 0) {
                    shimmerBuilder.setBaseAlpha(alpha);
                    shimmerBuilder.setHighlightAlpha(alpha);
                }
                // With gradient off the highlight stays transparent even when the event sends a
                // second colour.
                if (!prefs.isGradEnabled()) {
                    highlightColor = getResources().getColor(R.color.transparent);
                } else if (event.getEdgeCornerColor2() != 0) {
                    highlightColor = event.getEdgeCornerColor2();
                }
                // The presets follow setupShimmer except that style 4 and any other nonzero style
                // restart instead of reversing, and style 3 ends with dropoff 0.05.
                if (event.getAnimationStyle() != 0) {
                    if (event.getAnimationStyle() == 1) {
                        shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
                        shimmerBuilder.setRepeatDelay(20);
                        shimmerBuilder.setDropoff(0.8f);
                        shimmerBuilder.setShape(Shimmer.Shape.LINEAR);
                        shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
                    } else if (event.getAnimationStyle() == 2) {
                        shimmerBuilder.setIntensity(1.5f);
                        shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
                        shimmerBuilder.setTilt(2.5f);
                        shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
                        shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
                        shimmerBuilder.setRepeatDelay(500);
                    } else if (event.getAnimationStyle() == 3) {
                        shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
                        shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
                        shimmerBuilder.setRepeatCount(ValueAnimator.INFINITE);
                        shimmerBuilder.setRepeatDelay(50);
                        shimmerBuilder.setDropoff(0.5f);
                        shimmerBuilder.setShape(Shimmer.Shape.LINEAR);
                        shimmerBuilder.setRepeatDelay(500);
                        shimmerBuilder.setDropoff(0.05f);
                    } else if (event.getAnimationStyle() == 4) {
                        shimmerBuilder.setIntensity(1.5f);
                        shimmerBuilder.setRepeatMode(ValueAnimator.RESTART);
                        shimmerBuilder.setTilt(2.5f);
                        shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
                        shimmerBuilder.setRepeatDelay(500);
                        shimmerBuilder.setDropoff(0.5f);
                        shimmerBuilder.setDirection(Shimmer.Direction.LEFT_TO_RIGHT);

                    } else {
                        shimmerBuilder.setIntensity(1.5f);
                        shimmerBuilder.setRepeatMode(ValueAnimator.RESTART);
                        shimmerBuilder.setTilt(2.5f);
                        shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
                        shimmerBuilder.setRepeatDelay(500);
                        shimmerBuilder.setDirection(Shimmer.Direction.RIGHT_TO_LEFT);
                        shimmerBuilder.setDropoff(0.1f);
                    }
                }
                if (event.getEdgeCornerSpeed() != 0) {
                    duration = event.getEdgeCornerSpeed();
                }
                shimmerBuilder.setDuration(duration);


                // These setters run last, so base and highlight alpha become the computed alpha
                // whether or not the check above already set them.
                shimmerBuilder.setAutoStart(true);
                shimmerBuilder.setBaseAlpha(alpha);
                shimmerBuilder.setHighlightAlpha(alpha);
                shimmerBuilder.setBaseColor(edgeCornerColor1);
                shimmerBuilder.setHighlightColor(highlightColor);

                // The container is looked up again in the current rootView: a null rootView throws
                // NullPointerException, which is logged, and a window without this id yields null,
                // so nothing changes.
                try {
                    shimmerContainer = rootView.findViewById(R.id.shimmer_view_container);
                    if (shimmerContainer != null && shimmerBuilder != null)
                        shimmerContainer.setShimmer(shimmerBuilder.build());

                } catch (NullPointerException e) {
                    Log.i("onMessageEvent", "onMessageEvent: yes i am pain");

                }

            }

        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught at this level; other exceptions from the
            // star setters leave the method.
            e.printStackTrace();
        }
    }

    /**
     * Pairs with registerScreenReceiver in onCreate; Android throws IllegalArgumentException when
     * asked to unregister a receiver that is not registered.
     */
    private void unregisterScreenReceiver() {

        unregisterReceiver(screenReceiver);
    }

    /**
     * Returns false only when both a physical back key and a physical home key are reported; a
     * device with back but no home key counts as having soft keys, and its overlay height gets the
     * navigation bar added.
     */
    public boolean hasSoftKeys() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        if (hasBackKey && hasHomeKey) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs on the main thread for each start request; the notification is posted first every time,
     * so on API 26 and up startForeground is reached before any later step can fail.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showForegroundNotification();
            } else {
                showNotification();
            }
            // A START_STICKY restart can pass a null intent; getExtras then throws, the outer
            // catch prints it, and the call returns having only posted the notification.
            if (intent.getExtras() != null) {
                Log.i(TAG, "onStartCommand: calling");
                // offEdges removes whichever overlay is marked running, checking flash first; if
                // neither flag is set nothing changes, and the service keeps running either way.
                if (intent.getStringExtra("jalneTor") != null && intent.getStringExtra("jalneTor").equals("offEdges")) {
                    Log.i(TAG, "onStartCommand: offEdges");
                    if (flashRunning) {
                        Log.i(TAG, "onStartCommand: offEdges flashing");
                        try {
                            if (handler != null) {
                                handler.removeCallbacks(colorUpdater);
                            }
                            if (colorTimer != null)
                                colorTimer.cancel();
                            if (rootView != null)
                                rootView.setVisibility(View.GONE);
                            if (windowManager != null) {
                                windowManager.removeViewImmediate(rootView);
                                windowManager = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The removal timer is cancelled too, so its onFinish cannot remove a
                        // later overlay.
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        flashRunning = false;
                    } else if (cornerRunning) {
                        Log.i(TAG, "onStartCommand: offEdges corners");
                        try {
                            if (rootView != null)
                                rootView.setVisibility(View.GONE);
                            if (windowManager != null && rootView != null) {
                                windowManager.removeViewImmediate(rootView);
                                windowManager = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        cornerRunning = false;
                        status = 0;
                    }
                } else if (intent.getStringExtra("serviceOff") != null && intent.getStringExtra("serviceOff").equals("serviceOff")) {
                    if (flashRunning) {
                        try {
                            if (handler != null) {
                                handler.removeCallbacks(colorUpdater);
                            }
                            if (colorTimer != null)
                                colorTimer.cancel();
                            if (rootView != null)
                                rootView.setVisibility(View.GONE);
                            if (windowManager != null) {
                                windowManager.removeViewImmediate(rootView);
                                windowManager = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        flashRunning = false;
                    } else if (cornerRunning) {
                        try {
                            if (rootView != null)
                                rootView.setVisibility(View.GONE);
                            if (windowManager != null && rootView != null) {
                                windowManager.removeViewImmediate(rootView);
                                windowManager = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cornerRunning = false;
                        status = 0;
                    }
                    stopSelf();
                } else if (intent.getStringExtra("jalneTor") != null && intent.getStringExtra("jalneTor").equals("edgeCorner")) {
                    Log.i(TAG, "onStartCommand: edgeCorner");
                    edgeMode = "edgeCorner";
                    if (flashRunning) {
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        flashRunning = false;
                        try {
                            if (handler != null) {
                                handler.removeCallbacks(colorUpdater);
                            }
                            if (colorTimer != null)
                                colorTimer.cancel();
                            if (rootView != null)
                                rootView.setVisibility(View.GONE);
                            if (windowManager != null) {
                                windowManager.removeViewImmediate(rootView);
                                windowManager = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!cornerRunning) {

                        Log.i("checkIfRun", "onStartCommand: " + "not runnnnn ");
                        startCornerMode(intent);
                    } else {
                        Log.i("checkIfRun", "onStartCommand: " + "runnnnnnnnnnnnn ");
                    }
                } else if (intent.getStringExtra("jalneTor") != null && intent.getStringExtra("jalneTor").equals("edgeFlash")) {
                    Log.i(TAG, "onStartCommand: edgeFlash");

                    // edgeFlash mirrors edgeCorner: a live corner overlay is removed and its timer
                    // cancelled, and a flash overlay that is already running makes the request a
                    // no-op.
                    if (cornerRunning) {
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        cornerRunning = false;
                        status = 0;
                        try {
                            if (rootView != null)
                                rootView.setVisibility(View.GONE);
                            if (windowManager != null && rootView != null) {
                                windowManager.removeViewImmediate(rootView);
                                windowManager = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!flashRunning) {

                        Log.i("checkIfRun", "onStartCommand: " + "not runnnnn flash");
                        startFlashMode(intent);
                    } else {
                        Log.i("checkIfRun", "onStartCommand: " + "runnnn flash ");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly
        // passing a null intent.
        return START_STICKY;
    }
}
