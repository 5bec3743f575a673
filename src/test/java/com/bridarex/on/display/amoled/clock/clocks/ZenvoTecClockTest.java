/*
 * Exercises the ZenvoTec emoji chooser through its pager. openOnPage starts the screen and taps
 * Next once per page, and page() finds the page fragment by the tag FragmentPagerAdapter gives it.
 * The tests check colour and text on the page and in the lock-screen preview, the paid-page
 * unlock, and that a recreated page keeps its emoji. The asserts show page n applying id 201 + n,
 * so page 23 gives 224 and page 30 gives 231.
 */
package com.bridarex.on.display.amoled.clock.clocks;

import static com.bridarex.on.display.amoled.clock.clocks.ClockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.zenvotec.ActivityZenvoTec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.blocker.BlockerPrefs;
import app.blocker.PremiumManager;

/** Job 12: the ZenvoTec emoji chooser (41 pages, ids 201-241, pages above 22 paid). */
@RunWith(RobolectricTestRunner.class)
public class ZenvoTecClockTest {
    private final ClockTestSupport s = new ClockTestSupport();
    private BlockerPrefs prefs;

    @Before
    public void setUp() {
        prefs = new BlockerPrefs(RuntimeEnvironment.getApplication());
        prefs.setPrivacyView(true); // consent accepted: the lock screen shows the written text
    }

    @After
    public void tearDown() {
        s.finish();
    }

    private ActivityZenvoTec openOnPage(int page) {
        ActivityZenvoTec a = s.start(ActivityZenvoTec.class);
        // Each Next advances the pager one page; idle then lets the pages settle before any
        // lookup.
        for (int i = 0; i < page; i++) a.findViewById(R.id.layoutNext).performClick();
        idle();
        return a;
    }

    private static View page(ActivityZenvoTec a, int page) {
        // The tag is android:switcher:<pager id>:<position>. f is null if that page's fragment is
        // not attached, so only pages the pager has built can be looked up.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page);
        return f.getView();
    }

    /** Browse to a paid page, colour, text, preview on the lock screen, apply after a rewarded ad. */
    @Test
    public void browseColourWritePreviewAndApplyAPaidPageThroughARewardedAd() throws Exception {
        // Page 30 lies above 22, so it is a paid page and its apply goes through the unlock
        // dialog.
        ActivityZenvoTec a = openOnPage(30);
        int colour = pickSwatch(a, 2);
        writeText(a, "Hello");
        View page = page(a, 30);
        // The swatch colours the page's time text and the written text goes to its bottom line;
        // the preview checks below expect both on the lock screen too.
        assertEquals(colour, ((TextView) page.findViewById(R.id.liveTime)).getCurrentTextColor());
        assertEquals("Hello", ((TextView) page.findViewById(R.id.bottomHead)).getText().toString());

        a.findViewById(R.id.ll_clockPreview).performClick();
        assertTrue(prefs.isPreviewing());
        View lock = s.lockScreen(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.EmojiView).getVisibility());
        // Equal top-left pixels show the preview draws the same emoji as page 30.
        assertEquals(topLeftPixel(page.findViewById(R.id.img)), topLeftPixel(lock.findViewById(R.id.emojiImageView)));
        assertEquals(colour, ((TextView) lock.findViewById(R.id.liveTime)).getCurrentTextColor());
        assertEquals("Hello", ((TextView) lock.findViewById(R.id.txt_memo)).getText().toString());

        a.findViewById(R.id.applyDg).performClick();
        // Applying a paid page opens the unlock dialog; playing the rewarded ad and idling lets
        // the reward arrive before applyDone.
        clickInLatestDialog(R.id.btnPlayVideo);
        idleAds();
        clickInLatestDialog(R.id.applyDone);
        assertEquals(231, prefs.getLastMsgId());
        assertTrue(a.isFinishing());
        // A watched ad applies only this page and does not make the user premium.
        assertFalse(PremiumManager.getInstance(a).isPremium());
    }

    /** Page 22 applies at once; page 23 opens the unlock dialog (Buy: Purchase) unless purchased. */
    @Test
    public void premiumGateByPage() {
        ActivityZenvoTec a = openOnPage(22);
        // Page 22 is the last free page: no lock badge, and apply opens the done dialog at once.
        assertEquals(View.GONE, page(a, 22).findViewById(R.id.emolock).getVisibility());
        a.findViewById(R.id.applyDg).performClick();
        assertNotNull(latestDialog().findViewById(R.id.applyDone));
        latestDialog().dismiss();

        a.findViewById(R.id.layoutNext).performClick();
        idle();
        assertEquals(View.VISIBLE, page(a, 23).findViewById(R.id.emolock).getVisibility());
        // Page 23 is paid; after Buy opens Purchase and a lifetime purchase is set, it applies
        // 224.
        assertBuyOpensPurchaseThenApplies(a, 224, () -> PremiumManager.getInstance(a).setLifetimePurchased(true));
    }

    /** A page the system re-creates keeps its emoji, and its own unlock writes its own id. */
    @Test
    public void aRecreatedPageKeepsItsIndex() {
        ActivityZenvoTec a = openOnPage(30);
        // The resource id the emoji drawable came from identifies it across the recreation.
        int emoji = shadowOf(((ImageView) page(a, 30).findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
        // Recreation rebuilds the fragments, so page 30 must restore its own index rather than
        // start from a default.
        s.controller().recreate();
        idle();
        View page = page((ActivityZenvoTec) s.controller().get(), 30);
        assertEquals(emoji, shadowOf(((ImageView) page.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        page.findViewById(R.id.emolock).performClick();
        clickInLatestDialog(R.id.btnPlayVideo);
        idleAds();
        clickInLatestDialog(R.id.applyDone);
        // The lock badge on the rebuilt page writes that page's id, 231, through the same ad path.
        assertEquals(231, prefs.getLastMsgId());
    }
}
