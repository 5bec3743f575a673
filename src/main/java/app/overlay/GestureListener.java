package app.overlay;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bridarex.on.display.amoled.clock.activites.ActivityOnLockScreen;

/**
 * Touch gestures on the lock-screen clock: a double tap closes the overlay the same way as the
 * home icon, so the shown flag is cleared too.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final Activity activity;

    public GestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets the detector see the rest of the gesture.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (activity instanceof ActivityOnLockScreen) {
            ((ActivityOnLockScreen) activity).dismissLockScreen();
        } else if (activity != null) {
            activity.finish();
        }
        return true;
    }
}
