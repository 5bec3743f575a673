/*
 * Sends PHONE_STATE_CHANGED broadcasts and checks what the receiver does: the in-call flag in
 * BlockerPrefs, whether screen off starts ActivityOnLockScreen, and how many offEdges starts reach
 * JalneTorServiceTrexx. phone() and screenOff() idle the main looper after each broadcast so the
 * receivers have run before any assert. edgeStops() drains the started services, so every count
 * covers only what came since the last one. The call stop is on from setUp, except in one test
 * that turns it on through the "Phone Calls" row.
 */
package com.bridarex.on.display.amoled.clock.edge;

import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.app;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.install;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.row;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.stored;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.edgelightening.ActivityEdgeLightening;
import com.bridarex.on.display.amoled.clock.service.JalneTorServiceTrexx;
import com.bridarex.on.display.amoled.clock.service.OverlayServiceTrexx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.blocker.BlockerPrefs;

/** Job 20: calls through the manifest's PHONE_STATE receiver (CallReceiver). */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    private BlockerPrefs prefs;

    @Before
    public void setUp() {
        prefs = new BlockerPrefs(app());
        // The edge light's call switch, as the "Phone Calls" row of the app list writes it.
        prefs.setOnForClass(true);
    }

    private static void phone(String state) {
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // Runs the queued receivers now, so the state change is complete when phone returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent screenOff() {
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when screen off started nothing, as it does during a call.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** How many edge-light stops (offEdges) the receiver asked for since the last look. */
    private static int edgeStops() {
        int stops = 0;
        // Every started service must be an offEdges request to the edge light. The loop drains the
        // queue, so the next call counts only new requests.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            assertEquals(JalneTorServiceTrexx.class.getName(), i.getComponent().getClassName());
            assertEquals("offEdges", i.getStringExtra("jalneTor"));
            stops++;
        }
        return stops;
    }

    @Test
    public void callSuppressesOverlayAndStopsEdgeLightUntilItEnds() {
        // The overlay service runs and a sticky battery level of 80 of 100 is posted before the
        // edgeCorner light starts; it then shows exactly one window.
        Robolectric.buildService(OverlayServiceTrexx.class).create().startCommand(0, 1);
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ServiceController<JalneTorServiceTrexx> light = Robolectric.buildService(JalneTorServiceTrexx.class,
                new Intent().putExtra("jalneTor", "edgeCorner")).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(light.get().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());

        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(prefs.isInCall());
        // While ringing, screen off must not bring up the lock screen.
        assertNull(screenOff());

        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // The offEdges start that came on OFFHOOK is handed to the running light by hand, since a
        // recorded start does not reach the service itself; the light's window must then go.
        Intent stop = shadowOf(app()).getNextStartedService();
        light.withIntent(stop).startCommand(0, 2);
        assertEquals(0, windows.getViews().size());

        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(prefs.isInCall());
        // Once the call is idle, screen off shows the lock screen again.
        assertEquals(ActivityOnLockScreen.class.getName(), screenOff().getComponent().getClassName());
    }

    private static CheckBox phoneCallsTick(Activity edgeScreen) throws Exception {
        return row(edgeScreen, "Phone Calls").findViewById(R.id.edge_app_check);
    }

    /** The "Phone Calls" row of the edge-lighting list: ticked, an answered call stops the edge light. */
    @Test
    public void phoneCallsRowOfTheEdgeScreenSwitchesTheCallStop() throws Exception {
        // Off first, so that only the row's tick can switch the call stop on.
        prefs.setOnForClass(false);
        install("com.example.chat", "Chat", 0);
        install("com.android.mms", "Messages", ApplicationInfo.FLAG_SYSTEM);
        // The list is built with an ordinary app and a system app set as the default SMS package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        ActivityController<ActivityEdgeLightening> screen = Robolectric.buildActivity(ActivityEdgeLightening.class).setup();
        phoneCallsTick(screen.get()).performClick();
        // The tick stores a row under com.somethings off the main thread, so the test polls until
        // that row exists.
        waitFor(() -> !stored("com.somethings").isEmpty());
        // The screen is destroyed before the calls, so the stop must come from the stored setting
        // rather than from the open screen.
        screen.pause().stop().destroy();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // With the tick on, the answered call asks for one stop by OFFHOOK.
        assertEquals(1, edgeStops());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // Drains the stop that IDLE adds, so the count below starts again from zero.
        edgeStops();

        CheckBox tick = phoneCallsTick(Robolectric.buildActivity(ActivityEdgeLightening.class).setup().get());
        // A fresh screen reads the tick back from storage; clicking it removes the stored row
        // again.
        assertTrue(tick.isChecked());
        tick.performClick();
        waitFor(() -> stored("com.somethings").isEmpty());
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // With the tick off, a full answered call asks for no stop.
        assertEquals(0, edgeStops());
    }

    /** Missed and outgoing calls; a repeated state is ignored. */
    @Test
    public void callStateMachine() {
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // The repeated RINGING is ignored: the flag stays set and no stop is asked for.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(prefs.isInCall());
        assertEquals(0, edgeStops());
        phone(TelephonyManager.EXTRA_STATE_IDLE);   // missed
        assertFalse(prefs.isInCall());
        // A missed call, RINGING then IDLE, asks for one stop when it goes idle.
        assertEquals(1, edgeStops());

        phone(TelephonyManager.EXTRA_STATE_OFFHOOK); // outgoing: no ring before
        assertTrue(prefs.isInCall());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(prefs.isInCall());
        // An outgoing call with no ring before it asks for no stop.
        assertEquals(0, edgeStops());

        phone(TelephonyManager.EXTRA_STATE_RINGING); // answered, then ended
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // An answered call asks for two stops, one on OFFHOOK and one on IDLE.
        assertEquals(2, edgeStops());
    }
}
