package com.bridarex.on.display.amoled.clock.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityFaqs;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the FAQ screen's answers, buttons, mail link and banner. */
@RunWith(RobolectricTestRunner.class)
public class FaqsTest {

    @Test
    public void answersToggleAndButtonsOpenWhatTheyName() {
        ActivityFaqs activity = Robolectric.setupActivity(ActivityFaqs.class);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = activity.findViewById(R.id.layoutAd);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer_layout).getVisibility());

        View answer1 = activity.findViewById(R.id.answer1Complete);
        activity.findViewById(R.id.question1).performClick();
        assertEquals(View.VISIBLE, answer1.getVisibility());
        activity.findViewById(R.id.question1).performClick();
        assertEquals(View.GONE, answer1.getVisibility());

        activity.findViewById(R.id.question2).performClick();
        activity.findViewById(R.id.btnNotificationListener).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnable).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.question7).performClick();
        activity.findViewById(R.id.btnDontKill).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getDataString().startsWith("https://dontkillmyapp.com"));
        activity.findViewById(R.id.answer7Extra).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }
}
