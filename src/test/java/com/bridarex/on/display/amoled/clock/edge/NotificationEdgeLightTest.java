/*
 * Checks the path from a posted notification to the edge light. NotificationListenerServiceTrexx
 * receives a StatusBarNotification, looks the package up in Room and the whitelist, and starts
 * JalneTorServiceTrexx with the app's colours and text; that service then adds a corner overlay
 * through the window manager. Apps are enabled by inserting AppName rows through the DAO off the
 * main thread. The last two tests start JalneTorServiceTrexx directly with only a mode extra and
 * check how EventBus events and later start commands change its overlay. Room is cleared after
 * each test.
 */
package com.bridarex.on.display.amoled.clock.edge;

import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.app;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.clearRoom;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.install;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.onIo;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.database.AppDatabase;
import com.bridarex.on.display.amoled.clock.service.JalneTorServiceTrexx;
import com.bridarex.on.display.amoled.clock.service.NotificationListenerServiceTrexx;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.names.AppName;

import events.EdgeLightEvent;

/** Job 19: a posted notification lights the edges in the colours of its app, when enabled. */
@RunWith(RobolectricTestRunner.class)
public class NotificationEdgeLightTest {
    /**
     * A fresh listener for each test; post() calls its callback directly instead of going through
     * the system.
     */
    private NotificationListenerServiceTrexx listener;

    @Before
    public void setUp() {
        // The listener's whitelist task runs at once, so notifications are handled in posting order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Built only after the executor override, so the tasks it starts run synchronously.
        listener = Robolectric.buildService(NotificationListenerServiceTrexx.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        clearRoom();
    }

    /**
     * A stored AppName row with its two colours is what marks a package as enabled; the insert
     * goes through onIo because Room refuses the main thread.
     */
    private static void enable(String packageName, int colorBg, int colorBorder) throws Exception {
        onIo(() -> { AppDatabase.getInstance(app()).getAppDao().insert(new AppName(packageName, colorBg, colorBorder)); return null; });
    }

    private void post(String packageName) {
        // The content text "hello" is what the started intent must carry as its message extra.
        Notification n = new Notification.Builder(app(), "chat").setContentText("hello").build();
        // Arguments in order: package and op package (both the same), notification id 1, no tag,
        // uid 1000, pid 0, the notification, the current user, no group override key, and post
        // time 0.
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                1000, 0, n, Process.myUserHandle(), null, 0L));
        // Idling after each post lets the listener's main-thread work finish before the next post,
        // so starts are queued in posting order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one edge-light start; the processor runs in order, so earlier posts are settled by then. */
    private static Intent onlyStartedService() throws Exception {
        // Waits for the first start and then requires the queue to be empty. For example, if the
        // unenabled mail post had started the light, its intent would come out first and the
        // package check would fail.
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent started = shadowOf(app()).getNextStartedService();
        assertNull(shadowOf(app()).getNextStartedService());
        return started;
    }

    @Test
    public void notificationFromEnabledAppStartsEdgeLightInItsColours() throws Exception {
        install("com.example.chat", "Chat", 0);
        install("com.example.mail", "Mail", 0);
        // Only chat gets a row; mail is installed but has no row, so it must not start the light.
        enable("com.example.chat", 0xFF112233, 0xFF445566);

        post("com.example.mail");
        post("com.example.chat");

        Intent started = onlyStartedService();
        assertEquals(JalneTorServiceTrexx.class.getName(), started.getComponent().getClassName());
        // The mode is edgeCorner. The stored background colour goes out as color1 and the border
        // colour as color2.
        assertEquals("edgeCorner", started.getStringExtra("jalneTor"));
        assertEquals("com.example.chat", started.getStringExtra("package"));
        assertEquals(0xFF112233, started.getIntExtra("color1", 0));
        assertEquals(0xFF445566, started.getIntExtra("color2", 0));
        assertEquals("hello", started.getStringExtra("message"));
        // Started as the system would, the service shows its corner light over other apps.
        JalneTorServiceTrexx light = Robolectric.buildService(JalneTorServiceTrexx.class, started)
                .create().startCommand(0, 1).get();
        // The service must be in the foreground under notification id 1290.
        assertEquals(1290, shadowOf(light).getLastForegroundNotificationId());
        ShadowWindowManagerImpl windows = Shadow.extract(light.getSystemService(Context.WINDOW_SERVICE));
        // Exactly one overlay view is added to the service's window manager.
        assertEquals(1, windows.getViews().size());
        assertNotNull(windows.getViews().get(0).findViewById(R.id.shimmer_view_container));
        // The lock screen's notification list is asked to refresh.
        boolean listSent = false;
        // Scans every broadcast sent so far; the |= keeps the result true once any one matches the
        // refresh request.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            listSent |= "com.noti.NOTIFICATION_LISTENER_SERVICE".equals(sent.getAction())
                    && "list".equals(sent.getStringExtra("command"));
        }
        assertTrue(listSent);
    }

    /** Whitelist: of the system apps only the default SMS app lights the edges. */
    @Test
    public void systemAppsOtherThanDefaultSmsAppAreIgnored() throws Exception {
        install("com.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.sms", "Sms", ApplicationInfo.FLAG_SYSTEM);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // Both system apps have rows, so only the whitelist can keep sys from lighting; sms's
        // start must then be the only one.
        enable("com.example.sys", 1, 2);
        enable("com.example.sms", 3, 4);

        post("com.example.sys");
        post("com.example.sms");

        assertEquals("com.example.sms", onlyStartedService().getStringExtra("package"));
    }

    /** A user-installed default SMS app lights the edges once per message. */
    @Test
    public void userInstalledDefaultSmsAppLightsOnce() throws Exception {
        install("com.example.sms", "Sms", 0);
        install("com.example.chat", "Chat", 0);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        enable("com.example.sms", 3, 4);
        enable("com.example.chat", 1, 2);

        // Sms qualifies both as a user app and as the default SMS app, yet it must start exactly
        // one light, followed by exactly one for chat and nothing after.
        post("com.example.sms");
        post("com.example.chat");

        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        assertEquals("com.example.sms", shadowOf(app()).getNextStartedService().getStringExtra("package"));
        assertEquals("com.example.chat", onlyStartedService().getStringExtra("package"));
    }

    /**
     * The start intent carries only the mode, with no package, colours or message.
     */
    private static ServiceController<JalneTorServiceTrexx> light(String mode) {
        return Robolectric.buildService(JalneTorServiceTrexx.class, new Intent().putExtra("jalneTor", mode))
                .create().startCommand(0, 1);
    }

    /** Settings changed while the corner light shows: its style, speed and star size follow the event. */
    @Test
    public void edgeLightEventRestylesTheCornerLight() {
        ServiceController<JalneTorServiceTrexx> light = light("edgeCorner");
        ShadowWindowManagerImpl windows = Shadow.extract(light.get().getSystemService(Context.WINDOW_SERVICE));
        View overlay = windows.getViews().get(0);
        // The assertions follow without idling the looper, so the test requires the service to
        // apply the event on the posting thread.
        EventBus.getDefault().post(new EdgeLightEvent(0, 0, 0, 0, 50, 0, 0, 4, 1234));
        // Reads the shimmer settings by field name through the container's drawable; renaming
        // those fields in the library would break only this check.
        Object shimmer = ReflectionHelpers.getField(ReflectionHelpers.getField(
                overlay.findViewById(R.id.shimmer_view_container), "mShimmerDrawable"), "mShimmer");
        // The last event argument, 1234, must become the shimmer's animation duration.
        assertEquals(1234L, (long) ReflectionHelpers.getField(shimmer, "animationDuration"));
        assertEquals(0, (int) ReflectionHelpers.getField(shimmer, "direction")); // style 4, saved style 3
        // With 50 in the fifth argument, star2 is hidden; the next event, with 30 there, must show
        // it again.
        assertEquals(View.GONE, overlay.findViewById(R.id.star2).getVisibility());
        EventBus.getDefault().post(new EdgeLightEvent(0, 0, 0, 0, 30, 0, 0, 0, 0));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.star2).getVisibility());
        light.destroy();
    }

    /** Flash light off, then a corner light: the flash timer leaves the new light; destroy removes it. */
    @Test
    public void cornerLightAfterFlashOffStaysUntilItsOwnEndOrDestroy() {
        ServiceController<JalneTorServiceTrexx> light = light("edgeFlash");
        ShadowWindowManagerImpl windows = Shadow.extract(light.get().getSystemService(Context.WINDOW_SERVICE));
        // Nine seconds pass, so the flash light's timer is still pending when the lights are
        // turned off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Start ids 2 and 3 reach the same service instance, as the system would deliver them.
        light.withIntent(new Intent().putExtra("jalneTor", "offEdges")).startCommand(0, 2);
        light.withIntent(new Intent().putExtra("jalneTor", "edgeCorner")).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the flash's 10 s, not the corner's
        // Only the corner overlay is left; the pending flash timer has not removed it.
        assertEquals(1, windows.getViews().size());
        light.destroy();
        // Destroying the service removes its remaining overlay.
        assertEquals(0, windows.getViews().size());
    }
}
