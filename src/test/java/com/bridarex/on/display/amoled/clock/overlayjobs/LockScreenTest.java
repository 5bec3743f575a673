/*
 * Drives ActivityOnLockScreen with Robolectric and checks what each clock family shows, as well as
 * the notification list, the built-in calculator, the ticking clock and the exit keys. The clock
 * id is written with BlockerPrefs.setLastMsgId before the activity is built. open() does this,
 * builds the activity and drains the main looper. setUp sends a sticky battery broadcast of 80% on
 * battery, so every battery view is expected to read "80%". tearDown resets ShadowPausedAsyncTask,
 * because the notification test replaces its executor.
 */
package com.bridarex.on.display.amoled.clock.overlayjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.service.NotificationListenerServiceTrexx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.blocker.BlockerPrefs;
import notifications.NotificationItem;

/** Job 16: the lock-screen clock (ActivityOnLockScreen + ClockOverlayFragment + OverlayScreenBinder). */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;
    private BlockerPrefs prefs;
    /**
     * The full month name in the US locale, worked out once per test instance. Date views are
     * checked with contains, so they may show more than the month.
     */
    private final String month = new SimpleDateFormat("MMMM", Locale.US).format(new Date());

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new BlockerPrefs(app);
        // Sent before any activity is built, so the lock screen finds the battery state already in
        // the sticky broadcast.
        Battery.set(app, 80, 0);
    }

    @After
    public void tearDown() {
        // Undoes the inline executor installed in postedNotificationAppearsInTheList, so later
        // tests run AsyncTasks on Robolectric's usual paused executor.
        ShadowPausedAsyncTask.reset();
    }

    private ActivityOnLockScreen open(int clockId) {
        // Has to come before the build, since the activity picks its clock family from this id
        // while it is being set up.
        prefs.setLastMsgId(clockId);
        ActivityOnLockScreen activity = Robolectric.buildActivity(ActivityOnLockScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(ActivityOnLockScreen a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The family's container is on screen and its battery and date views are filled. */
    private void assertRenders(int clockId, int container, int battery, int date) {
        ActivityOnLockScreen a = open(clockId);
        // isShown is true only if the view and every ancestor are visible, so a family hidden at
        // the container level fails here.
        assertTrue(clockId + " shown", a.findViewById(container).isShown());
        // trim lets the battery text carry surrounding whitespace, so 80 with scale 100 only has
        // to match "80%".
        assertEquals(clockId + " battery", "80%", text(a, battery).trim());
        assertTrue(clockId + " date " + text(a, date), text(a, date).contains(month));
    }

    @Test
    public void rendersTheAppliedClockOfEachFamilyWithBatteryAndDate() {
        // Ids 1, 101, 201, 500 and 600 pick the digital, analog, emoji, calendar and picture
        // families. Each family has its own battery and date view ids.
        assertRenders(1, R.id.digiwatches, R.id.txt_battery, R.id.tv_date);
        assertRenders(101, R.id.clock, R.id.txt_battery, R.id.tv_date);
        assertRenders(201, R.id.EmojiView, R.id.txt_batteryEmoji, R.id.tv_dateEmoji);
        assertRenders(500, R.id.calenderViewRel, R.id.txt_batteryCal, R.id.tv_dateCal);
        assertRenders(600, R.id.picRelOverlay, R.id.pictureBattery, R.id.pictureDate);
    }

    @Test
    public void familiesHideEachOther() {
        ActivityOnLockScreen digital = open(1);
        assertFalse(digital.findViewById(R.id.clock).isShown());
        assertTrue(digital.findViewById(R.id.indihour).isShown());
        // The hour is two zero-padded digits, for example "07" at seven o'clock.
        assertTrue(text(digital, R.id.indihour).matches("\\d\\d"));

        ActivityOnLockScreen analog = open(101);
        assertFalse(analog.findViewById(R.id.digiwatches).isShown());

        ActivityOnLockScreen calendar = open(500);
        assertFalse(calendar.findViewById(R.id.restClocks).isShown());
        // The calendar date must end with a space and the current four-digit year.
        assertTrue(text(calendar, R.id.tv_dateCal).endsWith(" " + Calendar.getInstance().get(Calendar.YEAR)));

        ActivityOnLockScreen picture = open(600);
        assertFalse(picture.findViewById(R.id.clock_layout).isShown());
        assertFalse(picture.findViewById(R.id.mainOverlayLin).isShown());
        // The picture family splits the hour text over lines, so it contains a newline.
        assertTrue(text(picture, R.id.pictureHour).contains("\n"));
    }

    @Test
    public void postedNotificationAppearsInTheList() {
        // Runs AsyncTask work on the calling thread, so notification loading finishes within the
        // looper idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotificationListenerServiceTrexx listener =
                Robolectric.buildService(NotificationListenerServiceTrexx.class).create().get();
        ActivityOnLockScreen a = open(1);

        Notification n = new Notification.Builder(app, "chat")
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle("Anna").setContentText("See you at six").build();
        // Registers one active notification with id 7 for the package, then reports that same
        // entry as posted, as the system would.
        shadowOf(listener).addActiveNotification("com.example.chat", 7, n);
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        // Two seconds of main-looper time lets any delayed update of the list run before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ListView list = a.findViewById(R.id.grv_noti);
        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getCount());
        NotificationItem item = (NotificationItem) list.getAdapter().getItem(0);
        assertEquals("com.example.chat", item.getPackageName());
        assertEquals("Anna", item.getTitle());
        assertEquals("See you at six", item.getText());
    }

    @Test
    public void calculatorComputes() {
        // Set before open so that the calculator icon is visible when the activity is created.
        prefs.setCalculator(true);
        ActivityOnLockScreen a = open(1);
        View icon = a.findViewById(R.id.on_lock_cal);
        assertTrue(icon.isShown());
        // The same icon toggles between the clock display and the calculator; the second click
        // below switches back.
        icon.performClick();
        assertTrue(a.findViewById(R.id.calculator_layout).isShown());

        press(a, R.id.button1, R.id.button2, R.id.button_add, R.id.button3, R.id.button_equal);
        // 1, 2, +, 3, = gives 12 + 3 = 15, and the whole result is shown without a decimal part.
        assertEquals("15", text(a, R.id.output));
        // Clear on an empty input starts afresh.
        press(a, R.id.button_clear, R.id.button7, R.id.button_divide, R.id.button2, R.id.button_equal);
        // 7 ÷ 2 keeps its fraction: 3.5.
        assertEquals("3.5", text(a, R.id.output));
        // An operator with nothing typed.
        press(a, R.id.button_multi);
        assertEquals("Error", text(a, R.id.output));
        // 5 + 3 - 10 - 1 = applies each pending operator, and a negative step keeps its sign.
        press(a, R.id.button_clear, R.id.button5, R.id.button_add, R.id.button3, R.id.button_sub);
        // Pressing − after 5 + 3 applies the pending + and shows the running total with the new
        // operator, "8-".
        assertEquals("8-", text(a, R.id.output));
        press(a, R.id.button1, R.id.button0, R.id.button_sub, R.id.button1, R.id.button_equal);
        // 8 − 10 gives −2, and then = applies − 1, giving −3.
        assertEquals("-3", text(a, R.id.output));
        // A lone or repeated dot reads as 0.
        press(a, R.id.button_clear, R.id.button_dot, R.id.button_dot, R.id.button5, R.id.button_add);
        // The leading dots and 5 read as 0.5, and the pending + is shown after it.
        assertEquals("0.5+", text(a, R.id.output));
        // Negate with nothing typed.
        press(a, R.id.button_para2);
        assertEquals("Error", text(a, R.id.output));

        icon.performClick();
        assertTrue(a.findViewById(R.id.display_layout).isShown());
    }

    /**
     * Clicks are handled in order, with no looper idle between them, so each key's handler runs
     * before the next click.
     */
    private static void press(ActivityOnLockScreen a, int... keys) {
        for (int key : keys) {
            a.findViewById(key).performClick();
        }
    }

    @Test
    public void clockStopsTickingWhenTheScreenCloses() {
        prefs.setLastMsgId(1);
        // Built without open so the controller stays available for the later lifecycle steps.
        ActivityController<ActivityOnLockScreen> screen = Robolectric.buildActivity(ActivityOnLockScreen.class).setup();
        TextView hour = screen.get().findViewById(R.id.indihour);
        screen.pause().stop().destroy();
        // The hour is cleared after destroy. If a tick were still scheduled, the three seconds
        // below would write the hour back and the assertion would fail.
        hour.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", hour.getText().toString());
    }

    @Test
    public void volumeDownAndHomeLeave() {
        prefs.setClockShowing(true);
        ActivityOnLockScreen a = open(1);
        // Back returns true, meaning it is consumed, but it does not finish the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse("other keys are swallowed", a.isFinishing());
        // Volume down is expected to finish the activity and clear the clock-showing flag.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(a.isFinishing());
        assertFalse(prefs.isClockShowing());

        // The home icon appears only with this option on. Clicking it must leave just as volume
        // down does.
        prefs.setShowHomeIcon(true);
        prefs.setClockShowing(true);
        a = open(1);
        View home = a.findViewById(R.id.on_lock_home);
        assertTrue(home.isShown());
        home.performClick();
        assertTrue(a.isFinishing());
        assertFalse(prefs.isClockShowing());
    }
}
