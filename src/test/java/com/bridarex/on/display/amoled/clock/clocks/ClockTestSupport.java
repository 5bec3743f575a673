package com.bridarex.on.display.amoled.clock.clocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.bridarex.on.display.amoled.clock.classes.AnalogClockDesign;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.blocker.BlockerPrefs;

import app.blocker.PremiumManager;
import app.overlay.OverlayScreenBinder;

/** What the clock chooser tests share: start as the user would, find the visible page, tidy up. */
final class ClockTestSupport {
    private final List<ActivityController<?>> started = new ArrayList<>();

    <T extends Activity> T start(Class<T> screen) {
        Context app = RuntimeEnvironment.getApplication();
        // Phone access and overlay are granted so apply is not held up by the permission dialog; a
        // test that wants the dialog takes them away after start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        // Reset before setup so the screen reads the unpaid state when it is created.
        setUnpaid(app);
        // setup runs create, start, resume and makes the screen visible.
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        // Recorded so finish destroys it.
        started.add(c);
        idle();
        return c.get();
    }

    /** Starts a screen from an intent (one a screen started, say); finish() destroys it too. */
    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // No permissions or purchase state are set here; it relies on the state the first start
        // left.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    /** Runs the lock screen a chooser started; returns the clock it shows. */
    View lockScreen(Intent intent) {
        assertEquals(ActivityOnLockScreen.class.getName(), intent.getComponent().getClassName());
        return start(ActivityOnLockScreen.class, intent).getFragmentManager().findFragmentByTag("overlay").getView();
    }

    ActivityController<?> controller() {
        // The first screen started, the chooser, because lock screens are started later.
        return started.get(0);
    }

    /** PremiumManager keeps its preferences in a static field, so its state outlives a test. */
    static void setUnpaid(Context context) {
        PremiumManager.getInstance(context).setPremiumPurchase(false);
        PremiumManager.getInstance(context).setLifetimePurchased(false);
    }

    /** Destroys what was started, so no fragment stays registered on the EventBus. */
    void finish() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        idle();
        // Reset after destroy so the next test starts unpaid even if this one bought.
        setUnpaid(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ad loads complete on the main looper; the choosers show the ad 500 ms after it loads. */
    static void idleAds() {
        // One second covers the 500 ms ad delay with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for work done off the main thread (Glide, AsyncTask) to reach the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 tries of 50 ms, about 5 s; it returns without failing, so the caller's next
        // step fails when done never holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * The top-left pixel of the bitmap an image view shows, once it has one. (Robolectric's legacy
     * graphics copy a scaled bitmap unscaled to the top left, so that pixel is the source's.)
     */
    static int topLeftPixel(ImageView view) throws InterruptedException {
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** Opens the colour panel and taps swatch i; returns the colour it stored. */
    static int pickSwatch(Activity a, int i) {
        a.findViewById(R.id.ll_show_popup).performClick();
        // getChildAt returns null until the grid is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lays the grid out
        ((GridView) a.findViewById(R.id.gv_color)).getChildAt(i).findViewById(R.id.iv_fontstyle).performClick();
        idle();
        return new BlockerPrefs(a).getUId();
    }

    /** Opens the write panel, types the text and applies it. */
    static void writeText(Activity a, String text) {
        a.findViewById(R.id.ll_clock).performClick();
        ((EditText) a.findViewById(R.id.writeText)).setText(text);
        a.findViewById(R.id.applyWriteText).performClick();
        idle();
    }

    static Fragment visibleFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first resumed fragment is taken as the shown page; null if none is resumed.
            if (f.isResumed()) return f;
        }
        return null;
    }

    static AnalogClockDesign visibleFace(View v) {
        // Hidden views are skipped, so a face on a layout not shown is never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof AnalogClockDesign) return (AnalogClockDesign) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AnalogClockDesign found = visibleFace(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static int faceRes(AnalogClockDesign clock) {
        // The drawable resource the dial was created from, used to compare faces.
        return shadowOf(clock.dial).getCreatedFromResId();
    }

    /** The dial OverlayScreenBinder draws for a clock id on the lock-screen layout. */
    static int overlayFaceRes(int id) {
        Context context = RuntimeEnvironment.getApplication();
        // Inflated without a parent; it only serves to read which dial the id selects.
        View overlay = LayoutInflater.from(context).inflate(R.layout.fragment_overlay, null);
        new OverlayScreenBinder().applyOverlayMode(id, overlay.findViewById(R.id.linear_clock), context);
        return faceRes(overlay.findViewById(R.id.clock));
    }

    /**
     * From the permission dialog the user opens overlay settings; the screen is recreated while
     * there, and overlay is allowed. Returns the new screen, after the result reached it.
     */
    Activity overlayGrantedAfterRecreation(Activity a) {
        clickInLatestDialog(R.id.btnOverlay);
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        // Recreated before overlay is granted, so the result reaches the new instance.
        controller().recreate();
        ShadowSettings.setCanDrawOverlays(true);
        Activity b = (Activity) controller().get();
        // The settings intent comes back to the new screen with RESULT_OK.
        shadowOf(b).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        return b;
    }

    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    static void clickInLatestDialog(int id) {
        View v = latestDialog().findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    /**
     * On a premium page, apply opens the unlock dialog whose Buy opens Purchase; once bought (as
     * billing stores it), the same page applies its id directly.
     */
    static void assertBuyOpensPurchaseThenApplies(Activity a, int id, Runnable buy) {
        BlockerPrefs prefs = new BlockerPrefs(a);
        a.findViewById(R.id.applyDg).performClick();
        clickInLatestDialog(R.id.btnBuy);
        assertEquals(ActivityPurchase_trexx.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Buy only opens Purchase; the id must not be stored yet.
        assertNotEquals(id, prefs.getLastMsgId());
        // Marks the purchase as billing would store it.
        buy.run();
        a.findViewById(R.id.applyDg).performClick();
        clickInLatestDialog(R.id.applyDone);
        assertEquals(id, prefs.getLastMsgId());
    }
}
