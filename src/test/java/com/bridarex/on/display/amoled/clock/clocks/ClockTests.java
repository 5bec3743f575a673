package com.bridarex.on.display.amoled.clock.clocks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.blocker.BlockerPrefs;

/** What the clock chooser tests share: a user past consent and permissions, and a few steps. */
final class ClockTests {
    static BlockerPrefs prefs() {
        return new BlockerPrefs(RuntimeEnvironment.getApplication());
    }

    /** Consent accepted, phone-state and overlay permissions granted (as after jobs 1 and 2). */
    static void userPastConsentAndPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        prefs().setPrivacyView(true);
    }

    /** Runs the main looper on, by ms of clock time. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work done off the main thread (Glide, AsyncTask) to reach the main looper. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    /** Opens the colour panel and taps swatch i; returns the colour it stored. */
    static int pickColour(Activity a, int i) {
        a.findViewById(R.id.ll_show_popup).performClick();
        idle(50);
        GridView grid = a.findViewById(R.id.gv_color);
        grid.getChildAt(i).findViewById(R.id.iv_fontstyle).performClick();
        idle(0);
        return prefs().getUId();
    }

    /** Opens the write panel, types text and applies it. */
    static void writeText(Activity a, String text) {
        a.findViewById(R.id.ll_clock).performClick();
        ((android.widget.EditText) a.findViewById(R.id.writeText)).setText(text);
        a.findViewById(R.id.applyWriteText).performClick();
        idle(0);
    }

    static View lockScreen(Activity chooser) {
        return lockScreen(shadowOf(chooser).getNextStartedActivity());
    }

    /** Starts the lock-screen activity from the intent a chooser started; returns its clock. */
    static View lockScreen(Intent started) {
        assertEquals(ActivityOnLockScreen.class.getName(), started.getComponent().getClassName());
        ActivityOnLockScreen lock = Robolectric.buildActivity(ActivityOnLockScreen.class, started).setup().get();
        idle(0);
        return lock.getFragmentManager().findFragmentByTag("overlay").getView();
    }

    /** Taps the view with this id in the dialog shown last. */
    static void tapInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle(0);
    }

    /**
     * The top-left pixel of the bitmap an image view shows, once it has one. (Robolectric's legacy
     * graphics copy a scaled bitmap unscaled to the top left, so that pixel is the source's.)
     */
    static int topLeftPixel(ImageView view) throws InterruptedException {
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(0, 0);
    }
}
