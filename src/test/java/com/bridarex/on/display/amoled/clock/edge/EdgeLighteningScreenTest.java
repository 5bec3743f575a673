/*
 * Checks the edge-lighting app list from start to finish: which installed apps are listed, and
 * that checkbox and colour-swatch clicks are written to Room and shown again by a new activity.
 * Each test installs fake packages through EdgeTests and drives one ActivityEdgeLightening. It
 * then destroys that activity, waits until stored() returns the expected row, and builds a fresh
 * activity to check what it shows. Room is shared by all tests and is wiped in tearDown, so rows
 * stored by one test cannot show up as enabled rows in the next.
 */
package com.bridarex.on.display.amoled.clock.edge;

import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.app;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.clearRoom;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.install;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.row;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.stored;
import static com.bridarex.on.display.amoled.clock.edge.EdgeTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.edgelightening.ActivityEdgeLightening;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;

/** Job 18: the edge-lighting screen's app list, stored in Room and shown again after a restart. */
@RunWith(RobolectricTestRunner.class)
public class EdgeLighteningScreenTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so the next test starts from an empty app
        // table.
        clearRoom();
    }

    private static int colour(View row, int swatch) {
        // The cast expects the swatch background to be a ColorDrawable; a swatch drawn any other
        // way fails with ClassCastException rather than comparing a wrong colour.
        return ((ColorDrawable) row.findViewById(swatch).getBackground()).getColor();
    }

    @Test
    public void enablingColouringAndDisablingAppsSurvivesRestart() throws Exception {
        // Flags 0 make a user app and FLAG_SYSTEM makes a system app; the system app Sms becomes
        // the whitelist exception once it is set as the default SMS package.
        install("com.example.chat", "Chat", 0);
        install("com.example.mail", "Mail", 0);
        install("com.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.sms", "Sms", ApplicationInfo.FLAG_SYSTEM);
        // Set before the activity is built, so the screen's first load already sees Sms as the
        // default SMS app.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // Only entries 0 and 1 of this array are checked below, so the array needs at least two
        // colours.
        int[] palette = app().getResources().getIntArray(R.array.edge_colors);

        ActivityController<ActivityEdgeLightening> first =
                Robolectric.buildActivity(ActivityEdgeLightening.class).setup();
        // Whitelist: user apps and the default SMS app are listed, other system apps are not.
        assertNotNull(row(first.get(), "Sms"));
        assertNull(row(first.get(), "Sys"));
        View mail = row(first.get(), "Mail");
        // Two clicks enable Mail and then disable it again, so after the restart Mail must show
        // unchecked even though both writes were made.
        mail.findViewById(R.id.edge_app_check).performClick();
        mail.findViewById(R.id.edge_app_check).performClick();
        View chat = row(first.get(), "Chat");
        chat.findViewById(R.id.edge_app_check).performClick();
        // One click on the background swatch must leave palette[0], and two clicks on the border
        // swatch must leave palette[1], as the assertions after the restart require.
        chat.findViewById(R.id.edge_color_bg).performClick();
        chat.findViewById(R.id.edge_color_border).performClick();
        chat.findViewById(R.id.edge_color_border).performClick();
        // The activity is destroyed before waiting, so the stored rows must not depend on the
        // activity staying alive.
        first.pause().stop().destroy();
        // The writes run in order on the view model's thread; the last one is the border colour.
        waitFor(() -> !stored("com.example.chat").isEmpty()
                && stored("com.example.chat").get(0).colorBorder == palette[1]);

        // A brand-new activity, not a recreated one, so its checkbox and colours can only come
        // from what Room holds.
        Activity second = Robolectric.buildActivity(ActivityEdgeLightening.class).setup().get();
        chat = row(second, "Chat");
        assertTrue(((CheckBox) chat.findViewById(R.id.edge_app_check)).isChecked());
        assertEquals(palette[0], colour(chat, R.id.edge_color_bg));
        assertEquals(palette[1], colour(chat, R.id.edge_color_border));
        assertFalse(((CheckBox) row(second, "Mail").findViewById(R.id.edge_app_check)).isChecked());
    }

    /** A user-installed default SMS app is listed once, and the Phone Calls row keeps its colour. */
    @Test
    public void userInstalledSmsAppAndPhoneCallsRow() throws Exception {
        install("com.example.sms", "Sms", 0);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        int[] palette = app().getResources().getIntArray(R.array.edge_colors);
        ActivityController<ActivityEdgeLightening> first =
                Robolectric.buildActivity(ActivityEdgeLightening.class).setup();
        // Phone Calls is a fixed row, not an installed package; the wait below shows that its
        // setting is stored under the package name com.somethings.
        View calls = row(first.get(), "Phone Calls");
        calls.findViewById(R.id.edge_app_check).performClick();
        calls.findViewById(R.id.edge_color_bg).performClick();
        first.pause().stop().destroy();
        // Waits until the background colour from the single swatch click, palette[0], has reached
        // Room.
        waitFor(() -> !stored("com.somethings").isEmpty() && stored("com.somethings").get(0).colorBg == palette[0]);

        Activity second = Robolectric.buildActivity(ActivityEdgeLightening.class).setup().get();
        assertEquals(palette[0], colour(row(second, "Phone Calls"), R.id.edge_color_bg));
        RecyclerView list = second.findViewById(R.id.recycler_view);
        // Sms qualifies twice, as a user app and as the default SMS app, so exactly one row with
        // that label must be counted.
        int smsRows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.edge_app_label);
            smsRows += "Sms".contentEquals(label.getText()) ? 1 : 0;
        }
        assertEquals(1, smsRows);
    }

    /** Leaving the screen while its list loads, then coming back: the list loads again. */
    @Test
    public void listLoadsAfterLeavingMidLoad() throws Exception {
        install("com.example.chat", "Chat", 0);
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected in the list instead of being run, which keeps the list load
        // pending while the screen is paused and stopped.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<ActivityEdgeLightening> screen =
                Robolectric.buildActivity(ActivityEdgeLightening.class).setup();
        // The screen must have queued its load before it is stopped; otherwise the captured task
        // would not exist yet.
        waitFor(() -> !loads.isEmpty());
        screen.pause().stop();
        // From here on, tasks run inline, so any load the screen starts again on restart finishes
        // at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The captured load finishes only after stop, so its result arrives at a stopped screen;
        // the restart must still end with the Chat row listed.
        loads.get(0).run();
        screen.restart().resume();
        assertNotNull(row(screen.get(), "Chat"));
    }
}
