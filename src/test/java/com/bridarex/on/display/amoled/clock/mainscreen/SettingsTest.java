/*
 * Checks that turning on the torch and calculator switches in the settings screen changes what a
 * newly opened lock-screen clock shows. Both buttons start invisible, the settings activity clicks
 * each switch once, and a second lock-screen instance must then show both. Each check builds its
 * own lock-screen activity, because the test relies on the choice being read when the activity is
 * created.
 */
package com.bridarex.on.display.amoled.clock.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bridarex.on.display.amoled.clock.R;
import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;
import com.bridarex.on.display.amoled.clock.activites.ActivitySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: what Settings stores is what the lock-screen clock reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs the lock-screen activity through create, start and resume, then drains the main looper
     * so that work it posted has run before any view is inspected.
     */
    private static Activity lockScreen() {
        Activity lock = Robolectric.buildActivity(ActivityOnLockScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    @Test
    public void torchAndCalculatorSwitchesShowTheirButtonsOnTheLockScreen() {
        Activity before = lockScreen();
        // With nothing stored yet, both features are off, and their buttons are expected to be
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, before.findViewById(R.id.on_flash_light).getVisibility());
        assertEquals(View.INVISIBLE, before.findViewById(R.id.on_lock_cal).getVisibility());

        ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
        // Each click flips its switch once, from off to on; a second click would turn it back off.
        settings.findViewById(R.id.switchTorch).performClick();
        settings.findViewById(R.id.switchCalculator).performClick();

        // A new instance is needed because `before` was set up under the old settings.
        Activity after = lockScreen();
        assertEquals(View.VISIBLE, after.findViewById(R.id.on_flash_light).getVisibility());
        assertEquals(View.VISIBLE, after.findViewById(R.id.on_lock_cal).getVisibility());
    }
}
