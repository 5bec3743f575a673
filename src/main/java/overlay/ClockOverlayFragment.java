/*
 * Drives a full-screen clock overlay: onCreateView inflates the layout, reads BlockerPrefs to pick
 * a clock style by its stored id, styles the digital, analog, calendar and picture variants, and
 * wires the music, torch, home, calculator and notification controls. Time text is refreshed by a
 * Handler ticker that realigns itself to each whole second, while ids 0 and 1 also start a
 * background thread that asks OverlayScreenBinder for a refresh every ten seconds. Battery and
 * notification data arrive through two broadcast receivers that onResume registers and onPause
 * unregisters; the notification receiver schedules a re-query of the listener service, whose
 * results feed onNotificationsChanged and five lists sharing one adapter. A small calculator built
 * on an accumulator, a pending operator char and the input text can replace the clock panel.
 * onDestroy releases the proximity wake lock and cancels the ticker and the queued notification
 * refresh.
 */
package overlay;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.classes.AnalogClockDesign;
import com.bridarex.on.display.amoled.clock.classes.CustomDigitalClock;
import com.bridarex.on.display.amoled.clock.service.NotificationListenerServiceTrexx;
import com.bumptech.glide.Glide;
import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.blocker.BlockerPrefs;
import app.colors.NotificationAdapter;
import app.overlay.EmojiHolder;
import app.overlay.GestureListener;
import app.overlay.OverlayScreenBinder;

import notifications.NotificationItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Most behaviour hangs on settings.getLastMsgId(): it selects the clock style in onCreateView,
 * decides whether startClock and startClockRefresh run, whether the dial is tinted and whether the
 * date and battery rows show. Nearly every field is a view looked up from rootView and stays null
 * until onCreateView has run.
 */
public class ClockOverlayFragment extends Fragment {

    /**
     * Set to the fragment whose view was created most recently; getInstance returns it, and it is
     * null until the first onCreateView.
     */
    public static ClockOverlayFragment instance;
    public RelativeLayout overlayGround, displayLayout;
    /**
     * Operator codes stored in pendingOperator and switched on by applyPendingOperation; '@' marks
     * negate and '%' marks percent, and eqOp has no case there, so it only records that "=" was
     * pressed last.
     */
    final char addOp = '+';
    final char eqOp = '=';
    final char negateOp = '@';
    final char percentOp = '%';
    final char subOp = '-';
    final char mulOp = '*';
    final char divOp = '/';
    /**
     * Keeps the startClockRefresh thread looping; onDestroy clears it only when the stored id is
     * 19, and otherwise the thread stops on its own once getActivity() returns null.
     */
    boolean loopRunning = true;
    boolean enabled = true;
    View rootView;
    LinearLayout calculatorLayout;
    RelativeLayout restClocksLayout;
    private CustomDigitalClock liveTimeView;
    Button playButton;
    LottieAnimationView dancingLottieAnimation;
    LottieAnimationView rippleAnimation;
    LottieAnimationView characterAnimation;

    LottieAnimationView danceAnimation;
    LottieAnimationView meditationAnimation;
    LottieAnimationView sleepingAnimation;
    TextView indicatorHour, indicatorMinute, digitalHourLeft, digitalMinLeft, digitalHourSecond, digitalMinSecond;
    RelativeLayout firstClockLayout, secondClockLayout, thirdClockLayout;
    RelativeLayout calendarViewLayout;
    private MaterialCalendarView calendarView;
    RelativeLayout picOverlayLayout;
    TextView dateText, pictureHourText, pictureDateText;
    private TextView dateCalText, datePicText, dateEmojiText;
    RotateLayout notiRotateLayout, calRotateLayout, picRotateLayout;
    AnalogClockDesign analogClock, analogClockDesign;
    ImageView batteryPictureImage, batteryCalImage, batteryEmojiImage;
    TextView batteryText, pictureBatteryText, notiCountText, notiCalCountText, notiPicCountText, memoText;
    private TextView batteryCalText, batteryPicText, batteryEmojiText;
    ImageView emojiImage, lockCalImage, lockHomeImage, flashImage;
    private CustomDigitalClock liveCalClockView,livePicClockView;
    LinearLayout linearClock;
    RelativeLayout digitalWatchesLayout;
    //fonts
    Typeface regular5Typeface;
    Typeface dateTypeface;
    Typeface bebasTypeface;
    Typeface digital7Typeface;
    Typeface orbitronTypeface;
    Typeface reyTypeface;
    Typeface blackOpsTypeface;
    Typeface fredrickTypeface;
    Typeface digiClockTypeface;
    Typeface monoTypeface;
    Typeface knumBirthdayTypeface;
    Typeface oldSportDigiTypeface;
    Typeface rubikTypeface;
    //Number Pad
    Button digit1Button, digit2Button, digit3Button, digit4Button, digit5Button, digit6Button, digit7Button, digit8Button, digit9Button, digit0Button, equalsButton;
    //Symbol Pad
    Button multiplyButton, divideButton, addButton, subtractButton, clearButton, dotButton, percentButton, negateButton, previousButton, forwardButton;
    //Play Button
    Button previousPicButton, forwardPicButton, playPicButton;
    //Document views
    TextView inputText, outputText;
    ListView notiList,notiCalList,notiPicList,notiPictureList,notiEmojiList;
    NotificationAdapter notiAdapter;
    /**
     * Latest list passed to onNotificationsChanged; the list click handlers index into it by
     * position, so it must stay the same list the shared adapter shows.
     */
    ArrayList<NotificationItem> notifications;
    //detector
    GestureDetector gestureDetector;
    //notification
    ImageView selectIcon;
    TextView selectTitle;
    TextView selectData,musicText,musicPicText;
    TextView selectedPackageText;
    RelativeLayout notiDataLayout, batteryLayout;
    EmojiHolder fontLoader;
    ImageView mainBatteryImage;
    //class
    OverlayScreenBinder clockHelper;
    /**
     * Settings store read almost everywhere; it is created in onCreateView from the activity, so
     * it is null before that and every method here assumes it exists.
     */
    BlockerPrefs settings;
    //aniamation battery
    AnimationDrawable batteryAnim1, batteryAnim2, batteryAnim3, batteryAnim4;
    //variables
    String selectedPackage = null;
    /**
     * Gate for acquireWakeLock; onDestroy sets it false, after which acquireWakeLock takes no
     * lock.
     */
    Boolean wakeLockEnabled = true;
    /**
     * SimpleDateFormat patterns read by startClock: "hh" gives a zero-padded 12-hour value and
     * "HH" a 24-hour one, so 14:05 shows as 02 and 05 with the default, or as 14 and 05 after the
     * setting switches to HH.
     */
    private String hourFormat="hh";
    private String minuteFormat="mm";

    /**
     * Ticker state set by startClock; clockStopped lets a tick that is already queued return
     * without drawing or reposting once onDestroy has set it.
     */
    private Calendar calendar;
    private Handler clockHandler;
    private boolean clockStopped = false;
    //variables
    boolean calculatorVisible = false;
    int styleIndex = 1;
    /**
     * The torch button reads this to choose between switching off and switching on; the button
     * handler flips it and torchCallback overwrites it with the system torch state.
     */
    boolean torchOn = false;
    //Calculator vars
    double accumulator = Double.NaN;
    /**
     * accumulator above starts as NaN, meaning no left operand yet, so the next operator takes the
     * typed number as the accumulator instead of applying pendingOperator; the clear button
     * restores NaN. lastInput holds the right operand parsed by the last applyPendingOperation
     * call and is reset with it.
     */
    double lastInput;
    /**
     * Only used below API 23: opened when the torch goes on and released when it goes off, so the
     * off path relies on the instance opened by the on path.
     */
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private CameraManager cameraManager;
    TextView secondsPreviewText;
    LinearLayout musicLayout, musicPicLayout;
    /**
     * Operator waiting for the next operand; it starts as the char zero, which, like eqOp, falls
     * to the default case of applyPendingOperation.
     */
    char pendingOperator;
    /**
     * Registered when the torch is turned on through CameraManager; it copies every torch change
     * it is told about into torchOn and the stored flash flag, which onCreateView later reads to
     * pick the torch icon.
     */
    CameraManager.TorchCallback torchCallback;
    PowerManager powerManager;
    /**
     * Created only in pocket mode, and it can exist without being held when the proximity level is
     * unsupported, which is why onDestroy checks isHeld before releasing.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Per-file cache for loadTypeface, keyed by the asset file name.
     */
    private Map<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * Loads an asset font once per file name and returns the cached instance on later calls, so
     * the styles that share regular5.otf, ids 12 to 16, reuse one Typeface. A missing asset makes
     * createFromAsset throw and nothing is cached for that name.
     */
    private Typeface loadTypeface(Context context, String filename) {
        if (!typefaceCache.containsKey(filename)) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), filename);
            typefaceCache.put(filename, typeface);
        }
        return typefaceCache.get(filename);
    }



    /**
     * Public no-argument constructor that the framework needs to re-create fragments; newInstance
     * calls it too.
     */
    public ClockOverlayFragment() {
    }

    public static ClockOverlayFragment getInstance() {
        return instance;
    }

    /**
     * Called by each digit button, so a new digit removes the "Error" message that operator
     * buttons write when the input is empty.
     */
    private void clearErrorText() {
        if (outputText.getText().toString().equals("Error"))
            outputText.setText("");
    }

    /**
     * Decides whether a result prints without a decimal part: 3.0 casts to 3 and equals itself, so
     * it prints as 3, while 2.5 prints as 2.5. NaN never equals its cast, and Infinity or values
     * beyond the int range cast to Integer.MAX_VALUE or MIN_VALUE and fail the test, so all of
     * these print through String.valueOf(double).
     */
    private boolean isWholeNumber() {
        return accumulator == (int) accumulator;
    }

    public static ClockOverlayFragment newInstance() {
        return new ClockOverlayFragment();
    }

    /**
     * Folds the typed number into accumulator. With no accumulator yet the input simply becomes
     * it; otherwise pendingOperator chooses the operation, e.g. accumulator 8 with divOp and input
     * 2 gives 4. percentOp takes the remainder, so 10 and 3 give 1, and negateOp ignores the typed
     * number and flips the accumulator's sign. Callers check that inputText is not empty first,
     * since parsing an empty string throws NumberFormatException.
     */
    private void applyPendingOperation() {
        double secondOperand, result;
        if (!Double.isNaN(accumulator)) {
            // The accumulator keeps its own sign: a leading '-' in outputText is a negative
            // result or the negate button's display, and negateOp does that flip below.
            secondOperand = Double.parseDouble(inputText.getText().toString());
            lastInput = secondOperand;

            // eqOp and the initial zero char have no case, so the default returns before the
            // assignment below, leaving accumulator unchanged although lastInput has already been
            // overwritten.
            switch (pendingOperator) {
                case addOp:
                    result = accumulator + secondOperand;
                    break;
                case subOp:
                    result = accumulator - secondOperand;
                    break;
                case mulOp:
                    result = accumulator * secondOperand;
                    break;
                case divOp:
                    // Double division never throws: 5 / 0 gives Infinity and 0 / 0 gives NaN, and
                    // a NaN accumulator makes the next operator start fresh from the typed number.
                    result = accumulator / secondOperand;
                    break;
                case negateOp:
                    result = accumulator * -1;
                    break;
                case percentOp:
                    result = accumulator % secondOperand;
                    break;
                default: return;
            }
        } else {

            // First operand: no operator is applied, e.g. typing 8 and pressing the divide button
            // just stores 8.
            result = Double.parseDouble(inputText.getText().toString());
        }
        accumulator = result;

    }
    /**
     * Takes a proximity wake lock only in pocket mode and only while wakeLockEnabled is set. The
     * lock object is created before the support check but acquired only when the device supports
     * that level, and it is acquired without a timeout, so onDestroy has to release it.
     */
    private void acquireWakeLock() {
        powerManager = (PowerManager)getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (settings.isPocketMode() && wakeLockEnabled) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,"tag:aaaaaa");
            if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Simulates one media-button press by broadcasting ACTION_MEDIA_BUTTON twice, first carrying a
     * key-down and then a key-up event for the same key code, so the pair forms a complete press.
     * Both go out as ordered broadcasts with no receiver permission.
     */
    private static void sendMediaKey(Activity activity, int keyCode) {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        activity.sendOrderedBroadcast(downIntent, null);

        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        activity.sendOrderedBroadcast(upIntent, null);
    }

    /**
     * Maps the stored 0 to 100 brightness onto the 0 to 1 range of the window's screenBrightness,
     * e.g. 60 becomes 0.6 and 100 becomes 1. Only this activity's window attributes change;
     * onCreateView calls it when the auto-brightness setting is on.
     */
    private void applyScreenBrightness() {

        ContentResolver cResolver = getActivity().getContentResolver();
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        float brightness = settings.getScreenBrightness() / 100.0F;
        layoutParams.screenBrightness = brightness;//0 to 1 brightness
        window.setAttributes(layoutParams);
    }

    /**
     * Looks up the calculator buttons and the two text lines from rootView;
     * setupCalculatorListeners calls it first because every listener below needs these fields.
     * percentButton and negateButton come from the button_para1 and button_para2 ids.
     */
    private void bindCalculatorViews() {
        digit1Button = rootView.findViewById(R.id.button1);
        digit2Button = rootView.findViewById(R.id.button2);
        digit3Button = rootView.findViewById(R.id.button3);
        digit4Button = rootView.findViewById(R.id.button4);
        digit5Button = rootView.findViewById(R.id.button5);
        digit6Button = rootView.findViewById(R.id.button6);
        digit7Button = rootView.findViewById(R.id.button7);
        digit8Button = rootView.findViewById(R.id.button8);
        digit9Button = rootView.findViewById(R.id.button9);
        digit0Button = rootView.findViewById(R.id.button0);
        equalsButton = rootView.findViewById(R.id.button_equal);
        multiplyButton = rootView.findViewById(R.id.button_multi);
        divideButton = rootView.findViewById(R.id.button_divide);
        addButton = rootView.findViewById(R.id.button_add);
        subtractButton = rootView.findViewById(R.id.button_sub);
        clearButton = rootView.findViewById(R.id.button_clear);
        dotButton = rootView.findViewById(R.id.button_dot);
        percentButton = rootView.findViewById(R.id.button_para1);
        negateButton = rootView.findViewById(R.id.button_para2);

        inputText = rootView.findViewById(R.id.input);
        outputText = rootView.findViewById(R.id.output);
    }

    /**
     * Runs before the digit or dot is appended, so the size drops to 20sp on the press that adds
     * the twelfth character, when the text already holds eleven. Nothing here sets the size back
     * when the text gets shorter again.
     */
    private void adjustInputTextSize() {
        if (inputText.getText().toString().length() > 10)
            inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    /**
     * Clears the clock-showing flag before finishing the host activity, so the stored flag matches
     * the screen; the battery receiver calls this when the low-battery cutoff is reached.
     */
    public void closeActivity() {
        settings.setClockShowing(false);
        getActivity().finish();
    }

    public Boolean isMusicPlayerInstalled(String packageName) {
        Log.i("iamind", " get music");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File("content://media/internal/audio/media")), "audio/*");
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveInfo) {
            String installedPackage = info.activityInfo.applicationInfo.packageName.toString();
            Log.i("iamind", " installed app list =  " + installedPackage);
            if (packageName.equals(installedPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the camera-flash system feature; when it is absent the torch button shows a toast and
     * never touches the camera.
     */
    public boolean hasFlash() {
        return getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Sends the next-track key only while some audio is playing, so a press with nothing playing
     * does nothing; previousTrack follows the same rule.
     */
    public void nextTrack() {
        AudioManager manager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            if (manager.isMusicActive()) {
                sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_NEXT);
            }
        }
    }

    /**
     * Uses isMusicActive to choose the key: during playback it sends pause and puts the play icon
     * on both play buttons, otherwise it sends play and puts the pause icon on the picture-style
     * button.
     */
    public void togglePlayPause() {
        AudioManager manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            if (manager.isMusicActive()) {
                sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PAUSE);
                playButton.setBackgroundResource(R.drawable.ic_play);
                playPicButton.setBackgroundResource(R.drawable.ic_play);
            } else {
                sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PLAY);
                playPicButton.setBackgroundResource(R.drawable.ic_pause);
            }
        }
    }

    /**
     * Sets the main play button's icon from the current playback state, pause while audio is
     * active and play otherwise. onCreateView calls it once after the buttons are looked up.
     */
    public void updateMusicButton() {
        AudioManager manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            if (manager.isMusicActive()) {
                playButton.setBackgroundResource(R.drawable.ic_pause);
            } else {
                playButton.setBackgroundResource(R.drawable.ic_play);
            }
        }
    }

    /**
     * Same gate as nextTrack: the previous-track key goes out only while audio is active.
     */
    public void previousTrack() {
        AudioManager manager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            if (manager.isMusicActive()) {
                sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            }
        }
    }

    /**
     * Starts a worker thread that queues a refresh on the UI thread every 10 seconds: with id 0 it
     * starts OverlayScreenBinder's new-style clock, otherwise it calls getLoadedState, which is
     * the path id 1 takes since startTimeLoop only starts this for ids 0 and 1. The loop ends when
     * loopRunning goes false or getActivity() returns null after detaching; an interrupt or any
     * other exception ends the thread after logging.
     */
    public void startClockRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (loopRunning) {
                        // The queued work needs a live activity; once the fragment has detached
                        // this ends the loop before runOnUiThread would be called on null.
                        if (getActivity() == null) {
                            break;
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Exceptions from the binder are caught inside the queued
                                    // runnable, so one failing refresh does not stop the ones that
                                    // follow.
                                    try {
                                        if (settings != null) {
                                            if (settings.getLastMsgId() == 0) {
                                                clockHelper.getNewStyleClock().start();
                                            } else if (clockHelper != null) {
                                                clockHelper.getLoadedState();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The refresh above is only queued, so it may run on the UI thread
                            // while this worker is already sleeping.
                            Thread.sleep(10000);
                        }
                    }
                } catch (Exception e) {
                    Log.i("timeoutexception", "run: " + e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds one date line from the abbreviated weekday, a comma, the two-digit day and the full
     * month name, and copies it to every style's date view; the calendar style also gets a space
     * and the year number. Locale.US keeps day and month names in English whatever the device
     * language. It ends with updateDateVisibility, so for id 0 the main date is hidden again right
     * after being filled.
     */
    public void updateDateTexts() {
        SimpleDateFormat todaysDate = new SimpleDateFormat("dd MMMM", Locale.US);
        Date date=Calendar.getInstance().getTime();
        String dateTextInfo = todaysDate.format(date);
        SimpleDateFormat day = new SimpleDateFormat("EE", Locale.US);
        Date date1 = new Date();
        String dayMonth = day.format(date1);

        dateText.setText(dayMonth+","+dateTextInfo);
        dateEmojiText.setText(dayMonth+","+dateTextInfo);
        dateCalText.setText(dayMonth+","+dateTextInfo+" "+Calendar.getInstance().get(Calendar.YEAR));

        datePicText.setText(dayMonth+","+dateTextInfo);
        pictureDateText.setText(dayMonth+","+dateTextInfo);
        dateText.setTypeface(dateTypeface);
        updateDateVisibility();
    }

    /**
     * Sets up a Handler ticker that writes the current hour and minute into the picture, indicator
     * and digital text views and then reposts itself for the start of the next second. The
     * formatters are built here from hourFormat and minuteFormat, so a later change to hourFormat
     * only shows after startClock runs again. It must run on a thread with a Looper, since new
     * Handler() binds to the calling thread; onCreateView calls it on the main thread.
     */
    public void startClock() {
        try {
            calendar = Calendar.getInstance();

            clockStopped = false;

            // Initialize clock handler
            clockHandler = new Handler();

            Log.d("picTest", "startTimer");
            SimpleDateFormat formattedHour = new SimpleDateFormat(this.hourFormat, Locale.getDefault());
            SimpleDateFormat formattedMin = new SimpleDateFormat(this.minuteFormat, Locale.getDefault());

            // The Runnable that updates the clock
            clockTicker = new Runnable() {
                @Override
                public void run() {
                    // Set by onDestroy; a tick still queued when the fragment goes away stops here
                    // instead of touching views and reposting.
                    if (clockStopped) {
                        return;
                    }
                    calendar.setTimeInMillis(System.currentTimeMillis());

                    String hourText = formattedHour.format(calendar.getTime());
                    String minuteText = formattedMin.format(calendar.getTime());
                    Log.d("picTest", "formattedHour : " + hourText);
                    Log.d("picTest", "formattedMin : " + minuteText);

                    // The picture style shows hour and minute stacked on two lines, while the
                    // other views get them separately.
                    pictureHourText.setText(hourText+ "\n" +minuteText);
                    indicatorMinute.setText(minuteText);
                    indicatorHour.setText(hourText);
                    digitalHourLeft.setText(hourText);
                    digitalMinLeft.setText(minuteText);
                    digitalHourSecond.setText(hourText);
                    digitalMinSecond.setText(minuteText);

                    // Schedule the next tick precisely at the start of the next second
                    long nextTickTime = SystemClock.uptimeMillis() + (1000 - System.currentTimeMillis() % 1000);
                    // The delay is what is left of the current wall-clock second, e.g. 250 ms past
                    // the second gives 1000 - 250 = 750 ms, added to uptimeMillis because
                    // postAtTime uses that clock. clockTicker and clockHandler are read from the
                    // fields at tick time, not captured when the runnable was built.
                    clockHandler.postAtTime(clockTicker, nextTickTime);
                }
            };

            // Start the clock
            clockTicker.run();
        } catch (Exception e) {
            // An exception in the first tick, for instance from a missing view, is only logged;
            // the repost at the end of run is then never reached, so the clock does not tick.
            e.printStackTrace();
            Log.d("picTest", "pic error : " + e.getMessage());
        }
    }


    /**
     * Binds the calculator views and installs every button handler. It runs each time the
     * calculator is opened, and setOnClickListener replaces any earlier listener, so handlers do
     * not pile up. Digits and the dot edit inputText only; operator buttons fold the input into
     * accumulator through applyPendingOperation, show the running value with the operator sign in
     * outputText and clear the input for the next operand.
     */
    public void setupCalculatorListeners() {
        bindCalculatorViews();

        // Each digit appends itself to inputText after clearing a shown "Error" and possibly
        // shrinking the text; the ten digit handlers differ only in the character they append.
        digit1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorText();
                adjustInputTextSize();
                inputText.setText(inputText.getText().toString() + "1");
            }
        });

        digit2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorText();
                adjustInputTextSize();
                inputText.setText(inputText.getText().toString() + "2");
            }
        });

        digit3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorText();
                adjustInputTextSize();
                inputText.setText(inputText.getText().toString() + "3");
            }
        });

        digit4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorText();
                adjustInputTextSize();
                inputText.setText(inputText.getText().toString() + "4");
            }
        });

        digit5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorText();
                adjustInputTextSize();
                inputText.setText(inputText.getText().toString() + "5");
            }
        });

        digit6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorText();
                adjustInputTextSize();
                inputText.setText(inputText.getText().toString() + "6");
            }
        });

        digit7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorText();
                adjustInputTextSize();
                inputText.setText(inputText.getText().toString() + "7");
            }
        });

        digit8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorText();
                adjustInputTextSize();
                inputText.setText(inputText.getText().toString() + "8");
            }
        });

        digit9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorText();
                adjustInputTextSize();
                inputText.setText(inputText.getText().toString() + "9");
            }
        });

        digit0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorText();
                adjustInputTextSize();
                inputText.setText(inputText.getText().toString() + "0");
            }
        });

        dotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustInputTextSize();
                // One dot per number, and a leading dot gets a 0, so the input always parses.
                String input = inputText.getText().toString();
                // Example: an empty input becomes 0., 12 becomes 12., and 1.5 stays 1.5 because it
                // already contains a dot.
                if (!input.contains("."))
                    inputText.setText((input.isEmpty() ? "0" : input) + ".");
            }
        });

        // Like every operator it needs a typed number and otherwise shows "Error". Trace: type 10
        // and press % to store 10 and show 10%, then type 3 and press = to get the remainder 1.
        percentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputText.getText().length() > 0) {
                    applyPendingOperation();
                    pendingOperator = percentOp;
                    outputText.setText(isWholeNumber() ? String.valueOf((int) accumulator) + "%" : String.valueOf(accumulator) + "%");
                    inputText.setText(null);
                } else
                    outputText.setText("Error");
            }
        });

        // Trace: type 8 and press + to store 8 and show 8+, then type 2 and press + again to fold
        // it in, showing 10+.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputText.getText().length() > 0) {
                    applyPendingOperation();
                    pendingOperator = addOp;
                    outputText.setText(isWholeNumber() ? String.valueOf((int) accumulator) + "+" : String.valueOf(accumulator) + "+");
                    inputText.setText(null);
                } else
                    outputText.setText("Error");
            }
        });

        // The inner length check runs before inputText is cleared below, so it sees the same
        // non-empty input and the result line is written every time this branch runs.
        subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputText.getText().length() > 0) {
                    applyPendingOperation();
                    pendingOperator = subOp;
                    if (inputText.getText().length() > 0) {
                        outputText.setText(isWholeNumber() ? String.valueOf((int) accumulator) + "-" : String.valueOf(accumulator) + "-");
                    }
                    inputText.setText(null);
                } else
                    outputText.setText("Error");
            }
        });

        // The display uses the multiplication sign U+00D7 while pendingOperator stores '*'; only
        // the stored char matters to applyPendingOperation.
        multiplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputText.getText().length() > 0) {
                    applyPendingOperation();
                    pendingOperator = mulOp;
                    outputText.setText(isWholeNumber() ? String.valueOf((int) accumulator) + "\u00D7" : String.valueOf(accumulator) + "\u00D7");
                    inputText.setText(null);
                } else
                    outputText.setText("Error");
            }
        });

        // A zero divisor is not rejected: 6, /, 0, = leaves Infinity in accumulator and shows
        // "Infinity", since isWholeNumber is false for it.
        divideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputText.getText().length() > 0) {
                    applyPendingOperation();
                    pendingOperator = divOp;
                    outputText.setText(isWholeNumber() ? String.valueOf((int) accumulator) + "/" : String.valueOf(accumulator) + "/");
                    inputText.setText(null);
                } else
                    outputText.setText("Error");
            }
        });

        // Trace: type 5 and press the button to store 5, show -5 and empty the input; then type 3
        // and press + to get -5, with the 3 kept only as lastInput, and the display shows -5+.
        // This handler does not call applyPendingOperation, so an operation pending before it is
        // replaced by negateOp rather than applied.
        negateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputText.getText().length() > 0) {
                    // accumulator is set straight from the input and pendingOperator becomes
                    // negateOp. The next operator or "=" flips its sign.
                    accumulator = Double.parseDouble(inputText.getText().toString());
                    pendingOperator = negateOp;
                    // The "-" prefix written here shows the sign that negateOp applies.
                    outputText.setText("-" + inputText.getText().toString());
                    inputText.setText("");
                } else
                    outputText.setText("Error");
            }
        });

        // Applies the pending operator and stores eqOp, e.g. 8, /, 2, = shows 4 with no trailing
        // sign. With eqOp pending, the next operator press keeps 4 in accumulator, as eqOp has no
        // case in applyPendingOperation.
        equalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputText.getText().length() > 0) {
                    applyPendingOperation();
                    pendingOperator = eqOp;
                    outputText.setText(isWholeNumber()? String.valueOf((int) accumulator) : String.valueOf(accumulator));
                    inputText.setText(null);
                } else
                    outputText.setText("Error");
            }
        });

        // A short press deletes the last typed character; only when the input is already empty
        // does it reset accumulator, lastInput and both text lines, so a full clear takes repeated
        // presses or a long press.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputText.getText().length() > 0) {
                    CharSequence currText = inputText.getText().toString();
                    inputText.setText(currText.subSequence(0, currText.length() - 1));
                } else {
                    accumulator = Double.NaN;
                    lastInput = Double.NaN;
                    inputText.setText("");
                    outputText.setText("");
                }
            }
        });

        // A long press resets all calculator state at once and returns true to consume the event,
        // so the short-click handler does not also run on release.
        clearButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                accumulator = Double.NaN;
                lastInput = Double.NaN;
                inputText.setText("");
                outputText.setText("");
                return true;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Builds the whole overlay in one pass: inflate, look up views, configure the calendar, load
     * settings, choose the clock style from getLastMsgId(), wire the music, calculator, torch and
     * home buttons, apply colors and fonts, request notifications and optionally start the preview
     * countdown. Every step after the first try block reads settings, which that block creates
     * from the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_overlay, container, false);
        instance = this;
        // The binder lays out the styles outside ids 1 to 16 and serves the refresh loop;
        // EmojiHolder supplies the battery font later in this method.
        clockHelper = new OverlayScreenBinder();
        fontLoader = new EmojiHolder();
        // Shared handler for the delayed notification refresh and the badge-width restore; it has
        // to exist before onResume registers the notification receiver that posts to it.
        handler = new Handler();
        // Bebas is used for the memo line and the date font for the main date text, both set later
        // through these fields.
        bebasTypeface= loadTypeface(getActivity(), "bebasneueregular.ttf");
        dateTypeface= loadTypeface(getActivity(),"date_font.otf");
        GestureListener gestureListener = new GestureListener(getActivity());
        notificationService = new NotificationListenerServiceTrexx();
        //main lock layout
        emojiImage = rootView.findViewById(R.id.emojiImageViewPic);
        overlayGround = rootView.findViewById(R.id.overlay_ground);
        restClocksLayout = rootView.findViewById(R.id.restClocks);
        batteryEmojiText = rootView.findViewById(R.id.txt_batteryEmoji);
        dateEmojiText = rootView.findViewById(R.id.tv_dateEmoji);
        liveTimeView = rootView.findViewById(R.id.liveTime);
        lockCalImage = rootView.findViewById(R.id.on_lock_cal);
        lockHomeImage = rootView.findViewById(R.id.on_lock_home);
        flashImage = rootView.findViewById(R.id.on_flash_light);
        displayLayout = rootView.findViewById(R.id.display_layout);
        calculatorLayout = rootView.findViewById(R.id.calculator_layout);
        selectedPackageText = rootView.findViewById(R.id.pkgSet);
        secondsPreviewText = rootView.findViewById(R.id.secs_preview);
        dancingLottieAnimation = rootView.findViewById(R.id.dancing_lottie);
        rippleAnimation = rootView.findViewById(R.id.ripple_lottie);
        characterAnimation = rootView.findViewById(R.id.anim_character);
        danceAnimation = rootView.findViewById(R.id.anim_dancing);
        meditationAnimation = rootView.findViewById(R.id.anim_meditation);
        sleepingAnimation = rootView.findViewById(R.id.anim_sleeping);

        pictureBatteryText = rootView.findViewById(R.id.pictureBattery);
        pictureHourText = rootView.findViewById(R.id.pictureHour);
        pictureDateText = rootView.findViewById(R.id.pictureDate);

        mainBatteryImage = rootView.findViewById(R.id.main_img_battery);
        batteryPictureImage = rootView.findViewById(R.id.img_batteryPicture);
        batteryCalImage = rootView.findViewById(R.id.img_batteryCal);
        batteryEmojiImage = rootView.findViewById(R.id.img_batteryEmoji);
        //Rotate layouts
        notiRotateLayout = rootView.findViewById(R.id.restNoti);
        calRotateLayout = rootView.findViewById(R.id.restCal);
        picRotateLayout = rootView.findViewById(R.id.restPicture);
        //Classic clock
        analogClock = rootView.findViewById(R.id.clock);
        indicatorHour = rootView.findViewById(R.id.indihour);
        indicatorMinute = rootView.findViewById(R.id.indimin);
        digitalHourLeft = rootView.findViewById(R.id.digital_hour_left);
        digitalMinLeft = rootView.findViewById(R.id.txt_digital_mins7);
        digitalHourSecond = rootView.findViewById(R.id.digital_hour_s8);
        digitalMinSecond = rootView.findViewById(R.id.txt_digital_min_s8);
        //number of notifications calendar view
        notiCountText = rootView.findViewById(R.id.incrementNoti);
        notiCalCountText = rootView.findViewById(R.id.incrementCal);
        notiPicCountText = rootView.findViewById(R.id.incrementPicture);
        //Calendar and battery
        liveCalClockView = rootView.findViewById(R.id.liveTimeCal);
        dateCalText = rootView.findViewById(R.id.tv_dateCal);
        batteryCalText = rootView.findViewById(R.id.txt_batteryCal);
        livePicClockView = rootView.findViewById(R.id.liveTimePic);
        batteryPicText= rootView.findViewById(R.id.txt_batteryPic);
        datePicText = rootView.findViewById(R.id.tv_datePic);
        digitalWatchesLayout = rootView.findViewById(R.id.digiwatches);
        calendarViewLayout = rootView.findViewById(R.id.calenderViewRel);
        picOverlayLayout = rootView.findViewById(R.id.picRelOverlay);
        firstClockLayout = rootView.findViewById(R.id.firstclock);
        secondClockLayout = rootView.findViewById(R.id.secondclk);
        thirdClockLayout = rootView.findViewById(R.id.thirdclk);
        //Calendar view
        calendarView = rootView.findViewById(R.id.calendarViewCal);
        // The month grid is fixed: paging and the top bar are off, selected days are drawn in
        // white, and two decorators color Sundays red and today orange.
        calendarView.setPagingEnabled(false);
        calendarView.setTopbarVisible(false);
        calendarView.setSelectionColor(getActivity().getResources().getColor(R.color.white));
        calendarView.setWeekDayTextAppearance(R.style.CustomTextAppearanceCal);
        calendarView.setDateTextAppearance(R.style.CustomTextAppearanceCalDay);
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new ForegroundColorSpan(Color.RED));
            }

            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // DAY_OF_WEEK is compared with SUNDAY, so Sundays are matched by weekday whatever
                // the locale's first day of the week.
                return day.getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;


            }
        });

        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new ForegroundColorSpan(Color.parseColor("#f76f08")));
            }

            @Override
            public boolean shouldDecorate(CalendarDay day) {
                CalendarDay today = CalendarDay.today();
                // Today is taken afresh on each check and compared with equals; the null check
                // guards that call.
                return today != null && today.equals(day);
            }
        });



        try {
            if(getActivity()!=null){
                settings = new BlockerPrefs(getActivity());
            }

            // Id 37 starts the ticker here, before hourFormat is set below, so these formatters
            // use the initial pattern; id 37 also reaches the else branch further down, which
            // calls startClock again with the pattern from settings.
            if (settings.getLastMsgId() == 37) {
                startClock();
            }


            // Only the hour pattern depends on the 12 or 24-hour setting; minutes always use mm.
            if (settings.is12HoursFormat()) {
                hourFormat = "hh";
            } else {
                hourFormat = "HH";
            }
            // The detector receives every touch on rootView through the touch listener set further
            // down; GestureListener is given the activity, not this fragment.
            gestureDetector = new GestureDetector(getActivity(), gestureListener);

            linearClock = rootView.findViewById(R.id.linear_clock);
            batteryLayout = rootView.findViewById(R.id.rel_batteryo);
            selectIcon = rootView.findViewById(R.id.img_select_icon);
            selectTitle = rootView.findViewById(R.id.txt_select_title);
            selectData = rootView.findViewById(R.id.txt_select_data);
            dateText = rootView.findViewById(R.id.tv_date);
            notiDataLayout = rootView.findViewById(R.id.relative_notidata);
            notiList = rootView.findViewById(R.id.grv_noti);
            notiCalList = rootView.findViewById(R.id.grv_notiCal);
            notiPicList = rootView.findViewById(R.id.grv_notiPic);
            notiPictureList = rootView.findViewById(R.id.grv_notiPicture);
            notiEmojiList = rootView.findViewById(R.id.grv_notiEmoji);
            batteryText = rootView.findViewById(R.id.txt_battery);
            memoText = rootView.findViewById(R.id.txt_memo);
            memoText.setTypeface(bebasTypeface);
            forwardButton = rootView.findViewById(R.id.btn_farward);
            previousButton=rootView.findViewById(R.id.btn_previous);
            playButton=rootView.findViewById(R.id.btn_play);
            previousPicButton=rootView.findViewById(R.id.btn_previousPic);
            forwardPicButton=rootView.findViewById(R.id.btn_farwardPic);
            playPicButton=rootView.findViewById(R.id.btn_playPic);
            musicText =rootView.findViewById(R.id.tv_music);
            musicPicText = rootView.findViewById(R.id.tv_musicPic);
            musicLayout=rootView.findViewById(R.id.ll_music);
            musicPicLayout=rootView.findViewById(R.id.ll_musicPic);

            torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean isEnabled) {
                    super.onTorchModeChanged(cameraId, isEnabled);
                    torchOn = isEnabled;
                    settings.setFlashLightFromSys(isEnabled);
                }
            };
            // The pocket-mode wake lock is taken once settings exist; any exception in this block
            // is logged and the rest of onCreateView still runs.
            acquireWakeLock();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // analogClockDesign and analogClock are the same view, R.id.clock; updateDialTint tints it
        // through analogClockDesign.
        analogClockDesign = rootView.findViewById(R.id.clock);

        Log.d("showTest", "current selected : " + settings.getLastMsgId());

        // Ids 1 to 16 select the built-in digital styles. Any other id, including 37, goes to the
        // else branch and is drawn by OverlayScreenBinder.
        if (settings.getLastMsgId() == 1 || settings.getLastMsgId() == 2 || settings.getLastMsgId() == 3 ||
                settings.getLastMsgId() == 4 || settings.getLastMsgId() == 5 || settings.getLastMsgId() == 6 ||
                settings.getLastMsgId() == 7 || settings.getLastMsgId() == 8 || settings.getLastMsgId() == 9 ||
                settings.getLastMsgId() == 10 || settings.getLastMsgId() == 11 || settings.getLastMsgId() == 12 ||
                settings.getLastMsgId() == 13 || settings.getLastMsgId() == 14 || settings.getLastMsgId() == 15 ||
                settings.getLastMsgId() == 16) {
            // Every digital style runs the ticker and applies the stored hour, minute and date
            // colors before picking its layout and font.
            startClock();
            digitalHourSecond.setTextColor(settings.getHourColor());
            digitalMinSecond.setTextColor(settings.getMntsColor());
            digitalHourLeft.setTextColor(settings.getHourColor());
            digitalMinLeft.setTextColor(settings.getMntsColor());
            indicatorHour.setTextColor(settings.getHourColor());
            indicatorMinute.setTextColor(settings.getMntsColor());
            dateText.setTextColor(settings.getDateColor());
            // All digital styles share one container, and the analog clock, calendar and picture
            // panels are hidden for them.
            digitalWatchesLayout.setVisibility(View.VISIBLE);
            analogClock.setVisibility(View.GONE);
            calendarViewLayout.setVisibility(View.GONE);
            picOverlayLayout.setVisibility(View.GONE);
            Log.d("digitalTest", "selected : " + settings.getLastMsgId());
            // Ids 1 to 10 differ only in font and in which clock layout shows: 7 and 10 use the
            // third layout, all others the second, and the first layout is hidden for every id in
            // this range.
            if (settings.getLastMsgId() == 1) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                rubikTypeface = loadTypeface(getActivity(), "rubik_reg.ttf");
                indicatorHour.setTypeface(rubikTypeface);
                indicatorMinute.setTypeface(rubikTypeface);
            } else if (settings.getLastMsgId() == 2) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                digital7Typeface = loadTypeface(getActivity(), "digital7.ttf");
                indicatorHour.setTypeface(digital7Typeface);
                indicatorMinute.setTypeface(digital7Typeface);
            } else if (settings.getLastMsgId() == 3) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                orbitronTypeface = loadTypeface(getActivity(), "orbitron_regular.ttf");
                indicatorHour.setTypeface(orbitronTypeface);
                indicatorMinute.setTypeface(orbitronTypeface);
            } else if (settings.getLastMsgId() == 4) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                reyTypeface = loadTypeface(getActivity(), "rey_reg.ttf");
                indicatorHour.setTypeface(reyTypeface);
                indicatorMinute.setTypeface(reyTypeface);
            } else if (settings.getLastMsgId() == 5) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                blackOpsTypeface = loadTypeface(getActivity(), "blackops_reg.ttf");
                indicatorHour.setTypeface(blackOpsTypeface);
                indicatorMinute.setTypeface(blackOpsTypeface);
            } else if (settings.getLastMsgId() == 6) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                fredrickTypeface = loadTypeface(getActivity(), "fredrick_reg.ttf");
                indicatorHour.setTypeface(fredrickTypeface);
                indicatorMinute.setTypeface(fredrickTypeface);
            } else if (settings.getLastMsgId() == 7) {
                thirdClockLayout.setVisibility(View.VISIBLE);
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                digiClockTypeface = loadTypeface(getActivity(), "digi_clock_font.ttf");
                indicatorHour.setTypeface(digiClockTypeface);
                indicatorMinute.setTypeface(digiClockTypeface);
            } else if (settings.getLastMsgId() == 8) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                monoTypeface = loadTypeface(getActivity(), "mono_reg.ttf");
                indicatorHour.setTypeface(monoTypeface);
                indicatorMinute.setTypeface(monoTypeface);
            } else if (settings.getLastMsgId() == 9) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                knumBirthdayTypeface = loadTypeface(getActivity(), "knumbirthday.ttf");
                indicatorHour.setTypeface(knumBirthdayTypeface);
                indicatorMinute.setTypeface(knumBirthdayTypeface);
            } else if (settings.getLastMsgId() == 10) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.GONE);
                thirdClockLayout.setVisibility(View.VISIBLE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                oldSportDigiTypeface = loadTypeface(getActivity(), "old_sport_digi.ttf");
                indicatorHour.setTypeface(oldSportDigiTypeface);
                indicatorMinute.setTypeface(oldSportDigiTypeface);
            } else if (settings.getLastMsgId() == 11) {
                // Ids 11 to 16 each show exactly one Lottie animation over the second layout with
                // the regular5 font: 11 dancing, 12 ripple, 13 character, 14 dance, 15 meditation
                // and 16 sleeping.
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.VISIBLE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                // Id 11 loads regular5.otf straight from the assets twice instead of through
                // loadTypeface, so it gets two separate instances outside the cache.
                indicatorHour.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "regular5.otf"));
                indicatorMinute.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "regular5.otf"));
            } else if (settings.getLastMsgId() == 12) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.VISIBLE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                regular5Typeface = loadTypeface(getActivity(), "regular5.otf");
                indicatorHour.setTypeface(regular5Typeface);
                indicatorMinute.setTypeface(regular5Typeface);
            } else if (settings.getLastMsgId() == 13) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.VISIBLE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                regular5Typeface = loadTypeface(getActivity(), "regular5.otf");
                indicatorHour.setTypeface(regular5Typeface);
                indicatorMinute.setTypeface(regular5Typeface);
            } else if (settings.getLastMsgId() == 14) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.VISIBLE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.GONE);
                regular5Typeface = loadTypeface(getActivity(), "regular5.otf");
                indicatorHour.setTypeface(regular5Typeface);
                indicatorMinute.setTypeface(regular5Typeface);
            } else if (settings.getLastMsgId() == 15) {
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.VISIBLE);
                sleepingAnimation.setVisibility(View.GONE);
                regular5Typeface = loadTypeface(getActivity(), "regular5.otf");
                indicatorHour.setTypeface(regular5Typeface);
                indicatorMinute.setTypeface(regular5Typeface);
            }
            else if(settings.getLastMsgId()==16){
                firstClockLayout.setVisibility(View.GONE);
                secondClockLayout.setVisibility(View.VISIBLE);
                thirdClockLayout.setVisibility(View.GONE);
                dancingLottieAnimation.setVisibility(View.GONE);
                rippleAnimation.setVisibility(View.GONE);
                characterAnimation.setVisibility(View.GONE);
                danceAnimation.setVisibility(View.GONE);
                meditationAnimation.setVisibility(View.GONE);
                sleepingAnimation.setVisibility(View.VISIBLE);
                regular5Typeface = loadTypeface(getActivity(), "regular5.otf");
                indicatorHour.setTypeface(regular5Typeface);
                indicatorMinute.setTypeface(regular5Typeface);
            }
        } else {
            // Styles outside 1 to 16 ignore the stored date color and show the date in white, and
            // the digital container is hidden before the helper builds its own layout.
            dateText.setTextColor(getActivity().getResources().getColor(R.color.white));
            digitalWatchesLayout.setVisibility(View.GONE);
            dateText.setTextColor(getActivity().getResources().getColor(R.color.white));
            // Ids outside 1 to 16 let the helper build the layout inside linearClock. startClock
            // still runs so the shared hour and minute views are filled in.
            clockHelper.applyOverlayMode(settings.getLastMsgId(), linearClock, getActivity());
            startClock();
        }
        // Runs for every style, digital ones included, so the shared analog dial is tinted even
        // while it is hidden.
        updateDialTint();

        // The main and picture-style music rows each have their own three buttons, wired to the
        // same nextTrack, previousTrack and togglePlayPause.
        forwardButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                nextTrack();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                previousTrack();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        forwardPicButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                nextTrack();
            }
        });
        playPicButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        previousPicButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                previousTrack();
            }
        });
        // The battery font is chosen by name through EmojiHolder, and the color from getUId() goes
        // to the memo, battery and live clock texts of every style.
        batteryText.setTypeface(fontLoader.loadTypeface(getActivity(), settings.getBatteryFont()));
        memoText.setTextColor(settings.getUId());
        batteryText.setTextColor(settings.getUId());
        batteryEmojiText.setTextColor(settings.getUId());
        liveTimeView.setTextColor(settings.getUId());
        batteryCalText.setTextColor(settings.getUId());
        liveCalClockView.setTextColor(settings.getUId());
        livePicClockView.setTextColor(settings.getUId());
        batteryPicText.setTextColor(settings.getUId());
        // startTimeLoop only starts the ten-second refresh thread for ids 0 and 1.
        startTimeLoop();
        updateMemoText();
        // Date and music-icon failures share one catch, so if updateDateTexts throws,
        // updateMusicButton is skipped.
        try {
            updateDateTexts();
            updateMusicButton();
        } catch (Exception e) {
            Log.i("iamind", " play_music exception = r = " + e);
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true claims the gesture from its down event onward, so the detector
                // also receives the move and up events that follow.
                return true;
            }
        });
        try {
            // Notifications are requested only when the listener service is marked running and
            // either notifications or music control is enabled; the task runs on the service's
            // static instance and is skipped while that instance is null.
            if (settings.isNLServiceRunning()) {
                if (settings.isNotificationEnabled() || settings.getMusicControl()) {
                    try {
                        if (NotificationListenerServiceTrexx.instance != null) {
                            NotificationListenerServiceTrexx.instance.new ActiveNotificationsTask().execute();
                        }
                    } catch (Exception e) {
                        Log.i("music", "onCreateView: music check" + e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Log.i("yehy", "onCreateView: get noti or music not ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (settings.isAutoBrightness()) {
            applyScreenBrightness();
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the neighbouring icons do not
        // shift when one is turned off.
        if (settings.getCalculator()) {
            lockCalImage.setVisibility(View.VISIBLE);
        } else {
            lockCalImage.setVisibility(View.INVISIBLE);
        }
        lockCalImage.setOnClickListener(
                (new View.OnClickListener() {
                    public void onClick(View v) {
                        // calculatorVisible tracks which panel shows: opening swaps the display
                        // for the calculator, changes the icon and re-runs
                        // setupCalculatorListeners, while closing reverses the swap and keeps
                        // whatever the calculator held.
                        if (calculatorVisible) {
                            displayLayout.setVisibility(View.VISIBLE);
                            calculatorLayout.setVisibility(View.GONE);
                            lockCalImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.calculator));
                            calculatorVisible = false;
                        } else {
                            displayLayout.setVisibility(View.GONE);
                            calculatorLayout.setVisibility(View.VISIBLE);
                            lockCalImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_calculator));
                            setupCalculatorListeners();
                            calculatorVisible = true;
                        }
                    }
                })
        );

        if (settings.getShowHomeIcon()) {
            lockHomeImage.setVisibility(View.VISIBLE);
        } else {
            lockHomeImage.setVisibility(View.INVISIBLE);
        }
        // The torch icon follows the flag stored by torchCallback, but torchOn itself starts
        // false, so the first tap after creation takes the turn-on path.
        if(settings.isFlashLight()){
            flashImage.setVisibility(View.VISIBLE);
            if (settings.isFlashLightFromSys()) {
                flashImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_torch));
            } else {
                flashImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_torch));
            }
        }else{
            flashImage.setVisibility(View.INVISIBLE);
        }
        // Each text label under an icon copies that icon's visibility, so labels hide and show
        // together with their icons.
        rootView.findViewById(R.id.on_lock_cal_word).setVisibility(lockCalImage.getVisibility());
        rootView.findViewById(R.id.on_lock_home_word).setVisibility(lockHomeImage.getVisibility());
        rootView.findViewById(R.id.on_flash_light_word).setVisibility(flashImage.getVisibility());
        flashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("flash","on");
                // Without a flash the camera is never touched and only a toast is shown.
                if (hasFlash()) {
                    if (torchOn) {
                        flashImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_torch));
                        // From API 23 the torch is switched through CameraManager on the first
                        // camera id without opening the camera; older APIs open the camera and
                        // drive the flash through preview parameters.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
                                if (cameraManager != null) {
                                    String cameraId = cameraManager.getCameraIdList()[0];
                                    cameraManager.setTorchMode(cameraId, false);
                                }
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On older APIs the torch is turned off on the camera that switched it
                            // on, which is then released so the next toggle can open it again.
                            cameraParameters = camera.getParameters();
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(cameraParameters);
                            camera.stopPreview();
                            camera.release();
                        }
                        torchOn = false;
                    } else {
                        flashImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_torch));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
                                if (cameraManager != null) {
                                    String cameraId = cameraManager.getCameraIdList()[0];
                                    cameraManager.setTorchMode(cameraId, true);
                                }
                                // The callback is registered after setTorchMode, so from then on
                                // torch changes it is told about, including ones made outside this
                                // screen, flow into torchOn and settings.
                                cameraManager.registerTorchCallback(torchCallback, null);
                            } catch (CameraAccessException e) {
                            }
                        } else {
                            camera = Camera.open();
                            cameraParameters = camera.getParameters();
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(cameraParameters);
                            camera.startPreview();
                        }
                        torchOn = true;
                    }
                } else {
                    Toast.makeText(getActivity(), "Sorry Your Phone Does not have Flash Light :(", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lockHomeImage.setOnClickListener(
                (new View.OnClickListener() {
                    public void onClick(View v) {
                        // Home dismisses the lock screen through
                        // ActivityOnLockScreen.getInstance().
                        ActivityOnLockScreen.getInstance().dismissLockScreen();
                        Log.d("home","open g");
                    }
                })
        );
        // In preview mode the overlay closes itself after 6 seconds: onTick shows whole seconds by
        // integer division, e.g. 4999 ms left shows 4, and onFinish clears the preview flag before
        // finishing so the next launch is not a preview. The NullPointerException catch covers a
        // fragment that has already detached when the timer ends.
        if (settings.isPreviewing()) {
            secondsPreviewText.setVisibility(View.VISIBLE);
            new CountDownTimer(6000, 1000) {
                @Override
                public void onFinish() {
                    secondsPreviewText.setText("done!");
                    settings.setPreviewing(false);
                    try {
                        getActivity().finish();
                    }catch (NullPointerException e){

                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    secondsPreviewText.setText("Closing in : " + ((millisUntilFinished / 1000)));
                }
            }.start();
        }
        return rootView;
    }

    /**
     * Tears down in order: stop further wake-lock use, release a held lock, end the refresh loop
     * for id 19, then cancel the clock ticker and the queued notification refresh on their
     * handlers.
     */
    @Override
    public void onDestroy() {
        wakeLockEnabled = false;
        // the lock is only acquired when the proximity level is supported
        if (settings.isPocketMode() && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Only id 19 stops the refresh loop here; for other ids a running refresh thread ends when
        // it next finds getActivity() null, which can take up to 10 seconds of sleep.
        if (settings.getLastMsgId() == 19) {
            loopRunning = false;
        }

        // The clock ticker is cancelled for every id that called startClock, so no tick keeps
        // reposting after the fragment is gone.
        if (clockHandler != null) {
            clockHandler.removeCallbacks(clockTicker);
        }
        // Set after removeCallbacks as well, so a tick that was already running and reposts itself
        // still stops at its next run.
        clockStopped = true;
        if (handler != null) {
            handler.removeCallbacks(notificationRefresher);
        }
        super.onDestroy();
    }

    /**
     * Unregisters both receivers registered in onResume; unregistering a receiver that is not
     * registered throws IllegalArgumentException, so the two methods must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(notificationReceiver);
            getActivity().unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * Registers the notification and battery receivers each time the fragment resumes. From
     * Android 13 a context-registered receiver for non-system broadcasts must state whether it is
     * exported, hence RECEIVER_EXPORTED there. The battery action is sticky, so its receiver gets
     * the current level right after registering and the battery views fill in at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(
                    notificationReceiver,
                    new IntentFilter("com.noti.NOTIFICATION_LISTENER_SERVICE"),
                    Context.RECEIVER_EXPORTED
            );
        } else {
            getActivity().registerReceiver(
                    notificationReceiver,
                    new IntentFilter("com.noti.NOTIFICATION_LISTENER_SERVICE")
            );
        }
        // Register battery receiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(
                    batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                    Context.RECEIVER_EXPORTED
            );
        } else {
            getActivity().registerReceiver(
                    batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            );
        }
    }

    /**
     * Ids 106 to 115 keep the dial's own colors; every other id tints the analog dial with the
     * stored color in MULTIPLY mode, which scales each color channel, so white areas take on the
     * chosen color and black stays black.
     */
    public void updateDialTint() {
        Log.d("digitalTest", "selected : " + settings.getLastMsgId());

        if (settings.getLastMsgId() == 106 ||
                settings.getLastMsgId() == 107 ||
                settings.getLastMsgId() == 108 ||
                settings.getLastMsgId() == 109 ||
                settings.getLastMsgId() == 110 ||
                settings.getLastMsgId() == 111 ||
                settings.getLastMsgId() == 112 ||
                settings.getLastMsgId() == 113 ||
                settings.getLastMsgId() == 114 ||
                settings.getLastMsgId() == 115) {
        } else {
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(settings.getUId(), PorterDuff.Mode.MULTIPLY);
            analogClockDesign.dial.setColorFilter(porterDuffColorFilter);
        }
    }

    /**
     * Starts the refresh thread only for ids 0 and 1; any exception while starting it is logged
     * and onCreateView carries on.
     */
    public void startTimeLoop() {
        if (settings.getLastMsgId() == 1 || settings.getLastMsgId() == 0) {
            try {
                startClockRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Id 0 hides the battery row and the main date and every other id shows both, so calling this
     * after a style change puts them back.
     */
    public void updateDateVisibility() {
        if (settings.getLastMsgId() == 0) {
            batteryLayout.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
        } else {
            batteryLayout.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With privacy view off the memo is blanked; with it on, the stored text shows at the stored
     * size capped at 70sp, e.g. 85 gives 70 and 40 stays 40.
     */
    public void updateMemoText() {
        if (!settings.isPrivacyView()) {
            memoText.setText("");
        } else {
            memoText.setText(settings.getUCode());
            memoText.setTextSize(settings.getMemoTextSize() >= 70 ? 70 : settings.getMemoTextSize());
        }
    }

    /**
     * Each broadcast schedules notificationRefresher one second later, and several broadcasts
     * within that second each queue their own refresh. handler must already exist, which holds
     * because onCreateView runs before onResume registers this receiver.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                handler.postDelayed(notificationRefresher, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    Handler handler;

    /**
     * Updates the battery text and icons of every style from each battery broadcast, records the
     * level in settings and may close the overlay. The icon comes from thresholds checked from the
     * top: 85 gives battery2, exactly 90 also gives battery2, 25 gives red_battery1, and 20 or
     * less gives redbattery2.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra reads as 0, which falls into the lowest icon band and below
            // any positive low-battery threshold.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryText.setText(String.valueOf(level) + "% ");
            batteryEmojiText.setText(String.valueOf(level) + "% ");
            batteryCalText.setText(String.valueOf(level) + "% ");
            batteryPicText.setText(String.valueOf(level)+ "% ");
            // The picture style's text has no trailing space, unlike the other four battery texts.
            pictureBatteryText.setText(level + "%");
            settings.setBatteryLevel(level);
            if (level > 90) {
                mainBatteryImage.setImageResource(R.drawable.battery1);
                batteryPictureImage.setImageResource(R.drawable.battery1);
                batteryCalImage.setImageResource(R.drawable.battery1);
                batteryEmojiImage.setImageResource(R.drawable.battery1);
            } else if (level > 80) {
                mainBatteryImage.setImageResource(R.drawable.battery2);
                batteryPictureImage.setImageResource(R.drawable.battery2);
                batteryCalImage.setImageResource(R.drawable.battery2);
                batteryEmojiImage.setImageResource(R.drawable.battery2);
            } else if (level > 50) {
                mainBatteryImage.setImageResource(R.drawable.battery3);
                batteryPictureImage.setImageResource(R.drawable.battery3);
                batteryCalImage.setImageResource(R.drawable.battery3);
                batteryEmojiImage.setImageResource(R.drawable.battery3);
            } else if (level > 30) {
                mainBatteryImage.setImageResource(R.drawable.batter4);
                batteryPictureImage.setImageResource(R.drawable.batter4);
                batteryCalImage.setImageResource(R.drawable.batter4);
                batteryEmojiImage.setImageResource(R.drawable.batter4);
            } else if (level > 20) {
                mainBatteryImage.setImageResource(R.drawable.red_battery1);
                batteryPictureImage.setImageResource(R.drawable.red_battery1);
                batteryCalImage.setImageResource(R.drawable.red_battery1);
                batteryEmojiImage.setImageResource(R.drawable.red_battery1);
            } else {
                mainBatteryImage.setImageResource(R.drawable.redbattery2);
                batteryPictureImage.setImageResource(R.drawable.redbattery2);
                batteryCalImage.setImageResource(R.drawable.redbattery2);
                batteryEmojiImage.setImageResource(R.drawable.redbattery2);
            }

            // -1 stands for a missing extra; only AC and USB count as charging here, so any other
            // plug type, or none, takes the not-charging branch below.
            int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            boolean isAc = plugType == BatteryManager.BATTERY_PLUGGED_AC;
            boolean isUSB = plugType == BatteryManager.BATTERY_PLUGGED_USB;

            // All four icons switch to the animation drawable first, so getDrawable below returns
            // an AnimationDrawable; any other drawable type would make the casts throw
            // ClassCastException.
            mainBatteryImage.setImageResource(R.drawable.animation);
            batteryPictureImage.setImageResource(R.drawable.animation);
            batteryCalImage.setImageResource(R.drawable.animation);
            batteryEmojiImage.setImageResource(R.drawable.animation);

            batteryAnim1 = (AnimationDrawable) mainBatteryImage.getDrawable();
            batteryAnim2 = (AnimationDrawable) batteryPictureImage.getDrawable();
            batteryAnim3 = (AnimationDrawable) batteryCalImage.getDrawable();
            batteryAnim4 = (AnimationDrawable) batteryEmojiImage.getDrawable();


            // When not charging, the animations are stopped and the level icons are chosen again
            // with the same thresholds as above, replacing the animation drawable just set; the
            // stop calls sit in a try because getDrawable can return null.
            if (!isAc && !isUSB) {
                try {
                    batteryAnim1.stop();
                    batteryAnim2.stop();
                    batteryAnim3.stop();
                    batteryAnim4.stop();
                } catch (NullPointerException e) {
                    Log.i("ipickedup", "yes it is it");
                }
                if (level > 90) {
                    mainBatteryImage.setImageResource(R.drawable.battery1);
                    batteryPictureImage.setImageResource(R.drawable.battery1);
                    batteryCalImage.setImageResource(R.drawable.battery1);
                    batteryEmojiImage.setImageResource(R.drawable.battery1);
                } else if (level > 80) {
                    mainBatteryImage.setImageResource(R.drawable.battery2);
                    batteryPictureImage.setImageResource(R.drawable.battery2);
                    batteryCalImage.setImageResource(R.drawable.battery2);
                    batteryEmojiImage.setImageResource(R.drawable.battery2);
                } else if (level > 50) {
                    mainBatteryImage.setImageResource(R.drawable.battery3);
                    batteryPictureImage.setImageResource(R.drawable.battery3);
                    batteryCalImage.setImageResource(R.drawable.battery3);
                    batteryEmojiImage.setImageResource(R.drawable.battery3);
                } else if (level > 30) {
                    mainBatteryImage.setImageResource(R.drawable.batter4);
                    batteryPictureImage.setImageResource(R.drawable.batter4);
                    batteryCalImage.setImageResource(R.drawable.batter4);
                    batteryEmojiImage.setImageResource(R.drawable.batter4);
                } else if (level > 20) {
                    mainBatteryImage.setImageResource(R.drawable.red_battery1);
                    batteryPictureImage.setImageResource(R.drawable.red_battery1);
                    batteryCalImage.setImageResource(R.drawable.red_battery1);
                    batteryEmojiImage.setImageResource(R.drawable.red_battery1);
                } else {
                    mainBatteryImage.setImageResource(R.drawable.redbattery2);
                    batteryPictureImage.setImageResource(R.drawable.redbattery2);
                    batteryCalImage.setImageResource(R.drawable.redbattery2);
                    batteryEmojiImage.setImageResource(R.drawable.redbattery2);
                }
                Log.d("batstatus", "not connected");
            } else {
                // While charging, the four animations run and no level icon is shown.
                batteryAnim1.start();
                batteryAnim2.start();
                batteryAnim3.start();
                batteryAnim4.start();
            }
            // Low-battery cutoff: with that mode on, a level strictly below the stored threshold
            // closes the overlay, e.g. threshold 15 closes at 14 but not at 15.
            if (settings.isUBattMode() && level < settings.getNewBatteryLevel()) {
                closeActivity();
            }
        }
    };

    /**
     * Receives the current notification list and refreshes the music rows and the five
     * notification lists. With music control on, each item whose package can open audio puts its
     * title in both music rows, so when several match, the last one wins. With notifications
     * enabled, a list longer than three shows a +N badge with the count above three, e.g. 5 items
     * show +2, and three or fewer hide the badges.
     */
    public void onNotificationsChanged(ArrayList<NotificationItem> notificationItems) {
        if (settings.getMusicControl()) {
            notifications = notificationItems;
            if (notifications != null) {
                for (int i = 0; i < notifications.size(); i++) {
                    // isMusicPlayerInstalled queries the package manager each time, so this loop
                    // makes one query per notification.
                    if(isMusicPlayerInstalled(notifications.get(i).getPackageName())){
                        musicText.setText(notifications.get(i).getTitle());
                        musicPicText.setText(notifications.get(i).getTitle());
                        musicLayout.setVisibility(View.VISIBLE);
                        musicPicLayout.setVisibility(View.VISIBLE);
                        musicPicLayout.bringToFront();
                    }
                }
            }
        }
        // notificationItems must be non-null here, since size() is called on it directly.
        if (settings.isNotificationEnabled()) {
            Log.i("listSize", "detect_notification: size====" + notificationItems.size());
            if (notificationItems.size() > 3) {
                int newCount = notificationItems.size()-3;
                notiCountText.setText("+"+newCount);
                notiCountText.setVisibility(View.VISIBLE);
                notiCalCountText.setText("+"+newCount);
                notiCalCountText.setVisibility(View.VISIBLE);
                notiPicCountText.setText("+"+newCount);
                notiPicCountText.setVisibility(View.VISIBLE);
                // Tapping a badge hides it, lets its rotated panel take its content width and
                // schedules restoreNotiWidths 8 seconds later; these listeners are set again on
                // each update and replace the earlier ones.
                notiCalCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notiCalCountText.setVisibility(View.GONE);
                        calRotateLayout.getLayoutParams().width=ViewGroup.LayoutParams.WRAP_CONTENT;
                        handler.postDelayed(restoreNotiWidths, 8000);
                    }
                });
                notiCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notiCountText.setVisibility(View.GONE);
                        notiRotateLayout.getLayoutParams().width=ViewGroup.LayoutParams.WRAP_CONTENT;
                        handler.postDelayed(restoreNotiWidths, 8000);
                    }
                });
                notiPicCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notiPicCountText.setVisibility(View.GONE);
                        picRotateLayout.getLayoutParams().width=ViewGroup.LayoutParams.WRAP_CONTENT;
                        handler.postDelayed(restoreNotiWidths, 8000);
                    }
                });
                Log.d("notisize", "" + notificationItems.size());
            } else {
                notiCountText.setVisibility(View.GONE);
                notiCalCountText.setVisibility(View.GONE);
                notiPicCountText.setVisibility(View.GONE);
            }
            notiList.setVisibility(View.VISIBLE);
            notiCalList.setVisibility(View.VISIBLE);
            notiPicList.setVisibility(View.VISIBLE);
            notiPictureList.setVisibility(View.VISIBLE);
            notiEmojiList.setVisibility(View.VISIBLE);
            notiDataLayout.setVisibility(View.VISIBLE);
            notiDataLayout.bringToFront();
            // The five lists share one adapter over this same list, so the positions passed to the
            // click handlers below index directly into notifications.
            notifications = notificationItems;
            Log.i("listSize", "detect_notification: size====" + notificationItems.size());
            notiAdapter = new NotificationAdapter(notifications, getActivity());
            notiList.setAdapter(notiAdapter);
            notiCalList.setAdapter(notiAdapter);
            notiPicList.setAdapter(notiAdapter);
            notiPictureList.setAdapter(notiAdapter);
            notiEmojiList.setAdapter(notiAdapter);
            // Tapping the detail area launches the package last chosen from a list; any failure,
            // such as a package with no launcher intent, is caught and logged, and
            // dismissLockScreen then does not run.
            notiDataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPackageText != null && selectedPackageText.getText() != null) {
                        try {
                            Intent launchIntentForPackage = ClockOverlayFragment.this.getActivity().getPackageManager().getLaunchIntentForPackage(selectedPackageText.getText().toString());
                            ClockOverlayFragment.this.startActivity(launchIntentForPackage);
                            ActivityOnLockScreen.getInstance().dismissLockScreen();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Selecting an item stores its package for the detail tap and, unless it is the
            // package named in the check, shows its icon through Glide along with its title and
            // text. The other four lists repeat this handler with only the variable names changed.
            notiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        selectedPackage = notifications.get(pos).getPackageName();
                        selectedPackageText.setText(selectedPackage);
                        if (!selectedPackage.equals("com.bridarex.on.display.amoled.clock")) {
                            Glide.with(ClockOverlayFragment.this).asBitmap().load(notifications.get(pos).getIconUrl()).into(selectIcon);
                            selectTitle.setText(notifications.get(pos).getTitle());
                            selectData.setText(notifications.get(pos).getText());
                        }
                    } catch (Exception e) {
                        Log.i("iamino", "main broadReceiver model list = null error = " + e);
                        e.printStackTrace();
                    }
                }
            });
            notiCalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        String selectedCalPackage = notifications.get(position).getPackageName();
                        selectedPackageText.setText(selectedCalPackage);
                        if (!selectedCalPackage.equals("com.bridarex.on.display.amoled.clock")) {
                            Glide.with(ClockOverlayFragment.this).asBitmap().load(notifications.get(position).getIconUrl()).into(selectIcon);
                            selectTitle.setText(notifications.get(position).getTitle());
                            selectData.setText(notifications.get(position).getText());
                        }
                    } catch (Exception e) {
                        Log.i("iamino", "main broadReceiver model list = null error = " + e);
                        e.printStackTrace();
                    }
                }
            });
            notiPicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        String selectedPicPackage = notifications.get(position).getPackageName();
                        selectedPackageText.setText(selectedPicPackage);
                        if (!selectedPicPackage.equals("com.bridarex.on.display.amoled.clock")) {
                            Glide.with(ClockOverlayFragment.this).asBitmap().load(notifications.get(position).getIconUrl()).into(selectIcon);
                            selectTitle.setText(notifications.get(position).getTitle());
                            selectData.setText(notifications.get(position).getText());
                        }
                    } catch (Exception e) {
                        Log.i("iamino", "main broadReceiver model list = null error = " + e);
                        e.printStackTrace();
                    }
                }
            });
            notiPictureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        String selectedPicPackage = notifications.get(position).getPackageName();
                        selectedPackageText.setText(selectedPicPackage);
                        if (!selectedPicPackage.equals("com.bridarex.on.display.amoled.clock")) {
                            Glide.with(ClockOverlayFragment.this).asBitmap().load(notifications.get(position).getIconUrl()).into(selectIcon);
                            selectTitle.setText(notifications.get(position).getTitle());
                            selectData.setText(notifications.get(position).getText());
                        }
                    } catch (Exception e) {
                        Log.i("iamino", "main broadReceiver model list = null error = " + e);
                        e.printStackTrace();
                    }
                }
            });
            notiEmojiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        String selectedEmojiPackage = notifications.get(position).getPackageName();
                        selectedPackageText.setText(selectedEmojiPackage);
                        if (!selectedEmojiPackage.equals("com.bridarex.on.display.amoled.clock")) {
                            Glide.with(ClockOverlayFragment.this).asBitmap().load(notifications.get(position).getIconUrl()).into(selectIcon);
                            selectTitle.setText(notifications.get(position).getTitle());
                            selectData.setText(notifications.get(position).getText());
                        }
                    } catch (Exception e) {
                        Log.i("iamino", "main broadReceiver model list = null error = " + e);
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.i("iaminu", "main broadReceiver Notification Off");
        }
    }

    /**
     * Re-queries the listener service only once its static instance exists and its notifications
     * are loaded; otherwise the request is dropped without a retry.
     */
    private Runnable notificationRefresher = new Runnable() {
        @Override
        public void run() {
            try {
                if (NotificationListenerServiceTrexx.instance != null &&
                        NotificationListenerServiceTrexx.notificationsLoaded) {
                    NotificationListenerServiceTrexx.instance.new ActiveNotificationsTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Assigned in startClock, read by the ticker itself when it reposts and by onDestroy to cancel
     * it.
     */
    private Runnable clockTicker;
    private NotificationListenerServiceTrexx notificationService;
    /**
     * Undoes a badge tap: all three badges show again and all three rotated panels go back to a
     * fixed width of 167, in pixels as LayoutParams widths are, whichever badge was tapped.
     */
    private Runnable restoreNotiWidths = new Runnable() {
        @Override
        public void run() {
            notiCountText.setVisibility(View.VISIBLE);
            notiRotateLayout.getLayoutParams().width= 167;

            notiCalCountText.setVisibility(View.VISIBLE);
            calRotateLayout.getLayoutParams().width= 167;

            notiPicCountText.setVisibility(View.VISIBLE);
            picRotateLayout.getLayoutParams().width= 167;
        }
    };
}
