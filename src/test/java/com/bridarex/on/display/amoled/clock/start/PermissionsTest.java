package com.bridarex.on.display.amoled.clock.start;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityPermissions_trexx;
import com.bridarex.on.display.amoled.clock.activites.ActivitySplash;
import com.bridarex.on.display.amoled.clock.activites.TransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** Job 2: each Allow asks the system; Continue only once all are granted, then Splash. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityController<ActivityPermissions_trexx> screen =
            Robolectric.buildActivity(ActivityPermissions_trexx.class).setup();
    private final Activity a = screen.get();

    /** Clicks an Allow, checks the request the app made, and answers it as the system would. */
    private ShadowActivity.PermissionsRequest answer(int button, int code, String permission, boolean grant) {
        a.findViewById(button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, asked.requestCode);
        assertEquals(permission, asked.requestedPermissions[0]);
        ShadowActivity.IntentForResult dialog = shadowOf(a).getNextStartedActivityForResult();
        screen.pause();
        if (grant) shadowOf(app).grantPermissions(permission);
        shadowOf(a).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        screen.resume();
        return asked;
    }

    @Test
    public void allowEachThenContinueOpensSplash() {
        View cont = a.findViewById(R.id.btnContinue);
        assertFalse(cont.isEnabled());
        answer(R.id.btnCall, 1, READ_PHONE_STATE, true);
        answer(R.id.btnNotificationPermission, 101, POST_NOTIFICATIONS, true);
        assertFalse(cont.isEnabled());                   // overlay still missing

        a.findViewById(R.id.btnOverlay).performClick();
        ShadowActivity shadow = shadowOf(a);
        assertEquals(TransparentActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(549, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        screen.pause();
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        screen.resume();

        assertTrue(cont.isEnabled());
        cont.performClick();
        assertEquals(ActivitySplash.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void denialShowsRetryDialogThenAppSettingsDialog() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        ShadowActivity.PermissionsRequest first = answer(R.id.btnCall, 1, READ_PHONE_STATE, false);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        retry.findViewById(R.id.btnRetry).performClick();
        assertFalse(retry.isShowing());
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());   // asked again

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        answer(R.id.btnCall, 1, READ_PHONE_STATE, false);                 // "don't ask again"
        Dialog settings = ShadowDialog.getLatestDialog();
        assertNotSame(retry, settings);
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.btnOpen).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        assertFalse(settings.isShowing());
        assertFalse(a.findViewById(R.id.btnContinue).isEnabled());
    }
}
