package com.bridarex.on.display.amoled.clock.clocks;

import static com.bridarex.on.display.amoled.clock.clocks.ClockTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityPurchase_trexx;
import com.bridarex.on.display.amoled.clock.zenvotec.ActivityZenvoTec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.blocker.PremiumManager;

/** Job 12: the ZenvoTec emoji chooser (41 pages, ids 201-241, pages above 22 paid). */
@RunWith(RobolectricTestRunner.class)
public class ZenvoTecClockTest {
    @Before
    public void setUp() {
        userPastConsentAndPermissions();
    }

    private static ActivityZenvoTec openOnPage(ActivityController<ActivityZenvoTec> c, int page) {
        ActivityZenvoTec a = c.setup().get();
        for (int i = 0; i < page; i++) a.findViewById(R.id.layoutNext).performClick();
        idle(0);
        return a;
    }

    private static View page(ActivityZenvoTec a, int page) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page);
        return f.getView();
    }

    @Test
    public void browseColourWritePreviewAndApplyAPaidPageThroughARewardedAd() throws Exception {
        ActivityZenvoTec a = openOnPage(Robolectric.buildActivity(ActivityZenvoTec.class), 30);
        int colour = pickColour(a, 2);
        writeText(a, "Hello");
        View page = page(a, 30);
        assertEquals(colour, ((TextView) page.findViewById(R.id.liveTime)).getCurrentTextColor());
        assertEquals("Hello", ((TextView) page.findViewById(R.id.bottomHead)).getText().toString());

        a.findViewById(R.id.ll_clockPreview).performClick();
        assertTrue(prefs().isPreviewing());
        View lock = lockScreen(a);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.EmojiView).getVisibility());
        assertEquals(topLeftPixel(page.findViewById(R.id.img)), topLeftPixel(lock.findViewById(R.id.emojiImageView)));
        assertEquals(colour, ((TextView) lock.findViewById(R.id.liveTime)).getCurrentTextColor());
        assertEquals("Hello", ((TextView) lock.findViewById(R.id.txt_memo)).getText().toString());

        a.findViewById(R.id.applyDg).performClick();
        tapInLatestDialog(R.id.btnPlayVideo);
        idle(500);
        tapInLatestDialog(R.id.applyDone);
        assertEquals(231, prefs().getLastMsgId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pagesUpTo22ApplyAtOnceLaterOnesNeedAnUnlockOrAPurchase() {
        ActivityZenvoTec a = openOnPage(Robolectric.buildActivity(ActivityZenvoTec.class), 22);
        assertEquals(View.GONE, page(a, 22).findViewById(R.id.emolock).getVisibility());
        a.findViewById(R.id.applyDg).performClick();
        tapInLatestDialog(R.id.applyDone);
        assertEquals(223, prefs().getLastMsgId());

        a = openOnPage(Robolectric.buildActivity(ActivityZenvoTec.class), 23);
        assertEquals(View.VISIBLE, page(a, 23).findViewById(R.id.emolock).getVisibility());
        a.findViewById(R.id.applyDg).performClick();
        tapInLatestDialog(R.id.btnBuy);
        assertEquals(ActivityPurchase_trexx.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(223, prefs().getLastMsgId());

        PremiumManager.getInstance(a).setLifetimePurchased(true);
        a = openOnPage(Robolectric.buildActivity(ActivityZenvoTec.class), 23);
        assertEquals(View.GONE, page(a, 23).findViewById(R.id.emolock).getVisibility());
        a.findViewById(R.id.applyDg).performClick();
        tapInLatestDialog(R.id.applyDone);
        assertEquals(224, prefs().getLastMsgId());
    }

    @Test
    public void aRecreatedPageKeepsItsEmojiAndUnlocksItsOwnId() {
        ActivityController<ActivityZenvoTec> c = Robolectric.buildActivity(ActivityZenvoTec.class);
        ActivityZenvoTec a = openOnPage(c, 30);
        int emoji = shadowOf(((ImageView) page(a, 30).findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
        c.recreate();
        idle(0);
        View page = page(c.get(), 30);
        assertEquals(emoji, shadowOf(((ImageView) page.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        page.findViewById(R.id.emolock).performClick();
        tapInLatestDialog(R.id.btnPlayVideo);
        idle(500);
        tapInLatestDialog(R.id.applyDone);
        assertEquals(231, prefs().getLastMsgId());
    }
}
