package app.overlay;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Touch gestures on the lock-screen clock, for the activity that shows it.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final Activity activity;

    /**
     * Every gesture other than onDown keeps SimpleOnGestureListener's default, which returns
     * false.
     */
    public GestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets the detector see the rest of the gesture.
        return true;
    }
}
