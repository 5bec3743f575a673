package com.bridarex.on.display.amoled.clock.clocks;

import static com.bridarex.on.display.amoled.clock.clocks.ClockTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.calenderclock.ActivityCalenderClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the calendar clock (preview.PreviewFragment, id 500, no gate). */
@RunWith(RobolectricTestRunner.class)
public class CalenderClockTest {
    @Test
    public void colourWritePreviewAndApply() {
        userPastConsentAndPermissions();
        ActivityCalenderClock a = Robolectric.setupActivity(ActivityCalenderClock.class);
        idle(0);
        int colour = pickColour(a, 5);
        writeText(a, "Meeting");
        View page = a.findViewById(R.id.viewPager);
        assertEquals(colour, ((TextView) page.findViewById(R.id.liveTimeCal)).getCurrentTextColor());
        assertEquals("Meeting", ((TextView) page.findViewById(R.id.bottomHead)).getText().toString());

        a.findViewById(R.id.ll_clockPreview).performClick();
        assertTrue(prefs().isPreviewing());
        View lock = lockScreen(a);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.calenderViewRel).getVisibility());
        assertEquals(colour, ((TextView) lock.findViewById(R.id.liveTimeCal)).getCurrentTextColor());
        assertEquals(((TextView) page.findViewById(R.id.tv_dateCal)).getText().toString(),
                ((TextView) lock.findViewById(R.id.tv_dateCal)).getText().toString());
        assertEquals("Meeting", ((TextView) lock.findViewById(R.id.txt_memo)).getText().toString());

        a.findViewById(R.id.applyDg).performClick();
        tapInLatestDialog(R.id.applyDone);
        assertEquals(500, prefs().getLastMsgId());
        assertTrue(a.isFinishing());
    }
}
