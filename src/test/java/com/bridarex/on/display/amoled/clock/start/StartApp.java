package com.bridarex.on.display.amoled.clock.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start command (README "Start"): runs the launcher activity named in the manifest and
 * walks on as a new user would (Accept, allow each permission, Continue, Next), printing each
 * screen's visible texts. Not named *Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "android_id", "5a1e0c7d9b3f2e41");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        launch.setClassName(app, launchers.get(0).activityInfo.name);

        Activity screen = open(launch).get();           // consent
        print(screen);
        click(screen, "Accept");
        screen = next(screen);                           // permissions (splash when all are granted)
        if (find(screen.getWindow().getDecorView(), "Continue") != null) {
            print(screen);
            allowAll(screen);
            print(screen);
            click(screen, "Continue");
            screen = next(screen);
        }
        print(screen);                                   // splash, loading
        for (int waited = 0; find(screen.getWindow().getDecorView(), "Next") == null && waited < 30; waited++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        print(screen);
        click(screen, "Next");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen = next(screen);                           // main
        print(screen);
    }

    private ActivityController<? extends Activity> current;

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    /** The next screen of this app that {@code from} started (the launcher route or the click). */
    private Activity next(Activity from) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(from);
        Intent started = null;
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) started = i;
        }
        while (shadow.getNextStartedActivityForResult() != null) { }
        if (started == null) throw new AssertionError(from.getClass().getSimpleName() + " opened no next screen");
        return open(started).get();
    }

    /** Each "Allow": the system asks (or opens its overlay page), the user grants, the app resumes. */
    private void allowAll(Activity screen) throws Exception {
        ActivityController<? extends Activity> controller = current;
        ShadowActivity shadow = shadowOf(screen);
        for (int n = 0; find(screen.getWindow().getDecorView(), "Allow") != null; n++) {
            if (n == 5) throw new AssertionError("\"Allow\" stays after granting");
            click(screen, "Allow");
            ShadowActivity.IntentForResult asked = null;
            Intent tip = null;                           // what opened on top, in this app
            for (ShadowActivity.IntentForResult i; (i = shadow.getNextStartedActivityForResult()) != null; ) {
                if (i.requestCode >= 0) asked = i;
                else if (i.intent.getComponent() != null) tip = i.intent;
            }
            while (shadow.getNextStartedActivity() != null) { }
            if (asked == null) throw new AssertionError("Allow asked the system for nothing");
            controller.pause();
            if (tip != null) {                           // TransparentActivity over the overlay page
                print(open(tip).get());
                current.pause().stop().destroy();
                current = controller;
            }
            Intent answer = null;
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (names != null) {                         // the permission dialog: grant all asked
                shadowOf(app).grantPermissions(names);
                answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
            } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.intent.getAction())) {
                ShadowSettings.setCanDrawOverlays(true);  // the user turns the app on, then goes back
            }
            shadow.receiveResult(asked.intent, answer != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
            controller.resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void click(Activity screen, String label) {
        View v = find(screen.getWindow().getDecorView(), label);
        if (v == null || !v.isEnabled()) throw new AssertionError(screen.getClass().getSimpleName() + " shows no enabled \"" + label + "\"");
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String label) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), label);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static Context owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private static void print(Activity screen) {
        List<String> out = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), out);
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String t : out) System.out.println("   " + t);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && owner(dialog.getContext()) == screen) {
            out.clear();
            texts(dialog.getWindow().getDecorView(), out);
            System.out.println("   [dialog]");
            for (String t : out) System.out.println("   " + t);
        }
    }
}
