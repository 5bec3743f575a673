/*
 * Drives MainActivity under Robolectric: the power button with its permission and battery checks,
 * the feature tiles, the navigation drawer, the exit and rating dialogs, and the
 * notification-access and vendor guides. Every test starts from setUp's state: phone-state and
 * notification permissions granted, overlay drawing allowed, and an 80% battery broadcast. Each
 * test changes only what it checks before calling startMain. Clicks and drawer actions are
 * followed by one second of idling so posted work and dialogs settle. Started activities and
 * services are then read, in order, from the shadow queues.
 */
package com.bridarex.on.display.amoled.clock.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityCustomizationTrexx;
import com.bridarex.on.display.amoled.clock.activites.ActivityFaqs;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.bridarex.on.display.amoled.clock.activites.ActivitySettings;
import com.bridarex.on.display.amoled.clock.activites.MainActivity;
import com.bridarex.on.display.amoled.clock.activites.TransparentActivity;
import com.bridarex.on.display.amoled.clock.analogclock.ActivityAnalogClock;
import com.bridarex.on.display.amoled.clock.calenderclock.ActivityCalenderClock;
import com.bridarex.on.display.amoled.clock.digitalclock.ActivityDigitalClocks;
import com.bridarex.on.display.amoled.clock.edgelightening.ActivityEdgeLightening;
import com.bridarex.on.display.amoled.clock.pictureclock.ActivityPictureClock;
import com.bridarex.on.display.amoled.clock.service.OverlayServiceTrexx;
import com.bridarex.on.display.amoled.clock.zenvotec.ActivityZenvoTec;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.blocker.BlockerPrefs;
import app.blocker.PermissionDialog;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** Jobs 4-6: MainActivity's power button, tiles, drawer and dialogs, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    /**
     * Kept so tests can drive lifecycle steps such as pause and resume on the activity in main.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These grants let power start the service; a test that needs one missing denies it again
        // before startMain.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        // Eighty percent is above the low-battery threshold, so power works unless a test lowers
        // the level.
        battery(80);
    }

    @After
    public void tearDown() {
        // pendingEdgeLightening is static, so without this reset a pending edge-lighting open
        // would carry over into the next test.
        MainActivity.pendingEdgeLightening = false;
    }

    private void battery(int level) {
        // A sticky broadcast stays available to code that registers for ACTION_BATTERY_CHANGED
        // after it was sent; with EXTRA_SCALE 100, the level reads directly as a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private void startMain() {
        // After setup and an idle, the loop below drains every activity Main started on launch, so
        // nextScreen sees only what the test's own clicks start.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    private static void idle() {
        // One second of looper time also runs delayed posts due within it, such as the 300 ms
        // notification-access check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private String nextScreen() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns the class name for an explicit intent, the action for an implicit one (for
        // example Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), and null when nothing was
        // started.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    private Intent nextIntent() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void drawer(int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the menu item's action as a tap would, without opening the drawer.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static void press(Dialog dialog, int which) {
        // Accepts either the androidx or the framework AlertDialog, since both kinds are pressed
        // in these tests.
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(which).performClick();
        else ((android.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** Job 4: power on starts the overlay service in the foreground; txtTap off asks first, then serviceOff. */
    @Test
    public void powerTurnsTheDisplayOnAndOffAfterConfirm() {
        startMain();
        BlockerPrefs prefs = new BlockerPrefs(app);
        click(R.id.btnPower);
        Intent on = shadowOf(app).getNextStartedService();
        assertEquals(OverlayServiceTrexx.class.getName(), on.getComponent().getClassName());
        // Turning power on sets getTdDownloadSms to true and switches txtTap to the tap-to-disable
        // text.
        assertTrue(prefs.getTdDownloadSms());
        assertEquals(main.getString(R.string.txt_tap_to_disable), ((TextView) main.findViewById(R.id.txtTap)).getText().toString());
        // The service is started with the very intent Main sent, and it must post a foreground
        // notification.
        OverlayServiceTrexx service = Robolectric.buildService(OverlayServiceTrexx.class, on).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        click(R.id.txtTap);
        // Tapping txtTap only opens a confirmation; the serviceOff intent is sent only after the
        // positive button.
        assertNull(shadowOf(app).getNextStartedService());
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent off = shadowOf(app).getNextStartedService();
        assertEquals("serviceOff", off.getStringExtra("serviceOff"));
        assertFalse(prefs.getTdDownloadSms());
        // The off intent is delivered by hand, and the service must then stop itself.
        service.onStartCommand(off, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Permission gating: a missing phone-state or overlay permission shows the permission dialog, no service. */
    @Test
    public void powerWithAMissingPermissionStartsNothing() {
        // Denied before launch, so the first power tap meets a missing phone-state permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        startMain();
        click(R.id.btnPower);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Second case: phone state is now granted but overlay drawing is not, which must again
        // show the permission dialog.
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.btnPower);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        // Neither case may start a service or set getTdDownloadSms.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(new BlockerPrefs(app).getTdDownloadSms());
    }

    /** Low-battery rule: under the Customization threshold power stays off and the dialog leads there. */
    @Test
    public void lowBatteryKeepsTheDisplayOffUntilBatterySaverIsTurnedOff() {
        // Ten percent is under the threshold with the default settings, so power must refuse to
        // start.
        battery(10);
        startMain();
        click(R.id.btnPower);
        assertNull(shadowOf(app).getNextStartedService());
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent customize = nextIntent();
        assertEquals(ActivityCustomizationTrexx.class.getName(), customize.getComponent().getClassName());

        ActivityCustomizationTrexx screen = Robolectric.buildActivity(ActivityCustomizationTrexx.class, customize).setup().get();
        // After the battery-saver switch is flipped, the same low level no longer blocks power, so
        // this switch controls the threshold check.
        screen.findViewById(R.id.switchBatterySaver).performClick();
        click(R.id.btnPower);
        assertEquals(OverlayServiceTrexx.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Job 5: every tile opens its screen through the interstitial rule; edge lighting waits for notification access. */
    @Test
    public void everyTileOpensItsScreen() {
        startMain();
        // tiles and screens are parallel arrays: tile i must open screens[i], so a new tile needs
        // an entry at the same index in both.
        int[] tiles = {R.id.btnDigitalClock, R.id.btnAnalogClock, R.id.btnPictureClock, R.id.btnCalenderClock,
                R.id.btnZenvoTec, R.id.btnCustomize, R.id.btnSettings, R.id.img_noAds};
        Class<?>[] screens = {ActivityDigitalClocks.class, ActivityAnalogClock.class, ActivityPictureClock.class,
                ActivityCalenderClock.class, ActivityZenvoTec.class, ActivityCustomizationTrexx.class,
                ActivitySettings.class, ActivityPurchase_trexx.class};
        for (int i = 0; i < tiles.length; i++) {
            click(tiles[i]);
            assertEquals(screens[i].getName(), nextScreen());
        }

        click(R.id.btnEdgeLightening);
        // Without notification access, the edge-lighting tile opens a dialog instead of a screen.
        assertNull(nextScreen());
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnEnable).performClick();
        // Enable starts TransparentActivity and then the listener settings screen, in that order.
        assertEquals(TransparentActivity.class.getName(), nextScreen());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextScreen());
        // Writes the secure setting in the form package/component, as granting access would.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + app.getPackageName() + ".service.NotificationListenerServiceTrexx");
        // Pause, resume and an idle let Main's check see the granted access and open the
        // edge-lighting screen on its own.
        controller.pause().resume();
        idle();
        assertEquals(ActivityEdgeLightening.class.getName(), nextScreen());
        // With access granted, the tile now opens the screen directly.
        click(R.id.btnEdgeLightening);
        assertEquals(ActivityEdgeLightening.class.getName(), nextScreen());
    }

    /** Notification access asked for and never given: leaving Main stops the 300 ms check. */
    @Test
    public void leavingMainStopsTheNotificationAccessCheck() {
        startMain();
        click(R.id.btnEdgeLightening);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnable).performClick();
        controller.pause().stop().destroy();
        // The log is cleared after destroy, so any later line under firstactnotification can only
        // come from the check still running.
        ShadowLog.clear();
        idle();
        assertTrue(ShadowLog.getLogsForTag("firstactnotification").isEmpty());
    }

    /** Job 6: drawer items open what they name; back asks before leaving; no update sheet from the stand-in. */
    @Test
    public void drawerItemsAndExitConfirmation() {
        startMain();
        // No dialog may be showing right after a launch with the default setup.
        assertNull(ShadowDialog.getLatestDialog());
        drawer(R.id.nav_faqs);
        assertEquals(ActivityFaqs.class.getName(), nextScreen());
        drawer(R.id.nav_guide);
        // The guide item opens a fixed web page.
        assertEquals("https://dontkillmyapp.com", nextIntent().getDataString());
        drawer(R.id.nav_privacy);
        assertTrue(nextIntent().getDataString().endsWith("privacy-policy.html"));
        drawer(R.id.nav_share);
        // Share wraps its real intent in a chooser; the inner intent's EXTRA_TEXT must be the
        // store link for this package.
        Intent share = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        drawer(R.id.nav_moreapps);
        assertTrue(nextIntent().getDataString().contains("/store/apps/developer"));
        drawer(R.id.nav_suggested);
        assertTrue(nextIntent().getDataString().contains("/store/apps/details"));

        // Back only asks first; the activity finishes only after the positive button.
        main.onBackPressed();
        idle();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /** Xiaomi guides: the MIUI permission and battery dialogs open the MIUI settings screens. */
    @Test
    public void xiaomiGuidesOpenMiuiSettings() {
        // Set before startMain because the guide dialog for this manufacturer appears at launch.
        ShadowBuild.setManufacturer("Xiaomi");
        startMain();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnable).performClick();
        // Enable in the launch dialog must open this vendor's permissions editor, and both guide
        // links must then stay visible.
        assertEquals("com.miui.permcenter.permissions.PermissionsEditorActivity", nextScreen());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtEnableXiaomiGuide).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtKillOptimization).getVisibility());
        // The kill-optimization link opens a second dialog whose Enable leads to the vendor's
        // hidden-apps settings.
        click(R.id.txtKillOptimization);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnable).performClick();
        assertEquals("com.miui.powerkeeper.ui.HiddenAppsConfigActivity", nextScreen());
    }

    /** Rate-us: four stars or more go to the store, fewer to a feedback mail. */
    @Test
    public void rateUsStarsPickStoreOrMail() {
        startMain();
        drawer(R.id.nav_rateus);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the default rating, the allow button opens the store page for this package and
        // closes the dialog.
        dialog.findViewById(R.id.rateUsAllow).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextIntent().getDataString());
        assertFalse(dialog.isShowing());

        drawer(R.id.nav_rateus);
        dialog = ShadowDialog.getLatestDialog();
        ((MaterialRatingBar) dialog.findViewById(R.id.rateStars)).setRating(2);
        TextView allow = dialog.findViewById(R.id.rateUsAllow);
        assertEquals("Feedback", allow.getText().toString());
        allow.performClick();
        Intent mail = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }
}
