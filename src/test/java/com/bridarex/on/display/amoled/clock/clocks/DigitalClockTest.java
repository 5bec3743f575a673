package com.bridarex.on.display.amoled.clock.clocks;

import static com.bridarex.on.display.amoled.clock.clocks.ClockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.digitalclock.ActivityDigitalClocks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.blocker.BlockerPrefs;
import app.blocker.PremiumManager;
import app.overlay.ColorResolver;

/** Job 11: the digital chooser (16 pages, ids 1-16, hour/minute/date colours) and its rules. */
@RunWith(RobolectricTestRunner.class)
public class DigitalClockTest {
    private final ClockTestSupport s = new ClockTestSupport();
    private ActivityDigitalClocks a;
    private ViewPager pager;
    private BlockerPrefs prefs;

    @Before
    public void setUp() {
        a = s.start(ActivityDigitalClocks.class);
        pager = a.findViewById(R.id.container);
        prefs = new BlockerPrefs(a);
    }

    @After
    public void tearDown() {
        s.finish();
    }

    /** Colour panel, one of the hour/minute/date buttons, then a swatch; returns its colour. */
    private int pickColour(int button, int swatch) {
        View popup = a.findViewById(R.id.ll_show_popup);
        popup.performClick();
        // The first click toggles the panel, so if it was already open from an earlier pick it is
        // now closed and needs a second click to show it again.
        if (a.findViewById(R.id.colors_fbs).getVisibility() != View.VISIBLE) popup.performClick();
        a.findViewById(button).performClick();
        // Lets the click on the hour, minute or date button take effect before the swatch grid is
        // read.
        idle();
        ((GridView) a.findViewById(R.id.gv_color)).getChildAt(swatch).findViewById(R.id.iv_fontstyle).performClick();
        // The expected colour comes from ColorResolver for the same swatch index, not from the
        // views, so a face that ignored the tap would still fail the checks.
        return new ColorResolver().resolve(a, swatch);
    }

    private void write(String text) {
        a.findViewById(R.id.ll_clock).performClick();
        ((EditText) a.findViewById(R.id.writeText)).setText(text);
        a.findViewById(R.id.applyWriteText).performClick();
    }

    private int previewId() {
        a.findViewById(R.id.ll_clockPreview).performClick();
        return prefs.getLastMsgId();
    }

    private <T extends View> T onPage(int id) {
        return visibleFragment(a).getView().findViewById(id);
    }

    /** The date line as the faces write it, for now in the default zone. */
    private static String today() {
        return new SimpleDateFormat("EE,dd MMMM", Locale.US).format(new Date());
    }

    /**
     * A face left on screen past midnight shows the new day from its next tick. The faces read the
     * day through Calendar and Date, which Robolectric's clock does not move, so zones where it is
     * now 23:59 and then 00:01 stand in for the minutes on screen.
     */
    @Test
    public void everyPageTurnsItsDateOverAtMidnight() {
        TimeZone zone = TimeZone.getDefault();
        try {
            for (int p = 0; p < pager.getAdapter().getCount(); p++) {
                pager.setCurrentItem(p, false);
                idle();
                TextView date = onPage(R.id.tv_date);
                if (date == null) continue; // page 6 has no date line
                // The raw offset that makes local time 23:59 now: 86_340_000 ms is 23:59 and now %
                // 86_400_000 is the time since UTC midnight. At 10:00 UTC (36_000_000) this gives
                // 50_340_000, i.e. +13:59. The value can fall just below zero near UTC midnight,
                // which SimpleTimeZone takes.
                int lateEvening = (int) (86_340_000 - new Date().getTime() % 86_400_000);
                TimeZone.setDefault(new SimpleTimeZone(lateEvening, "23:59"));
                idleAds();
                // today() runs after the zone change, so it gives the day in the zone just set.
                assertEquals("page " + p, today(), date.getText().toString());
                // Two minutes (120_000 ms) later in local time, which is 00:01 on the next day;
                // today() must now give that day.
                TimeZone.setDefault(new SimpleTimeZone(lateEvening + 120_000, "00:01"));
                idleAds();
                assertEquals("page " + p, today(), date.getText().toString());
            }
        } finally {
            // The default zone is process-wide, so it is put back even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /** Browse, hour/minute/date colours, text, preview on the lock screen, apply. */
    @Test
    public void chooseColoursWritePreviewAndApplyADigitalClock() {
        a.findViewById(R.id.layoutNext).performClick();
        idle();
        // One Next click moves from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        int hour = pickColour(R.id.hourcolor, 2);
        int minute = pickColour(R.id.mincolor, 5);
        int date = pickColour(R.id.datecolor, 9);
        write("Wake up");
        idleAds(); // the page's one-second tick draws the stored colours
        assertEquals(hour, ((TextView) onPage(R.id.indihour)).getCurrentTextColor());
        assertEquals(minute, ((TextView) onPage(R.id.indimin)).getCurrentTextColor());
        assertEquals(date, ((TextView) onPage(R.id.tv_date)).getCurrentTextColor());
        assertEquals("Wake up", ((TextView) onPage(R.id.bottomHead)).getText().toString());

        // Ids are page + 1, so page 1 previews id 2.
        assertEquals(2, previewId());
        assertTrue(prefs.isPreviewing());
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOnLockScreen.class.getName(), shown.getComponent().getClassName());

        a.findViewById(R.id.applyDg).performClick();
        clickInLatestDialog(R.id.applyDone);
        assertTrue(a.isFinishing());
        // The stored values are checked only after the activity has paused.
        s.controller().pause();
        assertEquals(2, prefs.getLastMsgId());
        assertEquals(hour, prefs.getHourColor());
        assertEquals(minute, prefs.getMntsColor());
        assertEquals(date, prefs.getDateColor());
        assertEquals("Wake up", prefs.getUCode());
    }

    /** Text and colour reach whichever page is shown; each page's own unlock writes its id. */
    @Test
    public void everyPageTakesTextAndColourAndWritesItsId() {
        for (int p = 0; p < pager.getAdapter().getCount(); p++) {
            pager.setCurrentItem(p, false);
            idle();
            write("page " + p);
            // The swatch index wraps at 14, so pages 14 and 15 reuse swatches 0 and 1.
            int colour = pickColour(R.id.hourcolor, p % 14);
            TextView head = onPage(R.id.bottomHead);
            assertEquals("page " + p, head.getText().toString());
            assertEquals("page " + p, colour, head.getCurrentTextColor());
            int id = previewId();
            assertEquals(p + 1, id);
            View lock = onPage(R.id.emolock);
            // Only pages above 6 (ids 8 to 16) show a visible lock; on earlier pages it is absent
            // or hidden.
            assertEquals("page " + p, p > 6, lock != null && lock.getVisibility() == View.VISIBLE);
            if (lock != null) {
                lock.performClick();
                clickInLatestDialog(R.id.btnPlayVideo);
                idleAds();
                clickInLatestDialog(R.id.applyDone);
                // The id must be the one this page previewed, not another page's.
                assertEquals("page " + p + " own path", id, prefs.getLastMsgId());
            }
        }
    }

    /** Pages 0-6 apply at once; later pages open the unlock dialog, whose Buy opens Purchase. */
    @Test
    public void premiumGateByPage() {
        pager.setCurrentItem(6, false);
        idle();
        a.findViewById(R.id.applyDg).performClick();
        assertNotNull(latestDialog().findViewById(R.id.applyDone));
        latestDialog().dismiss();

        pager.setCurrentItem(7, false);
        idle();
        // Page 7 is the first gated page and applies id 8.
        assertBuyOpensPurchaseThenApplies(a, 8, () -> PremiumManager.getInstance(a).setLifetimePurchased(true));
    }

    /** The last page (15) previews and, after a watched rewarded ad, applies id 16. */
    @Test
    public void lastPagePreviewsId16AndARewardedAdAppliesIt() {
        pager.setCurrentItem(15, false);
        idle();
        assertEquals(16, previewId());
        a.findViewById(R.id.applyDg).performClick();
        clickInLatestDialog(R.id.btnPlayVideo);
        idleAds();
        clickInLatestDialog(R.id.applyDone);
        assertEquals(16, prefs.getLastMsgId());
        // The watched ad unlocks this one apply and leaves premium off.
        assertFalse(PremiumManager.getInstance(a).isPremium());
    }
}
