/*
 * Checks the calendar clock screen end to end. A chosen swatch colours the live time, and written
 * text fills the bottom heading. The preview starts a lock screen that shows the calendar view
 * with the same colour, date and text. Apply stores id 500 with no premium gate and closes the
 * screen.
 */
package com.bridarex.on.display.amoled.clock.clocks;

import static com.bridarex.on.display.amoled.clock.clocks.ClockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.calenderclock.ActivityCalenderClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.blocker.BlockerPrefs;

/** Job 13: the calendar clock (preview.PreviewFragment, id 500, no gate). */
@RunWith(RobolectricTestRunner.class)
public class CalenderClockTest {
    /**
     * Its finish in tearDown destroys both the chooser and the lock screen that lockScreen starts.
     */
    private final ClockTestSupport s = new ClockTestSupport();

    @After
    public void tearDown() {
        s.finish();
    }

    @Test
    public void colourWritePreviewAndApply() {
        BlockerPrefs prefs = new BlockerPrefs(RuntimeEnvironment.getApplication());
        prefs.setPrivacyView(true); // consent accepted: the lock screen shows the written text
        ActivityCalenderClock a = s.start(ActivityCalenderClock.class);
        // Swatch index 5; the returned value is the colour stored for it.
        int colour = pickSwatch(a, 5);
        writeText(a, "Meeting");
        View page = a.findViewById(R.id.viewPager);
        assertEquals(colour, ((TextView) page.findViewById(R.id.liveTimeCal)).getCurrentTextColor());
        assertEquals("Meeting", ((TextView) page.findViewById(R.id.bottomHead)).getText().toString());

        a.findViewById(R.id.ll_clockPreview).performClick();
        assertTrue(prefs.isPreviewing());
        // Starts the lock screen from the intent the preview click sent and returns its overlay
        // fragment's view.
        View lock = s.lockScreen(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.calenderViewRel).getVisibility());
        assertEquals(colour, ((TextView) lock.findViewById(R.id.liveTimeCal)).getCurrentTextColor());
        assertEquals(((TextView) page.findViewById(R.id.tv_dateCal)).getText().toString(),
                ((TextView) lock.findViewById(R.id.tv_dateCal)).getText().toString());
        // On the lock screen the written text appears in txt_memo, not in bottomHead.
        assertEquals("Meeting", ((TextView) lock.findViewById(R.id.txt_memo)).getText().toString());

        a.findViewById(R.id.applyDg).performClick();
        clickInLatestDialog(R.id.applyDone);
        // For this screen apply goes straight to the apply dialog, and applyDone stores 500 and
        // finishes it.
        assertEquals(500, prefs.getLastMsgId());
        assertTrue(a.isFinishing());
    }
}
