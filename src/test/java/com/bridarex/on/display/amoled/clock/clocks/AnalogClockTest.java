/*
 * Drives the analog clock chooser under Robolectric as a user would: paging through faces, picking
 * a swatch, writing text, previewing on the lock screen and applying. setUp starts the screen
 * through ClockTestSupport, and tearDown destroys it and resets the purchase flags, so premium
 * state does not carry between tests. The page at index p stores clock id 101 + p. Pages 0 to 4
 * apply freely, and later pages need a purchase or a rewarded ad.
 */
package com.bridarex.on.display.amoled.clock.clocks;

import static com.bridarex.on.display.amoled.clock.clocks.ClockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.analogclock.ActivityAnalogClock;
import com.bridarex.on.display.amoled.clock.classes.AnalogClockDesign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import app.blocker.BlockerPrefs;
import app.blocker.PermissionDialog;
import app.blocker.PremiumManager;

/** Job 10: the analog chooser (15 pages, ids 101-115) and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AnalogClockTest {
    /**
     * Keeps every controller it starts, so tearDown destroys each one, including a lock screen
     * started from an intent.
     */
    private final ClockTestSupport s = new ClockTestSupport();
    private ActivityAnalogClock a;
    private ViewPager pager;
    private BlockerPrefs prefs;

    @Before
    public void setUp() {
        a = s.start(ActivityAnalogClock.class);
        pager = a.findViewById(R.id.container);
        prefs = new BlockerPrefs(a);
    }

    @After
    public void tearDown() {
        s.finish();
    }

    private int pickColour(int swatch) {
        // The panel is clicked open only while hidden, so one left open by an earlier call reuses
        // it; the idle lays the grid out so getChildAt finds the swatch.
        if (!a.findViewById(R.id.rel_color).isShown()) a.findViewById(R.id.ll_show_popup).performClick();
        idle();
        ((GridView) a.findViewById(R.id.gv_color)).getChildAt(swatch).findViewById(R.id.iv_fontstyle).performClick();
        return prefs.getUId();
    }

    private void write(String text) {
        a.findViewById(R.id.ll_clock).performClick();
        ((EditText) a.findViewById(R.id.writeText)).setText(text);
        a.findViewById(R.id.applyWriteText).performClick();
    }

    private int previewId() {
        a.findViewById(R.id.ll_clockPreview).performClick();
        // The preview click stores the shown page's id, so page 2 gives 103.
        return prefs.getLastMsgId();
    }

    /**
     * Browse, colour, text, preview (the lock screen started with the page's id), apply: the
     * overlay draws the face the page showed.
     */
    @Test
    public void chooseColourWritePreviewAndApplyAFreeClock() {
        a.findViewById(R.id.layoutNext).performClick();
        a.findViewById(R.id.layoutNext).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        Fragment page = visibleFragment(a);
        AnalogClockDesign face = visibleFace(page.getView());

        int colour = pickColour(3);
        // The chosen colour reaches the dial as a MULTIPLY filter, which tints the face rather
        // than replacing it.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.MULTIPLY), face.dial.getColorFilter());
        TextView head = page.getView().findViewById(R.id.bottomHead);
        assertEquals(colour, head.getCurrentTextColor());

        write("Good night");
        assertEquals("Good night", head.getText().toString());

        int id = previewId();
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOnLockScreen.class.getName(), shown.getComponent().getClassName());
        assertEquals(103, id);
        assertTrue(prefs.isPreviewing());
        // Given the previewed id, the overlay must draw the same dial drawable resource that the
        // page showed.
        assertEquals(faceRes(face), overlayFaceRes(id));

        a.findViewById(R.id.applyDg).performClick();
        clickInLatestDialog(R.id.applyDone);
        assertTrue(a.isFinishing());
        // Checking after a pause confirms that the id and the text stay stored once the finishing
        // screen leaves the foreground.
        s.controller().pause();
        assertEquals(103, prefs.getLastMsgId());
        assertEquals("Good night", prefs.getUCode());
    }

    /**
     * Text and colour reach whichever page is shown, and every page, through the activity and
     * through its own unlock path, writes the id the overlay draws that page's face for.
     */
    @Test
    public void everyPageTakesTextAndColourAndWritesTheIdOfItsFace() {
        for (int p = 0; p < pager.getAdapter().getCount(); p++) {
            pager.setCurrentItem(p, false);
            idle();
            Fragment page = visibleFragment(a);
            write("page " + p);
            // p % 14 keeps the swatch index between 0 and 13, so page 14 reuses swatch 0.
            int colour = pickColour(p % 14);
            TextView head = page.getView().findViewById(R.id.bottomHead);
            assertEquals("page " + p, head.getText().toString());
            assertEquals("page " + p, colour, head.getCurrentTextColor());
            int id = previewId();
            assertEquals("page " + p, faceRes(visibleFace(page.getView())), overlayFaceRes(id));
            View lock = page.getView().findViewById(R.id.emolock);
            // The lock badge is visible on exactly pages 5 to 14; on pages 0 to 4 it is absent or
            // hidden.
            assertEquals("page " + p, p > 4, lock != null && lock.getVisibility() == View.VISIBLE);
            if (lock != null) {
                // The page's own unlock path runs the dialog, the rewarded ad and apply, and it
                // must store the same id the preview did. idleAds lets the ad load and its delayed
                // show run.
                lock.performClick();
                clickInLatestDialog(R.id.btnPlayVideo);
                idleAds();
                clickInLatestDialog(R.id.applyDone);
                assertEquals("page " + p + " own path", id, prefs.getLastMsgId());
            }
        }
    }

    /** A face given less than its 550 px (320 px here) draws its dial about its own centre. */
    @Test
    public void narrowFaceDrawsAboutItsCentre() {
        AnalogClockDesign face = visibleFace(visibleFragment(a).getView());
        // The face is laid out at 320 px, so a centred dial has a centre X of 320 / 2 = 160 rather
        // than 550 / 2 = 275.
        assertEquals(320, face.getWidth());
        face.draw(new Canvas(Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(160, face.dial.getBounds().centerX());
        assertEquals(face.getHeight() / 2, face.dial.getBounds().centerY());
    }

    /** Phone access still missing when the recreated screen gets back from overlay settings: asked again. */
    @Test
    public void recreatedInOverlaySettingsAsksForPhoneAccessAgain() {
        // With phone access denied and overlays off, apply opens the permission dialog;
        // overlayGrantedAfterRecreation then allows overlays on a recreated screen.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(R.id.applyDg).performClick();
        // The dialog now showing belongs to the new screen, because phone access is still missing
        // after the recreation.
        assertEquals(s.overlayGrantedAfterRecreation(a), ((PermissionDialog) latestDialog()).activity);
        assertTrue(latestDialog().isShowing());
    }

    /** Pages 0-4 apply at once; later pages open the unlock dialog, whose Buy opens Purchase. */
    @Test
    public void premiumGateByPage() {
        pager.setCurrentItem(4, false);
        idle();
        a.findViewById(R.id.applyDg).performClick();
        // Page 4 is the last free page, so its dialog offers applyDone directly.
        assertNotNull(latestDialog().findViewById(R.id.applyDone));
        latestDialog().dismiss();

        pager.setCurrentItem(5, false);
        idle();
        // Page 5 is the first premium page, with id 101 + 5 = 106; the runnable marks premium as
        // bought the way billing stores it.
        assertBuyOpensPurchaseThenApplies(a, 106, () -> PremiumManager.getInstance(a).setPremiumPurchase(true));
    }

    /** A watched rewarded ad unlocks that one apply of a premium page. */
    @Test
    public void rewardedAdUnlocksThatApply() {
        pager.setCurrentItem(14, false);
        idle();
        a.findViewById(R.id.applyDg).performClick();
        clickInLatestDialog(R.id.btnPlayVideo);
        idleAds();
        clickInLatestDialog(R.id.applyDone);
        // Page 14 gives 101 + 14 = 115, and watching the ad leaves premium unset.
        assertEquals(115, prefs.getLastMsgId());
        assertFalse(PremiumManager.getInstance(a).isPremium());
    }
}
